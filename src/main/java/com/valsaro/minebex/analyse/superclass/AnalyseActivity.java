/*
 * Base activity that reports its lifecycle to MineBexAnalyzer as a page and forwards custom events
 * to it. onStart creates the page, onResume starts it, onPause stops it and onStop destroys it, so
 * each visible period is bracketed by a start and a stop. Subclasses override getPageComponents
 * and getPageListener to declare components and listeners; both return null here. Every analyse
 * overload ends in MineBexAnalyzer.instance.onClick.
 */
package com.valsaro.minebex.analyse.superclass;

import android.support.v7.app.AppCompatActivity;

import android.view.View;

import com.valsaro.minebex.analyse.MineBexAnalyzer;
import com.valsaro.minebex.analyse.PageComponent;
import com.valsaro.minebex.analyse.PageComponentsProvider;
import com.valsaro.minebex.analyse.PageInfo;
import com.valsaro.minebex.analyse.PageInfoCenter;
import com.valsaro.minebex.analyse.PageLifeCycleListener;
import com.valsaro.minebex.analyse.PageListenerProvider;
import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.minebex.analyse.click.OnTrackListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity基类 默认为Page
 */

public class AnalyseActivity extends AppCompatActivity implements PageComponentsProvider,
        PageListenerProvider, OnTrackListener {


    @Override
    public void onTrack(View view) {
    }

    /**
     * 自定义上传
     */
    public void analyse(Object inst , String eventName, Map extMap) {
        MineBexAnalyzer.instance.onClick(inst, eventName, extMap);
    }

    /**
     * 获取pageName 供sdk使用
     */
    public String getPageName() {
        return MineBexAnalyzer.instance.getPageName(this);
    }

    @Override
    public void onPause() {
        // Stop is reported before the superclass pause, mirroring onResume where start follows the
        // superclass call.
        MineBexAnalyzer.instance.stopPage(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MineBexAnalyzer.instance.startPage(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Create and destroy pair with onStart and onStop, so a page can be started and stopped
        // several times between them.
        MineBexAnalyzer.instance.createPage(this);
    }

    @Override
    public void onStop() {
        MineBexAnalyzer.instance.destroyPage(this);
        super.onStop();
    }


    /**
     * 声明页面的组件
     */
    @Override
    public List<PageComponent> getPageComponents() {
        // Null means the page declares no components.
        return null;
    }

    /**
     * 声明页面所需监听
     */
    @Override
    public List<PageLifeCycleListener> getPageListener() {
        return null;
    }

    /**
     * 重填IDTag
     */
    public void reFillIdTags() {
        // This does something only for instances MineBexAnalyzer treats as pages, and only once
        // PageInfoCenter holds info for this one. The annotation is null when the class has no
        // @PageTag.
        if (MineBexAnalyzer.isPage(this)) {
            PageTag clzzoPagetag = this.getClass().getAnnotation(PageTag.class);
            PageInfo pageInfo = PageInfoCenter.instance.getPageInfo(this);
            if (pageInfo != null) {
                MineBexAnalyzer.setPageIdIfNeed(this, pageInfo, clzzoPagetag);
            }
        }
    }

    public void analyse(String eventName) {
        // The null extMap is passed through unchanged to MineBexAnalyzer.
        this.analyse(eventName, null);
    }

    public void analyse(String eventName, Map extMap) {
        // The activity itself is passed as the instance.
        this.analyse(this, eventName, extMap);
    }

    /**
     * 默认
     */
    public String getRouter(List<String> activityNames, int schemeType) {
        // schemeType is used directly as the list index, so it must be 0 to size-1 or get throws
        // IndexOutOfBoundsException; names [A, B] with schemeType 1 return B.
        return activityNames.get(schemeType);
    }

    public HashMap<String,Object> getExtMapInfo(){
        return null;
    }

}
