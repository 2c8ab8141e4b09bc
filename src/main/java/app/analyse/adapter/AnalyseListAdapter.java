/*
 * Backs a list adapter with a public items list and turns ranges of those items into analytics id
 * strings. Each range method walks positions in order and keeps only items that implement
 * IdAnalyse. The plain methods join the non-null ids they return with commas. The paged method
 * instead groups items by page track data through fillPagedMap. Out-of-range input, an empty list,
 * a range with no ids, and any exception while walking all give null rather than an empty value.
 * getView returns null and bindAnalyse has an empty body here.
 */
package app.analyse.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.ItemBindListener;

import com.valsaro.minebex.analyse.IdAnalyse;
import com.valsaro.minebex.analyse.superclass.AnalyseAdapter;
import com.valsaro.minebex.model.PageToStringHelpClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyseListAdapter<T> extends AnalyseAdapter {
    /**
     * Public and possibly null, so callers may replace or change it directly; getCount treats null
     * as empty and every method reads it fresh.
     */
    public List<T> items;

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        // An index outside the list makes get throw; the trace is printed and null is returned, so
        // a bad index looks like a null item to callers.
        try {
            return items.get(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public String getAnalyseIds(int position) {
        if (items != null) {
            final int length = items.size();
            if (position < 0 || position >= length) {
                return null;
            }
            StringBuilder stringBuffer = new StringBuilder();
            try {
                // Covers every item from the head of the list through position inclusive, not just
                // the item at position; e.g. position 2 over items with ids a, null, c gives
                // "a,c".
                for (int i = 0; i <= position; i++) {
                    T model = items.get(i);
                    if (model instanceof IdAnalyse) {
                        String track_id = ((IdAnalyse) model).analyseId();
                        if (null != track_id) {
                            stringBuffer.append(track_id).append(",");
                        }
                    }
                }
                // Each appended id carries a trailing comma, so dropping the last character
                // removes exactly that separator; with no ids the buffer is empty and the method
                // falls through to null.
                int leng = stringBuffer.length();
                if (leng > 0) {
                    return stringBuffer.substring(0, leng - 1);
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    @Override
    public String getAnalyseIds(int start, int end) {
        if (getCount() > 0) {
            final int length = getCount();
            // Both bounds must be valid indexes; start greater than end passes this check, but the
            // loop then runs zero times and the result is null.
            if (start < 0 || start >= length || end < 0 || end >= length) {
                return null;
            }
            StringBuilder stringBuffer = new StringBuilder();
            try {
                // Inclusive range: start 1 and end 3 visit three items.
                for (int i = start; i <= end; i++) {
                    T model = getItem(i);
                    if (model instanceof IdAnalyse) {
                        String track_id = ((IdAnalyse) model).analyseId();
                        if (null != track_id) {
                            stringBuffer.append(track_id).append(",");
                        }
                    }
                }
                int leng = stringBuffer.length();
                if (leng > 0) {
                    return stringBuffer.substring(0, leng - 1);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public String getAnalyseRecomIds(int start, int end) {
        if (getCount() > 0) {
            final int length = getCount();
            if (start < 0 || start >= length || end < 0 || end >= length) {
                return null;
            }
            StringBuilder stringBuffer = new StringBuilder();
            try {
                for (int i = start; i <= end; i++) {
                    T model = getItem(i);
                    if (model instanceof IdAnalyse) {
                        // Same joining as getAnalyseIds(start, end), but over analyseRecomId
                        // instead of analyseId.
                        String analyse_recom_id = ((IdAnalyse) model).analyseRecomId();
                        if (null != analyse_recom_id) {
                            stringBuffer.append(analyse_recom_id).append(",");
                        }
                    }
                }
                int leng = stringBuffer.length();
                if (leng > 0) {
                    return stringBuffer.substring(0, leng - 1);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public Object getAnalysePagedIds(int start, int end, Map<Object, Object> pageTrackData) {
        if (getCount() > 0) {
            final int length = getCount();
            if (start < 0 || start >= length || end < 0 || end >= length) {
                return null;
            }
            try {
                // Each IdAnalyse item adds itself into this map, keyed by the track data of its
                // page, with values that collect ids; how items are grouped is decided by
                // fillPagedMap.
                HashMap<Object, IdAnalyse.PagedToStringList> map = new HashMap<>();
                for (int i = start; i <= end; i++) {
                    T model = getItem(i);
                    if (model instanceof IdAnalyse) {
                        ((IdAnalyse) model).fillPagedMap(pageTrackData, map);
                    }
                }
                if (!map.isEmpty()) {
                    List<PageToStringHelpClass> result = new ArrayList<>();
                    // One PageToStringHelpClass per map key, in HashMap iteration order, which is
                    // unspecified.
                    for (Map.Entry<Object, IdAnalyse.PagedToStringList> stringPagedIdsEntry : map.entrySet()) {
                        PageToStringHelpClass stringHelpClass = new PageToStringHelpClass();
                        stringHelpClass.ids = stringPagedIdsEntry.getValue().toString();
                        // 如果key是空字符串，则置为null
                        if (stringPagedIdsEntry.getKey() instanceof String && TextUtils.isEmpty((String) stringPagedIdsEntry.getKey())) {
                            stringHelpClass.track_data = null;
                        } else {
                            // Any key that is not an empty String, including non-String keys, is
                            // passed through as is.
                            stringHelpClass.track_data = stringPagedIdsEntry.getKey();
                        }
                        result.add(stringHelpClass);
                    }
                    return result;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Empty body; the listener is ignored here.
     */
    public void bindAnalyse(ItemBindListener itemBindListener) {

    }
}
