/*
 * Pager adapter base that, like BaseFragmentAdapter, gives each AnalyseFragment it creates or
 * restores its page title as the tab name. It works on the state-saving pager adapter instead.
 */
package com.valsaro.minebex.analyse;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentManager;

import android.view.ViewGroup;

import com.valsaro.minebex.analyse.superclass.AnalyseFragment;

public abstract class BaseFragmentStateAdapter extends FragmentStatePagerAdapter{

    public BaseFragmentStateAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (fragment instanceof AnalyseFragment) {
            AnalyseFragment analyseFragment = (AnalyseFragment)fragment;
            // The title is set again on every instantiateItem call, so a fragment rebuilt from
            // saved state still gets its tab name.
            analyseFragment.setTab((String) getPageTitle(position));
        }
        return fragment;
    }

}
