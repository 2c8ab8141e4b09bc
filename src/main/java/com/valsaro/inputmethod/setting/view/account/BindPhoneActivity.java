/*
 * Reuses the login screen for phone binding with its own layout. The WeChat open id from the
 * launch intent goes into every bind request, and a bind is a type 3 request.
 */
package com.valsaro.inputmethod.setting.view.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.device.Label;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;

@Label("settings/bind")
@PageTag(value = "BindPhoneActivity", id = true)
public class BindPhoneActivity extends LoginInputActivity {

    public static void launch(Context context, String openId) {
        Intent intent = new Intent();
        intent.setClass(context, BindPhoneActivity.class);
        intent.putExtra("key_open_id", openId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutXml() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after the parent's setup; the login click handler uses it at tap time.
        openId = getIntent().getStringExtra("key_open_id");
    }

    @Override
    public void onBackPressed() {
        // Back only closes, skipping the parent's splash redirect when mSource is 1.
        finish();
    }
}
