/*
 * Header data of a layout: a version, a path and a list of resolution strings. ConfigParser fills
 * it from ini keys through the default constructor. The JSON constructor and toJson round-trip it
 * inside KeyboardLayout's JSON. findResource passes the resolution list to ImeUtils to get metrics
 * for a given screen size.
 */
package ime.keyboard.layout;

import app.dict.ImeUtils;
import app.dict.scale.LayoutMetrics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutConfig implements Cloneable {
    public String path;
    /**
     * Filled from the RESOLUTION comma list or from the JSON "res_array"; it stays null when
     * neither is present.
     */
    public String[] resArray;
    public int version;

    public LayoutConfig() {
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        }
        catch(CloneNotSupportedException e) {
            return null;
        }
    }

    public LayoutConfig(JSONObject json) {
        super();
        this.version = json.optInt("version");
        this.path = json.optString("path");
        // "res_array" is required here: optJSONArray gives null when the key is missing, and the
        // length call then throws NullPointerException.
        JSONArray resources = json.optJSONArray("res_array");
        this.resArray = new String[resources.length()];
        for(int i = 0; i < resources.length(); ++i) {
            this.resArray[i] = resources.optString(i);
        }
    }

    public LayoutMetrics findResource(int width, int height) {
        // Resolution is delegated to ImeUtils.resolveScaleInfo, with the whole resolution list and
        // no third argument.
        return ImeUtils.resolveScaleInfo(width, height, null, this.resArray);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("version", this.version);
            JSONArray resources = new JSONArray();
            // resArray must be non-null here. The resulting NullPointerException is not a
            // JSONException, so the catch below does not stop it.
            for(int i = 0; i < this.resArray.length; ++i) {
                resources.put(this.resArray[i]);
            }
            json.put("res_array", resources);
            json.put("path", this.path);
        }
        catch(JSONException ex) {
        }

        return json;
    }
}
