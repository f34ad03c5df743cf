/*
 * Base for the app's fragments, mirroring BaseActivity: a shared loading dialog, Volley requests
 * tagged with the fragment, and cancellation in onDestroy. onCreateView inflates the layout once
 * and keeps it in mRoot, running the InitViews steps and initBackToTop only that first time; later
 * calls reuse the same view. initData takes the image fetcher from the host, so the host activity
 * must be a BaseFragmentActivity.
 */
package com.fenretix.global.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.net.http.PostJsonRequest;
import com.fenretix.global.net.http.QBJsonObjectRequest;
import com.fenretix.global.net.http.QBaoJsonRequest;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.LoadingDialogHelper;
import com.fenretix.global.views.TitleBarLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements InitViews,BackToTop {
	
	protected TitleBarLayout titleBar;

	private LoadingDialogHelper loadingDialogHelper = null;
	protected View mRoot = null;
	protected Context mContext = null;
	protected ImageFetcher mImageFetcher;

	protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(Request<?> request, VolleyError error) {
			hideWaitingDialog();
			Utils.showError(mContext, error);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// The first call inflates and initialises. Later calls reuse mRoot after detaching it from
		// its old parent, because a view that already has a parent cannot be added to a new
		// container.
		if (mRoot == null) {
			mRoot = inflater.inflate(getLayoutId(), null);
			initViews(getActivity(), mRoot);
			bindListener();
			initData();
            initBackToTop();
		} else {
			ViewParent parent = mRoot.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mRoot);
			}
		}
		return mRoot;
	}
	
	@Override
	public void bindListener() {
	}
	
	@Override
	public void initData() {
		// Casts the host, so a host that is not a BaseFragmentActivity throws ClassCastException.
		// Subclasses that override initData must call super to get the fetcher.
		mImageFetcher = ((BaseFragmentActivity)getActivity()).getImageFetcher();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		hideWaitingDialog();
		// Cancels the requests tagged with this fragment.
		cancelRequest();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Adds FLAG_ACTIVITY_NO_USER_ACTION to every launch from this fragment, which keeps the
		// caller's onUserLeaveHint from firing.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivity(intent);
	}

	public void setOnDialogKeyBackListener(LoadingDialogHelper.OnDialogKeyBackListener onDialogKeyBackListener) {
		ensureLoadingDialogHelper();
		loadingDialogHelper.setOnDialogKeyBackListener(onDialogKeyBackListener);
	}

	public void showWaitingDialog() {
		ensureLoadingDialogHelper();
		loadingDialogHelper.showWaitingDialog();
	}
	
	public void hideWaitingDialog() {
		ensureLoadingDialogHelper();
		loadingDialogHelper.hideWaitingDialog();
	}
	
	/**
	 * Unlike BaseActivity, no default back-key listener is set here, so pressing back on the
	 * dialog cancels nothing unless a listener is supplied.
	 */
	private void ensureLoadingDialogHelper() {
		if (loadingDialogHelper == null) {
			loadingDialogHelper = new LoadingDialogHelper(getActivity());
		}
	}
	
	/**
	 * Sends form params as a QBJsonObjectRequest and reports failures through mErrorListener.
	 */
	protected void executeRequest(int method, String url, final Map<String, String> params, Response.Listener<JSONObject> listener) {
		QBJsonObjectRequest request = new QBJsonObjectRequest(method, url, null, listener, mErrorListener);
		request.setParams(params);
		executeRequest(request);
	}
	
	/**
	 * Same as the overload above, but with an error listener the caller supplies.
	 */
	protected void executeRequest(int method, String url, final Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		QBJsonObjectRequest request = new QBJsonObjectRequest(method, url, null, listener, errorListener);
		request.setParams(params);
		executeRequest(request);
	}
	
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


	/**
	 * Reads from the application's resources rather than the host activity's, so it does not
	 * depend on the fragment being attached; returns an empty string when resources are null.
	 */
	protected String getQBString(int resId, Object... formatArgs) {
		Resources resources = ZhaiGlobalApplication.getInstance().getApplicationContext().getResources();
		if (resources != null) {
			return resources.getString(resId, formatArgs);
		}
		
		return "";
	}
	
	
	protected View getRootView() {
		return mRoot;
	}
    public void sendRequest(QBaoJsonRequest req){
        executeRequest(req);
    }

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
    public <T> void getDataFromServer(String url,
                                      JSONObject jsonRequest,
                                      Class<T> cls,
                                      Response.Listener<T> listener,
                                      Response.ErrorListener error){
        QBaoJsonRequest<T> req = new PostJsonRequest<T>(url, cls, jsonRequest, listener, error);
        executeRequest(req);
    }

    @Override
    public void initBackToTop() {
        // Looks up the control in mRoot, which onCreateView has set before it calls this.
        View backToTopImageView=mRoot.findViewById(R.id.back_to_top_img);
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
