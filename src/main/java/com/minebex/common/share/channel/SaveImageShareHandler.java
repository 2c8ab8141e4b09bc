/*
 * Saves the bitmap from the params by adding a SaveImageFragment. The fragment is given the
 * bitmap, the share listener, this handler's result and start listeners, and the platforms string,
 * and is added by tag with no container view.
 */
package com.minebex.common.share.channel;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.minebex.common.share.ShareParams;
import com.minebex.common.share.menu.SaveImageFragment;

/**
 * 保存图片
 */
public final class SaveImageShareHandler extends ShareHandler {
    @Override
    public final void share(Context context, ShareParams params) {
        // The context check runs before the params check, so a wrong context throws even when
        // params is null.
        if (!(context instanceof AppCompatActivity)) {
            throw new RuntimeException("保存图片功能中 context 对象须为AppCompatActivity类型！");
        }
        // A null params or bitmap shows a failure toast and returns without calling the result
        // listener.
        if (params == null || params.bitmap == null) {
            Toast.makeText(context, "保存图片失败", Toast.LENGTH_SHORT).show();
            return;
        }

        SaveImageFragment newFragment = new SaveImageFragment();
        newFragment.bitmap = params.bitmap;
        newFragment.shareListener = params.listener;
        newFragment.resultListener = resultListener;
        newFragment.startListener = startListener;
        newFragment.platform = params.platforms;

        // Any exception from the cast or the transaction is caught and passed to a_2.a, so share
        // does not rethrow it.
        try {
            AppCompatActivity compatActivity = (AppCompatActivity) context;
            compatActivity.getSupportFragmentManager()
                    .beginTransaction().add(newFragment, "SavePictureToLocalDialogFragment").b();
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }
}
