/*
 * Shows the purchase notes. initData calls getNotice, which shows a waiting dialog and posts a
 * request with an empty JSON body. On success the returned HTML text is rendered in the WebView
 * and the dialog is hidden; failures go to the inherited mErrorListener.
 */
package com.fenretix.global.activity.order;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fenretix.global.R;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.bean.OrderNoticeRequest;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.views.TitleBarLayout;

import java.util.HashMap;

/**
 * 订单说明
 */
public class OrderNoticeActivity extends BaseActivity
{
  private WebView webView;
	@Override
	public void initViews(Context cxt, View view)
	{
		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
		titleBar.setTitle("购买须知");
		titleBar.setLeftAction(TitleBarLayout.LeftAction.BACK);
		webView = (WebView)findViewById(R.id.webView);
	}

	@Override
	public void bindListener()
	{
		titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener()
        {

            @Override
            public void onLeftClickListener(View v)
            {
                finish();
            }
        });
	}

	@Override
	public void initData()
	{
		getNotice();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_order_notice;
	}
	private void getNotice(){
	  showWaitingDialog();
	  HashMap<String,String> params = new HashMap<String,String>();
	  // The request carries no fields, only the requestData parameter holding an empty JSON
	  // object.
	  params.put("requestData", "{}");
	  OrderNoticeRequest request = new OrderNoticeRequest(Request.Method.POST, ServerUrl.URL_ORDER_NOTICE,OrderNoticeRequest.NoticeData.class,new Response.Listener<OrderNoticeRequest.NoticeData>() {
			/**
			 * 购买须知返回成功
			 */
			@Override
			public void onResponse(Request<?> request, OrderNoticeRequest.NoticeData response) {
			  String strText = response.text;
			  webView.getSettings().setDefaultTextEncodingName("UTF-8");
			  // The response text is rendered as UTF-8 HTML markup, not fetched as a URL.
			  webView.loadDataWithBaseURL("", strText, "text/html", "UTF-8", "");
			  // Only this success path hides the waiting dialog here; on failure that is left to
			  // mErrorListener.
			  hideWaitingDialog();
			}
	  },mErrorListener);
	  request.addParams(params);
	  sendRequest(request);
  }
}
