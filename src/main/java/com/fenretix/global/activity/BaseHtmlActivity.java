/*
 * Shows web pages in a stack of WebViews inside webViewParentView, where the child at index 0 is
 * the one loaded, shown and navigated. initViews reads the URL and flags from the intent, sets up
 * cookies and the layout WebView, and registers a local broadcast receiver; bindListener attaches
 * the shared clients; initData loads the URL. Pop-up windows opened by pages become new WebViews
 * inserted at index 0 over the hidden previous one, and goBack and onCloseWindow remove them
 * again. Link clicks inside pages are not navigated by the WebView but handed to BannerUrlUtil,
 * and navigation listeners let a subclass or host mirror back, forward and refresh state.
 */
package com.fenretix.global.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.fenretix.global.R;
import com.fenretix.global.config.GlobalVariable;
import com.fenretix.global.utils.LogX;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.MyPromptDialog;
import com.fenretix.global.views.TitleBarLayout;

import java.lang.reflect.Field;
import java.util.HashMap;

public class BaseHtmlActivity extends BaseActivity {
    
    public final String TAG = getClass().getSimpleName();
    
    /**
     * Intent extra keys; of these, initViews reads TITLE_EXTRA, URL_EXTRA, PROGRESST_EXTRA and
     * USER_AGENT_EXTRA, and the load broadcast reads URL_EXTRA.
     */
    public static final String TITLE_EXTRA = "title";
    
    public static final String URL_EXTRA = "url";
    
    public static final String PROGRESST_EXTRA = "progress";
    
    public static final String USER_AGENT_EXTRA = "userAgent";
    
    public static final String URL_DOMAIN = "domain";
    
    public static final String ACTIONBAR_BG_EXTRA = "actionbar_bg";

    public static final String ACTIONBAR_REFRESH_EXTRA = "actionbar_refresh";
    
    public static final String PARAMETER_EXTRA = "parameter";
    
    /**
     * 自定义scheme
     */
    public static final String QIANBAO_SCHEME = "qianbao";
    
    /**
     * 自定义host
     */
    public static final String QIANBAO_CLIENT_HOST = "wallet-client.example";

    public static final String TARGETPAGE = "targetpage";

    /**
     * 用于子类调用startActivityForResult
     */
    public static final int ACTIVITY_RESULT = 2184;

    /**
     * Caller-supplied title; when it is empty, onReceivedTitle and onPageFinished show the page's
     * own title instead.
     */
    protected String title;

    protected String url;

    /**
     * Extra headers sent only with loads whose URL passes isSyncParams.
     */
    private HashMap<String, String> headers = new HashMap<String, String>();
    
    /**
     * 是否加载loading条
     */
    protected boolean isVisibleLoadingProgress = true;

    /**
     * Only initViews and bindListener use this field directly; loading and navigation reach the
     * current page through getChildAt(0).
     */
    protected WebView webView;
    
    protected ProgressBar progress;
    
    protected RelativeLayout rootView;
    
    protected RelativeLayout webViewParentView;

    /**
     * These three are shared by the layout WebView and every pop-up WebView made in
     * onCreateWindow, so all windows report through the same callbacks.
     */
    CustomWebChromeClient webChromeClient = null;

    CustomWebViewClient webViewClient = null;

    CustomDownloadListener downloadListener = null;

    CookieManager cookieManager;

    public NavigationOprationListener oprationListener;

    public NavigationStateListener stateListener;
    
    WebViewBroadcast webViewReciever;
    
    public SetCookieListner cookieListener;
    
    public String getUrl() {
        return url;
    }
    
