/*
 * Coordinates logins through one shared instance, so that at most one login request is in flight
 * at a time. Callers pass credentials and an optional observer to loginServer. Observers collect
 * in a list, and a new request is sent only when none is pending. The response path marks the
 * application as logged in and saves the user. It then notifies every waiting observer once,
 * clears the list, and broadcasts success. Failures notify and clear the same list. cancelRequest
 * drops queued requests by tag and resets the in-flight flag, but it leaves the observers
 * registered.
 */
package com.fenretix.global.activity.login;

import android.content.Context;

import com.android.volley.CommonFailError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.model.UserItem;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.net.http.QBDataModel;
import com.fenretix.global.net.http.QBaoJsonRequest;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.utils.shareprefence.UserShareedpreference;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

/**
 * @ClassName: LoginManager
 * @Description: 登录逻辑处理
 */
public class LoginManager {

    /**
     * Created lazily inside getInstance while holding the sysObj lock, so concurrent first calls
     * still get a single instance.
     */
    private static LoginManager instance;
    private static Object sysObj = new Object();
    /**
     * 登录返回值观察者
     */
    private java.util.Vector<LoginResponesObserver> observers = new Vector<LoginResponesObserver>();
    /**
     * 线程同步对象,同步多线程对列表的访问
     */
    private Object synchronizedObject = new Object();

    /**
     * Holds the credentials from the latest loginServer call. The success handler copies name and
     * password from here, so a second call made while a request is pending changes what gets
     * saved.
     */
    private UserItem userItem;

    public Context mContext = null;
    /**
     * Set only in loginServer. It is cleared by onSuccess, onError and cancelRequest, and while it
     * is true, further loginServer calls only register their observer.
     */
    private boolean isLogining = false;


    /**
     * Takes the application object as context, so the long-lived singleton does not keep a
     * caller's context.
     */
    private LoginManager() {
        this.mContext = ZhaiGlobalApplication.getInstance();

    }


    /**
     * Every call takes the lock, including calls after the instance exists.
     */
    public static LoginManager getInstance() {

        synchronized (sysObj) {
            if (instance == null) {
                instance = new LoginManager();
            }

        }
        return instance;

    }

    private void setLoginInfo(UserItem userItem) {
        this.userItem = userItem;
    }

    /**
     * 注册登录返回观察者
     *
     * @param observe 登录返回观察者
     */
    private void addResponesObserver(LoginResponesObserver observe) {
        synchronized (this.synchronizedObject) {
            if (this.observers == null) {
                this.observers = new Vector<LoginResponesObserver>();
            }
            // The same observer passed twice is kept once, so it gets a single callback per
            // result.
            if (!this.observers.contains(observe)) {
                this.observers.add(observe);
            }
        }

    }

    /**
     * 删除登录返回观察者
     *
     * @param observe 登录返回观察者
     */
    public void removeResponesObserver(LoginResponesObserver observe) {
        if (this.observers != null) {
            this.observers.remove(observe);
        }
    }


    /**
     * The what argument is always 0 on this path.
     */
    private void handlerError(String message, int errorCode){
        onError(0, message, errorCode);
    }


    /**
     * 操作成功调用该方法
     *
     * @param object 返回对象
     */
    void onSuccess(UserItem object) {
        // The flag is reset before notifying so that the next loginServer call sends a fresh
        // request. The list is cleared afterwards, so observers are one-shot and must register
        // again for each login.
        isLogining = false;
        synchronized (LoginManager.this.synchronizedObject) {
            for (LoginResponesObserver observe : LoginManager.this.observers) {
                observe.onSuccess(0, object);
            }
            LoginManager.this.observers.clear();
        }
    }

    /**
     * Passes each observer the message and code, ignoring what, then empties the list just as
     * onSuccess does.
     */
    void onError(int what, String message, int errorcode) {
        isLogining = false;
        for (LoginResponesObserver observe : LoginManager.this.observers) {
            observe.onError(message, errorcode);
        }
        LoginManager.this.observers.clear();
    }





    /**
     * The credentials and observer are recorded even when a request is already running. In that
     * case the observer receives the running request's result.
     */
    public void loginServer(UserItem userItem, LoginResponesObserver observer) {
        setLoginInfo(userItem);
        if(observer != null)
            addResponesObserver(observer);

        if (!isLogining) {
            isLogining = true;
            login(userItem);
        }
    }



    /**
     * Packs member_id and member_pwd into a JSON object, then reuses the map to hold that JSON as
     * a string under the single key requestData.
     */
    private void login(UserItem userItem) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("member_id", userItem.getName());
        params.put("member_pwd", userItem.getPassword());
        JSONObject paramsJO = Utils.mapToJSONObject(params);
        // Clearing first means only requestData is sent, not the raw fields alongside it.
        params.clear();
        params.put("requestData", paramsJO.toString());
        login(params);
    }


    private void login(HashMap<String, String> params) {

        getDataFromServer(Request.Method.POST, ServerUrl.URL_LOGIN, params, UserItem.class, new Response.Listener<UserItem>() {

            @Override
            public void onResponse(Request<?> request, UserItem object) {
                // A null body does nothing, so observers are not called and the flag stays set.
                if (object != null) {
                    ZhaiGlobalApplication.isLogin = true;

                    ZhaiGlobalApplication.getInstance().setUserItem(object);

                    // The returned user's name and password are overwritten with the submitted
                    // ones before saving, so the stored user holds the credentials that were used
                    // to log in.
                    object.setName(LoginManager.this.userItem.getName());
                    object.setPassword(LoginManager.this.userItem.getPassword());
                    UserShareedpreference.saveUser(mContext, object);

                    onSuccess(object);

                    // The broadcast goes out after the observers have been notified and cleared.
                    LoginResponseReceiver.sendLoginSucess(mContext, true);
                }
            }
        }, mErrorListener);

    }


    Response.ErrorListener mErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(Request<?> request, VolleyError error) {
            // A CommonFailError carries the server's data model, and that model's code is
            // reported. Any other error reports Volley's own errorCode. Both branches use the
            // error's message.
            if (error instanceof CommonFailError) {

                QBDataModel  dataModel = ((CommonFailError) error).getQbDataModel();
                handlerError(error.getMessage(), dataModel.getCode());
            } else {
                handlerError(error.getMessage(), error.errorCode);
            }
        }
    };


    /**
     * Generic helper that parses the response into clazz. A null params map sends the request
     * without added parameters.
     */
    public <T> void getDataFromServer(int method, String function, HashMap<String, String> params, Class<T> clazz,
                                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        QBaoJsonRequest<T> qBaoJsonRequest = new QBaoJsonRequest<T>(method, function,
                clazz, listener, errorListener);
        if (params != null) {
            qBaoJsonRequest.addParams(params);
        }
        executeRequest(qBaoJsonRequest);
    }


    protected void executeRequest(Request<?> request) {
        // Tagging with the manager lets cancelRequest remove every request it queued through
        // cancelAll(this).
        request.setTag(this);
        ZhaiGlobalApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Observers are neither notified nor removed here, so they will receive the result of the next
     * login.
     */
    protected void cancelRequest() {
        isLogining = false;
        ZhaiGlobalApplication.getInstance().getRequestQueue().cancelAll(this);
    }
}
