// Stand-in for com.paytm.pgsdk.PaytmOrder (Paytm legacy pgsdk, not served here): the order
// parameters (ORDER_ID, MID, TXN_AMOUNT, ...) of one transaction.
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    private final Map<String, String> requestParamMap;

    public PaytmOrder(HashMap<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
