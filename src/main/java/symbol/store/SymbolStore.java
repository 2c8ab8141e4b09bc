/*
 * Keeps custom symbol mappings in a map keyed by the original symbol, and adds or replaces them
 * one at a time. It converts the whole set to and from a JSON array of objects with
 * originalSymbol, customShowName and customInputContent. The map stays null until addItem or
 * fromJson creates it.
 */
package symbol.store;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义符号集合，以原始符号为键
 */
public class SymbolStore {
    public HashMap<String, SymbolItem> items = null;

    public boolean addItem(SymbolItem item) {
        if(item == null) return false;
        if(items == null) items = new HashMap<>();
        SymbolItem temp = items.get(item.symbol);
        // Stores the item and returns true when its symbol is new, or when the stored entry is
        // another object that differs in any field. The same instance or an identical copy returns
        // false. For example, replacing @, at, @ with @, at, (at) returns true. When an entry
        // already exists, the item's three strings must be non-null.
        if (temp == null || (temp != item && (!item.symbol.equals(temp.symbol) || !item.showName.equals(temp.showName) || !item.inputContent.equals(temp.inputContent)))) {
            items.put(item.symbol, item);
            return true;
        }
        return false;
    }

    /**
     * 转成json字符串
     */
    public String toJson() {
        JSONArray jsonArray = new JSONArray();
        try {
            // Entries with an empty symbol, name or content are left out, and the order follows
            // HashMap iteration. Any exception, including one from an unset map, returns null.
            for (Map.Entry<String, SymbolItem> entry : items.entrySet() ) {
                String symbol = entry.getKey();
                SymbolItem item = entry.getValue();
                if(item != null) {
                    String customShowName =  item.showName;
                    String customInputContent = item.inputContent;
                    if(!TextUtils.isEmpty(symbol) && !TextUtils.isEmpty(customShowName) && !TextUtils.isEmpty(customInputContent)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("originalSymbol", symbol);
                        jsonObject.put("customShowName", customShowName);
                        jsonObject.put("customInputContent", customInputContent);
                        jsonArray.put(jsonObject);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return jsonArray.toString();
    }

    /**
     * 解析json字符串
     */
    public boolean fromJson(String jsonStr) {
        try {
            // Text that cannot be parsed throws before items is touched. After that the map is
            // replaced, rows missing any of the three strings are dropped, and a repeated symbol
            // keeps its last row.
            JSONArray jsonArray = new JSONArray(jsonStr);
            items = new HashMap<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                String symbol = object.optString("originalSymbol");
                String customShowName = object.optString("customShowName");
                String customInputContent = object.optString("customInputContent");
                if(!TextUtils.isEmpty(symbol) && !TextUtils.isEmpty(customShowName) && !TextUtils.isEmpty(customInputContent)) {
                    SymbolItem item = new SymbolItem(symbol, customShowName, customInputContent);
                    items.put(symbol, item);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
