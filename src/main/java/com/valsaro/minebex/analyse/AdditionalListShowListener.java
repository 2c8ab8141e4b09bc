/*
 * Deprecated subclass that adds nothing and passes its list view straight to ListShowListener.
 */
package com.valsaro.minebex.analyse;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;

@Deprecated
public class AdditionalListShowListener extends ListShowListener {

    public AdditionalListShowListener(AutoLoadMoreListView refreshListView) {
        super(refreshListView);
    }
}
