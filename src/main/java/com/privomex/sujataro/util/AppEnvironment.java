package com.privomex.sujataro.util;

/**
 * The payment gateway's settings. No merchant key, salt or return page is known here, so they stay
 * empty and no payment can be made.
 */
public enum AppEnvironment {

    PRODUCTION("", "", "", "", "", false);

    private final String merchantKey, merchantId, salt, surl, furl;
    private final boolean debug;

    AppEnvironment(String merchantKey, String merchantId, String salt, String surl, String furl, boolean debug) {
        this.merchantKey = merchantKey;
        this.merchantId = merchantId;
        this.salt = salt;
        this.surl = surl;
        this.furl = furl;
        this.debug = debug;
    }

    public String merchant_Key() {
        return merchantKey;
    }

    public String merchant_ID() {
        return merchantId;
    }

    public String salt() {
        return salt;
    }

    public String surl() {
        return surl;
    }

    public String furl() {
        return furl;
    }

    public boolean debug() {
        return debug;
    }
}
