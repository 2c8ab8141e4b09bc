/*
 * Tracks two separate appear states for a fragment: mIsAppear drives MineBexAnalyzer's create,
 * start, stop and destroy page calls through pageAnalyse, and mIsLazyAppear drives the
 * onPageAppear and onPageDisappear hooks plus a one-time onFirstLoadData. Both are updated from
 * onViewCreated, onResume, onPause, onHiddenChanged and setUserVisibleHint. The view-lifecycle
 * callbacks act only when the fragment is not hidden, its hint allows it, and the parent is absent
 * or itself shown with a true hint. Appear needs a created view, while disappear does not. Hiding
 * or showing a fragment passes the change to visible AnalyseFragment children.
 */
package com.valsaro.minebex.analyse.superclass;

import android.support.v4.app.Fragment;

import android.os.Bundle;
import android.view.View;

import com.valsaro.minebex.analyse.MineBexAnalyzer;
import com.valsaro.minebex.analyse.LazyLoadListener;
import com.valsaro.minebex.analyse.PageComponent;
import com.valsaro.minebex.analyse.PageComponentsProvider;
import com.valsaro.minebex.analyse.PageInfo;
import com.valsaro.minebex.analyse.PageInfoCenter;
import com.valsaro.minebex.analyse.PageLifeCycleListener;
import com.valsaro.minebex.analyse.PageListenerProvider;
import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.minebex.analyse.click.OnTrackListener;

import java.util.List;
import java.util.Map;

