// Stand-in for the PayPal SDK (com.paypal.android.sdk.payments): an authorization for future
// payments or profile sharing. a() is the authorization code, b() the authorization as JSON.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalAuthorization implements Parcelable {

    private final String environment;
    private final String authorizationCode;

    public PayPalAuthorization(String environment, String authorizationCode) {
        this.environment = environment;
        this.authorizationCode = authorizationCode;
    }

    public String a() {
        return authorizationCode;
    }

    public JSONObject b() {
        try {
            // This client object holds only the environment; the PayPal SDK's also names its
            // version, platform and product.
            JSONObject client = new JSONObject();
            client.put("environment", environment);
            JSONObject response = new JSONObject();
            response.put("code", authorizationCode);
            JSONObject json = new JSONObject();
            json.put("client", client);
            json.put("response", response);
            json.put("response_type", "authorization_code");
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(environment);
        dest.writeString(authorizationCode);
    }

    public static final Creator<PayPalAuthorization> CREATOR = new Creator<PayPalAuthorization>() {
        @Override
        public PayPalAuthorization createFromParcel(Parcel in) {
            return new PayPalAuthorization(in.readString(), in.readString());
        }

        @Override
        public PayPalAuthorization[] newArray(int size) {
            return new PayPalAuthorization[size];
        }
    };
}
