/*
 * Declares a parent marker type with one nested listener interface per callback: activity create,
 * resume, pause, close and destroy, activity results, a share outcome and permission results.
 * Because each one extends LifeCycle, a single LifeCycle reference can hold any of them and be
 * tested with instanceof for the callback it supports.
 */
package com.valsaro.android.hbhybrid;

import android.app.Activity;
import android.content.Intent;

public interface LifeCycle {

    interface OnCreateListener extends LifeCycle {
        boolean onCreate(Activity activity);
    }

    interface OnResumeListener extends LifeCycle {
        void onResume(Activity activity);
    }

    interface OnPauseListener extends LifeCycle {
        void onPause(Activity activity);
    }

    interface OnCloseListener extends LifeCycle {
        boolean onClose(Activity activity);
    }

    interface OnDestroyListener extends LifeCycle {
        boolean onDestroy(Activity activity);
    }

    interface OnActivityResultListener extends LifeCycle {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface OnShareListener extends LifeCycle {
        void shareSuccess(boolean success);
    }

    interface OnRequestPermissionsResultListener extends LifeCycle {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

}
