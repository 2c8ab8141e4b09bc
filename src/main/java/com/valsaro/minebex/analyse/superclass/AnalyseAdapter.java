/*
 * Base BaseAdapter for list adapters that report per-item click and ad-click events to
 * MineBexAnalyzer. Every analyse variant funnels into doAnalyseEvent, which puts the position into
 * the extra map, adds the item's id pair when getItem returns an IdAnalyse with a non-empty name
 * and id, and then calls onClick or adClick with a null instance. The paged-id and
 * visible-position hooks return null or -1 here for subclasses to override. getPageFromItem
 * delegates to an optional Item2PageGetter.
 */
package com.valsaro.minebex.analyse.superclass;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.valsaro.minebex.analyse.MineBexAnalyzer;
import com.valsaro.minebex.analyse.IdAnalyse;
import com.valsaro.minebex.analyse.PageComponent;
import com.valsaro.minebex.analyse.click.OnItemTrackListener;

import java.util.HashMap;
import java.util.Map;

public abstract class AnalyseAdapter extends BaseAdapter implements
        PageComponent , OnItemTrackListener{


    /**
     * Type codes that doAnalyseEvent switches on to pick onClick or adClick.
     */
    public static final int ONCLICK = 0;
    public static final int ADCLICK = 1;

	public Item2PageGetter mItem2PageGetter;
    public void analyse(int position,String eventName) {
    	this.analyse(position, eventName, null);
	}

    public void analyse(int position,String eventName, Map extMap) {
        // Plain analyse counts as a normal click, not an ad click.
        analyseOnClick(position, eventName, extMap);
	}

    public void analyseAdClick(int position,String eventName) {
        this.analyseAdClick(position, eventName, null);
    }

    public void analyseAdClick(int position,String eventName, Map extMap){
        doAnalyseEvent(ADCLICK, position, eventName, extMap);
    }

    public void analyseOnClick(int position,String eventName) {
        this.analyseOnClick(position, eventName, null);
    }

    public void analyseOnClick(int position,String eventName, Map extMap) {
        doAnalyseEvent(ONCLICK, position, eventName, extMap);
    }


    public boolean overridePosition() {
        return false;
    }

	@Override
	public void onTrack(View view, int position) {
	}

	public int getFirstVisiblePosition() {
		// -1 here means no visible range is known.
		return -1;
	}
	public int getLastVisiblePosition() {
		return -1;
	}
	/**
	 * 获取所有带分页的商品id,用于打点使用
	 */
    public Object getAnalysePagedIds(int needAnalysePage,int totalPage,Map<Object,Object> map){
    	return null;
	}

	public String getAnalyseIds(int min,int max){
    	return null;
	}

	public String getAnalyseRecomIds(int min,int max){
	    return null;
    }

	public Object getPageFromItem(Object item){
		if(null!=mItem2PageGetter){
			return mItem2PageGetter.item2Page(item);
		}
		// Null whenever no getter has been set.
		return null;
	}

	public  void setItem2PageGetter(Item2PageGetter getter){
		mItem2PageGetter = getter;
	}

	@Deprecated
	public abstract String getAnalyseIds(int totalPage);


    private void putId(int position, Map extMap){
        Object object = getItem(position);
        // Items that are not IdAnalyse add nothing beyond the position.
        if(object != null && object instanceof IdAnalyse) {
            IdAnalyse idItem = (IdAnalyse) object;
            String key = idItem.analyseIdName();
            String value = idItem.analyseId();
            // Both parts must be non-empty, so a half id pair never enters the map.
            if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key))
                return;
            extMap.put(key,value);
        }
    }

    private void doAnalyseEvent(int type, int position,String eventName, Map extMap){
        // A caller's map is changed in place; passing {src=home} at position 3 leaves {src=home,
        // position=3} plus any id pair.
        if(extMap == null)
            extMap = new HashMap();
        extMap.put("position",position);
        // An exception from getItem or the IdAnalyse methods is caught, so the event is still sent
        // with the position alone.
        try{
            putId(position,extMap);
        }catch (Exception e){

        }
        // Only ONCLICK and ADCLICK reach MineBexAnalyzer.
        switch (type){
            case ONCLICK:
                MineBexAnalyzer.instance.onClick(null,eventName,extMap);
                break;
            case ADCLICK:
                MineBexAnalyzer.instance.adClick(null,eventName,extMap);
                break;
        }
    }

}
