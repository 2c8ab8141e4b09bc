/*
 * Wraps each paste-sign operation on the SignForPasteDao in a UiUtils.runAsync task. Saving and
 * removing report to an optional callback from inside the task. insertDefaultSigns seeds the
 * built-in signs once, guarded by a flag stored through settings, then loads everything and posts
 * a ValueHolder with code 1. handleMainThreadMessage unwraps it and hands this presenter to the
 * callback.
 */
package app.dict.model;

import android.content.Context;
import android.os.Message;

import app.cache.dao.SignForPasteDao;
import app.dict.BusinessHub;
import app.dict.BusinessListener;
import app.engine.api.PluginType;
import app.userdata.remote.PasteSignStore;
import app.userdata.remote.ValueListener;
import app.util.UiUtils;
import ime.clipboard.data.parcel.SignForPasteData;

import com.valsaro.inputmethod.R;

/**
 * Stores signs for pasting through the SignForPasteDao. Work runs via UiUtils.runAsync.
 */
public class SignPresenter extends BaseLorbeNexTask implements PasteSignStore {
    public SignForPasteDao store;
    public InnerPreferences settings;

    /**
     * The constructor casts listener to BusinessHub to reach its settings, so any other listener
     * type throws ClassCastException.
     */
    public SignPresenter(Context context, BusinessListener listener, SignForPasteDao store) {
        super(context, listener, store);
        settings = ((BusinessHub)listener).settings;
        this.store = store;
    }

    @Override
    public Object get() {
        return this;
    }

    /**
     * Codes 1 and 2 both carry a ValueHolder in message.obj and pass its value to its callback;
     * every other code is ignored.
     */
    @Override
    public void handleMainThreadMessage(int what, Message message) {
        switch (what) {
            default:
                break;

            case 1:
            case 2:
                ValueHolder holder = (ValueHolder) message.obj;
                holder.callback.onValue(holder.value);
                return;
        }
    }

    @Override
    public void setDataProvider(app.userdata.remote.ValueHolder provider) {
    }

    public void saveSign(SignForPasteData data,ValueListener<Boolean> callback){
        // The callback is called directly inside the runAsync task and is not posted through
        // handleMainThreadMessage. A null callback is allowed.
        UiUtils.runAsync(()->{
            store.saveSign(data);
            if (callback != null) {
                callback.onValue(true);
            }
        }, PluginType.eDefault);
    }

    public void insertDefaultSigns(ValueListener<SignPresenter> callback){
        // A null callback returns at once, so nothing is seeded or loaded.
        if (callback == null) return;

        UiUtils.runAsync(()->{
            //初始化插入内置符头
            if (!settings.insertDefaultSign) {
                // Seeding runs only while insertDefaultSign is false; once the flag is set and
                // stored under mHasInsertDefaultSign, later calls skip it.
                String[] defaultSigns = context.getResources().getStringArray(R.array.default_sign_for_paste);
                for (int i = 0; i < defaultSigns.length; i++) {
                    SignForPasteData item = new SignForPasteData();
                    // createTime takes the array index, so the built-in signs get 0, 1, 2 and so
                    // on in resource order.
                    item.createTime = i;
                    item.content = defaultSigns[i];
                    store.insert(item);
                }

                if (!settings.insertDefaultSign) {
                    settings.insertDefaultSign = true;
                    settings.putValue("mHasInsertDefaultSign", settings.insertDefaultSign);
                }
            }

            store.loadAll();
            ValueHolder<SignPresenter> holder = new ValueHolder<>();
            holder.value = this;
            holder.callback = callback;
            // Code 1 routes the reply back through handleMainThreadMessage.
            sendMessage(1, holder);
        }, PluginType.eDefault);
    }

    public void removeSign(SignForPasteData data,ValueListener<Integer> callback){
        UiUtils.runAsync(()->{
            // Removes the sign: the store's delete keyed on createTime.
            store.deleteSign(data);
            if (callback != null) {
                // Reports 0 after deleteSign returns, whatever the delete did.
                callback.onValue(0);
            }
        }, PluginType.eDefault);
    }
}
