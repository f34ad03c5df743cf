/*
 * Base activity for fragment screens that runs a fixed setup sequence and sends Volley requests
 * through the application-wide queue. onCreate registers the activity with the application, then
 * calls addWindowFeatures, setContentView with getLayoutId, initViews, bindListener and initData
 * in that order, so subclass hooks run with the layout already set. Requests sent through
 * getDataFromServer or executeRequest are tagged with this activity, which lets cancelRequest drop
 * them together on destroy or when the user backs out of the waiting dialog. A lazily created
 * LoadingDialogHelper backs that dialog.
 */
package com.fenretix.global.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.net.http.PostJsonRequest;
import com.fenretix.global.net.http.QBaoJsonRequest;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.LoadingDialogHelper;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseFragmentActivity extends FragmentActivity implements InitViews{

    /**
     * Set to this in onCreate; the shared error listener uses it to show errors.
     */
    protected Context mContext = null;
    /**
     * Null unless a subclass assigns it; onStart and onStop touch it only when it is non-null.
     */
    protected ImageFetcher mImageFetcher;
    private LoadingDialogHelper loadingDialogHelper = null;
    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }
    /**
     * Shared error listener that callers can pass to getDataFromServer: it hides the waiting
     * dialog before showing the error through Utils.
     */
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(Request<?> request, VolleyError error) {
            hideWaitingDialog();
            Utils.showError(mContext, error);
        }
    };
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZhaiGlobalApplication.getInstance().pushActivity(this);
        mContext = this;
        // Runs before setContentView because Android accepts window feature requests only before
        // content is set.
        addWindowFeatures();
        setContentView(getLayoutId());
        initViews(this, null);
        bindListener();
        initData();
        
    };
    
    @Override
    protected void onDestroy() {
        ZhaiGlobalApplication.getInstance().removeActivity(this);
    	super.onDestroy();
        hideWaitingDialog();
        cancelRequest();
    }

    protected void addWindowFeatures(){}
    
    public void setOnDialogKeyBackListener(LoadingDialogHelper.OnDialogKeyBackListener onDialogKeyBackListener) {
        ensureLoadingDialogHelper();
        loadingDialogHelper.setOnDialogKeyBackListener(onDialogKeyBackListener);
    }

    /**
     * The helper is assigned before setOnDialogKeyBackListener is called, so the nested
     * ensureLoadingDialogHelper call sees a non-null helper and returns at once. The default
     * back-key listener cancels this activity's requests; a later call to
     * setOnDialogKeyBackListener replaces it.
     */
    private void ensureLoadingDialogHelper() {
        if (loadingDialogHelper == null) {
            loadingDialogHelper = new LoadingDialogHelper(this);
            setOnDialogKeyBackListener(new LoadingDialogHelper.OnDialogKeyBackListener() {
                @Override
                public void onKeyBackListener() {
                    cancelRequest();
                }
            });
        }
    }
    
    public void showWaitingDialog() {
        ensureLoadingDialogHelper();
        loadingDialogHelper.showWaitingDialog();
    }

    public void hideWaitingDialog() {
        ensureLoadingDialogHelper();
        loadingDialogHelper.hideWaitingDialog();
    }
    
    public <T> void getDataFromServer(
            int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener){
        QBaoJsonRequest<T> qBaoJsonRequest = new QBaoJsonRequest<T>(method, url, clazz, listener, errorListener);
        executeRequest(qBaoJsonRequest);
    }
    
    public <T> void getDataFromServer(
            int method, String url, HashMap<String, String> params, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener){
        QBaoJsonRequest<T> qBaoJsonRequest = new QBaoJsonRequest<T>(method, url, clazz, listener, errorListener);
        if(params != null)
            qBaoJsonRequest.addParams(params);
        executeRequest(qBaoJsonRequest);
    }
    
    /**
     * Overload without a method argument that builds a PostJsonRequest carrying jsonRequest as its
     * body.
     */
    public <T> void getDataFromServer(String url, JSONObject jsonRequest, Class<T> clazz, 
            Response.Listener<T> listener, Response.ErrorListener errorListener){
        QBaoJsonRequest<T> qBaoJsonRequest = new PostJsonRequest<T>(url, clazz, jsonRequest, listener, 
                errorListener);
        executeRequest(qBaoJsonRequest);
    }
    
    protected void executeRequest(Request<?> request) {
        // Tagging with the activity is what lets cancelRequest() match and cancel these requests
        // later.
        request.setTag(this);
        ZhaiGlobalApplication.getInstance().getRequestQueue().add(request);
    }
    
    protected void cancelRequest() {
        cancelRequest(this);
    }
    
    protected void cancelRequest(Object requestTag) {
        ZhaiGlobalApplication.getInstance().getRequestQueue().cancelAll(requestTag);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mImageFetcher != null)
            mImageFetcher.setExitTasksEarly(false);
    }
    
    @Override
    protected void onStop() {
        // Tells the fetcher to stop pending work and flushes its cache while the activity is
        // hidden; onStart clears the flag again.
        super.onStop();
        if(mImageFetcher != null){
            mImageFetcher.setExitTasksEarly(true);
            mImageFetcher.flushCache();
        }
    }
    
}
