/*
 * Sends account, login, coin, wallet, sharing and emoji requests to the server and reports each
 * result through one StatusListener. Every request method stamps the call with
 * System.currentTimeMillis(), attaches a listener that serializes the ApiResponse to JSON, starts
 * the request through HttpClient, and returns the stamp so the caller can match the later status
 * update to its call. Fixed-number results go through onOperationResult, where only number 9
 * (anonymous login) has a side effect: saving the device session into AssistSettings. runOperation
 * instead builds any request class by name and reports under number 19.
 */
package operation;

import android.content.Context;
import android.text.TextUtils;

import app.analyse2.http.HttpClient;
import app.download.ipc.StatusListener;
import assist.settings.AssistSettings;
import app.net.request.ApiResponse;
import app.net.request.BaseApiRequest;
import input.net.request.api.BindUserRequest;
import input.net.request.api.CollectCoinRequest;
import input.net.request.api.EmojiDownloadCountRequest;
import input.net.request.api.ExpressionListRequest;
import input.net.request.api.InvitePosterRequest;
import input.net.request.api.LoginRequest;
import input.net.request.api.LogoutRequest;
import input.net.request.api.MemberLoginRequest;
import input.net.request.api.OperateCoinTaskRequest;
import input.net.request.api.CoinTasksRequest;
import input.net.request.api.SendAuthCodeRequest;
import input.net.request.api.ShareInfoRequest;
import input.net.request.api.UnbindUserRequest;

import com.valsaro.inputmethod.service.assist.http.request.model.SelvaTorInfoRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.coin.CoinTaskRequestInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.coin.OperateCoinTaskRequestInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.BindUserRequestInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginRequestInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponse;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.UnbindUserRequestInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.myinfo.PersonalInfoRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.GetCoinDetailListRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.GetCoinDetailListRequestInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.GetWalletInfoRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.GetWalletInfoRequestInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertInfoRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertRecordRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertRecordRequestInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert.ConvertRequest;
import com.tencent.bugly.crashreport.BuglyLog;

import app.util.common.UiUtils;
import app.report.util.ReportUtils;

public class OperationHandler {
  /**
   * May be null; every reporting path checks it, so results are then dropped, though the
   * anonymous-login session saving in onOperationResult still runs.
   */
  public StatusListener callback;

