// Stand-in for the PayUmoney SDK: the look of the payment screen. The payment stand-in shows no
// screen, so these settings are only kept.
package com.payumoney.core;

public class PayUmoneyConfig {

    private static PayUmoneyConfig instance;

    private String doneButtonText;
    private String activityTitle;
    private boolean exitConfirmationDisabled;

    private PayUmoneyConfig() {
    }

    public static synchronized PayUmoneyConfig getInstance() {
        if (instance == null) {
            instance = new PayUmoneyConfig();
        }
        return instance;
    }

    public void setDoneButtonText(String doneButtonText) {
        this.doneButtonText = doneButtonText;
    }

    public void setPayUmoneyActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void disableExitConfirmation(boolean disabled) {
        this.exitConfirmationDisabled = disabled;
    }
}
