/*
 * Holds a candidate-bar keyboard layout: a LayoutConfig plus a list of KeyItems, one per key.
 * Items come from the ini parsers (SupportParser fills the list from KeyParser results), from JSON
 * via fromJson, or from a Parcel. mergeFrom reconciles the stored items with a newly parsed layout
 * by key code. It copies styles across, marks keys the new layout lacks as invalid and appends
 * keys it adds. resolveItems then turns each item's theme or own styles into label data and, for
 * selected items, an icon. The Parcel form carries only the items; the JSON form carries config
 * and items but no styles, labels or icons.
 */
package ime.keyboard.layout;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.drawable.SwitchDrawable;
import app.drawable.TintableDrawable;
import app.model.BaseDrawable;
import app.model.TextDrawable;
import app.style.ThemeDataManager;
import app.userdata.remote.CandidateRequestService;
import app.userdata.remote.PhraseExporter;
import app.userdata.remote.ThemeSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class KeyboardLayout implements Cloneable, Parcelable {

    /**
     * Used by Parcel.readTypedList and by the Android framework to rebuild layouts.
     */
    public static final Parcelable.Creator<KeyboardLayout> CREATOR = new KeyboardLayoutCreator();
    /**
     * Not written to a Parcel, so a layout rebuilt from one has a null config.
     */
    public LayoutConfig config;
    public ArrayList<KeyItem> pendingItems;
    /**
     * A null list and an empty list both count as empty for isEmpty, size and getItem.
     */
    public List<KeyItem> items;

    /**
     * Binds each item to its theme or own style and, for selected items, resolves and registers its icon.
     */
    public void resolveItems(Context context, CandidateRequestService requestService, boolean flag, ThemeSource skinCallback) {
        // A layout without items does nothing, so the ThemeSource is not even cast.
        if(this.items != null && !(this.items.isEmpty())) {
            for(KeyItem item : this.items) {
                int itemId = item.itemId;
                // skinCallback must really be a ThemeDataManager; any other ThemeSource makes this
                // cast throw ClassCastException on the first item.
                ThemeDataManager themeManager = (ThemeDataManager) skinCallback;
                // A theme entry for the item id takes priority over the item's own parsed styles.
                BaseDrawable style = themeManager.getThemeItem(itemId);
                // When neither a theme entry nor own styles exist, bindStyle is skipped and the
                // item keeps its earlier label, width, height and iconPath.
                if(style == null) {
                    if(item.styles != null && item.styles.length != 0) {
                        // Item 4007 with two styles uses the second one
                        if(item.itemId == 4007 && item.styles.length == 2) {
                            style = item.styles[1];
                        }
                        else {
                            style = item.styles[0];
                        }

                        // bindStyle only changes the item for TextDrawable styles; other drawable
                        // types leave its text fields as they were.
                        item.bindStyle(style, requestService, flag);
                    }
                }
                else {
                    item.bindStyle(style, requestService, flag);
                }

                // Unselected items get their text binding but no icon.
                if(!item.selected) {
                    continue;
                }

                BaseDrawable themeStyle = themeManager.getThemeItem(item.itemId);
                TintableDrawable drawable;
                int drawableId;
                int origin;
                // The labelled block decides where the icon comes from. A freshly built drawable
                // breaks out of it to be registered with notifyCandidates, using origin 1 for a
                // theme style and 2 for the item's own styles. An icon reused from
                // requestCandidates, or having no styles, continues to the next item without any
                // notification.
                resolved: {
                    if(themeStyle != null) {
                        // An existing candidate for this id under origin 1 is reused as is and not
                        // registered again.
                        item.icon = requestService.requestCandidates(item.itemId, -1, flag, 1);
                        if(item.icon != null) {
                            continue;
                        }

                        // Otherwise the icon is built from the theme style. If that yields null,
                        // control falls through to the item's own styles below.
                        item.icon = themeStyle.createDrawable(context, requestService, flag, false, 1f);
                        drawable = item.icon;
                        if(drawable != null) {
                            drawableId = item.itemId;
                            origin = 1;
                            break resolved;
                        }
                    }

                    // Without own styles the item keeps whatever icon the theme step left, which
                    // may be null.
                    if(item.styles == null) {
                        continue;
                    }

                    if(item.styles.length == 0) {
                        continue;
                    }

                    // An existing candidate under origin 2 is reused without notifying, just as in
                    // the theme case.
                    if(requestService.requestCandidates(item.itemId, -1, flag, 2) != null) {
                        item.icon = requestService.requestCandidates(item.itemId, -1, flag, 2);
                        continue;
                    }

                    TintableDrawable styleDrawable = null;
                    // With exactly one style the icon is that style's drawable, or null when the
                    // slot is null.
                    if(item.styles.length == 1) {
                        if(item.styles[0] != null) {
                            styleDrawable = item.styles[0].createDrawable(context, requestService, flag, false, 1f);
                        }

                        item.icon = styleDrawable;
                    }
                    else {
                        TintableDrawable firstDrawable;
                        if(item.styles[0] == null) {
                            firstDrawable = null;
                        }
                        else {
                            firstDrawable = item.styles[0].createDrawable(context, requestService, flag, false, 1f);
                        }

                        if(item.styles[1] != null) {
                            styleDrawable = item.styles[1].createDrawable(context, requestService, flag, false, 1f);
                        }

                        item.icon = new SwitchDrawable(firstDrawable, styleDrawable);
                    }

                    drawable = item.icon;
                    drawableId = item.itemId;
                    origin = 2;
                }

                // In the own-styles path the registered drawable can be null, when the single
                // style slot was null.
                requestService.notifyCandidates(drawable, drawableId, -1, flag, origin);
            }
        }
    }

    /**
     * Reconciles this layout with a newly parsed one, matching items by keyCode. Example: stored
     * keys {-19, -6}, other keys {-19, -34}. -19 takes the new styles and longPressCode and stays
     * valid, -6 is marked invalid but kept, and -34 is appended, giving {-19, -6, -34}.
     */
    public void mergeFrom(KeyboardLayout other) {
        // A null or empty other falls to the branches below, which invalidate every stored item.
        if(other != null && !(other.isEmpty())) {
            // A null stored list is created so that items from other can still be appended.
            if(this.items == null) {
                this.items = new ArrayList<KeyItem>();
            }

            ArrayList<KeyItem> added = new ArrayList<KeyItem>();
            // First pass: each new item updates the first stored item with the same key code. New
            // items that match nothing are collected for appending later.
            for(KeyItem newItem : other.items) {
                boolean found = false;
                Iterator<KeyItem> iterator = this.items.iterator();
                while(iterator.hasNext()) {
                    KeyItem existing = iterator.next();
                    int keyCode = existing.keyCode;

                    if(keyCode == newItem.keyCode) {
                        existing.styles = newItem.styles;
                        existing.longPressCode = newItem.longPressCode;
                        // Derive the item id from the key code when none is set
                        if(existing.itemId == 0) {
                            switch(keyCode) {
                                case -55: {
                                    existing.itemId = 4009;
                                    break;
                                }
                                case -21: {
                                    existing.itemId = 4007;
                                    break;
                                }
                                case -20: {
                                    existing.itemId = 4006;
                                    break;
                                }
                                case -19: {
                                    existing.itemId = 4000;
                                    break;
                                }
                                case -6: {
                                    existing.itemId = 4004;
                                    break;
                                }
                                case -23: {
                                    existing.itemId = 4005;
                                    break;
                                }
                                case -34: {
                                    existing.itemId = 4008;
                                    break;
                                }
                                case -1045: {
                                    existing.itemId = 4002;
                                    break;
                                }
                                case -1049: {
                                    existing.itemId = 4003;
                                    break;
                                }
                                case -1064: {
                                    existing.itemId = 4001;
                                    break;
                                }
                            }
                        }

                        found = true;
                        // Only the first stored item with a given key code is updated in this
                        // pass.
                        break;
                    }
                }

                // New items that match nothing are held back until after the second pass, so they
                // keep their own valid flag instead of being re-checked.
                if(!found) {
                    added.add(newItem);
                }
            }

            // Second pass: a stored item stays valid only if some new item shares its key code.
            // Every match copies styles and longPressCode, so with duplicate key codes in other
            // the last one wins.
            for(KeyItem existing : this.items) {
                Iterator<KeyItem> iterator = other.items.iterator();
                boolean matched = false;
                while(iterator.hasNext()) {
                    KeyItem newItem = iterator.next();
                    int keyCode = existing.keyCode;
                    if(keyCode == newItem.keyCode) {
                        existing.styles = newItem.styles;
                        existing.longPressCode = newItem.longPressCode;
                        matched = true;
                    }
                }
                existing.valid = matched;
            }

            // The added items keep the valid value they were built with: true from the default
            // constructor, or the JSON "valid" flag.
            this.items.addAll(added);
            return;
        }
        else if(this.items != null && !(this.items.isEmpty())) {
            Iterator<KeyItem> iterator = this.items.iterator();

            while(iterator.hasNext()) {
                iterator.next().valid = false;
            }

            return;
        }
        else {
            return;
        }
    }

    public KeyboardLayout() {
        super();
    }

    /**
     * Reads only the item list that writeToParcel writes; config and pendingItems stay null.
     */
    public KeyboardLayout(Parcel parcel) {
        super();
        this.items = new ArrayList<KeyItem>();
        parcel.readTypedList(this.items, KeyItem.CREATOR);
    }

    /**
     * Returns null for an empty layout. Otherwise index is not checked, so an out-of-range value
     * throws IndexOutOfBoundsException.
     */
    public KeyItem getItem(int index) {
        if(this.isEmpty()) {
            return null;
        }

        return this.items.get(index);
    }

    /**
     * Replaces config and items. The text must be a JSON object holding a "config" object and an
     * "items" array: missing keys throw JSONException, and a non-object top level makes the cast
     * fail.
     */
    public void fromJson(String json) throws JSONException {
        JSONObject root = (JSONObject)new JSONTokener(json).nextValue();
        this.config = new LayoutConfig(root.getJSONObject("config"));
        JSONArray itemArray = root.getJSONArray("items");
        this.items = new ArrayList<KeyItem>();

        for(int i = 0; i < itemArray.length(); ++i) {
            JSONObject itemJson = itemArray.getJSONObject(i);
            // Items read from JSON carry no styles, label or icon; those come only from the ini
            // parsers and resolveItems.
            KeyItem item = new KeyItem(itemJson);

            if(item != null) {
                this.items.add(item);
            }
        }
    }

    /** What fromJson reads: "config" and "items". */
    public String toJson() {
        JSONObject root = new JSONObject();
        JSONArray itemArray = new JSONArray();
        try {
            // A null config is written as an empty object.
            root.put("config", this.config == null ? new JSONObject() : this.config.toJson());
            // A null or empty item list is written as an empty array.
            for (KeyItem item : this.isEmpty() ? new ArrayList<KeyItem>() : this.items) {
                itemArray.put(item.toJson());
            }
            root.put("items", itemArray);
        } catch (JSONException e) {
        }
        return root.toString();
    }

    public boolean isEmpty() {
        boolean empty = this.items == null || this.items.isEmpty() ? true : false;
        return empty;
    }

    /**
     * List.remove compares with equals. KeyItem does not override equals, so only the same
     * instance is removed. Returns false for a null item or an empty layout.
     */
    public boolean removeItem(KeyItem item) {
        boolean removed = false;
        if(item != null) {
            if(!this.isEmpty()) {
                return this.items.remove(item);
            }
        }

        return removed;
    }

    public int size() {
        int count = this.isEmpty() ? 0 : this.items.size();
        return count;
    }

    @Override
    public KeyboardLayout clone() {
        KeyboardLayout copy;
        try {
            copy = (KeyboardLayout) super.clone();
        }
        catch(CloneNotSupportedException e) {
            return null;
        }

        if(this.items != null) {
            ArrayList<KeyItem> itemsCopy = new ArrayList<KeyItem>();
            for(KeyItem item : this.items) {
                itemsCopy.add(item.clone());
            }

            copy.items = itemsCopy;
        }

        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the items are written; the Parcel constructor reads them back in the same form.
        parcel.writeTypedList(this.items);
    }

    /**
     * One candidate-bar key. It holds ids and text parsed from ini or JSON, styles and an icon
     * resolved at runtime, and a valid flag maintained by mergeFrom.
     */
    public static class KeyItem implements Serializable, Cloneable, Parcelable {

        public static final Parcelable.Creator<KeyItem> CREATOR = new KeyItemCreator();
        public boolean loaded;
        public String pluginId;
        public int itemId;
        public boolean selected;
        /**
         * Holds the TextDrawable textSize after bindStyle.
         */
        public int width;
        public int type;
        public int longPressCode;
        public String description;
        public String label;
        public String iconPath;
        /**
         * Holds the TextDrawable color after bindStyle.
         */
        public int height;
        public int keyCode;
        public String name;
        /**
         * Cleared by mergeFrom when a newly merged layout no longer contains this key code.
         */
        public boolean valid;
        /**
         * Set by KeyParser or copied by mergeFrom; never written to a Parcel or JSON.
         */
        public BaseDrawable[] styles;
        /**
         * Built in resolveItems, either as a single style drawable or as a SwitchDrawable over
         * two.
         */
        public TintableDrawable icon;

        /**
         * Only TextDrawable styles have an effect; null and other drawable types leave the item
         * unchanged.
         */
        public final void bindStyle(BaseDrawable style, CandidateRequestService requestService, boolean flag) {
            if(style == null) {
            }
            else if((style instanceof TextDrawable)) {
                this.label = ((TextDrawable)style).text;
                this.width = ((TextDrawable)style).textSize;
                this.height = ((TextDrawable)style).color;
                // The font path is the ttf export path for the style's layer, with the font name
                // appended.
                this.iconPath = requestService.getPath(PhraseExporter.ExportFormat.ttf, flag, ((TextDrawable)style).layer) + ((TextDrawable)style).fontName;
            }
        }

        public KeyItem() {
            super();
            // Items made in code or by KeyParser start valid. The JSON constructor instead
            // defaults to false when "valid" is absent.
            this.valid = true;
        }

        /**
         * Must read fields in exactly the order writeToParcel writes them; styles, icon and loaded
         * are not carried.
         */
        public KeyItem(Parcel parcel) {
            super();
            this.itemId = parcel.readInt();
            this.type = parcel.readInt();
            this.keyCode = parcel.readInt();
            this.pluginId = parcel.readString();
            this.name = parcel.readString();
            this.description = parcel.readString();
            this.longPressCode = parcel.readInt();
            boolean flag = parcel.readInt() == 1 ? true : false;
            this.selected = flag;
            flag = parcel.readInt() == 1 ? true : false;
            this.valid = flag;
            this.label = parcel.readString();
            this.iconPath = parcel.readString();
            this.width = parcel.readInt();
            this.height = parcel.readInt();
        }

        /**
         * Missing keys give 0, an empty string or false through the opt* defaults; label,
         * iconPath, width and height are not read.
         */
        public KeyItem(JSONObject json) {
            super();
            this.itemId = json.optInt("id");
            this.type = json.optInt("type");
            this.keyCode = json.optInt("key_code");
            this.pluginId = json.optString("plugin_id");
            this.name = json.optString("name");
            this.description = json.optString("desc");
            this.longPressCode = json.optInt("long_code");
            this.selected = json.optBoolean("select");
            this.valid = json.optBoolean("valid");
        }

        public boolean isLoaded() {
            return this.loaded;
        }

        /**
         * Writes the same keys the JSON constructor reads. A JSONException is swallowed, leaving a
         * partly filled object.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", this.itemId);
                json.put("type", this.type);
                json.put("key_code", this.keyCode);
                json.put("plugin_id", this.pluginId);
                json.put("name", this.name);
                json.put("desc", this.description);
                json.put("long_code", this.longPressCode);
                json.put("select", this.selected);
                json.put("valid", this.valid);
            }
            catch(JSONException e) {
            }

            return json;
        }

        @Override
        public KeyItem clone() {
            try {
                // Shallow copy: the clone shares the styles array and the icon drawable with the
                // original.
                return (KeyItem) super.clone();
            }
            catch(CloneNotSupportedException e) {
                return null;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The field order must match the Parcel constructor; booleans travel as 1 or 0.
            parcel.writeInt(this.itemId);
            parcel.writeInt(this.type);
            parcel.writeInt(this.keyCode);
            parcel.writeString(this.pluginId);
            parcel.writeString(this.name);
            parcel.writeString(this.description);
            parcel.writeInt(this.longPressCode);
            parcel.writeInt(this.selected ? 1 : 0);
            if(this.valid) {
                parcel.writeInt(1);
            }
            else {
                parcel.writeInt(0);
            }

            parcel.writeString(this.label);
            parcel.writeString(this.iconPath);
            parcel.writeInt(this.width);
            parcel.writeInt(this.height);
        }
    }

}
