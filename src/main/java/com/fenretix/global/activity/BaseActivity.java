/*
 * Base for the app's activities; it fixes the order of setup and teardown and gives them shared
 * networking and a loading dialog. onCreate registers the activity in the application's stack,
 * sets the layout, then calls the InitViews steps and initBackToTop. onDestroy removes the
 * activity, hides the dialog and cancels its requests. Every request is tagged with the activity
 * before it enters the shared Volley queue, which lets cancelRequest drop all of them at once.
 */
package com.fenretix.global.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.net.http.PostJsonRequest;
import com.fenretix.global.net.http.QBaoJsonRequest;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.LoadingDialogHelper;
import com.fenretix.global.views.TitleBarLayout;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseActivity extends Activity implements InitViews,BackToTop
{
	protected Context mContext = null;
	protected TitleBarLayout titleBar;

	protected ZhaiGlobalApplication mApplication;
	protected ImageFetcher mImageFetcher;
	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	private LoadingDialogHelper loadingDialogHelper = null;
	
	/**
	 * Default error listener: it hides the loading dialog and shows the error.
	 */
	protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(Request<?> request, VolleyError error) {
			hideWaitingDialog();
			Utils.showError(mContext, error);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mApplication = (ZhaiGlobalApplication) getApplication();
		mApplication.getInstance().pushActivity(this);
		
		mContext = this;
		addWindowFeatures();
		// The layout must be set before initViews and initBackToTop so that their view lookups
		// find children.
		setContentView(getLayoutId());
		initViews(this, null);
		bindListener();
		initData();
        initBackToTop();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters from the application's stack; requests still queued under this activity's
		// tag are then cancelled so their listeners do not run after destroy.
		mApplication.getInstance().removeActivity(this);
		super.onDestroy();
		hideWaitingDialog();
		cancelRequest();
	}
	
	protected void addWindowFeatures() {
	}

	public void setOnDialogKeyBackListener(LoadingDialogHelper.OnDialogKeyBackListener onDialogKeyBackListener) {
		ensureLoadingDialogHelper();
		loadingDialogHelper.setOnDialogKeyBackListener(onDialogKeyBackListener);
	}

	/**
	 * Creates the dialog helper on first use, with a default back-key listener that cancels this
	 * activity's requests. The nested setOnDialogKeyBackListener call finds the field already set,
	 * so it does not recurse.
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
	
	/**
	 * Creates the helper if needed, so a call when nothing was shown still works.
	 */
	public void hideWaitingDialog() {
		ensureLoadingDialogHelper();
		loadingDialogHelper.hideWaitingDialog();
	}

    public void sendRequest(QBaoJsonRequest req){
        executeRequest(req);
    }

    /**
     * Builds a request from the method, URL and optional form params, with the response parsed
     * into cls.
     */
    public <T> void getDataFromServer(int method, String url,
                                      HashMap<String, String> params,
                                      Class<T> cls,
                                      Response.Listener<T> listener,
                                      Response.ErrorListener error){
        QBaoJsonRequest<T> req = new QBaoJsonRequest<T>(method, url, cls, listener, error);
        if (params != null){
            req.addParams(params);
        }
        executeRequest(req);
    }

    /**
     * Sends jsonRequest as the JSON body through PostJsonRequest.
     */
    public <T> void getDataFromServer(String url,
                                      JSONObject jsonRequest,
                                      Class<T> cls,
                                      Response.Listener<T> listener,
                                      Response.ErrorListener error){
        QBaoJsonRequest<T> req = new PostJsonRequest<T>(url, cls, jsonRequest, listener, error);
        executeRequest(req);
    }

	/**
	 * The tag ties the request to this activity so that cancelRequest can find it.
	 */
	protected void executeRequest(Request<?> request) {
        request.setTag(this);
		ZhaiGlobalApplication.getInstance().getRequestQueue().add(request);
	}
	protected void cancelRequest() {
		cancelRequest(this);
	}

    protected void cancelRequest(Object tag) {
        ZhaiGlobalApplication.getInstance().getRequestQueue().cancelAll(tag);
    }

	@Override
	protected void onStart() {
		super.onStart();
		if (mImageFetcher != null) {
			mImageFetcher.setExitTasksEarly(false);
		}
	}
	
	/**
	 * When the activity stops, the fetcher is told to abandon pending work early and its cache is
	 * flushed; onStart switches that off again. Both apply only if a subclass has set
	 * mImageFetcher.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mImageFetcher != null) {
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();
		}
	}


    @Override
    public void initBackToTop() {
        View backToTopImageView=findViewById(R.id.back_to_top_img);
        if(backToTopImageView!=null) {
            backToTopImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backToTop();
                }
            });
        }
    }

    /**
     * No-op default; subclasses with a back-to-top view override it.
     */
    @Override
    public void backToTop() {
        return;
    }
}
