/*
 * Holds a list of items and turns ranges of list positions into analytics data. Items that
 * implement IdAnalyse supply their ids, and the other items are skipped. The results are
 * comma-joined id strings or grouped PageToStringHelpClass entries. Each query checks its bounds
 * against getCount and returns null when there is nothing to report or when collecting throws.
 */
package com.valsaro.minebex.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.minebex.analyse.IdAnalyse;
import com.valsaro.minebex.analyse.superclass.AnalyseAdapter;
import com.valsaro.minebex.model.PageToStringHelpClass;
import com.valsaro.minebex.recyclerview.OnItemBindListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AnalyseListAdapter<T> extends AnalyseAdapter {
    /**
     * May be null; getCount then reports 0 and each query returns null.
     */
    protected List<T> items;
    public OnItemBindListener recyclerHelper;

    @Override
    public final String getAnalyseIds(int lastFirstVisibleItem) {
        StringBuilder ids;
        int itemCount;
        if (this.items != null) {
            itemCount = this.items.size();
            if (lastFirstVisibleItem < 0 || lastFirstVisibleItem >= itemCount) {
                return null;
            }
            ids = new StringBuilder();
            try {
                for (int i = 0; i <= lastFirstVisibleItem; i++) {
                    Object item = this.items.get(i);
                    if (item instanceof IdAnalyse) {
                        String id = ((IdAnalyse) item).analyseId();
                        if (id != null) {
                            ids.append(id).append(",");
                        }
                    }
                }
                // itemCount is reused as the builder length so the trailing comma can be cut off.
                itemCount = ids.length();
                if (itemCount > 0) {
                    return ids.substring(0, itemCount - 1);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public final String getAnalyseIds(int firstVisible, int lastLastVisible) {
        StringBuilder ids;
        int itemCount = this.getCount();
        if (itemCount > 0) {
            itemCount = this.getCount();
            if (firstVisible < 0 || firstVisible >= itemCount || lastLastVisible < 0 || lastLastVisible >= itemCount) {
                return null;
            }
            ids = new StringBuilder();
            try {
                int i = firstVisible;
                while (i <= lastLastVisible) {
                    Object item = this.getItem(i);
                    if (item instanceof IdAnalyse) {
                        String id = ((IdAnalyse) item).analyseId();
                        if (id != null) {
                            ids.append(id).append(",");
                        }
                    }
                    i++;
                }
                itemCount = ids.length();
                if (itemCount > 0) {
                    return ids.substring(0, itemCount - 1);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public final Object getAnalysePagedIds(int firstVisible, int lastLastVisible, Map<Object, Object> track_map) {
        List<PageToStringHelpClass> result;
        int itemCount = this.getCount();
        if (itemCount > 0) {
            itemCount = this.getCount();
            if (firstVisible < 0 || firstVisible >= itemCount || lastLastVisible < 0 || lastLastVisible >= itemCount) {
                return null;
            }
            try {
                HashMap<Object, IdAnalyse.PagedToStringList> list = new HashMap<>();
                int i = firstVisible;
                while (i <= lastLastVisible) {
                    Object item = this.getItem(i);
                    if (item instanceof IdAnalyse) {
                        ((IdAnalyse) item).fillPagedMap(track_map, list);
                    }
                    i++;
                }
                if (!list.isEmpty()) {
                    result = new ArrayList<>();
                    for (Map.Entry<Object, IdAnalyse.PagedToStringList> entry : list.entrySet()) {
                        PageToStringHelpClass pageToStringHelpClass = new PageToStringHelpClass();
                        pageToStringHelpClass.ids = entry.getValue().toString();
                        // An empty String key is reported as null track_data.
                        if (entry.getKey() instanceof String && TextUtils.isEmpty((String) entry.getKey())) {
                            pageToStringHelpClass.track_data = null;
                        } else {
                            pageToStringHelpClass.track_data = entry.getKey();
                        }
                        result.add(pageToStringHelpClass);
                    }
                    return result;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public final String getAnalyseRecomIds(int firstVisible, int lastLastVisible) {
        StringBuilder ids;
        int itemCount = this.getCount();
        if (itemCount > 0) {
            itemCount = this.getCount();
            if (firstVisible < 0 || firstVisible >= itemCount || lastLastVisible < 0 || lastLastVisible >= itemCount) {
                return null;
            }
            ids = new StringBuilder();
            try {
                int i = firstVisible;
                while (i <= lastLastVisible) {
                    Object item = this.getItem(i);
                    if (item instanceof IdAnalyse) {
                        String id = ((IdAnalyse) item).analyseRecomId();
                        if (id != null) {
                            ids.append(id).append(",");
                        }
                    }
                    i++;
                }
                itemCount = ids.length();
                if (itemCount > 0) {
                    return ids.substring(0, itemCount - 1);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final T getItem(int i) {
        Object result = null;
        try {
            result = this.items.get(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) result;
    }

    @Override
    public final long getItemId(int i) {
        // The position itself serves as the id.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }
}
