// Stand-in for the PayPal SDK (com.paypal.android.sdk.payments): one payment to make (amount,
// currency, description, intent) plus an optional custom text set with a(String).
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class PayPalPayment implements Parcelable {

    private final BigDecimal amount;
    private final String currency;
    private final String shortDescription;
    private final String intent;
    private String custom;

    /**
     * Any values are taken, nulls included; this stub has no isProcessable() check like the PayPal
     * SDK's payment, which tells whether amount, currency and description are valid.
     */
    public PayPalPayment(BigDecimal amount, String currency, String shortDescription, String intent) {
        this.amount = amount;
        this.currency = currency;
        this.shortDescription = shortDescription;
        this.intent = intent;
    }

    public PayPalPayment a(String custom) {
        this.custom = custom;
        return this;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getIntent() {
        return intent;
    }

    public String getCustom() {
        return custom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount == null ? null : amount.toPlainString());
        dest.writeString(currency);
        dest.writeString(shortDescription);
        dest.writeString(intent);
        dest.writeString(custom);
    }

    public static final Creator<PayPalPayment> CREATOR = new Creator<PayPalPayment>() {
        @Override
        public PayPalPayment createFromParcel(Parcel in) {
            String amount = in.readString();
            PayPalPayment payment = new PayPalPayment(amount == null ? null : new BigDecimal(amount),
                    in.readString(), in.readString(), in.readString());
            return payment.a(in.readString());
        }

        @Override
        public PayPalPayment[] newArray(int size) {
            return new PayPalPayment[size];
        }
    };

    @Override
    public String toString() {
        return "PayPalPayment{" + amount + " " + currency + ", " + shortDescription + ", intent=" + intent
                + ", custom=" + custom + "}";
    }
}
