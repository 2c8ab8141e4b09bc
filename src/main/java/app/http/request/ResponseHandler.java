/*
 * Delivers remote results on the main thread. Each message carries a PendingMessage. The handler
 * removes its id from the owning registry under that registry's lock, parses the JSON into a model
 * class chosen by the result type, applies the login-clearing side effect, and calls the listener.
 * Type 19 is resolved from class names sent with the result; every other type uses a fixed
 * type-to-model table.
 */
package app.http.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.download.ipc.HttpResultListener;
import app.download.ipc.ResultListener;
import app.http.request.RemoteRequest.RequestRegistry;
import app.net.request.ApiResponse;

import app.util.common.UiUtils;

import com.valsaro.inputmethod.service.assist.http.request.model.AuthCodeResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.CommonResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.ShareResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.ShopNoticeResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.coin.CoinTasksResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.coin.OperateCoinTasksResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.expression.ExpressionResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.SelvaTorResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.inputmoney.InputMoneyResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.myinfo.PersonalInfoResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.GetCoinDetailListResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.WalletInfoResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertInfoResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertRecordResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertResponseInfo;

public final class ResponseHandler extends Handler {
    public ResponseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 0 is handled, which is the only value RequestRegistry.onOperationResult posts.
        if (msg.what != 0) return;
        
        // Extract the pending request from the message.
        final RequestRegistry.PendingMessage pending = (RequestRegistry.PendingMessage) msg.obj;
        
        // Synchronize on the owning registry to remove the pending request
        // and take its listener under the same monitor entry.
        ResultListener listener;
        Class<?> responseClass;
        synchronized (pending.owner) {
            // Removing rather than reading makes each id deliver at most once. A duplicate result,
            // or one that arrives after detach or clearAll, finds null and stops here.
            RemoteRequest request = (RemoteRequest) RequestRegistry.pendingOf(pending.owner).remove(pending.requestId);
            responseClass = null;
            listener = request != null ? request.callback : null;
        }
        
        // No listener registered — nothing left to do.
        if (listener == null) return;
        
        // Route based on request type.
        // Type 19 uses HttpResultListener and carries explicit class names;
        // all other types use the generic ResultListener with code+type dispatch.
        int type = pending.type;
        // Type 19 goes to HttpResultListener.onHttpResult with the resolved class instead of the
        // code-and-type call used for the other types.
        if (type == 19) {
            ApiResponse response;
            try {
                // Resolve the class handed to the listener and the optional
                // class used for parsing from their names sent across the process boundary.
                responseClass = Class.forName(pending.className);
                // With no subclass name the JSON is parsed as a plain ApiResponse; otherwise the
                // named class is used for parsing.
                Class<?> subClass = pending.subClassName == null
                        ? ApiResponse.class
                        : Class.forName(pending.subClassName);
                response = (ApiResponse) UiUtils.fromJson(pending.json, subClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                // If className fails to resolve, responseClass stays null and the listener
                // receives errorResult with a null class. If only subClassName fails,
                // responseClass is set but the response is still errorResult.
                response = RequestRegistry.errorResult();
            }
            RequestRegistry.applyResultSideEffects(response);
            ((HttpResultListener) listener).onHttpResult(response, responseClass);
        } else {
            // Select the appropriate response model class based on the
            // network request type. Each task type maps to a specific
            // data structure used for JSON deserialization.
            Class<?> modelClass;
            // Types 1, 9 and 4 share LoginResponseInfo, and 3, 5 and 21 share CommonResponseInfo.
            // For example, type 5 parses as CommonResponseInfo and type 15 as
            // GetCoinDetailListResponseInfo.
            if (type == 1 || type == 9 || type == 4) {
                modelClass = LoginResponseInfo.class;
            } else if (type == 2) {
                modelClass = AuthCodeResponseInfo.class;
            } else if (type == 3 || type == 5) {
                modelClass = CommonResponseInfo.class;
            } else if (type == 6) {
                modelClass = ShopNoticeResponseInfo.class;
            } else if (type == 7) {
                modelClass = ShareResponseInfo.class;
            } else if (type == 8) {
                modelClass = SelvaTorResponseInfo.class;
            } else if (type == 10) {
                modelClass = CoinTasksResponseInfo.class;
            } else if (type == 11) {
                modelClass = OperateCoinTasksResponseInfo.class;
            } else if (type == 12) {
                modelClass = InputMoneyResponseInfo.class;
            } else if (type == 13) {
                modelClass = PersonalInfoResponseInfo.class;
            } else if (type == 14) {
                modelClass = WalletInfoResponseInfo.class;
            } else if (type == 16) {
                modelClass = ConvertInfoResponseInfo.class;
            } else if (type == 17) {
                modelClass = ConvertRecordResponseInfo.class;
            } else if (type == 18) {
                modelClass = ConvertResponseInfo.class;
            } else if (type == 15) {
                modelClass = GetCoinDetailListResponseInfo.class;
            } else if (type == 20) {
                modelClass = ExpressionResponseInfo.class;
            } else if (type != 21) {
                // Any type not listed, including 0 and 19 here, throws on the main thread; a new
                // result type needs a branch added before it is used.
                throw new RuntimeException("你必须要实现这个类型");
            } else {
                modelClass = CommonResponseInfo.class;
            }
            
            // The code and type passed to the listener come from the parsed response and the
            // message, not from the request object.
            ApiResponse response = (ApiResponse) UiUtils.fromJson(pending.json, modelClass);
            RequestRegistry.applyResultSideEffects(response);
            listener.onResult(response.code, response, pending.type);
        }
    }
}
