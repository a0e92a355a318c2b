package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The payment gateways a society takes for a payment (identifier says what is paid for:
 * maintenance, meter_recharge, advance_payment).
 */
public class PaymentGatewayListResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<PaymentMode> paymentGateways;

        public List<PaymentMode> getPaymentGateways() {
            return paymentGateways;
        }
    }

    /**
     * One gateway: name is its code (UPI, PAYTM, RAZORPAY, RAZORPAY_HDFC ...); initiateApi the path,
     * under the server's base URL, that starts a payment with it (empty for the default one);
     * paymentFlowMode "webview" when its checkout opens as a web page. title, message, iconUrl and
     * the warning are what the chooser shows. selected is the choice in the chooser.
     */
    public static class PaymentMode {
        private String name;
        private String title;
        private String message;
        private String warningMessage;
        private boolean warningVisible;
        private String iconUrl;
        private String initiateApi;
        private String paymentFlowMode;
        private boolean selected;

        public PaymentMode() {
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getWarningMessage() {
            return warningMessage;
        }

        public boolean isWarningVisible() {
            return warningVisible;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getInitiateApi() {
            return initiateApi == null ? "" : initiateApi;
        }

        public String getPaymentFlowMode() {
            return paymentFlowMode;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
