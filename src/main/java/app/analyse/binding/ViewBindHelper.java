/*
 * Attaches analytics data to views and converts it for reporting. bindItemClick stores an item's
 * JSON data on the view's nz_data tag, where the click delegate later reads it. When the item
 * exposes no data directly, findNeZhaData reads it by reflection from the mNeZha field of the
 * MineBexBaseModel ancestor. If that field is null, it falls back to IdAnalyse objects held in the
 * item's own fields. toMap turns a JsonObject's top-level members into a map for the analyzer, and
 * the two static flags are shared with the click delegate.
 */
package app.analyse.binding;

import android.util.Log;
import android.view.View;

import com.google.gson.JsonElement;
import com.valsaro.inputmethod.R;
import com.google.gson.JsonObject;
import com.valsaro.minebex.analyse.IdAnalyse;
import com.valsaro.minebex.analyse.XLogReporter;

import app.report.util.ReportUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class ViewBindHelper {

    /**
     * Cleared and possibly set again by the click delegate on each click; it gates that delegate's
     * missing-data logs.
     */
    public static boolean enabled;
    /**
     * When set, each click writes one extra log line.
     */
    public static boolean logEnabled;

    public static void bindItemClick(View view, Object item) {
        try {
            if (view != null && item != null) {
                if (item instanceof IdAnalyse) {
                    JsonObject object = null;
                    // getNeZha is called twice here; the reflective search runs only when it
                    // returns null.
                    if (((IdAnalyse) item).getNeZha() != null) {
                        object = ((IdAnalyse) item).getNeZha();
                    } else {
                        // Times the reflective search and logs its cost in milliseconds.
                        long start = System.currentTimeMillis();
                        object = findNeZhaData(item, null);
                        long end = System.currentTimeMillis();
                        Log.d("ViewBindHelper", "get nezha data cost:" + (end - start));
                        if (null == object) {
                            // Returning here leaves any nz_data tag already on the view unchanged.
                            return;
                        }
                    }
                    if (null != object) {
                        view.setTag(R.id.nz_data, object);
                    }
                }
            }
        } catch (Exception e) {
            XLogReporter.instance.report("autodata_tag",
                    ReportUtils.startBuilder("bindItemClick(View view, Object item) method ; e:").append(e.toString()).toString());
            e.printStackTrace();
        }
    }

    /**
     * parent is the object the search came from. It is skipped so a child's reference back to its
     * parent is not followed.
     */
    public static JsonObject findNeZhaData(Object model, Object parent) {
        JsonObject jsonObject = null;
        if (model == null) return null;
        try {
            Class<?> baseClass = model.getClass();
            // Starts at the superclass, so model's own class is never compared. Only ancestors up to
            // Object are checked.
            do {
                baseClass = baseClass.getSuperclass();
            } while (!baseClass.getName().equals("com.valsaro.minebex.model.MineBexBaseModel")
                    && !baseClass.getName().equals("java.lang.Object"));
            // Reaching Object without a match means the model does not extend MineBexBaseModel, so
            // there is no field to read.
            if (!baseClass.getName().equals("com.valsaro.minebex.model.MineBexBaseModel")) {
                return null;
            }
            // getDeclaredField is asked on the ancestor class itself, because the field is
            // declared there and getField would find only public fields.
            Field field = baseClass.getDeclaredField("mNeZha");
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            jsonObject = (JsonObject) field.get(model);
            if (null != jsonObject) {
                return jsonObject;
            } else {
                // Only fields declared on model's own class are searched, not inherited ones. The
                // first child with data wins, in getDeclaredFields order, which is unspecified.
                Field[] fields = model.getClass().getDeclaredFields();
                for (Field childField : fields) {
                    if (!childField.isAccessible())
                        childField.setAccessible(true);
                    Object childObj = childField.get(model);
                    if (childObj instanceof IdAnalyse && childObj != parent) {
                        // Passing model as parent makes the child skip a field that points
                        // straight back to it.
                        jsonObject = findNeZhaData(childObj, model);
                        if (null != jsonObject) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            XLogReporter.instance.report("autodata_tag",
                    ReportUtils.startBuilder("reflectNeZhaData() method ; e:").append(e.toString()).toString());
            e.printStackTrace();
            // jsonObject is non-null only on paths that return or break before any further
            // reflective call, so every failure returns null here.
            return jsonObject;
        }
        return jsonObject;
    }

    public static Map<String, Object> toMap(JsonObject object) {
        Map<String, Object> map = new HashMap<>();
        if (null != object) {
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement jsonElement = entry.getValue();
                // Values stay JsonElement objects rather than Java strings or numbers, and nested
                // objects are kept whole, not flattened.
                map.put(entry.getKey(), jsonElement);
            }
        }
        return map;
    }
}
