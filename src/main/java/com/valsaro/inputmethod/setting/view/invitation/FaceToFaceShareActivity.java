/*
 * Renders a share QR code from the key_qr_link extra and shows it as the background of the vQR
 * view. A missing or empty link shows a toast and finishes before anything else runs. Otherwise a
 * loading dialog covers the bitmap creation, which runs off the main thread and posts its result
 * back with runOnUiThread.
 */
package com.valsaro.inputmethod.setting.view.invitation;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import a.c.b.a.a.UiUtils;
import app.engine.api.PluginType;
import app.device.Label;
import app.setting.base.BaseInputActivity;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;

/**
 * 面对面分享二维码
 *
 */
@Label("settings/face2face")
@PageTag(value = "FaceToFaceShareActivity", id = true)
public class FaceToFaceShareActivity extends BaseInputActivity {
    public View qrView;
    @Override
    public boolean useToolBarHelper() {
        return true;
    }
    @Override
    public int getLayoutXml() {
        return R.layout.activity_face_to_face_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle(R.string.faceToFace);
        qrView = findViewById(R.id.vQR);
        String qrLink = getIntent().getStringExtra("key_qr_link");
        if(TextUtils.isEmpty(qrLink)){
            showToast("无效的链接");
            finish();
            return;
        }
        showLoadingDialog();
        UiUtils.runAsync(() -> {
            final Bitmap bitmap;
            // The QR code is 185dp converted to pixels for this device, drawn with the logo
            // drawable and two colors from resources.
            bitmap = extra.ui.qr.code.util.UiUtils.createQrCode(mContext, qrLink, app.common.UiUtils.dpToPx(mContext, 185), R.drawable.img_qr_logo,
                    mContext.getResources().getColor(R.color.qr_start_color),
                    mContext.getResources().getColor(R.color.qr_end_color));
            runOnUiThread(() -> {
                // A null bitmap leaves the background unchanged, but the dialog is dismissed
                // either way.
                if(bitmap!=null){
                    qrView.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
                }
                dismissLoadingDialog();
            });
        }, PluginType.eDefault);

    }
}