  /**
   * Requests an anonymous device login unless local settings already show a session or a
   * registered device; either way the result is reported as operation 9 under the returned stamp.
   */
  public long loginAnonymously() {
    long requestTime = System.currentTimeMillis();
    String session = AssistSettings.prefs.getString("key_login_session", null);
    // The condition reduces to: the stored session is non-empty, or the registered flag is true; a
    // request goes out only when both fail.
    if (!TextUtils.isEmpty(session) || (TextUtils.isEmpty(session) && AssistSettings.prefs.getBoolean("key_login_is_device_registered", false))) { // 设备已经登录不能再匿名登录
      // Short-circuit result: a locally built failure with code -1 goes through onOperationResult,
      // which sees success false and stores nothing.
      ApiResponse response = new ApiResponse();
      response.code = -1;
      response.success = false;
      response.message = "本地判断无须匿名登录";
      onOperationResult(9, requestTime, UiUtils.toJson(response));
      return requestTime;
    }
    BaseApiRequest request = new LoginRequest();
    request.mRequestListener = (ApiResponse response) -> {
      if (response instanceof LoginResponseInfo) {
        LoginResponseInfo loginResponse = (LoginResponseInfo) response;
        if (loginResponse.data != null) {
          // Tags the data as login type 4 before serializing, so the login info JSON saved later
          // in onOperationResult carries that type.
          loginResponse.data.setLoginType(4);
        }
      }
      onOperationResult(9, requestTime, UiUtils.toJson(response));
    };
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Reports the server's answer for the given rid as operation 21.
   */
  public long countEmojiDownload(String rid) {
    long requestTime = System.currentTimeMillis();
    BaseApiRequest request = new EmojiDownloadCountRequest(rid);
    request.mRequestListener = (ApiResponse response) -> {
      onOperationResult(21, requestTime, UiUtils.toJson(response));
    };
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Reports the auth-code send result as operation 2.
   */
  public long requestSmsCode(String phoneNumber) {
    long requestTime = System.currentTimeMillis();
    BaseApiRequest request = new SendAuthCodeRequest(phoneNumber);
    request.mRequestListener = (ApiResponse response) -> {
      onOperationResult(2, requestTime, UiUtils.toJson(response));
    };
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Passes share type and scene to the request; reported as operation 7.
   */
  public long getShareInfo(int shareType, int scene) {
    long requestTime = System.currentTimeMillis();
    BaseApiRequest request = new ShareInfoRequest(shareType, scene);
    request.mRequestListener = (ApiResponse response) -> {
      onOperationResult(7, requestTime, UiUtils.toJson(response));
    };
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Reported as operation 3; no local session state is changed here.
   */
  public long logout() {
    long requestTime = System.currentTimeMillis();
    BaseApiRequest request = new LogoutRequest();
    request.mRequestListener = (ApiResponse response) -> {
      onOperationResult(3, requestTime, UiUtils.toJson(response));
    };
    HttpClient.execute(request);
    return requestTime;
  }

  public long getCoinTasks() {
    long requestTime = System.currentTimeMillis();
    // The request info is sent with no fields set; reported as operation 10.
    BaseApiRequest request = new CoinTasksRequest(new CoinTaskRequestInfo());
    request.mRequestListener = (ApiResponse response) -> {
      onOperationResult(10, requestTime, UiUtils.toJson(response));
    };
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Reported as operation 6.
   */
  public long getInvitePoster() {
    long requestTime = System.currentTimeMillis();
    BaseApiRequest request = new InvitePosterRequest();
    request.mRequestListener = (ApiResponse response) -> {
      onOperationResult(6, requestTime, UiUtils.toJson(response));
    };
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Sends the given bind type in the unbind request; reported as operation 5.
   */
  public long unbindUser(int bindType) {
    long requestTime = System.currentTimeMillis();
    UnbindUserRequestInfo requestInfo = new UnbindUserRequestInfo();
    requestInfo.setBindType(bindType);
    BaseApiRequest request = new UnbindUserRequest(requestInfo);
    request.mRequestListener = (ApiResponse response) -> {
      onOperationResult(5, requestTime, UiUtils.toJson(response));
    };
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Page index and size go straight to the request; reported as operation 20.
   */
  public long getExpressionList(int pageIndex, int pageSize) {
    long requestTime = System.currentTimeMillis();
    BaseApiRequest request = new ExpressionListRequest(pageIndex, pageSize);
    request.mRequestListener = (ApiResponse response) -> {
      onOperationResult(20, requestTime, UiUtils.toJson(response));
    };
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Sends token and bind type together; reported as operation 4.
   */
  public long bindUser(String token, int bindType) {
    long requestTime = System.currentTimeMillis();
    BindUserRequestInfo requestInfo = new BindUserRequestInfo();
    requestInfo.setBindType(bindType);
    requestInfo.setToken(token);
    BaseApiRequest request = new BindUserRequest(requestInfo);
    request.mRequestListener = (ApiResponse response) -> {
      onOperationResult(4, requestTime, UiUtils.toJson(response));
    };
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Common sink for the fixed-number operations: applies the anonymous-login side effect, then
   * forwards JSON, number and stamp to the callback with both class names null, which only
   * runOperation fills in.
   */
  public final void onOperationResult(int operationType, long requestTime, String response) {
    // 9: anonymous login result, stores the device session
    if (operationType == 9) {
      // The response arrives already serialized, so it is parsed back here; a failed parse, an
      // unsuccessful response or missing data skips all storage.
      LoginResponseInfo loginInfo = UiUtils.fromJson(response, LoginResponseInfo.class);
      if (loginInfo != null && loginInfo.success && loginInfo.data != null) {
        LoginResponse data = loginInfo.data;
        // The registered flag is stored whatever its value; session and login info are saved only
        // when the server reports the device as not registered, e.g. a first anonymous login
        // stores its session so later loginAnonymously calls short-circuit.
        AssistSettings.setDeviceRegistered(data.isDeviceRegistered());
        if (!data.isDeviceRegistered()) {
          AssistSettings.saveLoginSession(data.getSession());
          AssistSettings.saveLoginInfo(UiUtils.toJson(data));
        }
      }
    }
    if (callback != null) {
      callback.onStatusUpdate(response, operationType, requestTime, null, null);
    }
  }

  /**
   * Keeps only the callback; results of every call on this handler go to it.
   */
  public OperationHandler(Context clientContext, StatusListener callback) {
    this.callback = callback;
  }

  /**
   * Sends mobile, code, login type and third-party token in one member login request; reported as
   * operation 1, which onOperationResult forwards without saving any session.
   */
  public long login(String mobile, String code, int loginType, String thirdToken) {
    long requestTime = System.currentTimeMillis();
    LoginRequestInfo requestInfo = new LoginRequestInfo();
    requestInfo.setMobile(mobile);
    requestInfo.setCode(code);
    requestInfo.setLoginType(loginType);
    requestInfo.setThirdToken(thirdToken);
    BaseApiRequest request = new MemberLoginRequest(requestInfo);
    request.mRequestListener = (ApiResponse response) -> {
      if (response instanceof LoginResponseInfo) {
        LoginResponseInfo loginResponse = (LoginResponseInfo) response;
        if (loginResponse.data != null) {
          // Copies the caller's loginType into the response data so the forwarded JSON carries it.
          loginResponse.data.setLoginType(loginType);
        }
        if (response.success) {
          // A successful login marks the device registered, which makes later loginAnonymously
          // calls return the local failure without a request.
          AssistSettings.setDeviceRegistered(true);
        }
      }
      onOperationResult(1, requestTime, UiUtils.toJson(response));
    };
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * operation is sent as the operation code and unit as the mission id; reported as operation 11.
   */
  public long operateCoinTask(int operation, long unit) {
    long requestTime = System.currentTimeMillis();
    OperateCoinTaskRequestInfo requestInfo = new OperateCoinTaskRequestInfo();
    requestInfo.setOperation(operation);
    requestInfo.setMissionId(unit);
    BaseApiRequest request = new OperateCoinTaskRequest(requestInfo);
    request.mRequestListener = (ApiResponse response) -> {
      onOperationResult(11, requestTime, UiUtils.toJson(response));
    };
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Generic path: instantiates the named request class by reflection, fills its parameters from
   * requestExtra, and reports as operation 19 with the request class name and the response type
   * name, bypassing onOperationResult.
   */
  public long runOperation(String className, String requestExtra) {
    long requestTime = System.currentTimeMillis();
    try {
      // The class must be a BaseApiRequest subclass with an accessible no-argument constructor; a
      // missing class, failed construction or failed cast lands in the catch block.
      Class<?> cls = Class.forName(className);
      BaseApiRequest request = (BaseApiRequest) cls.newInstance();
      request.putAllParams(requestExtra);
      // The response type is read once before sending so the listener can report its name.
      final Class<?> typeClass = request.getTypeClass();
      request.setRequestListener((ApiResponse response) -> {
        String responseData = UiUtils.toJson(response);
        String responseClass = typeClass.getName();
        if (callback != null) {
          callback.onStatusUpdate(responseData, 19, requestTime, className, responseClass);
        }
      });
      HttpClient.execute(request);
      return requestTime;
    } catch (Exception e) {
      BuglyLog.d("OperationHandler", ReportUtils.startBuilder("e: ").append(e.getMessage()).append(", className: ").append(className).toString());
      e.printStackTrace();
      ApiResponse response = new ApiResponse();
      response.code = 801701;
      response.success = false;
      response.message = "请求失败";
      String responseData = UiUtils.toJson(response);
      if (callback != null) {
        callback.onStatusUpdate(responseData, 19, requestTime, className, null);
      }
      return requestTime;
    }
  }

  /**
   * goldCoinNum goes straight into the request; reported as operation 12.
   */
  public long collectCoin(int goldCoinNum) {
    long requestTime = System.currentTimeMillis();
    BaseApiRequest request = new CollectCoinRequest(goldCoinNum);
    request.mRequestListener = (ApiResponse response) -> {
      onOperationResult(12, requestTime, UiUtils.toJson(response));
    };
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Page index and size are set on the request info; reported as operation 15.
   */
  public long getCoinDetails(int pageIndex, int pageSize) {
    long requestTime = System.currentTimeMillis();
    GetCoinDetailListRequestInfo requestInfo = new GetCoinDetailListRequestInfo();
    requestInfo.setPage(pageIndex);
    requestInfo.setPageSize(pageSize);
    BaseApiRequest request = new GetCoinDetailListRequest(requestInfo);
    request.setRequestListener((ApiResponse response) -> {
      onOperationResult(15, requestTime, UiUtils.toJson(response));
    });
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * The coin amount is passed as a string; reported as operation 18.
   */
  public long convertCoin(String coin) {
    long requestTime = System.currentTimeMillis();
    BaseApiRequest request = new ConvertRequest(coin);
    request.setRequestListener((ApiResponse response) -> {
      onOperationResult(18, requestTime, UiUtils.toJson(response));
    });
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Reported as operation 16.
   */
  public long getConvertInfo() {
    long requestTime = System.currentTimeMillis();
    BaseApiRequest request = new ConvertInfoRequest();
    request.setRequestListener((ApiResponse response) -> {
      onOperationResult(16, requestTime, UiUtils.toJson(response));
    });
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Page index and size are set on the request info; reported as operation 17.
   */
  public long getConvertRecords(int pageIndex, int pageSize) {
    long requestTime = System.currentTimeMillis();
    ConvertRecordRequestInfo requestInfo = new ConvertRecordRequestInfo();
    requestInfo.setPage(pageIndex);
    requestInfo.setPageSize(pageSize);
    BaseApiRequest request = new ConvertRecordRequest(requestInfo);
    request.setRequestListener((ApiResponse response) -> {
      onOperationResult(17, requestTime, UiUtils.toJson(response));
    });
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Reported as operation 13.
   */
  public long getPersonalInfo() {
    long requestTime = System.currentTimeMillis();
    BaseApiRequest request = new PersonalInfoRequest();
    request.setRequestListener((ApiResponse response) -> {
      onOperationResult(13, requestTime, UiUtils.toJson(response));
    });
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * The request info is sent with no fields set; reported as operation 14.
   */
  public long getWalletInfo() {
    long requestTime = System.currentTimeMillis();
    BaseApiRequest request = new GetWalletInfoRequest(new GetWalletInfoRequestInfo());
    request.setRequestListener((ApiResponse response) -> {
      onOperationResult(14, requestTime, UiUtils.toJson(response));
    });
    HttpClient.execute(request);
    return requestTime;
  }

  /**
   * Reported as operation 8.
   */
  public long getHotStyles() {
    long requestTime = System.currentTimeMillis();
    BaseApiRequest request = new SelvaTorInfoRequest();
    request.setRequestListener((ApiResponse response) -> {
      onOperationResult(8, requestTime, UiUtils.toJson(response));
    });
    HttpClient.execute(request);
    return requestTime;
  }
}
