// Stand-in for the PayPal SDK (com.paypal.android.sdk.payments): the payment screen. It records
// the payment it is given in PAYMENTS and finishes at once: the user cancels (RESULT_CANCELED)
// unless a test set payments paid, in which case it returns RESULT_OK with a PaymentConfirmation
// for a made-up payment id. A missing payment gives RESULT_EXTRAS_INVALID.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PaymentActivity extends Activity {

    public static final int RESULT_EXTRAS_INVALID = 2;

    private static final String TAG = "PaymentActivity";
    private static final String EXTRA_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";
    private static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
    private static final String EXTRA_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";

    public static final List<PayPalPayment> PAYMENTS = new CopyOnWriteArrayList<>();

    private static volatile boolean payPaid = false;

    /** Test hook: true makes later payments succeed, false (the default) makes the user cancel. */
    public static void setPayPaid(boolean paid) {
        payPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        PayPalConfiguration config = intent == null ? null : intent.getParcelableExtra(EXTRA_CONFIGURATION);
        PayPalPayment payment = intent == null ? null : intent.getParcelableExtra(EXTRA_PAYMENT);
        if (payment == null) {
            Log.i(TAG, "no payment given");
            setResult(RESULT_EXTRAS_INVALID);
        } else if (!payPaid) {
            PAYMENTS.add(payment);
            Log.i(TAG, payment + " cancelled by the user");
            setResult(RESULT_CANCELED);
        } else {
            PAYMENTS.add(payment);
            String paymentId = "PAY-" + UUID.randomUUID().toString().replace("-", "")
                    .substring(0, 24).toUpperCase(Locale.ROOT);
            String environment = config == null ? null : config.getEnvironment();
            Intent data = new Intent();
            data.putExtra(EXTRA_CONFIRMATION, new PaymentConfirmation(environment, paymentId, payment));
            Log.i(TAG, payment + " paid as " + paymentId);
            setResult(RESULT_OK, data);
        }
        // The activity ends inside onCreate with no screen shown, while the real PayPal payment
        // screen stays open for the user to sign in and approve or cancel.
        finish();
    }
}
