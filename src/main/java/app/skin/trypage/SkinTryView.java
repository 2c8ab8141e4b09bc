/*
 * A skin try-out page that focuses an edit field and raises the soft keyboard. It finishes its
 * activity with RESULT_OK when the user presses back, hides the keyboard or taps the root view.
 * Delayed steps go through a main-looper TryHandler that holds the view weakly, and the destroyed
 * flag set by destroy makes both the handler and onClick ignore late events. onCreatePage must run
 * before any click or message, since it creates the handler and binds the views.
 */
package app.skin.trypage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.setting.base.BaseSettingView;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.tab.skin.skintry.SkinTryEditText;

import java.lang.ref.WeakReference;

public class SkinTryView extends BaseSettingView implements View.OnClickListener {

	public View view;
	public String tryType;
    public Intent intent;
    /**
     * Set by destroy and checked by the handler and onClick, so delayed work does nothing after
     * teardown.
     */
    public boolean destroyed;
	public SkinTryEditText editText;

    /**
     * Created in onCreatePage and set to null by destroy.
     */
    public Handler handler;

    private static final int MSG_FINISH = 1;
    private static final int MSG_SHOW_KEYBOARD = 2;

	public SkinTryView(Activity activity) {
		super(activity);
        this.view = LayoutInflater.from(activity).inflate(R.layout.setting_skin_theme_try, null);
    }

    private static class TryHandler extends Handler{

        /**
         * The weak reference lets a queued delayed message outlive the view without keeping it in
         * memory; a cleared reference drops the message.
         */
        public WeakReference<SkinTryView> viewWeakReference;

        public TryHandler(SkinTryView view) {
            super(Looper.getMainLooper());
            viewWeakReference = new WeakReference<>(view);
         }

        @Override
        public void handleMessage(Message msg) {

            final SkinTryView view = viewWeakReference.get();
            if(msg == null || view == null || view.isDestroyed() )
                return;

            switch (msg.what){

                case MSG_FINISH:
                    view.finishFromMessage();
                    break;

                case MSG_SHOW_KEYBOARD:
                    view.showKeyboard();
                default:
                    break;

            }
        }
    }

    private boolean isDestroyed() {
        return destroyed;
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses editText, which onCreatePage must already have bound.
        imm.showSoftInput(editText,0);
    }

    private void finishFromMessage() {
        finishTry();
    }

    /**
     * Keeps the intent through setIntent and reads the try type from it.
     */
    @Override
    public void onCreatePage(Intent intent) {
        // Must come before this.intent is read below; the type falls back to the extras Bundle
        // when getStringExtra returns null.
        setIntent(intent);

        this.handler=new TryHandler(this);
        tryType = this.intent.getStringExtra("try_skin_type");
		if (tryType == null) {
			Bundle b = this.intent.getExtras();
			if (b != null) tryType = b.getString("try_skin_type");
		}

		view.findViewById(R.id.setting_theme_try_root).setOnClickListener(this);
       
        editText = (SkinTryEditText) view.findViewById(R.id.setting_theme_try_edit);
		editText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Acts only on the release of back and consumes it, so finishTry runs once per
				// press; other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					finishTry();
					return true;
				}
				return false;
			}
		});

		editText.setOnKeyBoardHideListener(new SkinTryEditText.OnKeyBoardHideListener(){

			@Override
			public void onKeyBoardHide() {
				finishTry();
			}
		});

		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// The keyboard is requested 200 ms after focus through the handler rather than at once.
		handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 200);

    }

	public final void finishTry() {
	    // Every exit path ends here, so the caller always receives RESULT_OK.
	    activity.setResult(Activity.RESULT_OK);
	    activity.finish();
	}
	

	@Override
	public void onClick(View v) {

	    // After destroy the handler is null, so clicks are dropped before it would be used.
	    if (isDestroyed()) return;

	    switch (v.getId()) {
		
			case R.id.setting_theme_try_root:
                // Failures while hiding the keyboard are swallowed so the finish is still
                // scheduled, 200 ms later.
                try {
                    android.view.inputmethod.InputMethodManager imm
                            = (android.view.inputmethod.InputMethodManager)
                            activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                }

                handler.sendMessageDelayed(handler.obtainMessage(MSG_FINISH),200);

                break;

		}
	}

    @Override
    public void onStart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public void destroy() {
        // The flag is set first so any message still delivered is ignored; pending finish messages
        // are removed before the handler is dropped.
        destroyed=true;
        if(handler!=null){
            handler.removeMessages(MSG_FINISH);
            handler=null;
        }
    }

    @Override
    public void handleBack() {
        finishTry();
    }

    @Override
    public int getViewType() {
        return 8960;
    }

}