    @Override
    public void initViews(Context context, View parentView) {
        url = getIntent().getStringExtra(URL_EXTRA);
        isVisibleLoadingProgress = getIntent().getBooleanExtra(PROGRESST_EXTRA, true);
        // The custom user agent is applied only when the caller sets this extra; pop-up windows
        // never get it.
        boolean isSetUserAgent = getIntent().getBooleanExtra(USER_AGENT_EXTRA, false);
        rootView = (RelativeLayout) findViewById(R.id.root_layout);
        webViewParentView = (RelativeLayout) findViewById(R.id.webview_parent);
        webView = (WebView) findViewById(R.id.webView);
        progress = (ProgressBar) findViewById(R.id.progress);

        // createInstance must run before CookieSyncManager.getInstance, which onDestroy calls to
        // stop syncing.
        CookieSyncManager.createInstance(this);
        cookieManager = CookieManager.getInstance();
        removeCookies(url);
        cookieManager.setAcceptCookie(true);
        webViewSetting(webView, isSetUserAgent);
        
        // Registered here and unregistered in onDestroy.
        webViewReciever = new WebViewBroadcast();
        webViewReciever.register();
        
        titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
        titleBar.setLeftAction(TitleBarLayout.LeftAction.BACK);
        title = getIntent().getStringExtra(TITLE_EXTRA);
    }

