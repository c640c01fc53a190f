// Stand-in for the PayUmoney SDK: starting a payment. No gateway is reachable here, so the flow
// answers unpaid: it makes no payment, sends no result back, and only says so in a Toast.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.widget.Toast;

import com.payumoney.core.PayUmoneySdkInitializer;

public class PayUmoneyFlowManager {

    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, Activity activity, int theme, boolean overrideResultScreen) {
        Toast.makeText(activity, "Online payment is unavailable", Toast.LENGTH_LONG).show();
    }
}
