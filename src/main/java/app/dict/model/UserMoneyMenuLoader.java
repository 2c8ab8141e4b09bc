/*
 * Keeps the signed-in user's two gold amounts in cachedInfo, a PixelSize whose width holds
 * uncollected gold and whose height holds progress gold. loadUserMoney reads them from
 * GoldEntryDao by uid and returns them through message 1. saveMoneyInfo updates the cache and
 * writes to the DAO. onResult handles request code 12 and, on success, zeroes the uncollected
 * amount. Without a login or uid, only cachedInfo is read or changed.
 */
package app.dict.model;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import app.assist.bridge.AssistServiceProxy;
import app.cache.core.QueryTask;
import app.cache.dao.GoldEntryDao;
import app.dict.BusinessHub;
import app.dict.BusinessListener;
import app.download.ipc.OperationClient;
import app.download.ipc.ResultListener;
import app.net.request.ApiResponse;
import app.userdata.remote.GoldAmountSource;
import app.userdata.remote.ValueListener;
import gold.GoldEntry;
import gold.PixelSize;

import com.valsaro.inputmethod.service.assist.http.request.model.UserInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.inputmoney.InputMoneyResponse;
import com.valsaro.inputmethod.service.assist.http.request.model.inputmoney.InputMoneyResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponse;

public class UserMoneyMenuLoader extends BaseLorbeNexTask implements GoldAmountSource, ResultListener {

    public GoldEntryDao loader;
    /**
     * Updated by every successful load and every save, signed in or not, so it is the fallback
     * answer of loadUserMoney.
     */
    public PixelSize cachedInfo;
    public OperationClient menuClient;
    public ValueListener<InputMoneyResponseInfo> listener;

    public UserMoneyMenuLoader(Context context, BusinessListener listener, GoldEntryDao loader) {
        super(context, listener, loader);
        InnerPreferences settings = ((BusinessHub) listener).settings;
        this.loader = loader;
        this.cachedInfo = new PixelSize();
    }

    /**
     * Only one listener is held; setting one replaces any earlier one, and null throws.
     */
    public void setListener(ValueListener<InputMoneyResponseInfo> listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        this.listener = listener;
    }

    /**
     * Null throws; otherwise the held listener is cleared.
     */
    public void removeListener(ValueListener<InputMoneyResponseInfo> listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        this.listener = null;
    }

    public GoldAmountSource asCallback() {
        return this;
    }

    @Override
    public void onResult(int type, ApiResponse response, int requestCode) {
        if (requestCode == 12) {
            InputMoneyResponseInfo info = (InputMoneyResponseInfo) response;
            options.onEvent(33554432, info);
            ValueListener<InputMoneyResponseInfo> moneyListener = this.listener;
            if (moneyListener != null) {
                moneyListener.onValue(info);
            }

            if (info != null) {
                if (info.success && info.code == 200 && info.data != null) {
                    this.saveMoneyInfo(this.cachedInfo.getHeight(), 0);
                    return;
                }

            }
        }
    }

    @Override
    public void handleMainThreadMessage(int what, Message message) {
        if (what == 1) {
            ValueHolder holder = (ValueHolder) message.obj;
            holder.callback.onValue(holder.value);
        } else if (what == 2) {
            ValueHolder holder = (ValueHolder) message.obj;
            options.onEvent(33554432, null);
            holder.callback.onValue(holder.value);
        }
    }

    @Override
    public void setDataProvider(app.userdata.remote.ValueHolder provider) {
    }

    /**
     * Takes height before width. cachedInfo is updated in every branch; the DAO write, with args
     * {1, uid, height, width}, happens only for a login with a non-zero uid.
     */
    public void saveMoneyInfo(int height, int width) {
        AssistServiceProxy proxy = ((BusinessHub) options).assistService;
        LoginResponse loginResponse = proxy == null ? null : proxy.getLoginInfo();
        if (loginResponse == null) {
            PixelSize info = this.cachedInfo;
            info.width = width;
            info.height = height;
        } else {
            UserInfo userInfo = loginResponse.getUserMember() == null ? null : loginResponse.getUserMember().getUserInfo();
            if (userInfo != null && userInfo.getUid() != 0L) {
                PixelSize info = this.cachedInfo;
                info.width = width;
                info.height = height;
                GoldEntryDao dao = this.loader;
                long uid = userInfo.getUid();
                // Created lazily on the DAO and reused by later saves.
                if (dao.updateHandler == null) {
                    dao.updateHandler = dao.new ColumnUpdateHandler(null);
                }

                QueryTask task = dao.newTask(dao.updateHandler);
                task.args = new Object[]{1, uid, height, width};
                dao.executeAsync(task);
            } else {
                PixelSize info = this.cachedInfo;
                info.width = width;
                info.height = height;
                return;
            }
        }
    }

    @Override
    public Object get() {
        return this;
    }

    /**
     * A null callback is ignored; otherwise the call must run on the main looper or it throws.
     * With no login or a zero uid, cachedInfo itself is passed synchronously, so the callback
     * receives the live object.
     */
    public void loadUserMoney(final ValueListener<PixelSize> callback) {
        if (callback != null) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new RuntimeException("you must do this in main thread");
            }

            AssistServiceProxy proxy = ((BusinessHub) options).assistService;
            LoginResponse loginResponse = proxy == null ? null : proxy.getLoginInfo();
            if (loginResponse != null) {
                UserInfo userInfo = loginResponse.getUserMember() == null ? null : loginResponse.getUserMember().getUserInfo();
                if (userInfo != null && userInfo.getUid() != 0L) {
                    GoldEntryDao dao = this.loader;
                    long uid = userInfo.getUid();
                    // Runs when the query finishes; an empty list or a null first entry sends
                    // null. Otherwise the first entry's amounts go into a fresh PixelSize and into
                    // cachedInfo. The fresh one is posted through sendMoneyInfo, so the caller is
                    // answered from handleMainThreadMessage.
                    app.task2.ResultListener<GoldEntry> queryCallback = (entries, done) -> {
                        if (entries == null || entries.isEmpty()) {
                            sendMoneyInfo(null, callback);
                            return;
                        }
                        GoldEntry entry = entries.get(0);
                        if (entry == null) {
                            sendMoneyInfo(null, callback);
                            return;
                        }

                        PixelSize result = new PixelSize();
                        result.width = entry.uncollectGold;
                        result.height = entry.progressGold;
                        this.cachedInfo.width = entry.uncollectGold;
                        this.cachedInfo.height = entry.progressGold;
                        this.sendMoneyInfo(result, callback);
                    };
                    if (dao.queryHandler == null) {
                        dao.queryHandler = dao.new ColumnQueryHandler(null);
                    }

                    QueryTask task = dao.newTask(dao.queryHandler);
                    task.args = new Object[]{3, uid, queryCallback};
                    dao.executeAsync(task);
                } else {
                    callback.onValue(this.cachedInfo);
                }
            } else {
                callback.onValue(this.cachedInfo);
            }
        }
    }

    /**
     * Posts what value 1, whose branch in handleMainThreadMessage calls callback.onValue; info may
     * be null.
     */
    public final void sendMoneyInfo(PixelSize info, ValueListener<PixelSize> callback) {
        ValueHolder<PixelSize> holder = new ValueHolder<>();
        holder.callback = callback;
        holder.value = info;
        this.sendMessage(1, holder);
    }
}
