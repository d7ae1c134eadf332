/*
 * Wraps the PayPal Android SDK. startPayPalService builds a PayPalConfiguration from an
 * environment and client id, keeps it in a static field and starts PayPalService with it.
 * doPayPalPay launches PaymentActivity for a sale with that same configuration, and
 * confirmPayResult turns the activity result back into calls on a DoResult listener.
 * startPayPalService must therefore run before doPayPalPay, or the payment intent carries a null
 * configuration. The host activity has to forward its onActivityResult arguments to
 * confirmPayResult, and stopPayPalService ends the service but leaves the stored configuration in
 * place.
 */
package com.fz.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.StringUtils;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalHelper {

    /**
     * Listener that confirmPayResult reports to. At most one method is called per result, except
     * in the future-payment branch, where a JSONException makes confirmNetWorkError follow
     * confirmFuturePayment.
     */
    public interface DoResult{
        void customerCanceled();
        void invalidPaymentConfiguration();
        void confirmSuccess(String response);
        void confirmNetWorkError();
        void confirmFuturePayment();
    }

    private static final String TAG = "PayPalHelper"; //Debug Tag
    private static final String CONFIG_ENVIRONMENT = "sandbox";

    /**
     * Request codes passed to startActivityForResult and matched in confirmPayResult; a result
     * with any other request code is ignored there.
     */
    public final static int REQUEST_CODE_PAYMENT = 50001;
    public final static int REQUEST_CODE_FUTURE_PAYMENT =50002;
    public final static int REQUEST_CODE_PROFILE_SHARING =50003;

    // PayPal SDK 返回结果：附加参数无效
    private static final int RESULT_EXTRAS_INVALID = 2;

    /**
     * Read by doPayPalPay and set only by startPayPalService; it stays null until that method
     * runs.
     */
    private static PayPalConfiguration config = null;

    private static PayPalHelper payPalHelper;

    private PayPalHelper(){};

    /**
     * Creates the helper on first use; it has no instance fields, so every caller works on the
     * same static configuration.
     */
    public static PayPalHelper getInstance(){
        if(payPalHelper == null){
            synchronized (PayPalHelper.class){
                payPalHelper = new PayPalHelper();
            }
        }
        return payPalHelper;
    }

    private PayPalPayment getStuffToBuy(String paymentIntent) {
        //For sample mode.
        return new PayPalPayment(new BigDecimal("0.01"), "USD", "sample item", paymentIntent);
    }

    //--- activityResultCatcher---
    public void confirmPayResult(Context context, int requestCode, int resultCode, Intent data, DoResult result) {
        if (requestCode == PayPalHelper.REQUEST_CODE_PAYMENT) {

            // RESULT_OK with null data fails this test, and because it is neither RESULT_CANCELED
            // nor 2 it ends in the final customerCanceled branch.
            if (resultCode == Activity.RESULT_OK && data != null) {
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        // Both log lines run before the success callback, so a JSONException from
                        // toString(4) skips confirmSuccess and reports confirmNetWorkError
                        // instead.
                        LogDebugger.println(confirm.b().toString(4));
                        LogDebugger.println(confirm.a().p().toString(4));

                        JSONObject jsonObject = confirm.b();
                        // If the confirmation JSON lacks a response object, no DoResult method is
                        // called at all; a response without an id passes an empty string, since
                        // optString returns "" for a missing key.
                        if(jsonObject != null){
                            JSONObject response = jsonObject.optJSONObject("response");
                            if(response != null){
                                result.confirmSuccess(response.optString("id"));
                            }
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "an extremely unlikely failure occurred: ", e);
                        result.confirmNetWorkError();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");
                result.customerCanceled();
            } else if (resultCode == RESULT_EXTRAS_INVALID) {
                result.invalidPaymentConfiguration();
                Log.i(TAG, "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            } else {
                result.customerCanceled();
            }

        } else if (requestCode == PayPalHelper.REQUEST_CODE_FUTURE_PAYMENT) {
            // Result codes other than RESULT_OK, RESULT_CANCELED and 2 produce no callback in this
            // branch.
            if (resultCode == Activity.RESULT_OK) {
                PayPalAuthorization auth = data
                        .getParcelableExtra("com.paypal.android.sdk.authorization");
                if (auth != null) {
                    try {
                        // confirmFuturePayment fires before the logging, so it is reported even
                        // when the logging below throws.
                        result.confirmFuturePayment();
                        Log.i("FuturePaymentExample", auth.b().toString(4));

                        Log.i("FuturePaymentExample", auth.a());

                    } catch (JSONException e) {
                        result.confirmNetWorkError();
                        Log.e("FuturePaymentExample", "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("FuturePaymentExample", "The user canceled.");
                result.customerCanceled();
            } else if (resultCode == RESULT_EXTRAS_INVALID) {
                result.invalidPaymentConfiguration();
                Log.i(
                        "FuturePaymentExample",
                        "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");
            }

        } else if (requestCode == PayPalHelper.REQUEST_CODE_PROFILE_SHARING) {
            // Profile sharing only logs the outcome; no DoResult method is called in any case of
            // this branch.
            if (resultCode == Activity.RESULT_OK) {
                PayPalAuthorization auth = data
                        .getParcelableExtra("com.paypal.android.sdk.authorization");
                if (auth != null) {
                    try {
                        Log.i("ProfileSharingExample", auth.b().toString(4));

                        String authorization_code = auth.a();
                        Log.i("ProfileSharingExample", authorization_code);

                    } catch (JSONException e) {
                        Log.e("ProfileSharingExample", "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("ProfileSharingExample", "The user canceled.");
            } else if (resultCode == RESULT_EXTRAS_INVALID) {
                Log.i(
                        "ProfileSharingExample",
                        "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");
            }
        }
    }

    public void doPayPalPay(Context context,String money,String prodName,String currency,String custom){
        // new BigDecimal throws NumberFormatException for empty or non-numeric text: "9.99"
        // parses, but "9,99" throws. The product name is passed as the item description.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(money), currency, prodName, "sale");

        // The custom value is attached to the payment only when StringUtils.isNull returns false
        // for it; otherwise the payment is sent without it.
        if(!StringUtils.isNull(custom)){
            payment.a(custom + ""); //用户自定义
        }

        // The cast below requires context to be an Activity, and that activity's onActivityResult
        // receives the outcome under REQUEST_CODE_PAYMENT.
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        intent.putExtra("com.paypal.android.sdk.payment", payment);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    public void startPayPalService(Context context,String environment,String clientId){
        // Replaces any earlier configuration; doPayPalPay calls made after this use the new one.
        config = new PayPalConfiguration()
                .a(environment)
                .b(clientId);

        Intent intent = new Intent(context, PayPalService.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        context.startService(intent);
    }

    public void stopPayPalService(Context context){
        context.stopService(new Intent(context, PayPalService.class));
    }
}
