// Stand-in for com.paytm.pgsdk.PaytmClientCertificate (Paytm legacy pgsdk, not served here): the
// type of the optional client certificate for PaytmPGService.initialize; the program passes none.
package com.paytm.pgsdk;

public class PaytmClientCertificate {
}
