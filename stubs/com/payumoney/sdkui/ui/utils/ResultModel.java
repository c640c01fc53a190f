// Stand-in for the PayUmoney SDK: the "result" extra of a payment's answer, carrying the error of
// a payment that could not be made (hence Parcelable). The payment stand-in never sends one.
package com.payumoney.sdkui.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultModel implements Parcelable {

    /** Why a payment failed, as the gateway's response text. */
    public static class PaymentError {
        private String transactionResponse;

        public String getTransactionResponse() {
            return transactionResponse;
        }
    }

    private PaymentError error;

    public PaymentError getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(error == null ? null : error.getTransactionResponse());
    }
}
