/*
 * Runs a web payment page and turns its JavaScript calls into one result for the caller. closeWeb,
 * doPaySuccess and doPayFailed wrap a code, message and data into a PayResultModel and post it as
 * 21001 or 21002 through BaseActivity's handler. onHandleMessage then passes the result to the
 * static PayCallback, clears it and finishes the activity.
 */
package com.fz.gamesdk.base;

import android.content.Intent;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.fz.gamesdk.extend.callback.PayCallback;
import com.fz.gamesdk.extend.util.StringUtils;

/**
 * 支付流程的Web栈初始化
 */
public class BasePayWebActivity extends BaseWebActivity {
	/**
	 * Static, so it must be set through setPayCallback before the activity starts; it is nulled
	 * after the first result, so the callback fires at most once.
	 */
	public static PayCallback mPayCallback;
	public String orderData = "";
	
	/** Handler事件：支付成功 */
	final int MSG_PAY_S = 21001;
	/** Handler事件：支付失败 */
	final int MSG_PAY_F = 21002;

	public static void setPayCallback(PayCallback payCallback){
		BasePayWebActivity.mPayCallback = payCallback;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@JavascriptInterface
	@Override
	public void closeWeb() {
			// Closing the page counts as a failure with code "-1", the cancel text and the stored
			// orderData.
			String txtPayFailCancel = getString(getStringId("fzg_string_pay_fail_cancel"));
			sendMessage(MSG_PAY_F, new PayResultModel("-1", txtPayFailCancel,orderData));
	}
	
	@JavascriptInterface
	public void doPaySuccess(String code,String msg,String obj){
		// WebView calls these methods on a background thread, so the result is posted to the
		// handler instead of handled here.
		sendMessage(MSG_PAY_S, new PayResultModel(code,msg,obj));
	}

	@JavascriptInterface
	public void doPayFailed(String code,String msg,String obj){
		sendMessage(MSG_PAY_F, new PayResultModel(code,msg,obj));
	}
	
	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_PAY_S:
			//支付成功
			if (mPayCallback != null) {
				String res_msg = "";
				String res_obj = "";
				int res_code = -1;
				if(msg.obj != null){
					PayResultModel temp = (PayResultModel)msg.obj;
					// The code string becomes an int with -1 as the fallback: "0" gives 0, and a
					// non-numeric code gives -1.
					res_code = StringUtils.str2Int(temp.code, -1);
					res_msg = temp.msg;
					res_obj = temp.data;
				}
				// Empty result data falls back to orderData, so the caller still gets the order
				// details.
				if(StringUtils.isNull(res_obj)){
					res_obj = orderData;
				}
				mPayCallback.onPayFinish(null, res_code, res_msg, res_obj);
				mPayCallback = null;
			}
			// finish runs even when no callback is set, so the page always closes after a result.
			finish();
			break;
		case MSG_PAY_F:
			//支付失败
			if (mPayCallback != null) {				
				String res_msg = "";
				String res_obj = "";
				int res_code = -1;
				if(msg.obj != null){
					PayResultModel temp = (PayResultModel)msg.obj;
					res_code = StringUtils.str2Int(temp.code, -1);
					res_msg = temp.msg;
					res_obj = temp.data;
				}
				if(StringUtils.isNull(res_obj)){
					res_obj = orderData;
				}
				mPayCallback.onPayFinish(null, res_code, res_msg, res_obj);
				mPayCallback = null;
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void initData() {
		super.initData();
	}

	public  class PayResultModel{
		String code = "";
		String msg = "";
		String data = "";
		public PayResultModel(String code,String msg,String data){
			this.code = code;
			this.msg = msg;
			this.data = data;
		}
	}
}
