/*
 * Hands out one cached AuthProxy per process, building it from stored AuthInfo rows for the
 * device's operator type or, when none exist, after a shared ChannelRequestTask has fetched
 * channel data. requestAuthProxy checks the cached field, then the database, then starts or joins
 * the task. If the task has already finished, its result is read inline; otherwise a
 * FutureCallback repeats the same database lookup when the result code arrives. A result of 80000
 * means success, and any other code resets the task and reports null. ChannelRequestCallable can
 * also store a proxy here directly through setAuthProxy.
 */
package app.channel.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.channel.db.DatabaseHelper;

import com.drarano.allnetlogin.sdk.AuthManager;
import com.drarano.allnetlogin.sdk.auth.AuthInfo;
import com.drarano.allnetlogin.sdk.auth.AuthProxy;
import com.drarano.allnetlogin.sdk.util.LogUtil;
import com.drarano.allnetlogin.sdk.util.Util;

import java.util.List;

public class AuthProxyManager {

    public Context appContext;

    /**
     * Volatile so that a proxy written from the request task's thread through setAuthProxy is
     * visible to callers of the unsynchronized getAuthProxy.
     */
    public volatile AuthProxy authProxy;

    /**
     * UI线程中的handler，主要给callback使用
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public AuthProxyManager(Context context){
        appContext = context.getApplicationContext();
    }

    public static AuthProxyManager instance;

    /**
     * Lazily creates the singleton; on later calls the context argument is ignored, and the
     * constructor keeps only its application context.
     */
    public synchronized static AuthProxyManager getInstance(Context context) {
        if (instance == null)
            instance = new AuthProxyManager(context);
        return instance;
    }

    /**
     *
     * @param callback 请求结果回调
     *                 authProxy == null表示请求失败
     */
    public synchronized void requestAuthProxy(final AuthProxyCallback callback) {
        // Fast path: a cached proxy is returned without touching the database or the network.
        if (authProxy != null) {
            if (callback != null) {
                callback.onResult(authProxy);
            }
            return;
        }
        int type = AuthManager.getOperatorType(appContext);
        // Stored rows are filtered by the current operator type, and the first row returned is the
        // one used.
        List<AuthInfo> list = DatabaseHelper.getInstance(appContext).queryAuthInfo(type);

        if (list.size() > 0) {
            final AuthInfo info = list.get(0);
            LogUtil.i("AuthProxyManager", "get local auth info:" + list);
            // The proxy built from the stored row is cached, so later calls take the fast path
            // above.
            authProxy = Util.loadAuthProxyFromAuthInfo(appContext, info);
            if (callback != null) {
                callback.onResult(authProxy);
            }
            return;
        }
        // The task is reset before the instance is fetched on this path.
        ChannelRequestTask.reset();
        ChannelRequestTask task = ChannelRequestTask.getInstance(appContext);
        // The task is submitted to the shared executor only when getState() reports 1, the value
        // ChannelRequestCallable holds before call() starts.
        if (task.getState() == 1) {
            Util.getExecutorService().execute(task);
        }
        LogUtil.i("AuthProxyManager", "futureTask.isDone() = " + task.isDone());
        // While the task is still running, the caller is answered later through FutureCallback;
        // otherwise the finished result is read here.
        if (!task.isDone()) {
            task.addCallback(new FutureCallback(type, callback));
        } else {
            try {

                Integer result = task.get();
                // On success, the rows the task just inserted are queried again for this operator;
                // if none match, the callback is not called on this path.
                if (result == 80000) {
                    // 数据库中查询有效数据
                    List<AuthInfo> listAfterRequest = DatabaseHelper.getInstance(appContext).queryAuthInfo(type);
                    if (listAfterRequest.size() > 0) {
                        final AuthInfo info = listAfterRequest.get(0);
                        LogUtil.i("AuthProxyManager", "request channel success, get local auth info:" + listAfterRequest);
                        authProxy = Util.loadAuthProxyFromAuthInfo(appContext, info);
                        if (callback != null) {
                            callback.onResult(authProxy);
                        }
                    }
                } else {
                    // Any other code resets the task before the caller is given null.
                    ChannelRequestTask.reset();
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            } catch (Exception e) {
                LogUtil.e("AuthProxyManager", "future task get() exception: " + e.getMessage());
                ChannelRequestTask.reset();
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        }
    }

    /**
     * Deferred form of the finished-task branch above; it carries the operator type captured at
     * request time, so the lookup uses that type even if the operator has changed since.
     */
    private class FutureCallback implements ChannelResultListener {

        private int type;

        private AuthProxyCallback callback;

        public FutureCallback(int type, AuthProxyCallback callback) {
            this.type = type;
            this.callback = callback;
        }

        @Override
        public void onResult(int result) {
            // 80000 is the code ChannelRequestCallable returns after storing channel rows and
            // finding one enabled for the operator.
            if (result == 80000) {
                // 数据库中查询有效数据
                LogUtil.i("AuthProxyManager", "request channel success");
                List<AuthInfo> list = DatabaseHelper.getInstance(appContext).queryAuthInfo(type);
                if (list.size() > 0) {
                    final AuthInfo info = list.get(0);
                    LogUtil.i("AuthProxyManager", "request channel success, get local auth info:" + list);
                    authProxy = Util.loadAuthProxyFromAuthInfo(appContext, info);
                    if (callback != null) {
                        callback.onResult(authProxy);
                    }
                }
            } else {
                ChannelRequestTask.reset();
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        }

    }

    public AuthProxy getAuthProxy() {
        return authProxy;
    }

    public void setAuthProxy(AuthProxy authProxy) {
        this.authProxy = authProxy;
    }
}