    @Override
    public void initData() {
        loadUrl();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webViewSetting(WebView webView, boolean isSetUserAgent) {
        // Used for the layout WebView and each pop-up. Multiple-window support is what routes a
        // page's request for a new window to onCreateWindow.
        WebSettings settings = webView.getSettings();
        settings.setSupportMultipleWindows(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // Pages are always fetched from the network, never from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 无图加载
        webView.getSettings().setBlockNetworkImage(true);
        // The image block set just above is lifted in CustomWebViewClient.onPageFinished, so page
        // text can render before images are fetched.
        if (isSetUserAgent) {
            settings.setUserAgentString(GlobalVariable.USER_AGENT);
        }
        goneZoomControl(webView);
        webView.requestFocus();
    }
    
    /**
     * Only the on-screen zoom buttons are hidden; pinch zoom stays on through
     * setBuiltInZoomControls. From API 11 a setting does it, below that the reflection helper.
     */
    private void goneZoomControl(WebView webView){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            webView.getSettings().setDisplayZoomControls(false);
        }else{
            //android 11以下使用反射
            setZoomControlGone(webView);
        }
    }
    
    /**
     * Replaces WebView's private zoom controller field with a new controller whose controls are
     * GONE. If the field is missing or cannot be written, the exception is printed and the buttons
     * stay as they were.
     */
    public void setZoomControlGone(WebView webView) {
        Field mZoomButtonsControllerField;
        try {
            mZoomButtonsControllerField = WebView.class.getDeclaredField("mZoomButtonsController");
            mZoomButtonsControllerField.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(webView); 
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                mZoomButtonsControllerField.set(webView,mZoomButtonsController);
             } catch (IllegalArgumentException e) {
                 e.printStackTrace();
             } catch (IllegalAccessException e) {
                 e.printStackTrace();
             }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * @Title: getWebViewCount
     * @Description: 获取webview个数
     * @return int
     */
    public int getWebViewCount() {
        return webViewParentView.getChildCount();
    }

    /**
     * Gets the WebView.
     */
    public WebView getChildAt(int index) {
        // Returns null for an empty stack or a negative index; ViewGroup.getChildAt also returns
        // null for an index past the end.
        if (getWebViewCount() == 0 || index < 0) {
            return null;
        }
        return (WebView) webViewParentView.getChildAt(index);
    }
    
    private void removeViewAt(int index) {
        if (getWebViewCount() <= 0 || index < 0) {
            return;
        }
        webViewParentView.removeViewAt(index);
    }
    
    /**
     * @Title: loadUrl
     * @Description: 加载url or asset url
     */
    public void loadUrl() {
        if (!TextUtils.isEmpty(url)) {
            String lowerCaseUrl = url.toLowerCase();
            if (isLoadLocalUrl(lowerCaseUrl)) {
                loadLocal(url);
            } else {
                if (!lowerCaseUrl.startsWith("http")) {
                    url = "http://" + url;
                }
                loadUrl(url);
            }

        }
    }

    /**
     * @Title: loadLocal
     * @Description: 加载资产目录网页资源功能
     * @param url
     * @return void
     */
    private void loadLocal(String url) {
        // Loads into the top WebView and does nothing when the stack is empty or the URL is empty.
        WebView webView = getChildAt(0);
        if(webView != null && !TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
    }

    /**
     * @Title: loadUrl
     * @Description: 在当前webview中加载url，需要同步的域名附带headers
     * @param url
     * @return void
     */
    public void loadUrl(String url) {
        WebView webView = getChildAt(0);
        if(webView != null && !TextUtils.isEmpty(url)){
            // Headers go only to URLs matched by isSyncParams; other URLs load without them.
            if (isSyncParams(url)) {
                webView.loadUrl(url, headers);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * @Title: isLoadLocalUrl
     * @Description: 判断为本地资产目录资源
     * @param url
     * @return boolean
     */
    private boolean isLoadLocalUrl(String url) {
        // Case-sensitive; loadUrl() passes a lower-cased copy, while the retry dialog passes url
        // as stored.
        return url.startsWith("file://");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Only the top WebView is resumed or paused; hidden WebViews lower in the stack are not
        // touched.
        WebView webView = getChildAt(0);
        if (webView != null) {
            webView.onResume();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        WebView webView = getChildAt(0);
        if (webView != null) {
            webView.onPause();
        }
    }
    
    public RelativeLayout getRootView() {
        return rootView;
    }
    
    @Override
    public void bindListener() {
        // Created once here and reused by onCreateWindow for each pop-up.
        webChromeClient = new CustomWebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        webViewClient = new CustomWebViewClient();
        webView.setWebViewClient(webViewClient);
        downloadListener = new CustomDownloadListener();
        webView.setDownloadListener(downloadListener);
        
        // The title-bar back button goes through onBackPressed, so it steps back in history or
        // closes pop-ups before leaving the activity.
        titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
            
			@Override
			public void onLeftClickListener(View view) {
				onBackPressed();
			}
		});
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.base_html_activity;
    }
    
    class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Returning true cancels the WebView's own handling of every link or redirect, so such
        	// URLs go only to BannerUrlUtil, whose constructor acts on them. Loads started with
        	// loadUrl do not pass through here.
        	new BannerUrlUtil(BaseHtmlActivity.this, url);
        	return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (stateListener != null) {
                // Back is enabled whenever more than one window is stacked, because goBack can
                // then close the top one even if it has no history.
                if(getWebViewCount() > 1){
                    stateListener.enableBack(true);
                }else{
                    stateListener.enableBack(view.canGoBack());
                }
                stateListener.enableForword(view.canGoForward());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (TextUtils.isEmpty(title)) {
                titleBar.setTitle(view.getTitle());
            }

            // Hides and resets the bar here too, in case onProgressChanged never reported 100.
            if (progress != null && isVisibleLoadingProgress) {
                progress.setVisibility(View.GONE);
                progress.setProgress(0);
            }
            // Lifts the image block set in webViewSetting once the page has loaded.
            view.getSettings().setBlockNetworkImage(false);
            // Forwards to the activity-level hook so subclasses can react without replacing this
            // client.
            BaseHtmlActivity.this.onPageFinished(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (stateListener != null) {
                if(getWebViewCount() > 1){
                    stateListener.enableBack(true);
                }else{
                    stateListener.enableBack(view.canGoBack());
                }
                stateListener.enableForword(view.canGoForward());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Empty descriptions fall back to a default string; each error opens its own retry
            // dialog.
            description = TextUtils.isEmpty(description) ? getString(R.string.connect_default_error)
                      : description;
            showWarning(description);
        }
        
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Form data is always resent without asking the user.
            resend.sendToTarget();
        }
    }

    class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Uses the activity's title field, not this method's title parameter, to decide
            // whether the caller fixed the title.
            if (TextUtils.isEmpty(BaseHtmlActivity.this.title)) {
                titleBar.setTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progress != null && isVisibleLoadingProgress) {
                progress.setProgress(newProgress);

                // Example: a value of 40 shows the bar at 40; a value of 100 hides it and resets
                // it to 0 so the next load starts empty.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                    progress.setProgress(0);
                } else {
                    progress.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            boolean result;
            if (isDialog) {
                // Dialog windows use the default WebChromeClient behaviour, which does not create
                // a window.
                result = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            } else {

                // A new window has no forward history, but back is possible because goBack can
                // close it.
                if (stateListener != null) {
                    stateListener.enableForword(false);
                    stateListener.enableBack(true);
                }
                LogX.getInstance().d(BaseHtmlActivity.class.getName(), "create new window!");
                // The pop-up gets the same settings except the custom user agent, the shared
                // clients and a cleared cache.
                WebView chileWebView = new WebView(BaseHtmlActivity.this);
                webViewSetting(chileWebView, false);
                chileWebView.setWebViewClient(webViewClient);
                chileWebView.setWebChromeClient(this);
                chileWebView.setDownloadListener(downloadListener);
                chileWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                chileWebView.clearCache(true);

                // The current top page is stopped and hidden before the new WebView is inserted at
                // index 0, which makes the pop-up the target of loadUrl, goBack and refresh.
                WebView webView = BaseHtmlActivity.this.getChildAt(0);
                if (webView != null) {
                    webView.stopLoading();
                    webView.setVisibility(View.GONE);
                }

                // Handing the new WebView to the transport and sending resultMsg lets the opening
                // page load into it; returning true tells WebView a window was created.
                webViewParentView.addView(chileWebView, 0);
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(chileWebView);
                resultMsg.sendToTarget();
                onWebViewChange();
                result = true;
            }
            return result;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            LogX.getInstance().d(BaseHtmlActivity.class.getName(), "close window!");
            // The closed window is removed and destroyed, and whatever is now at index 0 is made
            // visible again.
            webViewParentView.removeView(window);
            releaseWebView(window);
            WebView webView = getChildAt(0);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            onWebViewChange();
        }

    }

    class CustomDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            try {
                // Downloads are handed to any app that handles ACTION_VIEW for the URL; failures
                // such as no matching app or a null URL are swallowed.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
            }
        }

    }
    
    /**
     * Hook called after a window is added to or removed from the stack.
     */
    public void onWebViewChange() {
    };

    /**
     * Hook called from CustomWebViewClient.onPageFinished after the title, progress bar and image
     * block are handled.
     */
    public void onPageFinished(WebView view, String url) {
    };
    
    @Override
    public void onBackPressed() {
        // goBack returns false only when there is neither history nor another window, and then the
        // activity handles back as usual.
        if (!goBack()) {
            super.onBackPressed();
        }
    }

    /**
     * @Title: goBack
     * @Description: 返回功能
     * @return boolean
     */
    public boolean goBack() {
        // Example with two windows: if the top pop-up cannot go back, it is removed and destroyed,
        // the one below is shown and reloaded, and true is returned. With one window and no
        // history, false is returned.
        boolean result = true;
        int count = getWebViewCount();
        if (count > 0) {
            WebView webView = getChildAt(0);
            if (webView != null && webView.canGoBack()) {
                if (oprationListener != null) {
                    oprationListener.perpareBack();
                }
                webView.goBack();
                return result;
            } else {
                if (count > 1) {
                    removeViewAt(0);
                    // webView is the removed view here; it may also be null if getChildAt(0)
                    // returned null.
                    releaseWebView(webView);
                } else {
                    return false;
                }
                onWebViewChange();
                // The newly exposed page is reloaded because it was stopped when the pop-up was
                // opened.
                webView = getChildAt(0);
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                    webView.reload();
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
        return result;
    }

    /**
     * @Title: goForward
     * @Description: 前进
     * @return void
     */
    public void goForward() {
        // Moves forward only within the top WebView's history; closed pop-ups cannot be returned
        // to.
        WebView webView = getChildAt(0);
        if (webView != null && webView.canGoForward()) {
            if (oprationListener != null) {
                oprationListener.perpareForword();
            }
            webView.goForward();
        }
    }

    /**
     * @Title: refresh
     * @Description: 刷新
     * @return void
     */
    public void refresh() {
        // Makes the top page visible before reloading, since a page hidden by a pop-up may be
        // refreshed through a broadcast or activity result.
        WebView webView = getChildAt(0);
        if (webView != null) {
            if (oprationListener != null) {
                oprationListener.perpareRefresh();
            }
            webView.setVisibility(View.VISIBLE);
            webView.reload();
        }
    }

    /**
     * Each method is called just before the matching back, forward or refresh action runs.
     */
    public interface NavigationOprationListener {
        public void perpareBack();

        public void perpareForword();

        public void perpareRefresh();
    }
    
    /**
     * Fed from onPageStarted, doUpdateVisitedHistory and onCreateWindow.
     */
    public interface NavigationStateListener {

        public void enableBack(boolean isEnable);

        public void enableForword(boolean isEnable);

        public void enableRefresh(boolean isEnable);
    }

    public NavigationOprationListener getOprationListener() {
        return oprationListener;
    }

    public void setOprationListener(NavigationOprationListener oprationListener) {
        this.oprationListener = oprationListener;
    }

    public NavigationStateListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(NavigationStateListener stateListener) {
        this.stateListener = stateListener;
    }
    
    /**
     * Matches the three domain strings anywhere in the URL, including path or query.
     */
    private boolean isSyncParams(String url) {
        return url != null
                && (url.contains("wallet-one.example") || url.contains("wallet-two.example") || url
                        .contains("wallet-three.example"));
    }

    private void removeCookies(String url) {
        // True only when url is non-empty and exactly equals the compared string; any other value,
        // including one with a scheme or path, keeps cookies.
        if (!(TextUtils.isEmpty(url) || !"m.wallet-two.example".equals(url))) {
            cookieManager.removeAllCookie();
        }
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach it.
     */
    public class WebViewBroadcast extends BroadcastReceiver {

        public static final String ACTION_RELOAD = "com.qianbao.webview.RELOAD";
        
        public static final String ACTION_LOAD = "com.qianbao.webview.LOAD";

        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_LOAD);
            intentFilter.addAction(ACTION_RELOAD);
            LocalBroadcastManager.getInstance(BaseHtmlActivity.this).registerReceiver(this, intentFilter);
        }

        public void unregister() {
            LocalBroadcastManager.getInstance(BaseHtmlActivity.this).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ACTION_RELOAD.equals(action)){
                refresh();
            }else if(ACTION_LOAD.equals(action)){
                String url = intent.getStringExtra(URL_EXTRA);
                if (!TextUtils.isEmpty(url))
                    loadUrl(url);
            }
        }

    }

    protected void showWarning(String warning) {
        // Retry dialog showing warning as its message, with its confirm button relabelled as
        // retry.
        MyPromptDialog mpd = new MyPromptDialog(mContext);
        mpd.setButtonVisiableModel(3);
        mpd.setTitle(R.string.tips);
        mpd.setWebMsg(warning);
        mpd.setConfirmButtonText(R.string.net_retry);
        mpd.setClickListener(new MyPromptDialog.ClickListener() {
            @Override
            public void confirmButtonClick(View view) {
                if (!Utils.isNetValid(mContext)) {
                    showWarning(getString(R.string.no_active_network));
                } else {
                    if (!isLoadLocalUrl(url)) {
                        refresh();
                    }
                }
            }

            @Override
            public void cancelButtonClick(View view) {
            }

            @Override
            public void backKeyClick(DialogInterface dialog) {
            }
        });
        mpd.showDialog();
    }

    public interface SetCookieListner {
        /** 同步cookie */
        public void setCookie(CookieManager cookieManager, String url);
    }

    public SetCookieListner getCookieListener() {
        return cookieListener;
    }

    public void setCookieListener(SetCookieListner cookieListener) {
        this.cookieListener = cookieListener;
    }
    
    /**
     * Child views are removed before destroy so the WebView releases them.
     */
    private void releaseWebView(WebView webView) {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }
    
    /**
     * Repeats until getChildAt(0) returns null, destroying each WebView in turn.
     */
    private void removeAllViews() {
        WebView webView;
        while ((webView = getChildAt(0)) != null) {
            removeViewAt(0);
            releaseWebView(webView);
        }
    }
    
    @Override
    protected void onDestroy() {
        // WebViews are destroyed and the receiver unregistered before super.onDestroy runs.
        removeAllViews();
        CookieSyncManager.getInstance().stopSync();
        webViewReciever.unregister();
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for ACTIVITY_RESULT with RESULT_OK matter. With the "session" extra true,
        // the top page's current URL is loaded again through loadUrl(String), so matching domains
        // get the headers; otherwise the page is simply refreshed.
        if (resultCode == RESULT_OK && requestCode == ACTIVITY_RESULT) {
            boolean isDestroySession = false;
            if (data != null) {
                isDestroySession = data.getBooleanExtra("session", false);
            }
            if (!isDestroySession) {
                refresh();
            } else {
                WebView webView = getChildAt(0);
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                    loadUrl(webView.getUrl());
                }
            }
        }
    }

}