public class AnalyseFragment extends Fragment implements
        PageComponentsProvider, PageListenerProvider, OnTrackListener,LazyLoadListener {
    /**@deprecated 建议使用{@link #AnalyseRouter}*/
    @Deprecated
    public static final String AnalyseTarget = "analyse_target";
    /**
     * Holds the same string value as the deprecated AnalyseTarget, so either constant reads the
     * same key.
     */
    public static final String AnalyseRouter = "analyse_target";

    /**页面状态的变化*/
    public static final int UNKNOW = -1;
    public static final int DISAPPEAR = 0;
    public static final int APPEAR = 1;

    /**
     * Both states start at UNKNOW, so neither the first appear nor the first disappear is skipped
     * by the equality guards.
     */
    public int mIsAppear = UNKNOW;
    public int mIsLazyAppear = UNKNOW;

    /**
     * Set in onViewCreated and cleared in onDestroyView; appear transitions wait for it.
     */
    public boolean isViewCreated;
    public boolean mHasFirstRequestData;
    public String mTab;
    /**
     * True between createPage/startPage and stopPage/destroyPage, as pageAnalyse keeps it.
     */
    public boolean mPageCreated;

    @Override
    public void onTrack(View view) {
    }

    public String getTabName(){
       return MineBexAnalyzer.instance.getTabName(this);
    }

    public void analyse(Object inst ,String eventName, Map extMap) {
        MineBexAnalyzer.instance.onClick(inst, eventName, extMap);
    }

    /**
     * 获取pageName 供sdk使用
     */
    public String getPageName() {
        return MineBexAnalyzer.instance.getPageName(this);
    }

    /**
     * Only a change of state reaches MineBexAnalyzer: create then start on appear, stop then
     * destroy on disappear. A repeated call with the same value makes no calls.
     */
    private void pageAnalyse(boolean appear){
        if(mPageCreated && !appear) {
            MineBexAnalyzer.instance.stopPage(this);
            MineBexAnalyzer.instance.destroyPage(this);
        }else if(!mPageCreated && appear){
            MineBexAnalyzer.instance.createPage(this);
            MineBexAnalyzer.instance.startPage(this);
        }
        // Recorded even when no call was made, so the flag always matches the last requested
        // state.
        mPageCreated = appear;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.isViewCreated = false;
        // Resetting this makes onFirstLoadData run again for the next created view.
        this.mHasFirstRequestData = false;
        this.mIsLastVisibleToUser = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The page path checks the framework hint, while the lazy block below checks
        // mIsLastVisibleToUser, which only setUserVisibleHint updates.
        if (!this.isHidden() && this.getUserVisibleHint()) {
            Fragment parentFragment = this.getParentFragment();
            if (parentFragment == null || !parentFragment.isHidden() && parentFragment.getUserVisibleHint()) {
                this.onFragmentDisappear();
            }
        }

        if (!this.isHidden() && this.mIsLastVisibleToUser) {
            Fragment parentFragment = this.getParentFragment();
            if (parentFragment == null || !parentFragment.isHidden() && parentFragment.getUserVisibleHint()) {
                this.onLazyFragmentDisappear();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.isHidden() && this.getUserVisibleHint()) {
            Fragment parentFragment = this.getParentFragment();
            if (parentFragment == null || !parentFragment.isHidden() && parentFragment.getUserVisibleHint()) {
                this.onFragmentAppear();
            }
        }

        // A fragment never given a true hint through setUserVisibleHint keeps mIsLastVisibleToUser
        // false and gets no lazy appear from onResume.
        if (!this.isHidden() && this.mIsLastVisibleToUser) {
            Fragment parentFragment = this.getParentFragment();
            if (parentFragment == null || !parentFragment.isHidden() && parentFragment.getUserVisibleHint()) {
                this.onLazyFragmentAppear();
            }
        }

    }

    /**
     * 声明页面的组件
     */
    public List<PageComponent> getPageComponents() {
        return null;
    }

    /**
     * 声明页面所需监听
     */
    public List<PageLifeCycleListener> getPageListener() {
        return null;
    }

    /**
     * 手动重填IDTag
     */
    public void reFillIdTags(){
        if (MineBexAnalyzer.isPage(this)) {
            Class clazz = this.getClass();
            PageTag clzzoPagetag = (PageTag) clazz.getAnnotation(PageTag.class);
            PageInfo pageInfo = PageInfoCenter.instance.getPageInfo(this);
            if(pageInfo!=null){
                MineBexAnalyzer.setPageIdIfNeed(this, pageInfo, clzzoPagetag);
            }
        }
    }

    public void analyse(String eventName) {
        this.analyse(eventName, null);
    }

    public void analyse(String eventName, Map extMap) {
        this.analyse(this, eventName, extMap);
    }

    public String getTab() {
        return mTab;
    }

    public void setTab(String tabName) {
        this.mTab = tabName;
    }

    private void onFragmentAppear() {
        // Guard makes repeated appear calls do nothing after the first.
        if (mIsAppear == APPEAR) {
            return;
        }
        // Without a view the state stays unchanged, so a later trigger after onViewCreated can
        // still start the page.
        if(this.isViewCreated) {
            this.mIsAppear = APPEAR;
            this.pageAnalyse(true);
        }
    }

    private void onFragmentDisappear(){
        if (mIsAppear == DISAPPEAR) {
            return;
        }
        // Unlike appear, disappear does not check for a view.
        mIsAppear = DISAPPEAR;
        this.pageAnalyse(false);
    }

    private void onLazyFragmentAppear() {
        if (mIsLazyAppear == APPEAR) {
            return;
        }
        if(this.isViewCreated) {
            this.mIsLazyAppear = APPEAR;
            this.onPageAppear();
            // Runs once per created view, since onViewCreated and onDestroyView reset the flag.
            if (!this.mHasFirstRequestData) {
                this.onFirstLoadData();
                this.mHasFirstRequestData = true;
            }
        }
    }

    private void onLazyFragmentDisappear() {
        if (mIsLazyAppear == DISAPPEAR) {
            return;
        }
        mIsLazyAppear = DISAPPEAR;
        this.onPageDisappear();
    }

    @Override
    public void onPageAppear() {
    }

    @Override
    public void onFirstLoadData() {
    }

    @Override
    public void onPageDisappear() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.isViewCreated = true;
        // Cleared here too so the lazy first load runs for each new view.
        this.mHasFirstRequestData = false;
        // The page is started once the view exists, and only when the visibility hints allow it.
        // onFragmentAppear sets mIsAppear, so a later disappear stops the page.
        if (!this.isHidden() && this.getUserVisibleHint()) {
            Fragment parentFragment = this.getParentFragment();
            if (parentFragment == null || !parentFragment.isHidden() && parentFragment.getUserVisibleHint()) {
                this.onFragmentAppear();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Own state goes first, then each child that is user-visible, visible and an
        // AnalyseFragment.
        if (hidden) {
            this.onFragmentDisappear();
            this.onLazyFragmentDisappear();
            if (this.getChildFragmentManager() != null && this.getChildFragmentManager().getFragments()!= null) {
                List<Fragment> fragments = this.getChildFragmentManager().getFragments();
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null && fragment.getUserVisibleHint() && fragment.isVisible()
                            && fragment instanceof AnalyseFragment) {
                        AnalyseFragment analyseFragment = (AnalyseFragment) fragment;
                        analyseFragment.onFragmentDisappear();
                        analyseFragment.onLazyFragmentDisappear();
                    }
                }
            }
        } else {
            // Unlike onResume, these appear calls skip the hint and parent checks;
            // onFragmentAppear still needs a created view, and the lazy appear needs none.
            this.onFragmentAppear();
            this.onLazyFragmentAppear();
            if (this.getChildFragmentManager() != null && this.getChildFragmentManager().getFragments() != null) {
                List<Fragment> fragments = this.getChildFragmentManager().getFragments();
                // Only children passing the same visibility test are restarted, so a child behind
                // another tab stays stopped.
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null && fragment.getUserVisibleHint() && fragment.isVisible()
                            && fragment instanceof AnalyseFragment) {
                        AnalyseFragment analyseFragment = (AnalyseFragment) fragment;
                        analyseFragment.onFragmentAppear();
                        analyseFragment.onLazyFragmentAppear();
                    }
                }
            }
        }
    }

    //懒加载机制中记录上一次的可见状态
    public boolean mIsLastVisibleToUser = false;
    /**
     * 说明当前页面对于用户是否可见
     *
     * @param isVisibleToUser 该页面是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a real transition acts. With a view created, false to true takes mIsAppear from
        // UNKNOW to APPEAR and calls createPage and startPage; true to false stops and destroys; a
        // second false does nothing.
        if (!isVisibleToUser && this.mIsLastVisibleToUser) {
            this.onFragmentDisappear();
            this.onLazyFragmentDisappear();
        } else if (isVisibleToUser && !this.mIsLastVisibleToUser) {
            this.onFragmentAppear();
            this.onLazyFragmentAppear();
        }
        // Stored after the callbacks so they compare against the previous value. If the hint turns
        // true before the view exists, the appear calls do nothing, but the stored true lets a
        // later onResume run the lazy appear.
        this.mIsLastVisibleToUser = isVisibleToUser;
    }
}
