// Stand-in for the PayPal SDK (com.paypal.android.sdk.payments): the confirmation of a finished
// payment. b() is its JSON ({"client":{...},"response":{"id":...},"response_type":"payment"}),
// a() the proof of payment, whose p() is the proof as JSON.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {

    private final String environment;
    private final String paymentId;
    private final String intent;
    private final String amount;
    private final String currency;
    private final String shortDescription;

    public PaymentConfirmation(String environment, String paymentId, PayPalPayment payment) {
        this(environment, paymentId, payment.getIntent(),
                payment.getAmount() == null ? null : payment.getAmount().toPlainString(),
                payment.getCurrency(), payment.getShortDescription());
    }

    private PaymentConfirmation(String environment, String paymentId, String intent, String amount,
            String currency, String shortDescription) {
        this.environment = environment;
        this.paymentId = paymentId;
        this.intent = intent;
        this.amount = amount;
        this.currency = currency;
        this.shortDescription = shortDescription;
    }

    public JSONObject b() {
        try {
            JSONObject client = new JSONObject();
            client.put("environment", environment);
            JSONObject response = new JSONObject();
            response.put("id", paymentId);
            // The state is always approved in this stub, while the real confirmation carries the
            // state that PayPal's server returned.
            response.put("state", "approved");
            response.put("intent", intent);
            JSONObject json = new JSONObject();
            json.put("client", client);
            json.put("response", response);
            json.put("response_type", "payment");
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public Proof a() {
        return new Proof();
    }

    /** The proof of payment, as the payment screen reports it. */
    public class Proof {
        public JSONObject p() {
            try {
                JSONObject json = new JSONObject();
                json.put("id", paymentId);
                json.put("state", "approved");
                json.put("intent", intent);
                json.put("amount", amount);
                json.put("currency_code", currency);
                json.put("short_description", shortDescription);
                return json;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(environment);
        dest.writeString(paymentId);
        dest.writeString(intent);
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeString(shortDescription);
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel in) {
            return new PaymentConfirmation(in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
