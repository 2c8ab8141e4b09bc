/*
 * Sends requests to a remote binder service and routes each asynchronous result back to the object
 * that asked for it, matched by id. Every request method calls the service while holding the
 * registry's lock and records the returned id against this object. The registry, acting as the
 * binder callback stub, copies each result into a PendingMessage and posts it to a shared
 * main-looper ResponseHandler, which removes the id and calls the stored callback. detach removes
 * this object's entries and clears callback, so later results are dropped. A RemoteException is
 * swallowed, leaving nothing registered and no callback ever fired.
 */
package app.http.request;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import app.assist.binder.AssistBinder;
import assist.settings.AssistSettings;
import app.download.ipc.OperationClient;
import app.download.ipc.IOperationResultListener;
import app.download.ipc.ResultListener;
import app.net.request.ApiResponse;

import app.util.common.UiUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteRequest implements OperationClient {
    /**
     * 外调的服务对象
     */
    public AssistBinder service;
    /**
     * 请求注册表
     */
    public RequestRegistry registry;
    /**
     * 回调接口
     */
    public ResultListener callback;

    /**
     * Maps service-issued ids to the requests awaiting them and receives results from the remote
     * side. The map is guarded by the registry's own monitor: request methods, detach, clearAll
     * and ResponseHandler all lock it before touching pending.
     */
    static public class RequestRegistry extends IOperationResultListener.Stub {
        /**
         * 响应处理器
         */
        public static Handler handler = new ResponseHandler(Looper.getMainLooper());
        /**
         * 等待回调的请求
         */
        public HashMap<Long, RemoteRequest> pending = new HashMap<>();

        /**
         * 构造一个请求失败的结果
         */
        public static ApiResponse errorResult() {
            // ResponseHandler substitutes this when a class name sent for a type-19 result cannot
            // be resolved, so the listener still gets a failure object instead of nothing.
            ApiResponse result = new ApiResponse<>();
            result.code = 801700;
            result.success = false;
            result.message = "请求失败";
            return result;
        }

        /**
         * code为1时清除保存的登录信息
         */
        public static void applyResultSideEffects(ApiResponse result) {
            // Runs on every parsed response before its listener sees it, so code 1 clears the
            // saved login info and session and commits, whatever the request was.
            if (result != null && result.code == 1) {
                AssistSettings.saveLoginInfo(null);
                AssistSettings.saveLoginSession(null);
                AssistSettings.instance.commit();
            }
        }

        /**
         * 注册一个结果回调请求Client
         */
        public void register(long id, RemoteRequest request) {
            // register does no locking itself; callers hold the registry lock. An id of 0 or
            // below, a null request, or a request with no callback is not recorded, so its result
            // later finds no entry and is discarded.
            if (id > 0 && request != null && request.callback != null) {
                pending.put(id, request);
            }
        }
        @Override
        public void onOperationResult(String json, int type, long idObj, String className, String subClassName) {
            // Called on a binder thread. It only packs the arguments into a message and posts it;
            // the pending map is read later on the main thread. owner tells the handler which
            // registry's map to look in.
            RemoteRequest.RequestRegistry.PendingMessage message =  new RemoteRequest.RequestRegistry.PendingMessage();
            message.json = json;
            message.type = type;
            message.requestId = idObj;
            message.owner = this;
            message.className = className;
            message.subClassName = subClassName;
            handler.obtainMessage(0, message).sendToTarget();
        }

        /**
         * Returns the live map rather than a copy, so callers must hold the registry's lock while
         * using it, as ResponseHandler does.
         */
        public static HashMap pendingOf(RequestRegistry registry) {
            return registry.pending;
        }

        /**
         * Results that arrive after this call find no entry and are dropped without reaching any
         * callback.
         */
        public void clearAll() {
            synchronized (this) {
                pending.clear();
            }
        }

        /**
         * 处理消息的结构
         */
        static  class PendingMessage {
            public String json;
            public int type;
            public long requestId;
            public RequestRegistry owner;
            public String className;
            public String subClassName;
        }
    }
    /**
     * Removes every id mapped to this object, then clears callback. A result already posted to the
     * handler then finds no entry and is dropped. callback is cleared even when registry is null.
     */
    public  void detach(ResultListener listener) {
        if (registry != null) {
            synchronized (registry) {
                Iterator iter = registry.pending.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object val = entry.getValue();
                    // Compares by identity, so entries of other requests sharing this registry
                    // stay in place.
                    if (val == RemoteRequest.this) {
                        iter.remove();
                    }
                }
            }
        }
        callback = null;
    }

    /**
     * callback is not set here; assign it before issuing a request, otherwise register refuses the
     * id and the result is discarded.
     */
    public RemoteRequest(AssistBinder service, RequestRegistry registry) {
        this.service = service;
        this.registry = registry;
    }


    /**
     * 通过service向远程服务发起请求，并把返回的请求id登记到registry，结果回调给this.callback
     */
    public  void requestCoinTasks() {

        // The remote call and the registration share one synchronized block. ResponseHandler also
        // locks the registry before its lookup, so it cannot run between the two steps and miss an
        // id that has just been issued.
        try {
            if (service != null && registry != null) {
                long id;
                synchronized (registry) {
                    id = service.requestCoinTasks();
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * Same pattern as requestCoinTasks: id from service, registered under the registry lock, failures
     * silent.
     */
    public void requestCollectCoin(int goldCoinNum) {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestCollectCoin(goldCoinNum);
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * page and pageSize are passed through unchanged; no range check happens on this side.
     */
    public void requestCoinDetails(int page, int pageSize) {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestCoinDetails(page, pageSize);
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * The service receives the class name, not the class, plus the body serialized to JSON; a null
     * body is sent as null rather than as a JSON literal.
     */
    public void requestOperation(Class<?> type, Object body) {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestOperation(type.getName(), body == null ? null : UiUtils.toJson(body));
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {}
    }

    /**
     * Follows the same lock-call-register sequence as the methods above; configId is forwarded as
     * given.
     */
    public void requestConvert(String configId) {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestConvert(configId);
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * token and bindType are forwarded unchanged; the result comes back through callback like
     * every other request.
     */
    public void requestBindUser(String token, int bindType) {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestBindUser(token, bindType);
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * Its result passes through applyResultSideEffects like any other, so a code of 1 clears the
     * stored login state.
     */
    public void requestLogin(String mobile, String code, int loginType, String thirdToken) {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestLogin(mobile, code, loginType, thirdToken);
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    public void requestConvertInfo() {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestConvertInfo();
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    public void requestUnbindUser(int bindType) {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestUnbindUser(bindType);
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    public void requestConvertRecords(int page, int pageSize) {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestConvertRecords(page, pageSize);
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * rid is forwarded as given, and a null value is passed on to the service as null.
     */
    public void requestEmojiDownloadCount(String rid) {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestEmojiDownloadCount(rid);
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    public void requestPersonalInfo() {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestPersonalInfo();
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    public void requestExpressionList(int page, int pageSize) {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestExpressionList(page, pageSize);
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * If the binder throws, the id is never registered, so the caller's callback is simply never
     * invoked for this request.
     */
    public void requestSmsCode(String phoneNumber) {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestSmsCode(phoneNumber);
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    public void requestWalletInfo() {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestWalletInfo();
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    public void requestShareInfo(int shareType, int scene) {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestShareInfo(shareType, scene);
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    public void requestLogout() {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestLogout();
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    public void requestInvitePoster() {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestInvitePoster();
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * Last of the request methods; each one registers this object afresh, so several may be in
     * flight under different ids.
     */
    public void requestSelvaTorInfo() {
        try {
            long id;
            if (service != null && registry != null) {
                synchronized (registry) {
                    id = service.requestSelvaTorInfo();
                    registry.register(id, this);
                }
            }
        } catch (RemoteException e) {

        }
    }

}
