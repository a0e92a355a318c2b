/*
 * Endpoints of the payments part for the stand-in server (StubServer.java): a flat's invoices
 * and their details, bank offers, payment gateways, payments started with Paytm, Razorpay (or a
 * web checkout) and UPI, payments marked as paid offline, the transaction history, receipts and
 * invoice PDFs, the ledger, the prepaid meter and its recharge, advance payments and club
 * payments. The dues list itself ("invoice/secured/v2/listByApartment") is in StubServer.java.
 *
 * No payment gateway can be reached from here, so a payment started through one never gets paid:
 * Paytm's stand-in reports TXN_FAILURE, a gateway order asked about after its checkout closed has
 * no payment and fails, and a UPI app's SUCCESS only counts as submitted (the bank never
 * confirms it). An invoice leaves the dues once a payment of it succeeds; one marked as paid
 * offline waits for the society's approval and is not offered for payment meanwhile.
 *
 * Seed rows read here (seed.tsv):
 *   invoice      (also StubServer) id, number, societyId, flatId, title, amount, status, dueDate
 *   invoiceitem  invoiceId, description, amount: the charges of an invoice
 *   paytxn       a payment made earlier: id, number, flatId, societyId, amount, status, online,
 *                gateway, invoiceIds (comma separated), date (yyyy-mm-dd), receipt
 *   offer        bank offers of the dues screen: title, action, actionType, backgroundColor
 *   gateway      societyId, name, title, message, identifiers (| separated), initiateApi, flow
 *   paymode      offline payment modes: value, enumValue
 *   meter        a flat's prepaid meter (see meterJson)
 *   advancebill  societyId, billType, cnfg_id, config_key, display_name
 *   clubmember   flatId, membershipNo, closingBalance, billValidTo (yyyy-mm-dd)
 * Rows added while running: paytxn (payments), receipt, statement (club statement requests).
 */

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PaymentsRoutes implements StubServer.Routes {

    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH);

    private StubServer s;

    @Override
    public void register(StubServer server) {
        this.s = server;
        // Seed dates may count days from today (-40d, +5d), so the ledger's recent months hold them.
        for (Map<String, String> inv : s.rows("invoice")) relative(inv, "dueDate");
        for (Map<String, String> t : s.rows("paytxn")) relative(t, "date");

        // --- invoices ---------------------------------------------------------------------
        // MaintenanceApiClient.getInvoiceDetails: invoice/secured/id/{invoiceId}?societyId=
        s.routePrefix("GET", "/invoice/secured/id/", r -> {
            Map<String, String> inv = s.find("invoice", "id", r.tail);
            if (inv == null || !mine(r, inv.get("flatId"))) return StubServer.fail("No such invoice");
            return StubServer.ok("", invoiceDetails(inv));
        });
        // AttachmentDownloadPresenter: invoice/secured/download/id/{invoiceId}?societyId=
        s.routePrefix("GET", "/invoice/secured/download/id/", r -> {
            Map<String, String> inv = s.find("invoice", "id", r.tail);
            if (inv == null || !mine(r, inv.get("flatId"))) return new StubServer.Reply(404, StubServer.fail("No such invoice"));
            return pdf("Invoice " + inv.get("number"), inv.get("title"), "Amount: " + money(inv.get("amount")),
                    "Due on: " + inv.get("dueDate"), "Status: " + inv.get("status"));
        });
        // MaintenanceApiClient.getBankOffers
        s.route("GET", "/api/v1/app-content/secured/bank-offers", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> o : s.rows("offer")) {
                out.add(StubServer.obj("title", o.get("title"), "action", o.getOrDefault("action", ""),
                        "actionType", o.getOrDefault("actionType", "web"), "leftIconUrl", o.getOrDefault("leftIconUrl", ""),
                        "rightIconUrl", o.getOrDefault("rightIconUrl", ""), "backgroundColor", o.getOrDefault("backgroundColor", ""),
                        "enabled", !"false".equalsIgnoreCase(o.get("enabled"))));
            }
            return StubServer.ok("", out);
        });

        // --- gateways ----------------------------------------------------------------------
        // MaintenanceApiClient.getPaymentGateways: .../payment-gateway/society/{invoiceIds}?identifier&transactionAmount
        s.routePrefix("GET", "/api/v1/secured/payment/registered/payment-gateway/society/", r -> {
            String first = r.tail.split(",")[0];
            Map<String, String> inv = s.find("invoice", "id", first);
            if (inv == null || !mine(r, inv.get("flatId"))) return StubServer.fail("No such invoice");
            return gateways(inv.get("societyId"), r.p("identifier", "maintenance"), r.p("transactionAmount"));
        });
        // PaymentApi.getPaymentGatewayList and PaymentRequester (meter recharge, advance payment): .../v3/.../society/{societyId}
        s.routePrefix("GET", "/api/v3/secured/payment/registered/payment-gateway/society/", r ->
                gateways(r.tail, r.p("identifier", "maintenance"), r.p("transactionAmount")));
        // MarkAsPaidPresenterImpl.start: the offline payment modes.
        s.route("GET", "/api/v1/secured/payment/modes", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> m : s.rows("paymode")) out.add(StubServer.obj("value", m.get("value"), "enumValue", m.get("enumValue")));
            return StubServer.ok("", out);
        });

        // --- starting a payment ------------------------------------------------------------
        // Paytm for invoices: body CheckSumRequest {invoiceIds, rebateData, partialPaymentAmount}.
        s.route("POST", "/paytm/secured/v3/get/checksum", r -> {
            Object ids = r.json instanceof Map<?, ?> m ? m.get("invoiceIds") : null;
            List<String> invoiceIds = new ArrayList<>();
            if (ids instanceof List<?> l) for (Object o : l) invoiceIds.add(String.valueOf(o));
            Map<String, Object> target = invoiceTarget(r, String.join(",", invoiceIds), r.p("partialPaymentAmount"));
            if (target.containsKey("error")) return checksumFail((String) target.get("error"));
            Map<String, String> txn = newTxn(r, target, "PAYTM");
            return checksum(r, txn);
        });
        // Razorpay (and the web checkout) for invoices or an advance payment: JSON body.
        StubServer.Handler razorpay = r -> startGateway(r, "RAZORPAY", false);
        s.route("POST", "/api/v2/secured/payment/razor-pay/initiate", razorpay);
        s.route("POST", "/api/v2/secured/payment/razor-pay-hdfc/initiate", r -> startGateway(r, "RAZORPAY_HDFC", false));
        s.route("POST", "/api/v2/secured/payment/web-checkout/initiate", r -> startGateway(r, "NB_PAY", true));
        // UPI for invoices or an advance payment: JSON body UpiInitiateRequest or the advance form.
        s.route("POST", "/upi/v3/payment/secured/initiatePayment", r -> {
            Map<String, Object> target = r.p("billType") != null ? advanceTarget(r)
                    : invoiceTarget(r, r.p("invoiceId"), null);
            if (target.containsKey("error")) return StubServer.fail((String) target.get("error"));
            if (r.p("amount") != null && target.get("amount") == null) target.put("amount", r.p("amount"));
            Map<String, String> txn = newTxn(r, target, "UPI");
            return StubServer.ok("", StubServer.obj("transaction", txnJson(txn), "upiId", upiId(txn)));
        });
        // Advance payment with Paytm (PaymentRequester posts the advance form to the gateway's initiateApi).
        s.route("POST", "/paytm/secured/v1/advance/checksum", r -> {
            Map<String, Object> target = advanceTarget(r);
            if (target.containsKey("error")) return checksumFail((String) target.get("error"));
            return checksum(r, newTxn(r, target, "PAYTM"));
        });

        // --- how a payment ended -------------------------------------------------------------
        // Paytm's result (PaytmLauncher callback) for invoices, recharges and club payments.
        s.route("POST", "/paytm/transaction/secured/response", r -> {
            Map<String, String> txn = s.find("paytxn", "orderId", r.p("orderId"));
            if (txn == null || !mine(r, txn.get("flatId"))) return StubServer.fail("No such order");
            if ("TXN_SUCCESS".equalsIgnoreCase(r.p("paymentStatus"))) {
                // Paytm can't be asked to confirm the payment from here, so it stays pending.
                settle(txn, "PENDING", null);
            } else {
                settle(txn, "FAILED", r.p("responseMsg", "Payment was not completed"));
            }
            return StubServer.ok("Payment status updated", detailsJson(txn));
        });
        // UPI app's result: txnId (the UPI app's), txnRef (our transaction), Status, responseCode.
        s.route("POST", "/upi/payment/secured/recordPaymentStatus", r -> {
            Map<String, String> txn = s.find("paytxn", "id", r.p("txnRef"));
            if (txn == null) txn = s.find("paytxn", "id", r.p("txnId"));
            if (txn == null || !mine(r, txn.get("flatId"))) return StubServer.fail("No such transaction");
            String status = r.p("Status", "");
            if ("SUCCESS".equalsIgnoreCase(status) || "SUBMITTED".equalsIgnoreCase(status)) {
                // Only the bank can confirm a UPI payment; until it does the payment is submitted.
                settle(txn, "UPI_SUBMITTED", null);
            } else {
                settle(txn, "FAILED", "The UPI payment did not go through");
            }
            return StubServer.ok("Payment status updated", detailsJson(txn));
        });
        // State of a gateway order after its checkout closed: society/{societyId}/order/{orderId}.
        s.routePrefix("GET", "/api/v1/secured/payment/status/society/", r -> {
            String[] parts = r.tail.split("/");
            String orderId = parts.length >= 3 ? parts[2] : r.tail;
            Map<String, String> txn = s.find("paytxn", "orderId", orderId);
            if (txn == null || !mine(r, txn.get("flatId"))) return StubServer.fail("No such order");
            checkWithGateway(txn);
            return StubServer.ok("", detailsJson(txn));
        });
        // Razorpay's record of a payment (web checkouts report here; nothing is captured).
        s.route("POST", "/api/v1/secured/payment/razor-pay/record-status", r -> {
            Map<String, String> txn = s.find("paytxn", "orderId", r.p("orderId", r.p("razorpay_order_id")));
            if (txn == null || !mine(r, txn.get("flatId"))) return StubServer.fail("No such order");
            checkWithGateway(txn);
            return StubServer.ok("", detailsJson(txn));
        });
        // The web checkout page a gateway with paymentFlowMode "webview" opens.
        s.route("GET", "/pay/checkout", r -> {
            Map<String, String> txn = s.find("paytxn", "orderId", r.p("order"));
            String amount = txn == null ? "" : money(txn.get("amount"));
            return new StubServer.Page("text/html; charset=utf-8", "<html><body><h3>Payment of " + amount + "</h3>"
                    + "<p>The payment gateway can't be reached, so this payment can't be completed. Close this page to go back.</p>"
                    + "</body></html>");
        });

        // --- offline payments ----------------------------------------------------------------
        // MaintenanceApiClient.markPaid: societyId, paymentDate, amount, referenceId, invoiceID,
        // comments, paymentMode, partialPaymentAmount, images.
        s.route("POST", "/transaction/secured/registerManualPayment", r -> {
            Map<String, Object> target = invoiceTarget(r, r.p("invoiceID"), r.p("partialPaymentAmount"));
            if (target.containsKey("error")) return StubServer.fail((String) target.get("error"));
            if (r.p("paymentMode", "").isBlank()) return StubServer.fail("Please select the payment mode");
            if (r.p("referenceId", "").isBlank()) return StubServer.fail("Please enter the reference number");
            if (r.p("paymentDate", "").isBlank()) return StubServer.fail("Please select the payment date");
            Map<String, String> txn = newTxn(r, target, "OFFLINE");
            txn.put("online", "false");
            txn.put("status", "PENDING_APPROVAL");
            txn.put("mode", r.p("paymentMode"));
            txn.put("reference", r.p("referenceId"));
            txn.put("comments", r.p("comments", ""));
            txn.put("images", r.p("images", ""));
            txn.put("paymentDate", r.p("paymentDate"));
            // The invoices wait for the society's approval and are not offered for payment meanwhile.
            for (Map<String, String> inv : invoicesOf(txn)) if ("DUE".equalsIgnoreCase(inv.get("status"))) inv.put("status", "PENDING_APPROVAL");
            return StubServer.ok("Payment recorded, waiting for the society's approval", txnJson(txn));
        });

        // --- history, details, receipts --------------------------------------------------------
        // transaction/secured/listTransaction/societyId/{societyId}/apartmentId/{apartmentId}
        s.routePrefix("GET", "/transaction/secured/listTransaction/societyId/", r -> {
            String[] parts = r.tail.split("/");
            String flatId = parts.length >= 3 ? parts[2] : null;
            if (!mine(r, flatId)) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            List<Map<String, String>> txns = new ArrayList<>();
            for (Map<String, String> t : s.all("paytxn", "flatId", flatId)) if (!"CLUB".equals(t.get("kind"))) txns.add(t);
            txns.sort(Comparator.comparingLong((Map<String, String> t) -> lng(t.get("createdAt"))).reversed());
            List<Object> out = new ArrayList<>();
            for (Map<String, String> t : txns) out.add(txnJson(t));
            return StubServer.ok("", out);
        });
        // transaction/secured/societyId/{societyId}/id/{transactionId}/details
        s.routePrefix("GET", "/transaction/secured/societyId/", r -> {
            String[] parts = r.tail.split("/");
            String id = parts.length >= 3 ? parts[2] : null;
            Map<String, String> txn = s.find("paytxn", "id", id);
            if (txn == null || !mine(r, txn.get("flatId"))) return StubServer.fail("No such transaction");
            if ("INITIATED".equals(txn.get("status")) && !"UPI".equals(txn.get("gateway"))) checkWithGateway(txn);
            return StubServer.ok("", detailsJson(txn));
        });
        // InvoiceDownloadPresenter: receipt/secured/download/id/{receiptId}?societyId=
        s.routePrefix("GET", "/receipt/secured/download/id/", r -> {
            Map<String, String> rc = s.find("receipt", "id", r.tail);
            Map<String, String> txn = rc == null ? null : s.find("paytxn", "id", rc.get("txnId"));
            if (txn == null || !mine(r, txn.get("flatId"))) return new StubServer.Reply(404, StubServer.fail("No such receipt"));
            return pdf("Receipt " + rc.get("number"), "Payment " + txn.get("number"), "Amount: " + money(txn.get("amount")),
                    "Paid on: " + date(lng(txn.get("createdAt"))));
        });

        // --- ledger ----------------------------------------------------------------------------
        // LedgerApi: api/v1/erp/ledger/secured?apartmentId&startDate&endDate (MM/dd/yyyy)&page&size
        s.route("GET", "/api/v1/erp/ledger/secured", r -> {
            String flatId = r.p("apartmentId");
            if (!mine(r, flatId)) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            LocalDate start, end;
            try {
                start = LocalDate.parse(r.p("startDate"), MDY);
                end = LocalDate.parse(r.p("endDate"), MDY);
            } catch (Exception e) {
                return StubServer.fail("Please choose the dates again");
            }
            return StubServer.ok("", ledger(r, flatId, start, end, (int) num(r.p("page", "1")), (int) num(r.p("size", "20"))));
        });
        // The PDF of a ledger voucher (LedgerReceiptDialogFragment downloads it by its url).
        s.routePrefix("GET", "/api/v1/erp/voucher/", r -> pdf("Voucher " + r.tail, "Issued by the society's accounts"));

        // --- prepaid meter ---------------------------------------------------------------------
        // PaymentApi.getPrepaidBills: society_id, apartment_id.
        s.route("POST", "/api/v1/secured/meter-integration/prepaid-bills", r -> {
            Map<String, String> meter = meterOf(r, r.p("apartment_id"));
            if (meter == null) return StubServer.fail("No prepaid meter is set up for this flat");
            return StubServer.ok("", meterJson(meter));
        });
        s.route("POST", "/api/v1/secured/meter-integration/check-AB-code-configuration", r -> {
            Map<String, String> meter = meterOf(r, r.p("apartmentId"));
            if (meter == null) return StubServer.fail("No prepaid meter is set up for this flat");
            Map<String, Object> data = new LinkedHashMap<>();
            if (!meter.getOrDefault("billUrl", "").isEmpty()) data.put("billDetails", StubServer.obj("url", meter.get("billUrl")));
            data.put("oldAbCodeDetails", null);
            data.put("latestAbCodeDetails", null);
            data.put("oldAbCodeMsg", "Enter the AB code of last month's bill to verify your meter");
            data.put("latestAbCodeMsg", "Enter the AB code shown on your meter now");
            return StubServer.ok("", data);
        });
        s.route("POST", "/api/v1/secured/meter-integration/verify-old-AB-code", r -> verifyCode(r, "oldAbCode"));
        s.route("POST", "/api/v1/secured/meter-integration/verify-AB-code-payment-screen", r -> verifyCode(r, "abCode"));
        s.route("POST", "/api/v1/secured/meter-integration/verify-latest-AB-code", r -> verifyCode(r, "abCode"));
        s.route("POST", "/api/v1/secured/meter-integration/generate-my-bill", r -> {
            Object check = verifyCode(r, "abCode");
            if (check instanceof Map<?, ?> m && !Integer.valueOf(1).equals(m.get("sts"))) return check;
            Map<String, String> meter = meterOf(r, r.p("apartmentId"));
            String url = base(r) + "/api/v1/erp/voucher/BILL-" + meter.get("meterNo");
            meter.put("billUrl", url);
            return StubServer.ok("Bill generated", StubServer.obj("url", url));
        });
        // Recharge with Paytm: GET with the recharge in the query.
        s.route("GET", "/paytm/secured/v1/recharge/checksum", r -> {
            Map<String, Object> target = rechargeTarget(r);
            if (target.containsKey("error")) return checksumFail((String) target.get("error"));
            return checksum(r, newTxn(r, target, "PAYTM"));
        });
        s.route("POST", "/upi/v1/payment/secured/initiate-recharge", r -> {
            Map<String, Object> target = rechargeTarget(r);
            if (target.containsKey("error")) return StubServer.fail((String) target.get("error"));
            Map<String, String> txn = newTxn(r, target, "UPI");
            return StubServer.ok("", StubServer.obj("transaction", txnJson(txn), "upiId", upiId(txn)));
        });
        StubServer.Handler rechargeGateway = r -> {
            Map<String, Object> target = rechargeTarget(r);
            if (target.containsKey("error")) return StubServer.fail((String) target.get("error"));
            Map<String, String> txn = newTxn(r, target, "RAZORPAY");
            return StubServer.ok("", razorpayData(r, txn, false));
        };
        s.route("POST", "/api/v1/secured/payment/secured/razor-pay/initiate-recharge", rechargeGateway);
        s.route("POST", "/api/v1/secured/payment/secured/razor-pay-hdfc/initiate-recharge", rechargeGateway);
        // RechargeStatusApi: the vendor's state of a recharge (a token only once it was paid).
        s.route("GET", "/api/v1/secured/transaction/status", r -> {
            Map<String, String> txn = s.find("paytxn", "id", r.p("transactionId"));
            if (txn == null || !mine(r, txn.get("flatId"))) return StubServer.fail("No such transaction");
            Map<String, String> meter = s.find("meter", "flatId", txn.get("flatId"));
            boolean paid = "SUCCESS".equals(txn.get("status"));
            return StubServer.ok("", StubServer.obj("tokenNumber", paid ? txn.getOrDefault("token", "") : "",
                    "displayName", meter == null ? "" : meter.get("displayName"), "voucherId", txn.get("number"),
                    "errorDetails", paid ? null : StubServer.obj("title", "Payment not received",
                            "message", "The meter vendor has not received this payment, so no token was issued.")));
        });

        // --- advance payment -------------------------------------------------------------------
        s.route("GET", "/api/v1/secured/advance-payment/get-billType", r -> {
            if (!mine(r, r.p("apartmentId"))) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            List<Object> out = new ArrayList<>();
            for (Map<String, String> b : s.all("advancebill", "societyId", r.p("societyId"))) {
                out.add(StubServer.obj("id", b.get("id"), "society_id", b.get("societyId"), "billType", b.get("billType"),
                        "cnfg_id", b.get("cnfg_id"), "config_key", b.get("config_key"), "bill_head", b.getOrDefault("bill_head", ""),
                        "display_name", b.get("display_name"), "status", "ACTIVE"));
            }
            return StubServer.ok("", out);
        });

        // --- club ----------------------------------------------------------------------------
        s.route("GET", "/api/v1/secured/ids/fetch/member/detail", r -> {
            if (!mine(r, r.p("apartmentId"))) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            Map<String, String> m = s.find("clubmember", "flatId", flatOf(r));
            if (m == null) return StubServer.fail("No club membership for this flat");
            return StubServer.ok("", StubServer.obj("membershipNo", m.get("membershipNo"), "closingBalance", m.get("closingBalance"),
                    "billValidTo", m.get("billValidTo") + "T00:00:00"));
        });
        s.route("POST", "/api/v1/secured/ids/request/statement", r -> {
            if (!mine(r, r.p("apartmentId"))) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            if (r.p("fromDate", "").isEmpty() || r.p("toDate", "").isEmpty()) return StubServer.fail("Please choose both dates");
            s.add("statement", new LinkedHashMap<>(Map.of("flatId", flatOf(r), "fromDate", r.p("fromDate"), "toDate", r.p("toDate"))));
            return StubServer.ok("Your statement will be sent to your e-mail", null);
        });
        // Club payment with Paytm: amount, societyId, apartmentId in the query.
        s.route("GET", "/paytm/secured/v1/prepaid/checksum", r -> {
            if (!mine(r, r.p("apartmentId"))) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            String flatId = flatOf(r);
            if (num(r.p("amount")) <= 0) return StubServer.fail("Please enter the amount");
            Map<String, Object> target = StubServer.obj("flatId", flatId, "societyId", r.p("societyId"), "amount", r.p("amount"), "kind", "CLUB");
            Map<String, String> txn = newTxn(r, target, "PAYTM");
            return StubServer.ok("", paytmParams(r, txn));
        });
        s.route("GET", "/api/v1/secured/club/transaction-history", r -> {
            if (!mine(r, r.p("apartmentId"))) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            List<Object> out = new ArrayList<>();
            for (Map<String, String> t : s.all("paytxn", "flatId", flatOf(r))) {
                if (!"CLUB".equals(t.get("kind"))) continue;
                out.add(StubServer.obj("transaction", txnJson(t), "amount", num(t.get("amount")), "createdOn", t.get("createdAt")));
            }
            return StubServer.ok("", out);
        });

        // Payments made earlier (seed paytxn rows) get their creation time and receipt.
        for (Map<String, String> t : s.rows("paytxn")) {
            t.putIfAbsent("createdAt", String.valueOf(millis(t.getOrDefault("date", LocalDate.now(ZONE).toString()))));
            t.putIfAbsent("online", "true");
            t.putIfAbsent("kind", "MAINTENANCE");
            if ("SUCCESS".equals(t.get("status")) && t.get("receiptId") == null) addReceipt(t, t.get("receipt"));
        }
    }

    // ------------------------------------------------------------------ what is paid for

    /** The invoices of a payment (ids joined by commas): all the signed-in user's and due. */
    private Map<String, Object> invoiceTarget(StubServer.Req r, String invoiceIds, String partial) {
        List<String> ids = new ArrayList<>();
        for (String id : (invoiceIds == null ? "" : invoiceIds).split(",")) if (!id.isBlank()) ids.add(id.trim());
        if (ids.isEmpty()) return StubServer.obj("error", "Please select an invoice");
        double total = 0;
        String flatId = null, societyId = null;
        for (String id : ids) {
            Map<String, String> inv = s.find("invoice", "id", id);
            if (inv == null || !mine(r, inv.get("flatId"))) return StubServer.obj("error", "No such invoice");
            if (!"DUE".equalsIgnoreCase(inv.get("status"))) return StubServer.obj("error", "Invoice " + inv.get("number") + " is not due");
            total += num(inv.get("amount"));
            flatId = inv.get("flatId");
            societyId = inv.get("societyId");
        }
        double amount = total;
        if (partial != null && !partial.isBlank()) {
            amount = num(partial);
            if (amount <= 0 || amount > total) return StubServer.obj("error", "Please enter an amount up to " + money(String.valueOf(total)));
        } else if (r.p("amount") != null && num(r.p("amount")) > 0) {
            amount = num(r.p("amount"));
            if (amount > total) return StubServer.obj("error", "The amount is more than the dues");
        }
        return StubServer.obj("flatId", flatId, "societyId", societyId, "invoiceIds", String.join(",", ids),
                "amount", String.valueOf(amount), "kind", "MAINTENANCE");
    }

    /** An advance payment: societyId, apartmentId, billType, cnfg_id, amount, config_key. */
    private Map<String, Object> advanceTarget(StubServer.Req r) {
        String flatId = r.p("apartmentId");
        if (!mine(r, flatId)) return StubServer.obj("error", "This flat is not yours");
        Map<String, String> bill = null;
        for (Map<String, String> b : s.all("advancebill", "societyId", r.p("societyId")))
            if (b.get("billType").equals(r.p("billType"))) bill = b;
        if (bill == null) return StubServer.obj("error", "Please select the bill type");
        if (num(r.p("amount")) < 1) return StubServer.obj("error", "Please enter the amount");
        return StubServer.obj("flatId", flatId, "societyId", r.p("societyId"), "amount", r.p("amount"),
                "kind", "ADVANCE", "billType", bill.get("display_name"));
    }

    /** A meter recharge: apartmentId, societyId, identifier (customer id), rechargeAmount. */
    private Map<String, Object> rechargeTarget(StubServer.Req r) {
        Map<String, String> meter = meterOf(r, r.p("apartmentId"));
        if (meter == null) return StubServer.obj("error", "No prepaid meter is set up for this flat");
        if (!meter.get("customerId").equals(r.p("identifier"))) return StubServer.obj("error", "This meter is not registered for the flat");
        double amount = num(r.p("rechargeAmount"));
        double multiple = num(meter.getOrDefault("multipleOf", "0")), max = num(meter.getOrDefault("maxAmount", "0"));
        if (amount <= 0) return StubServer.obj("error", "Please enter valid amount");
        if (multiple > 0 && amount % multiple != 0) return StubServer.obj("error", "Amount needs to be a multiple of " + (long) multiple);
        if (max > 0 && amount > max) return StubServer.obj("error", "Amount cannot be greater than " + (long) max + " rupees");
        return StubServer.obj("flatId", meter.get("flatId"), "societyId", r.p("societyId"), "amount", String.valueOf(amount), "kind", "RECHARGE");
    }

    // ------------------------------------------------------------------ payments

    private Map<String, String> newTxn(StubServer.Req r, Map<String, Object> target, String gateway) {
        Map<String, String> t = new LinkedHashMap<>();
        String id = s.newId("txn");
        t.put("id", id);
        t.put("number", "TXN" + id.substring(3) + String.format("%04d", (int) (Math.random() * 10000)));
        t.put("orderId", "ORD" + id.substring(3) + Long.toString(System.nanoTime() % 100000, 36).toUpperCase(Locale.ROOT));
        t.put("userId", r.user.get("id"));
        t.put("status", "INITIATED");
        t.put("online", "true");
        t.put("gateway", gateway);
        t.put("createdAt", String.valueOf(System.currentTimeMillis()));
        target.forEach((k, v) -> { if (v != null) t.put(k, String.valueOf(v)); });
        if ("RECHARGE".equals(t.get("kind"))) t.put("rechargeStatus", "INITIATE");
        s.add("paytxn", t);
        return t;
    }

    /**
     * Ends a payment. One that succeeded pays its invoices (they leave the dues) and gets a
     * receipt; a failed recharge says why.
     */
    private void settle(Map<String, String> txn, String status, String reason) {
        if ("SUCCESS".equals(txn.get("status")) || "FAILED".equals(txn.get("status"))) return;
        txn.put("status", status);
        txn.put("updatedAt", String.valueOf(System.currentTimeMillis()));
        if ("SUCCESS".equals(status)) {
            for (Map<String, String> inv : invoicesOf(txn)) inv.put("status", "PAID");
            addReceipt(txn, null);
        }
        if ("RECHARGE".equals(txn.get("kind"))) {
            txn.put("rechargeStatus", switch (status) {
                case "SUCCESS" -> "SUCCESS";
                case "FAILED" -> "FAILED";
                default -> "PENDING";
            });
            if ("FAILED".equals(status)) txn.put("failure", reason == null ? "Payment was not completed" : reason);
        }
    }

    /** The gateway is asked about an order whose checkout closed; it has no payment for it. */
    private void checkWithGateway(Map<String, String> txn) {
        if ("INITIATED".equals(txn.get("status"))) settle(txn, "FAILED", "The payment gateway has no payment for this order");
    }

    private void addReceipt(Map<String, String> txn, String number) {
        String id = s.newId("rcpt");
        s.add("receipt", new LinkedHashMap<>(Map.of("id", id, "txnId", txn.get("id"),
                "number", number != null ? number : "RCPT-" + txn.get("number"))));
        txn.put("receiptId", id);
    }

    private List<Map<String, String>> invoicesOf(Map<String, String> txn) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String id : txn.getOrDefault("invoiceIds", "").split(",")) {
            Map<String, String> inv = id.isBlank() ? null : s.find("invoice", "id", id);
            if (inv != null) out.add(inv);
        }
        return out;
    }

    private Object startGateway(StubServer.Req r, String gateway, boolean webCheckout) {
        Map<String, Object> target = r.p("billType") != null ? advanceTarget(r)
                : invoiceTarget(r, r.p("invoiceID"), "true".equalsIgnoreCase(r.p("isPartialAmount")) ? r.p("amount") : null);
        if (target.containsKey("error")) return StubServer.fail((String) target.get("error"));
        Map<String, String> txn = newTxn(r, target, gateway);
        return StubServer.ok("", razorpayData(r, txn, webCheckout));
    }

    private Map<String, Object> razorpayData(StubServer.Req r, Map<String, String> txn, boolean webCheckout) {
        // The razorPayOrder id is the orderId that newTxn made here, with no order created through
        // Razorpay's Orders API. Razorpay's own order ids come from that API, and its checkout
        // only completes for an order Razorpay knows, so a real checkout opened with this object
        // finds no matching order.
        Map<String, Object> data = StubServer.obj("orderId", txn.get("orderId"), "transactionId", txn.get("id"),
                "razorPayOrder", StubServer.obj("id", txn.get("orderId"), "amount", Math.round(num(txn.get("amount")) * 100),
                        "currency", "INR", "key", "rzp_test_stand_in"));
        if (webCheckout) {
            data.put("extraFields", StubServer.obj("webViewUrl", base(r) + "/pay/checkout?order=" + txn.get("orderId"),
                    "name", "Cards & Net banking", "imageUrl", "", "sendUserData", "false", "nativeLoader", "false"));
        }
        return data;
    }

    private Map<String, Object> checksum(StubServer.Req r, Map<String, String> txn) {
        return StubServer.obj("sts", 1, "message", "", "data", paytmParams(r, txn));
    }

    private static Map<String, Object> checksumFail(String message) {
        return StubServer.obj("sts", 0, "message", message);
    }

    private Map<String, Object> paytmParams(StubServer.Req r, Map<String, String> txn) {
        String mid = "STANDIN00000000000000";
        // CHECKSUMHASH here is the hex of Java's String.hashCode over the order id, the fixed MID
        // and the amount, with no merchant key. Paytm's own checksum is generated from the
        // merchant key and checked by Paytm, so these parameters would not pass Paytm's check.
        return StubServer.obj("ORDER_ID", txn.get("orderId"), "MID", mid, "CUST_ID", txn.get("userId"),
                "TXN_AMOUNT", String.format(Locale.ENGLISH, "%.2f", num(txn.get("amount"))), "CHANNEL_ID", "WAP",
                "INDUSTRY_TYPE_ID", "Retail", "WEBSITE", "APPPROD", "EMAIL", r.user.getOrDefault("email", ""),
                "MOBILE_NO", r.user.get("phone"), "CALLBACK_URL", base(r) + "/paytm/callback?ORDER_ID=" + txn.get("orderId"),
                "CHECKSUMHASH", Integer.toHexString((txn.get("orderId") + mid + txn.get("amount")).hashCode()));
    }

    private String upiId(Map<String, String> txn) {
        Map<String, String> soc = s.find("society", "id", txn.get("societyId"));
        return soc != null && soc.get("upiId") != null ? soc.get("upiId") : "society." + txn.get("societyId") + "@upi";
    }

    // ------------------------------------------------------------------ JSON

    private Map<String, Object> invoiceDetails(Map<String, String> inv) {
        Map<String, Object> json = s.invoiceJson(inv);
        List<Object> items = new ArrayList<>();
        for (Map<String, String> it : s.all("invoiceitem", "invoiceId", inv.get("id")))
            items.add(StubServer.obj("description", it.get("description"), "amount", num(it.get("amount")), "invoiceNumber", inv.get("number")));
        if (items.isEmpty())
            items.add(StubServer.obj("description", inv.get("title"), "amount", num(inv.get("amount")), "invoiceNumber", inv.get("number")));
        json.put("lineItems", items);
        json.put("rebateApplicable", false);
        return json;
    }

    private static final Map<String, String> STATUS_TEXT = Map.of(
            "INITIATED", "Initiated", "PENDING", "Processing", "PENDING_APPROVAL", "Pending Approval",
            "UPI_SUBMITTED", "Submitted", "SUCCESS", "Paid", "FAILED", "Failed", "REJECTED", "Rejected");

    private Map<String, Object> txnJson(Map<String, String> t) {
        Map<String, String> flat = s.find("flat", "id", t.get("flatId"));
        Map<String, String> soc = s.find("society", "id", t.get("societyId"));
        String status = t.get("status");
        return StubServer.obj("id", t.get("id"), "amount", num(t.get("amount")), "transactionNumber", t.get("number"),
                "transactionDate", t.get("createdAt"), "approvalDate", t.getOrDefault("updatedAt", t.get("createdAt")),
                "paymentStatus", StubServer.obj("value", STATUS_TEXT.getOrDefault(status, status), "enumValue", status),
                "onlinePayment", !"false".equals(t.get("online")), "canViewReceipt", t.get("receiptId") != null,
                "society", StubServer.obj("id", t.get("societyId"), "name", soc == null ? "" : soc.get("name")),
                "apartment", StubServer.obj("id", t.get("flatId"), "name", flat == null ? "" : flat.get("name")));
    }

    private Map<String, Object> detailsJson(Map<String, String> t) {
        List<Object> invoices = new ArrayList<>();
        for (Map<String, String> inv : invoicesOf(t)) invoices.add(invoiceDetails(inv));
        Map<String, String> rc = t.get("receiptId") == null ? null : s.find("receipt", "id", t.get("receiptId"));
        Map<String, Object> data = StubServer.obj("transaction", txnJson(t), "invoices", invoices,
                "receipt", rc == null ? null : StubServer.obj("id", rc.get("id"), "receiptNumber", rc.get("number")),
                "advancePayment", "ADVANCE".equals(t.get("kind")) ? t.get("billType") : null);
        if ("RECHARGE".equals(t.get("kind"))) {
            Map<String, String> meter = s.find("meter", "flatId", t.get("flatId"));
            data.put("recharge", StubServer.obj("transaction", txnJson(t), "rechargeStatus", t.get("rechargeStatus"),
                    "lastUpdatedOn", t.getOrDefault("updatedAt", t.get("createdAt")),
                    "displayName", meter == null ? "" : meter.get("displayName"),
                    "rechargeTokenNumber", t.get("token"),
                    "errorDetails", t.get("failure") == null ? null : StubServer.obj("title", "Recharge failed", "message", t.get("failure"))));
        }
        return data;
    }

    private Object gateways(String societyId, String identifier, String amount) {
        if (num(amount) <= 0) return StubServer.fail("Please enter a valid amount");
        List<Object> out = new ArrayList<>();
        for (Map<String, String> g : s.all("gateway", "societyId", societyId)) {
            if (!Arrays.asList(g.getOrDefault("identifiers", "").split("\\|")).contains(identifier)) continue;
            out.add(StubServer.obj("name", g.get("name"), "title", g.get("title"), "message", g.getOrDefault("message", ""),
                    "iconUrl", "", "initiateApi", g.getOrDefault("initiateApi", ""), "paymentFlowMode", g.getOrDefault("flow", "sdk"),
                    "warningMessage", g.getOrDefault("warning", ""), "warningVisible", g.get("warning") != null));
        }
        if (out.isEmpty()) return StubServer.fail("Online payment is not available for your society");
        return StubServer.ok("", StubServer.obj("paymentGateways", out));
    }

    // ------------------------------------------------------------------ ledger

    /**
     * The flat's vouchers in its society's accounts: a debit for each invoice (on its bill date,
     * ten days before it is due) and a credit for each payment that went through. The opening
     * balance is what was owed before the range.
     */
    private Map<String, Object> ledger(StubServer.Req r, String flatId, LocalDate start, LocalDate end, int page, int size) {
        List<Map<String, Object>> vouchers = new ArrayList<>();
        for (Map<String, String> inv : s.all("invoice", "flatId", flatId)) {
            LocalDate on = LocalDate.parse(inv.get("dueDate")).minusDays(10);
            vouchers.add(StubServer.obj("tran_date", on.toString(), "small_narration", inv.get("title"), "reference_no", inv.get("number"),
                    "amount", plain(num(inv.get("amount"))), "dc", "D", "voucher_name", "Maintenance Bill", "voucher_no", inv.get("number"),
                    "bill_id", inv.get("number"), "receipt_no", inv.get("number"), "is_url", "1",
                    "url", base(r) + "/api/v1/erp/voucher/" + inv.get("number")));
        }
        for (Map<String, String> t : s.all("paytxn", "flatId", flatId)) {
            if (!"SUCCESS".equals(t.get("status")) || "CLUB".equals(t.get("kind"))) continue;
            Map<String, String> rc = t.get("receiptId") == null ? null : s.find("receipt", "id", t.get("receiptId"));
            String no = rc == null ? t.get("number") : rc.get("number");
            LocalDate on = Instant.ofEpochMilli(lng(t.get("createdAt"))).atZone(ZONE).toLocalDate();
            vouchers.add(StubServer.obj("tran_date", on.toString(), "small_narration", "Payment " + t.get("number"),
                    "reference_no", t.get("number"), "amount", plain(num(t.get("amount"))), "dc", "C", "voucher_name", "Bank Receipt",
                    "voucher_no", no, "cheque_number", "CHEQUE".equalsIgnoreCase(t.get("mode")) ? t.get("reference") : null,
                    "bill_id", no, "receipt_no", no, "is_url", "1", "url", base(r) + "/api/v1/erp/voucher/" + no));
        }
        vouchers.sort(Comparator.comparing(v -> (String) v.get("tran_date")));
        double opening = 0, change = 0;
        List<Map<String, Object>> inRange = new ArrayList<>();
        for (Map<String, Object> v : vouchers) {
            LocalDate on = LocalDate.parse((String) v.get("tran_date"));
            double amount = num((String) v.get("amount")) * ("D".equals(v.get("dc")) ? 1 : -1);
            if (on.isBefore(start)) opening += amount;
            else if (!on.isAfter(end)) { change += amount; inRange.add(v); }
        }
        int from = Math.min(inRange.size(), Math.max(0, page - 1) * Math.max(1, size));
        int to = Math.min(inRange.size(), from + Math.max(1, size));
        return StubServer.obj("ledger_data", new ArrayList<>(inRange.subList(from, to)), "opening_balance", plain(opening),
                "closing_balance", plain(opening + change), "voucher_count", String.valueOf(inRange.size()));
    }

    // ------------------------------------------------------------------ meter

    private Map<String, String> meterOf(StubServer.Req r, String flatId) {
        return mine(r, flatId) ? s.find("meter", "flatId", flatId) : null;
    }

    private Map<String, Object> meterJson(Map<String, String> m) {
        Map<String, Object> data = StubServer.obj("show_bill_type", "1", "display_name", m.get("displayName"),
                "bill_cnfg_id", m.get("billConfigId"), "meter_type", m.getOrDefault("meterType", "SINGLE_SOURCE"),
                "meter_recharge_active", (int) num(m.getOrDefault("rechargeActive", "1")), "pay_button_status", m.getOrDefault("payButton", "1"),
                "pay_status_msg", m.getOrDefault("payStatusMsg", ""), "sc_unit_meter_no", m.get("meterNo"),
                "sc_society_customer_id", m.get("customerId"), "bill_url", m.getOrDefault("billUrl", ""),
                "generateBill_using_AbCode", (int) num(m.getOrDefault("generateBill", "1")),
                "amt_multipleof", m.getOrDefault("multipleOf", "0"), "max_amount", m.getOrDefault("maxAmount", "0"),
                "show_AbCode_paymentPage", (int) num(m.getOrDefault("abCodePage", "0")), "config_key", m.getOrDefault("configKey", ""));
        Map<String, Object> live = StubServer.obj("infoMsg", "Readings as of today", "dgReading", m.get("dgReading"),
                "gridReading", m.get("gridReading"), "readingType", " " + m.getOrDefault("readingType", "kWh"),
                "showCurrentBalance", 1, "currentBalance", m.get("balance"), "showLastRecharge", 1,
                "lastRecharge", m.get("lastRecharge"), "lastRecharge_dateTime", m.get("lastRechargeDate"));
        return StubServer.obj("data", data, "liveMeterCheck",
                StubServer.obj("bill_type", m.get("billType"), "com_key", m.get("comKey"), "data", live));
    }

    /** An AB code the resident read off the meter must be the meter's (field: abCode or oldAbCode). */
    private Object verifyCode(StubServer.Req r, String field) {
        Map<String, String> meter = meterOf(r, r.p("apartmentId"));
        if (meter == null) return StubServer.fail("No prepaid meter is set up for this flat");
        String code = r.p("abc_code", "").trim();
        if (code.isEmpty()) return StubServer.fail("Please enter the AB code");
        if (!code.equalsIgnoreCase(meter.getOrDefault(field, ""))) return StubServer.fail("This AB code does not match your meter");
        return StubServer.ok("AB code verified", null);
    }

    // ------------------------------------------------------------------ helpers

    /** Whether the signed-in user lives in the flat. */
    private boolean mine(StubServer.Req r, String flatId) {
        return s.ownFlat(r, flatId) != null;
    }

    /** The flat of the request's apartmentId, which the club screens give as the residence id. */
    private String flatOf(StubServer.Req r) {
        Map<String, String> flat = s.ownFlat(r, r.p("apartmentId"));
        return flat == null ? null : flat.get("id");
    }

    private static String base(StubServer.Req r) {
        return "http://" + r.headers.getOrDefault("host", "127.0.0.1");
    }

    /** A one-page PDF with the given lines. */
    private static StubServer.Page pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
        for (String l : lines) text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        text.append(" ET");
        String stream = text.toString();
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return new StubServer.Page("application/pdf", out.toString());
    }

    private static double num(String v) {
        try { return Double.parseDouble(v); } catch (Exception e) { return 0; }
    }

    private static long lng(String v) {
        try { return Long.parseLong(v); } catch (Exception e) { return 0; }
    }

    private static void relative(Map<String, String> row, String key) {
        String v = row.get(key);
        if (v != null && v.matches("[+-]\\d+d")) row.put(key, LocalDate.now(ZONE).plusDays(Long.parseLong(v.substring(0, v.length() - 1))).toString());
    }

    private static long millis(String isoDate) {
        return LocalDate.parse(isoDate).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    private static String date(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate().toString();
    }

    private static String plain(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ENGLISH, "%.2f", v);
    }

    private static String money(String v) {
        return "Rs " + plain(num(v));
    }
}
