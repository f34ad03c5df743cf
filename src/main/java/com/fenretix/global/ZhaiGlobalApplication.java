/*
 * Holds process-wide state for the app: a singleton instance, the stack of open activities, the
 * Volley request queue, the image loader, the crash handler, the current user and store, and the
 * shopping cart count. onCreate builds these once for the main process. Activities register
 * through pushActivity and removeActivity, and network code reaches the queue through
 * getInstance().getRequestQueue(). Cart count changes, whether from insertOneToCartNum or from the
 * DataService callback getCartNum, all go through setmCartNum, which also broadcasts the new
 * number.
 */
package com.fenretix.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.android.volley.CookieManager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.BitmapUtils;
import com.fenretix.global.R;
import com.fenretix.global.bean.Product;
import com.fenretix.global.broadcast.ShoppingCarNumChangeReceiver;
import com.fenretix.global.cache.AppIconCache;
import com.fenretix.global.config.Constants;
import com.fenretix.global.config.GlobalVariable;
import com.fenretix.global.database.DataService;
import com.fenretix.global.model.StoreItem;
import com.fenretix.global.model.UserItem;
import com.fenretix.global.utils.MapUtil;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.utils.ZhaiCrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class ZhaiGlobalApplication extends Application implements DataService.CartNumCallback {

    /**
     * Shared image loader built in onCreate; it is null until then.
     */
    public static BitmapUtils mBitmapUtils;
    public static boolean isLogin = false;
    public static boolean isWelcomeShowed = false;
    /**
     * userItem and mapUtil are static, so the setters replace them for every holder of the class,
     * while storeItem belongs to this instance.
     */
    private static UserItem userItem = new UserItem();
    public static String payCategory = "1";
    private static MapUtil mapUtil = new MapUtil();
    private Stack<Activity> activityStack;
    private static ZhaiGlobalApplication instance = null;
    private StoreItem storeItem = new StoreItem();
    private AppIconCache mAppIconCache = null;
    private RequestQueue mRequestQueue = null;
    public String devideId;
    private DataService mDataService;
    /**
     * Cart item count; change it through setmCartNum so that listeners receive the broadcast.
     */
    private int mCartNum=0;
    public String store_code="";//当前店面
    public String store_name="";//当前店面名称
    public String store_address="";//当前店面地址
    public String store_tel="";//当前店面电话
    /**
     * Adds one to the cart count and broadcasts the new total, so a count of 3 becomes 4 and 4 is
     * sent.
     */
    public void insertOneToCartNum(){
        mCartNum++;
        setmCartNum(mCartNum);
    }

    CookieManager manager;

    public CookieManager getCookieManager() {
        return this.manager;
    }


    /**
     * Returns the object set in onCreate; it is null before onCreate runs or when onCreate
     * returned early.
     */
    public static ZhaiGlobalApplication getInstance() {
        return instance;
    }


    public AppIconCache getAppIconCache() {
        return mAppIconCache;
    }

    public UserItem getUserItem() {
        return userItem;
    }

    public void setUserItem(UserItem userItem) {
        ZhaiGlobalApplication.userItem = userItem;
    }

    public StoreItem getStoreItem() {
        return storeItem;
    }

    public void setStoreItem(StoreItem storeItem) {
        this.storeItem = storeItem;
    }

    public MapUtil getMapUtil() {
        return mapUtil;
    }

    public void setMapUtil(MapUtil mapUtil) {
        ZhaiGlobalApplication.mapUtil = mapUtil;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Finds this process's name. A null or empty name makes onCreate return before any setup,
        // which leaves instance, the activity stack and the image loader unset.
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);

        if (processAppName == null || processAppName.equals("")) {
            return;
        }

        manager = CookieManager.createInstance();

        instance = this;
        // Appends the app version to the shared user agent string each time onCreate reaches this
        // point.
        GlobalVariable.USER_AGENT += Utils.getVersion(this);

        mAppIconCache = new AppIconCache();
        mRequestQueue = Volley.newRequestQueue(this, null);
        activityStack = new Stack<Activity>();

        mapUtil.initMap(this);
        mDataService = new DataService(this);
        // Passing this as the callback means the cart total comes back through getCartNum, which
        // stores and broadcasts it.
        mDataService.getCartSum(this);
        // init bitmap util
        String cachePath = "";
        // Images are cached in a hidden folder on external storage when it is mounted, and under a
        // fixed sdcard path otherwise.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist)
            cachePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.Zhaiugo/Cache";
        else
            cachePath = "/storage/sdcard0/.zhaiugo/Cache";
        mBitmapUtils = new BitmapUtils(this, cachePath);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.def_img_small);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.def_img_small);
        ZhaiCrashHandler myCrashHandler = ZhaiCrashHandler.getInstance();
        //程序崩溃时触发线程  以下用来捕获程序崩溃异常
        myCrashHandler.init(getApplicationContext());
        // Sets the crash handler for the current thread, which is the thread running onCreate.
        Thread.currentThread().setUncaughtExceptionHandler(myCrashHandler);

    }

    /**
     * Creates the icon cache folder and a .nomedia file inside it; any exception is printed and
     * ignored.
     */
    private void createAppDir() {
        try {
            // create app dir
            File appDir = new File(Constants.ICON_CACHE_DIR);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }

            File mediaCache = new File(Constants.ICON_CACHE_DIR + "/.nomedia");
            if (!mediaCache.exists()) {
                mediaCache.createNewFile();
            }

            mediaCache = new File(Constants.BASE_PATH + "/.nomedia");
            if (!mediaCache.exists()) {
                mediaCache.delete();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Finishes and removes each activity in the stack that is non-null and not already finishing.
     * The iterator's remove keeps the loop valid while the stack shrinks. Entries that were
     * already finishing stay in the stack.
     */
    public void finish() {
        Activity activity;
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            activity = it.next();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
                it.remove();
            }
        }
    }

    /**
     * Called from BaseActivity.onCreate, so the newest activity ends up last, where
     * getLastActivity reads it.
     */
    public void pushActivity(Activity activity) {
        activityStack.add(activity);
        Log.d("pushActivity ", "size = " + activityStack.size());
    }

    /**
     * Drops the activity only when the stack has entries and the argument is non-null; called from
     * BaseActivity.onDestroy.
     */
    public void removeActivity(Activity activity) {
        if (activityStack != null) {
            if (activityStack.size() > 0 && activity != null) {
                activityStack.remove(activity);
            }
        }
        Log.d("removeActivity ", "size = " + activityStack.size());
    }

    public Activity getLastActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.lastElement();
        }

        return null;
    }

    /**
     * Finishes activities from the top of the stack down until one whose fully qualified class
     * name equals activityName is on top, and that one stays. For a stack A, B, C and the name of
     * A, C and then B are finished and removed, leaving A. If no name matches, every activity is
     * finished and the stack ends empty.
     */
    public void popToActivity(String activityName) {
        if (activityStack != null) {
            while (activityStack.size() > 0) {
                Activity activity = getLastActivity();
                if (activity == null) {
                    break;
                }
                if (!activity.getClass().getName().equals(activityName)) {
                    activity.finish();
                    // onDestroy runs later, so drop it from the stack now to reach the next one
                    activityStack.remove(activity);
                } else {
                    break;
                }
            }

        }
        Log.d("popToActivity ", "size = " + activityStack.size());
    }

    /**
     * Creates the queue on first use when onCreate did not, such as when onCreate returned early.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this, null);
        }

        return mRequestQueue;
    }

    /**
     * Scans running processes for the one with pID and returns its name after looking that name up
     * as an installed application. If the lookup throws, the exception is swallowed and the scan
     * goes on, so the result can be null.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> it = processes.iterator();
        PackageManager pm = this.getPackageManager();
        while (it.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = it.next();
            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    public int getmCartNum() {
        return mCartNum;
    }

    /**
     * Every change to the cart count goes through here, so a ShoppingCarNumChangeReceiver
     * broadcast always carries the new value.
     */
    public void setmCartNum(int mCartNum) {
        this.mCartNum = mCartNum;
        ShoppingCarNumChangeReceiver.sendNumChanged(getApplicationContext(), mCartNum);
    }

    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    public String getDevideId() {
        return devideId;
    }

    public void setDevideId(String devideId) {
        this.devideId = devideId;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public String getStore_tel() {
        return store_tel;
    }

    public void setStore_tel(String store_tel) {
        this.store_tel = store_tel;
    }

    /**
     * DataService callback for getCartSum; only the count is kept, and the product list is
     * ignored.
     */
    @Override
    public void getCartNum(int num,ArrayList<Product> cartlist) {
        setmCartNum(num);
    }

}
