/*
 * Shows a grid of share choices. It configures a menu from the string weixin_qzone_qq_weibo_copy,
 * inflates a root view and fills it with horizontal rows of up to four items, spaced by weighted
 * empty views. Each item shows its menu entry's icon and title and has a click listener. The
 * activity also passes activity results to ShareManager, forwards Weibo response codes from new
 * intents to the current Weibo handler's callback, and clears the current handler when destroyed.
 */
package com.minebex.common.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.common.share.channel.ShareHandler;
import com.minebex.common.share.channel.ShareManager;
import com.minebex.common.share.channel.WeiboShare;
import com.minebex.common.share.menu.ShareItemClickListener;
import com.minebex.common.share.menu.ShareMenuItems;

public class TestActivity extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets a current Weibo or QQ handler hand it to its SDK.
        ShareManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean attachToParent = false;
        ShareMenuItems mShareList = new ShareMenuItems();
        mShareList.configure("weixin_qzone_qq_weibo_copy");
        LayoutInflater mInflater = LayoutInflater.from(this);
        ViewGroup mRootView = (ViewGroup) mInflater.inflate(ShareResources.Layout.hbshare_view, null, false);
        // Clears any children of the inflated layout, so only the rows built below remain.
        mRootView.removeAllViews();

        LinearLayout dummyLayout = null;
        final int SPAN = 4;
        int N = mShareList.titleIds.length;
        for (int i = 0; i < N; i++) {
            // The column restarts every four items; item 5, for example, is column 1 of the second
            // row.
            int column = i % SPAN;
            if (column == 0) {
                // Rows after the first get a top margin of 10dp in pixels, rounded by adding 0.5
                // before truncating; at density 3.0, that is 30.5, which becomes 30.
                LinearLayout.LayoutParams lllp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 缝隙
                if (dummyLayout != null)
                    lllp1.setMargins(0, (int) (10 * getResources().getDisplayMetrics().density + 0.5f), 0, 0);
                dummyLayout = new LinearLayout(this);
                dummyLayout.setOrientation(LinearLayout.HORIZONTAL);
                mRootView.addView(dummyLayout, lllp1);

                // 左侧dummy view
                LinearLayout.LayoutParams lllp2 = new LinearLayout.LayoutParams(0, 1, 1.0f);
                // Each new row starts with two equal-weight spacers, so its first item lands
                // between them at index 1.
                for (int col = 0; col < 2; col++) {
                    View dummyView = new View(this);
                    dummyLayout.addView(dummyView, lllp2);
                }
            }

            // The item is inflated with the row as parent only to get its layout params; it is
            // added explicitly below at a computed index.
            View gridItem = mInflater.inflate(ShareResources.Layout.hbshare_item, dummyLayout, attachToParent);
            if (i < mShareList.titleIds.length) {
                ((ImageView) gridItem.findViewById(ShareResources.Id.iv_dialog_share)).setImageResource(mShareList.iconIds[i]);
                ((TextView) gridItem.findViewById(ShareResources.Id.tv_dialog_share)).setText(mShareList.titleIds[i]);
                gridItem.setOnClickListener(new ShareItemClickListener(mShareList, i));
            }

            // 左侧dummy view
            if (column != 0) {
                LinearLayout.LayoutParams lllp2 = new LinearLayout.LayoutParams(0, 1, 1.0f);
                View dummyView = new View(this);
                // For column c, a spacer goes in at 2c and the item at 2c+1, so items and spacers
                // alternate. Trace: [S,S], then [S,I0,S], then [S,I0,S,S] and [S,I0,S,I1,S]. A
                // full row has five spacers around four items, which spreads the items evenly.
                dummyLayout.addView(dummyView, column * 2, lllp2);
            }

            dummyLayout.addView(gridItem, column * 2 + 1);
        }

        setContentView(mRootView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing current makes getCurrentHandler return null afterwards, so later results and
        // intents are not routed to this screen's handler.
        ShareManager.current = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads _weibo_resp_errcode, which defaults to -1. Codes 0, 1 and 2 each call a different
        // listener method; -1 and any other code call nothing.
        com.sina.weibo.sdk.share.a_2 listener = getWeiboListener();
        if (listener != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int code = bundle.getInt("_weibo_resp_errcode", -1);
                switch (code) {
                    case 0:
                        listener.a();
                        break;
                    case 1:
                        listener.b();
                        break;
                    case 2:
                        listener.c();
                        break;
                }
            }
        }
    }

    /**
     * Returns the weiboCallback only when the current wrapped handler is a WeiboShare; in every
     * other case, including no current handler, it returns null.
     */
    private com.sina.weibo.sdk.share.a_2 getWeiboListener() {
        ShareHandler handler = ShareManager.getCurrentHandler();
        if (handler == null) return null;
        if (handler instanceof WeiboShare) {
            return ((WeiboShare) handler).weiboCallback;
        }
        return null;
    }
}
