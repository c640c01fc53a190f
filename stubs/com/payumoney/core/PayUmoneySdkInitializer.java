// Stand-in for the PayUmoney SDK: the parameters of one payment. The Builder keeps what was set in
// getParams() under the keys key, txnid, amount, productInfo, firstName, email, phone, surl, furl,
// udf1..udf5, merchantId and debug; setMerchantHash adds the hash under "hash".
package com.payumoney.core;

import java.util.HashMap;

/**
 * Builder gathers each setter's value in its own map, where a repeated setter overwrites the
 * earlier value, and build() gives PaymentParam a copy, so setters called afterwards leave built
 * params unchanged; setMerchantHash writes into the very map that getParams returns.
 */
public class PayUmoneySdkInitializer {

    public static class PaymentParam {

        private final HashMap<String, String> params;

        private PaymentParam(HashMap<String, String> params) {
            this.params = params;
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        public void setMerchantHash(String hash) {
            params.put("hash", hash);
        }

        public static class Builder {

            private final HashMap<String, String> params = new HashMap<>();

            private Builder set(String name, String value) {
                params.put(name, value);
                return this;
            }

            public Builder setKey(String key) {
                return set("key", key);
            }

            public Builder setTxnId(String txnId) {
                return set("txnid", txnId);
            }

            public Builder setAmount(String amount) {
                return set("amount", amount);
            }

            public Builder setProductName(String productName) {
                return set("productInfo", productName);
            }

            public Builder setFirstName(String firstName) {
                return set("firstName", firstName);
            }

            public Builder setEmail(String email) {
                return set("email", email);
            }

            public Builder setPhone(String phone) {
                return set("phone", phone);
            }

            public Builder setsUrl(String surl) {
                return set("surl", surl);
            }

            public Builder setfUrl(String furl) {
                return set("furl", furl);
            }

            public Builder setUdf1(String udf1) {
                return set("udf1", udf1);
            }

            public Builder setUdf2(String udf2) {
                return set("udf2", udf2);
            }

            public Builder setUdf3(String udf3) {
                return set("udf3", udf3);
            }

            public Builder setUdf4(String udf4) {
                return set("udf4", udf4);
            }

            public Builder setUdf5(String udf5) {
                return set("udf5", udf5);
            }

            public Builder setMerchantId(String merchantId) {
                return set("merchantId", merchantId);
            }

            public Builder setIsDebug(boolean debug) {
                return set("debug", String.valueOf(debug));
            }

            public PaymentParam build() {
                return new PaymentParam(new HashMap<>(params));
            }
        }
    }
}
