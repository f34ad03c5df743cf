/*
 * Starts a payment with either the Alipay or the WeChat SDK, depending on the PayType. For Alipay
 * the blocking pay call runs on a new thread, and its result string is posted back to mHandler,
 * which parses it and calls paySuccess or payFail on the PayResult owner. For WeChat, doWxPay only
 * sends the request built from the server's JSON parameters; no result is reported through
 * PayResult here. Both constructors cast their argument to PayResult, so the activity or fragment
 * must implement it.
 */
package com.fenretix.global.activity.order;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenretix.global.alipay.Result;
import com.fenretix.global.bean.WxBaseInfo;
import com.fenretix.global.config.GlobalAction;

public class PayMethod {

    private static final int SDK_CHECK_FLAG = 2;
    

	public static final String APP_ID = "";
	
	private static final int RQF_PAY = 1;
	private static final int SDK_PAY_FLAG = 1;
	Activity mActivity;
	/**
	 * 回调接口
	 */
	PayResult mPayResult;
	public PayMethod(Activity mActivity)
	{
		this.mActivity = mActivity;
		mPayResult = (PayResult)mActivity;
	}
	public PayMethod(OrderFragment fragment)
	{
		this.mActivity = fragment.getActivity();
		mPayResult = (PayResult)fragment;
	}
	
	public interface PayResult{
	    public void paySuccess();
	    public void payFail();
	}
	/**
	 * Any other PayType does nothing.
	 */
	public void doPay(GlobalAction.PayType paytype,String pNo)
	{
		if( paytype==GlobalAction.PayType.ALIPAY )
		{
			doAlipay(pNo);
		}
		else if( paytype==GlobalAction.PayType.WXPAY )
		{
			doWxPay(pNo);
		}
		
	}
	
	/** 微信支付相关代码*/
	IWXAPI msgApi;
	private void doWxPay(String pNo) {
		
		// An IWXAPI is created and registered on every call.
		msgApi = WXAPIFactory.createWXAPI(mActivity, null);
	    msgApi.registerApp(APP_ID);

	    /**
	     *  解析服务器返回的支付参数
	     */

	    Gson gson = new Gson();
	    // Here pNo is a JSON string whose fields are copied one for one into the PayReq.
	    WxBaseInfo object = gson.fromJson(pNo, WxBaseInfo.class);
	    PayReq req = new PayReq();
	    req.appId = object.getAppId();
	    req.partnerId = object.getPartnerId();
	    req.prepayId  = object.getPrepayId();
	    req.nonceStr  = object.getNonceStr();
	    req.timeStamp = object.getTimestamp();
	    req.packageValue = object.getPackageValue();
	    req.sign = object.getSign();
	    
	    
	    msgApi.sendReq(req);
	}
	
	
	private void doAlipay(final String pNo) 
	{
		final Runnable payRunnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				PayTask alipay = new PayTask(mActivity);
				// Here pNo is the order string handed to the Alipay SDK as is; pay() blocks until
				// the payment flow ends, which is why it runs off the calling thread.
				String result = alipay.pay(pNo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Built with no Looper argument, so results are handled on the thread that built this
	 * PayMethod, and the PayResult callbacks run there.
	 */
	private Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			// The message object is wrapped in a Result before the what code is checked, so every
			// message must carry a String.
			Result result = new Result( (String) msg.obj);
			switch (msg.what) 
			{
			case SDK_PAY_FLAG:
				checkAlipaySdkPayResult(result);
				break;
			case SDK_CHECK_FLAG: 
			{
				// msg.obj is shown raw in the toast.
				Toast.makeText(mActivity, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
			}
				break;
			default:
				break;
			}
		};
	};
	
	private void checkAlipaySdkPayResult(Result result) 
	{
		result.parseResult();
		// 判断resultStatus 为9000则代表支付成功
		if (result.getResultStatusCode().equalsIgnoreCase("9000")) 
		{
			mPayResult.paySuccess();
		}
		else 
		{
			// Any status other than "9000" is reported as a failure.
			mPayResult.payFail();
		}
	}
}
