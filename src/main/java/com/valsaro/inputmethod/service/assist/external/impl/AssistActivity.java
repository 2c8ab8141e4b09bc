/*
 * Shows the prompt text from the intent extras, and an open button when a URL extra is present.
 * The open button builds an intent for the URL and starts it only when some activity can handle
 * it. The close button finishes the activity. onNewIntent applies the new extras, so a reused
 * instance shows the latest prompt.
 */
package com.valsaro.inputmethod.service.assist.external.impl;

import app.util.common.UiUtils;
import app.vibrate.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.inputmethod.R;

public class AssistActivity extends Activity implements View.OnClickListener {

    public TextView promptView;
    public String url;
    public Button openButton;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            finish();
        } else if (v.getId() == R.id.btn_open) {
            Intent intent = null;
            // Any exception from building or starting the intent is caught, and the click then has
            // no effect.
            try {
                intent = UiUtils.createUrlIntent(this,url);
                // Starting only when an activity resolves avoids ActivityNotFoundException.
                if(PackageUtils.hasActivityFor(intent,this)){
                    startActivity(intent);
                }
            } catch (Exception e) { }
        }
    }

    public final void applyIntent(Intent intent) {
        String prompt = intent.getStringExtra("extra_assist_prompt");
        promptView.setText(prompt);

        url = intent.getStringExtra("extra_assist_url");

        // Only a missing extra hides the button; an empty string still shows it.
        if ( null == url ) {
            openButton.setVisibility(View.GONE);
        } else {
            openButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.assist_layout);

        promptView = (TextView) findViewById(R.id.prompt);
        ImageView closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        openButton = (Button) findViewById(R.id.btn_open);
        openButton.setOnClickListener(this);

        // The views must be looked up before this call, because applyIntent writes to them.
        applyIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyIntent(intent);
    }

}
