// Stand-in for the PayUmoney SDK: the "result" extra of a payment's answer, carrying the error of
// a payment that could not be made (hence Parcelable). The payment stand-in never sends one.
package com.payumoney.sdkui.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultModel implements Parcelable {

    /** Why a payment failed, as the gateway's response text. */
    public static class PaymentError {
        private final String transactionResponse;

        public PaymentError(String transactionResponse) {
            this.transactionResponse = transactionResponse;
        }

        public String getTransactionResponse() {
            return transactionResponse;
        }
    }

    private final PaymentError error;

    public ResultModel(PaymentError error) {
        this.error = error;
    }

    public PaymentError getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(error == null ? 0 : 1);
        out.writeString(error == null ? null : error.getTransactionResponse());
    }

    public static final Creator<ResultModel> CREATOR = new Creator<ResultModel>() {
        @Override
        public ResultModel createFromParcel(Parcel in) {
            boolean hasError = in.readInt() == 1;
            String response = in.readString();
            return new ResultModel(hasError ? new PaymentError(response) : null);
        }

        @Override
        public ResultModel[] newArray(int size) {
            return new ResultModel[size];
        }
    };
}
