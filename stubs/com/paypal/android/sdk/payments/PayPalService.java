// Stand-in for the PayPal SDK (com.paypal.android.sdk.payments): the background service started
// with the configuration. It keeps each configuration it is started with in CONFIGURATIONS and
// logs it; it does no networking.
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayPalService extends Service {

    private static final String TAG = "PayPalService";
    private static final String EXTRA_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

    public static final List<PayPalConfiguration> CONFIGURATIONS = new CopyOnWriteArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PayPalConfiguration config = intent == null ? null : intent.getParcelableExtra(EXTRA_CONFIGURATION);
        if (config != null) {
            CONFIGURATIONS.add(config);
        }
        Log.i(TAG, "started with " + config);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, unlike the PayPal SDK, whose payment screens bind to this service.
        return null;
    }
}
