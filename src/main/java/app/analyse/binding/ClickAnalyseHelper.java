/*
 * Reports click analytics from an accessibility delegate. When a view it is set on sends a click
 * accessibility event, the delegate reads event data bound to the view, builds a parameter map and
 * sends it to MineBexAnalyzer as event_click. The data comes from the view's nz_data tag, or, when
 * that is missing, from NeZhaCache keyed by the view's Context. In the second case the
 * nz_data_context_key tag names the nested object to use. The nz_data_bind_type tag picks how a
 * directly tagged object becomes a map, nz_data_extra_params entries are merged on top, and any
 * exception is logged and printed rather than thrown.
 */
package app.analyse.binding;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.valsaro.inputmethod.R;
import com.google.gson.JsonObject;
import com.valsaro.minebex.analyse.MineBexAnalyzer;
import com.valsaro.minebex.analyse.XLogReporter;

import app.report.util.ReportUtils;

import java.util.Map;
import java.util.Set;

public class ClickAnalyseHelper {

    /**
     * A single shared delegate that keeps no per-view state, so one instance can be set on many
     * views; each click reads all its data from the host's tags.
     */
    public static View.AccessibilityDelegate clickDelegate = new AnalyseClickDelegate();

    static class AnalyseClickDelegate extends View.AccessibilityDelegate {

        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            // The default behaviour runs first, so the event is still dispatched whatever the
            // analytics code below does.
            super.sendAccessibilityEvent(host, eventType);
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) { //单击事件
                try {
                    if (ViewBindHelper.logEnabled) {
                        XLogReporter.instance.report("autodata_tag", "open auto data test log!");
                    }
                    // enabled is a static flag shared with ViewBindHelper; it is cleared on every
                    // click and set again below only when the context key is "购物车", so the
                    // missing-data logs fire only for that key.
                    ViewBindHelper.enabled = false;
                    JsonObject jsonObject = (JsonObject) host.getTag(R.id.nz_data);
                    // Records which source supplied jsonObject, because the two sources are shaped
                    // differently and are unpacked differently below.
                    boolean usesContext = false;
                    if (null == jsonObject) {
                        jsonObject = NeZhaCache.getInstance().getTagData(host.getContext());
                        usesContext = true;
                    }

                    String key = (String) host.getTag(R.id.nz_data_context_key);
                    if (null != key && "购物车".equals(key)) {
                        ViewBindHelper.enabled = true;
                    }
                    if (null == jsonObject) {
                        if (ViewBindHelper.enabled) {
                            XLogReporter.instance.report("autodata_tag", "jsonObject == null; 购物车 not found nezha bind data;");
                            XLogReporter.instance.report("autodata_tag", NeZhaCache.getInstance().contextTags.toString());
                        }
                    } else {
                        Map<String, Object> map = null;
                        Map<String, Object> extaParams = (Map<String, Object>) host.getTag(R.id.nz_data_extra_params);
                        if (!usesContext) {
                            // item_view_bind_manual and normal_view_bind_manual both report the
                            // tagged object's own members; any other bind type, including no tag
                            // at all, treats the object as a wrapper holding one event object.
                            if (TextUtils.equals((String) host.getTag(R.id.nz_data_bind_type), "item_view_bind_manual")) {
                                map = ViewBindHelper.toMap(jsonObject);
                                if (null != extaParams && extaParams.size() > 0) {
                                    // Extra params are merged after the JSON fields, so a key
                                    // present in both takes the extra value.
                                    map.putAll(extaParams);
                                }
                                MineBexAnalyzer.instance.setEvent("event_click", map);
                            } else if (!TextUtils.equals((String) host.getTag(R.id.nz_data_bind_type), "normal_view_bind_manual")) {
                                Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
                                // Only a wrapper with exactly one entry is reported; zero or
                                // several entries send nothing and map stays null. The single
                                // value must be a JSON object, or getAsJsonObject throws into the
                                // catch below.
                                if (set.size() == 1) {
                                    for (Map.Entry<String, JsonElement> eventEntry : set) {
                                        JsonElement jsonElement = eventEntry.getValue();
                                        map = ViewBindHelper.toMap(jsonElement.getAsJsonObject());
                                        if (null != extaParams && extaParams.size() > 0) {
                                            map.putAll(extaParams);
                                        }
                                        MineBexAnalyzer.instance.setEvent("event_click", map);
                                    }
                                }
                            } else {
                                map = ViewBindHelper.toMap(jsonObject);
                                if (null != extaParams && extaParams.size() > 0) {
                                    map.putAll(extaParams);
                                }
                                MineBexAnalyzer.instance.setEvent("event_click", map);
                            }
                        } else {
                            // The cached per-Context object maps event names to parameter objects;
                            // e.g. a context key of X selects the member X, and an absent member
                            // sends nothing.
                            String eventName = (String) host.getTag(R.id.nz_data_context_key);
                            if (!TextUtils.isEmpty(eventName)) {
                                JsonObject js = jsonObject.getAsJsonObject(eventName);
                                if (null != js) {
                                    map = ViewBindHelper.toMap(js);
                                    if (null != extaParams && extaParams.size() > 0) {
                                        map.putAll(extaParams);
                                    }
                                    MineBexAnalyzer.instance.setEvent("event_click", map);
                                }
                            }
                        }
                        // Shows the parameters just reported, one key: value per line, or a short
                        // notice when map is null or empty for this click.
                        if (TrackDebugConfig.instance.showToast) {
                            Toast toast;
                            if (null != map && !map.isEmpty()) {
                                StringBuilder s = new StringBuilder();
                                for (Map.Entry<String, Object> entry : map.entrySet()) {
                                    s.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
                                }
                                toast = Toast.makeText(host.getContext(), s.toString(), Toast.LENGTH_LONG);
                            } else {
                                toast = Toast.makeText(host.getContext(), "无track_id数据", Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }
                    }
                } catch (Exception e) {
                    // Every failure on this path ends here, so an error in tag casts or JSON
                    // access never reaches the view's event dispatch.
                    XLogReporter.instance.report("autodata_tag", ReportUtils.startBuilder("click() method ; e:").append(e.toString()).toString());
                    e.printStackTrace();
                }
            }
        }

        public AnalyseClickDelegate() {}
    }

}
