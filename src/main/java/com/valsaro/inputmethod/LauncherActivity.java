/*
 * Sends a launch to the splash screen, to the setup wizard or to neither, based on the input
 * method state. It passes the starting intent's extras along and finishes itself on every path.
 */
package com.valsaro.inputmethod;

import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.common.UiUtils;

import com.valsaro.inputmethod.setting.view.WizardActivity;
import com.valsaro.inputmethod.setting.view.splash.SplashActivity;

public class LauncherActivity extends AppCompatActivity {
   public static void start(Context context) {
      Intent i = new Intent();
      i.setClass(context, LauncherActivity.class);
      context.startActivity(i);
   }

   /**
    * Public and false unless something outside sets it; in this class only onCreate reads it.
    */
   public boolean isFirstRun = false;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      boolean firstRun = this.isFirstRun;

      // 768 opens the splash screen, 512 the wizard, 9216 opens nothing
      int action;
      // Example: state 2 gives 768 (splash). State 1 gives 512 (wizard). Any other state gives the
      // wizard unless firstRun is true, which gives 9216.
      if (UiUtils.getInputMethodState(this) != 2) {
         if (UiUtils.getInputMethodState(this) != 1 && firstRun) {
            action = 9216;
         } else {
            action = 512;
         }
      } else {
         action = 768;
      }

      Intent intent = getIntent();
      Intent out = new Intent();
      Bundle extras = new Bundle();
      // Extras are copied into a fresh bundle, and only the splash path receives them.
      if (intent.getExtras() != null) {
         extras.putAll(intent.getExtras());
      }
      out.putExtras(extras);

      if (action == 768) {
         SplashActivity.startWithIntent(this, out);
      } else if (action == 512) {
         WizardActivity.start(this);
      }
      // Runs for all three actions, including 9216.
      finish();
   }
}
