// Stand-in for the PayPal SDK (com.paypal.android.sdk.payments): the environment and client id the
// payment screen runs with. a(String) sets the environment, b(String) the client id.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPalConfiguration implements Parcelable {

    /**
     * Only these two settings exist; the PayPal SDK's configuration also takes a merchant name and
     * other options, none of which this stub has.
     */
    private String environment;
    private String clientId;

    public PayPalConfiguration a(String environment) {
        this.environment = environment;
        return this;
    }

    public PayPalConfiguration b(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(environment);
        dest.writeString(clientId);
    }

    public static final Creator<PayPalConfiguration> CREATOR = new Creator<PayPalConfiguration>() {
        @Override
        public PayPalConfiguration createFromParcel(Parcel in) {
            return new PayPalConfiguration().a(in.readString()).b(in.readString());
        }

        @Override
        public PayPalConfiguration[] newArray(int size) {
            return new PayPalConfiguration[size];
        }
    };

    @Override
    public String toString() {
        return "PayPalConfiguration{environment=" + environment + ", clientId=" + clientId + "}";
    }
}
