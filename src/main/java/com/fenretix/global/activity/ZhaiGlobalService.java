/*
 * Runs in the background to log the stored user back in and to poll store information once a
 * minute, keeping a static reference to itself that getInstance hands out. Commands arrive as
 * numeric action strings in onStartCommand: one restarts a Timer whose task posts to timeHandler,
 * which sends a POST store request whose result is saved in the application and broadcast; the
 * other calls login(). Login errors schedule a delayed retry through loginHandler, capped by
 * retryCount at five, while error codes -2 and -3 end retrying and may show a system-alert dialog
 * leading to LoginActivity. A successful login only broadcasts a success flag.
 */
package com.fenretix.global.activity;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.login.LoginActivity;
import com.fenretix.global.activity.login.LoginManager;
import com.fenretix.global.activity.login.LoginResponesObserver;
import com.fenretix.global.activity.login.LoginResponseReceiver;
import com.fenretix.global.broadcast.StoreChangeReceiver;
import com.fenretix.global.model.StoreItem;
import com.fenretix.global.model.UserItem;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.net.StoreRequest;
import com.fenretix.global.utils.LogX;
import com.fenretix.global.utils.MapUtil;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.utils.shareprefence.UserShareedpreference;
import com.fenretix.global.views.MyPromptDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ZhaiGlobalService extends Service {

    private static final String TAG = ZhaiGlobalService.class.getName();
    /**
     * Set in onCreate, so getInstance returns null, with only a log line, until the system has
     * created the service.
     */
    private static ZhaiGlobalService instance = null;
    private final IBinder mBinder = new LocalBinder();

    public static final int POST_LOGIN_DEDAY = 1;

    /**
     * Built with no Looper argument, so it delivers on the thread that constructed the service,
     * which for an Android service is the main thread; delayed login retries therefore run there.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case POST_LOGIN_DEDAY:
                    login();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Counts error callbacks that scheduled a retry; once it reaches 5, onError does nothing more,
     * so at most five retries are ever queued.
     */
    private int retryCount = 0;
    private ServiceCallback mServiceCallback;

    private LoginResponesObserver loginResponesObserver = new LoginResponesObserver() {

        @Override
        public void onSuccess(int what, UserItem object) {
            handleLoginResults(object);
        }

        @Override
        public void onError(String message, int errorcode) {
            // Example: the fifth ordinary error raises the count to 5 and schedules a retry, and a
            // sixth error falls through without scheduling anything.
            if (retryCount < 5) {
                ++retryCount;
                // -2 / -3: wrong user name or password, stop retrying
                if (errorcode == -2 || errorcode == -3) {
                    // Forcing the count to the cap makes any later error a no-op, so bad
                    // credentials are never retried.
                    retryCount = 5;
                    // The dialog is skipped when the front activity is already the login screen,
                    // comparing simple class names.
                    Activity activity = ZhaiGlobalApplication.getInstance().getLastActivity();
                    if (!activity.getClass().getSimpleName().equals(LoginActivity.class.getSimpleName()))
                        showLoginFailDialog("密码或用户名不正确");
                    return;
                } else {
                    postLoginDeday();
                }
            }
        }

        // The user item is ignored; only a success broadcast with true is sent.
        private void handleLoginResults(Object object) {
            LoginResponseReceiver.sendLoginSucess(ZhaiGlobalApplication.getInstance(), true);
        }
    };
    /**
     * Replaced each time polling restarts and cancelled in onDestroy.
     */
    private Timer timer = new Timer();

    /**
     * 返回当前服务实例
     *
     * @return
     */
    public static ZhaiGlobalService getInstance() {
        if (instance == null) {
            LogX.getInstance().d(TAG, "service has not create");
        }
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Stops the periodic task so no new store requests are started after destruction.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The action string carries the command as an integer; a missing or non-numeric action
        // returns START_STICKY without doing anything.
        if (intent != null && intent.getAction() != null) {
            int id = 0;
            try {
                id = Integer.parseInt(intent.getAction());
            } catch (NumberFormatException nfe) {
                return START_STICKY;
            }

            switch (id) {
                // A cancelled java.util.Timer cannot be scheduled again, so a fresh Timer is made;
                // the task runs at once and then every 60 * 1000 = 60000 ms.
                case 65537:
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new MyTimerTask(), 0, 60 * 1000);
                    break;
                case 65538:
                    //连接登陆
                    login();
                    break;
            }

        }
        // START_STICKY asks the system to recreate the service after it is killed, and a restart
        // can pass a null intent, which the check above handles.
        return START_STICKY;
    }

    public void setServiceCallback(ServiceCallback serviceCallback) {
        this.mServiceCallback = serviceCallback;
    }

    public ServiceCallback getServiceCallback() {
        return this.mServiceCallback;
    }

    public interface ServiceCallback {
        void update(Object object);
    }

    /**
     * Sends a login only when a stored user has both a name and a password; otherwise nothing
     * happens and no retry is queued.
     */
    private void login() {
        LoginManager loginManager = LoginManager.getInstance();
        UserItem userInfo = UserShareedpreference.getUser(instance);
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getName()) && !TextUtils.isEmpty(userInfo.getPassword())) {
                loginManager.loginServer(userInfo, loginResponesObserver);
            }
        }
    }

    /**
     * 登录失败时 自动重新登录  30s 一次
     */
    private void postLoginDeday() {
        LogX.getInstance().d(TAG, "postLoginDeday 30s");
        // Removing a pending retry first keeps at most one queued; the delay is 30 * 1000 = 30000
        // ms.
        loginHandler.removeMessages(POST_LOGIN_DEDAY);
        Message message = loginHandler.obtainMessage(POST_LOGIN_DEDAY);
        loginHandler.sendMessageDelayed(message, 30 * 1000);
    }

    private void showLoginFailDialog(String contentStr) {
        // The dialog is built on the application context; setting the window type to
        // TYPE_SYSTEM_ALERT below lets it appear without an activity window.
        final MyPromptDialog loginDialog = new MyPromptDialog(ZhaiGlobalApplication.getInstance());
        loginDialog.setTitle(R.string.tips);
        loginDialog.SetTitleIcon(R.drawable.conform_head_icon);
        loginDialog.setMsg(contentStr);
        loginDialog.setConfirmButtonText(R.string.ok_btn);
        loginDialog.setCancelButtonText(R.string.cannel_btn);
        loginDialog.setClickListener(new MyPromptDialog.ClickListener() {
            @Override
            public void confirmButtonClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
                // context, and SINGLE_TOP reuses a login screen already on top.
                Intent intent = new Intent(instance, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                instance.startActivity(intent);

            }

            @Override
            public void cancelButtonClick(View v) {
                loginDialog.dismissDialog();
            }

            @Override
            public void backKeyClick(DialogInterface dialog) {

            }
        });
        loginDialog.getDialog().getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        loginDialog.showDialog();
    }

    final int GET_STORE = 1000;

    class MyTimerTask extends TimerTask {

        public MyTimerTask() {
        }

        @Override
        public void run() {
            // TimerTask.run executes on the Timer's own thread, so posting a message moves
            // getStore onto timeHandler's thread.
            Message message = new Message();
            message.what = GET_STORE;
            timeHandler.sendMessage(message);
        }

    }

    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_STORE:
                    getStore();
                    break;
            }
        }
    };

    /**
     * On success the store item is stored in the application before the change broadcast, so
     * receivers can read either; on failure it is only logged.
     */
    private void getStore() {
        StoreRequest request = new StoreRequest(Request.Method.POST, ServerUrl.URL_GETSTORE, StoreItem.class,
                new Response.Listener<StoreItem>() {

                    @Override
                    public void onResponse(Request<?> request,
                                           StoreItem response) {
                        ZhaiGlobalApplication.getInstance().setStoreItem(response);
                        StoreChangeReceiver.sendStoreChanged(ZhaiGlobalApplication.getInstance(), response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(Request<?> request, VolleyError error) {
                        LogX.getInstance().e("test","获取店铺信息失败");
                    }
                }
        );
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lng", MapUtil.currentLongitude);
        params.put("lat", MapUtil.currentLatitude);
        JSONObject paramsJO = Utils.mapToJSONObject(params);
        // The map is reused: after clearing it holds only the wrapped JSON, e.g. {"requestData":
        // "{\"lng\":..., \"lat\":...}"}, built from MapUtil's current coordinates.
        params.clear();
        params.put("requestData", paramsJO.toString());
        request.addParams(params);
        ZhaiGlobalApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Lets clients bound in the same process get the service object directly from onBind.
     */
    public class LocalBinder extends Binder {
        public ZhaiGlobalService getService() {
            return ZhaiGlobalService.this;
        }
    }


}
