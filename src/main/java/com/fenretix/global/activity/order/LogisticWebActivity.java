/*
 * Asks the server for a tracking page address for one shipment and loads that page in a WebView.
 * initData reads the express number and order number from the intent and starts the request only
 * when the express number is non-empty. The request runs behind a waiting dialog, which both the
 * success callback and mErrorListener hide. On success the WebView is configured and pointed at
 * the returned address, and on failure a toast is shown.
 */
package com.fenretix.global.activity.order;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.CommonFailError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.R;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.bean.Logistic;
import com.fenretix.global.bean.LogisticsRequest;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.TitleBarLayout;

import java.util.HashMap;

import org.json.JSONObject;

public class LogisticWebActivity extends BaseActivity {

    private WebView webLogistic;
    private String orderId;
    private String logisId;

    @Override
    public void initViews( Context context, View root ) {
        titleBar = (TitleBarLayout) findViewById( R.id.top_bar_view );
        titleBar.setTitle( "配送状态" );
        titleBar.setLeftText( "返回" );
        webLogistic = (WebView) findViewById( R.id.activity_logistic_web );

    }

    @Override
    public void bindListener() {
        titleBar.setOnTitleBarLeftClickListener( new TitleBarLayout.OnTitleBarLeftClickListener() {

            @Override
            public void onLeftClickListener( View view ) {
                onBackPressed();
            }
        } );
    }

    @Override
    public void initData() {
        logisId = getIntent().getStringExtra( "logisticId" );
        orderId = getIntent().getStringExtra( "orderNo" );
        // Only the express number is checked here; orderId is sent even when it is null.
        if ( null != logisId && logisId.length() > 0 ) {
            getLogisticWeb();
        } else {
            ShowUtils.showToast( "查询订单有误，请稍后再试" );
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logistic_web;
    }

    private void getLogisticWeb() {
        showWaitingDialog();

        // The map first collects the two fields, then is converted to JSON, cleared and reused to
        // carry a single "requestData" entry. The server therefore receives one parameter whose
        // value is a JSON text holding expressNum and orderId.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put( "expressNum", logisId );
        params.put( "orderId", orderId );

        JSONObject paramsJO = Utils.mapToJSONObject( params );
        params.clear();
        params.put( "requestData", paramsJO.toString() );
        LogisticsRequest request = new LogisticsRequest(
                        Request.Method.POST, ServerUrl.URL_GET_ORDER_LOGISTIC, Logistic.class,
                        new Response.Listener<LogisticsRequest.LogisticsData>() {

                            @Override
                            public void onResponse( Request<?> request, LogisticsRequest.LogisticsData result ) {
                                hideWaitingDialog();
                                // The result field of the response is used directly as the page
                                // address.
                                String logisticWebUrl = result.result;
                                WebSettings webSettings = webLogistic.getSettings();
                                webSettings.setSupportMultipleWindows( true );
                                webSettings.setBuiltInZoomControls( true );
                                webSettings.setSupportZoom( true );
                                // Wide viewport together with overview mode scales the page to fit
                                // the screen width, and the zoom settings let the user enlarge it.
                                webSettings.setUseWideViewPort( true );
                                webSettings.setLoadWithOverviewMode( true );
                                webSettings.setJavaScriptEnabled( true );
                                // LOAD_NO_CACHE makes each visit fetch the current tracking state
                                // instead of a stored copy.
                                webSettings.setCacheMode( WebSettings.LOAD_NO_CACHE );
                                webSettings.setPluginState( WebSettings.PluginState.ON );
                                webLogistic.getSettings().setRenderPriority( WebSettings.RenderPriority.HIGH ); // 提高渲染的优先级
                                webLogistic.getSettings().setBlockNetworkImage( false );
                                webLogistic.requestFocus();
                                webLogistic.loadUrl( logisticWebUrl );
                            }
                        }, mErrorListener );
        request.addParams( params );
        sendRequest( request );
    }

    /**
     * Hides the waiting dialog and shows the same message whether or not the error is a
     * CommonFailError.
     */
    Response.ErrorListener mErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse( Request<?> request, VolleyError error ) {
            hideWaitingDialog();
            if ( error instanceof CommonFailError ) {
                ShowUtils.showToast( "查询物流信息出错，请稍后再试。" );
            } else {
                ShowUtils.showToast( "查询物流信息出错，请稍后再试。" );
            }
        }
    };
}
