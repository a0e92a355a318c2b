/*
 * Builds the app's server endpoint URLs once, when the class is first initialized. baseUrl is
 * resolved first: it comes from the "prefAppServerUrl" preference when the app controller instance
 * exists and the value is non-empty, and from the built-in default host otherwise. Each URL
 * constant is then that base plus a fixed path. The constants are static final and run in textual
 * order, so they keep whatever base was in effect at that first initialization. Many paths carry
 * %s placeholders for String.format, or end in "?", "/" or "=" so callers append query text or an
 * id. The class also holds shared UI values, two mutable static fields and several enums.
 */
package app.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.app.nobrokerhood.app.DoorAppController;

import prefs.PrefsManager;

public class ApiUrls {

    /**
     * Non-final and declared before all the URL constants. Java runs static initializers in
     * textual order, so each later constant reads the resolved base. If this line moved below
     * them, they would read null and their text would start with "null". Assigning baseUrl
     * afterwards reaches only code that reads this field directly, not the constants already built
     * from it.
     */
    public static String baseUrl = resolveBaseUrl();

    /**
     * Called once by the initializer above, and callable again later. Its result matches
     * readServerUrl whenever both run with the same controller and preference state.
     */
    public static String resolveBaseUrl() {
        // With no controller instance there is no context to hand to PrefsManager, so the fixed
        // host is returned without touching preferences.
        if (DoorAppController.getInstance2() == null) {
            return "https://www.api-host.example/";
        }
        // readServerUrl repeats the null check, so it stays correct when called on its own rather
        // than through this method.
        return readServerUrl();
    }

    // Uses the server URL stored in preferences, falling back to the default host.
    public static String readServerUrl() {
        // The same literal as in resolveBaseUrl. The two must stay equal, or the fallback host
        // would depend on which null check fired.
        final String defaultUrl = "https://www.api-host.example/";
        if (DoorAppController.getInstance2() == null) {
            return defaultUrl;
        }
        // Preference key holding an alternate server URL. The constants only see a value that is
        // already stored when ApiUrls is first initialized.
        String v = "prefAppServerUrl";
        // Passing "" as the default makes a missing key look the same as a stored empty value, and
        // the check below handles both.
        String serverUrl = PrefsManager.getInstance().getString(DoorAppController.getInstance2(), v, "");
        // TextUtils.isEmpty is true for null and for length zero, so either case falls back to the
        // default host.
        if (TextUtils.isEmpty(serverUrl)) {
            return defaultUrl;
        }
        return serverUrl;
    }


    /**
     * Ends in "/", so the caller appends the remaining path segment. The constant itself holds no
     * id.
     */
    public static final String visitUpdateUrl = ApiUrls.baseUrl + "api/v1/secured/visit/update/";

    public static final String visitUpdateLegacyUrl = ApiUrls.baseUrl + "api/v1/secured/visit/update/";

    /**
     * No placeholder and no trailing separator, so it is used exactly as built.
     */
    public static final String messagingDeviceInfoUrl = ApiUrls.baseUrl + "api/v1/device-info/messaging";

    /**
     * Formatted with String.format and one society id. String.format(guardsInsideUrl, "42") gives
     * baseUrl + "api/v2/secured/guard-directory/society/42/guards/inside".
     */
    public static final String guardsInsideUrl = ApiUrls.baseUrl + "api/v2/secured/guard-directory/society/%s/guards/inside";

    /**
     * Here the placeholder is a query value, and String.format inserts it as given. Any URL
     * encoding has to happen before the call.
     */
    public static final String pinlessAmenityDoorsUrl = ApiUrls.baseUrl + "api/v1/controller/secured/amenity/doors/pinless?societyId=%s";
    public static final String pinlessValidateEntryUrl = ApiUrls.baseUrl + "api/v1/controller/secured/pinless/validateEntry";

    public static final String logResponseUrl = ApiUrls.baseUrl + "api/v1/controller/secured/logresponse";
    public static final String encodedPathI = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathJ = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());


    public static final String dailyHelpListUrl = ApiUrls.baseUrl + "api/v1/secured/loggedin/daily-help/v2/all";

    public static final String encodedPathK = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathL = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathM = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathO = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathP = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathQ = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathR = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathS = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathT = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathU = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathV = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    
    /**
     * These three end in "?", so callers add "name=value" pairs straight after it, joined by "&".
     */
    public static final String residentBlocksUrl = ApiUrls.baseUrl + "api/v1/user/secured/listing/resident/blocks?";
    public static final String residentByBlockUrl = ApiUrls.baseUrl + "api/v1/user/secured/listing/resident/byBlock?";
    public static final String employeeByBlockUrl = ApiUrls.baseUrl + "api/v1/user/secured/listing/employee/byBlock?";

    public static final String encodedPathZ = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathAa = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathB = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathC = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathD = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathE = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathF = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathG = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathH = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathI2 = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathJ2 = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathK2 = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());

    public static final String societyFeaturesUrl = ApiUrls.baseUrl + "api/v1/secured/society-features?";
    public static final String encodedPathM2 = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    /**
     * Ends in "/" for the segment the caller appends.
     */
    public static final String rfidVehicleUrl = ApiUrls.baseUrl + "api/v1/secured/resident/rfid-tag/vehicle/";
    public static final String encodedPathO2 = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String rentalAgreementUploadUrl = ApiUrls.baseUrl + "api/v1/secured/resident-owner/documents/upload/rental-agreement";

    public static final String p2pBlockUrl = ApiUrls.baseUrl + "api/v1/p2p/secured/block";
    public static final String p2pUnblockUrl = ApiUrls.baseUrl + "api/v1/p2p/secured/unblock";
    public static final String p2pBlockedMeUrl = ApiUrls.baseUrl + "api/v1/p2p/secured/persons-blocked-me";
    public static final String p2pBlockedByMeUrl = ApiUrls.baseUrl + "api/v1/p2p/secured/persons-blocked-by-me";
    /**
     * Paths in this block sit directly under the base with no "api/v1" prefix. They share the host
     * with the rest but use a different root path.
     */
    public static final String invoiceListByApartmentUrl = ApiUrls.baseUrl + "invoice/secured/v2/listByApartment";
    public static final String invoiceByIdUrl = ApiUrls.baseUrl + "invoice/secured/id/";
    public static final String registerManualPaymentUrl = ApiUrls.baseUrl + "transaction/secured/registerManualPayment";
    /**
     * Two placeholders, filled in order: society id first, then apartment id.
     * String.format(transactionListUrl, "7", "301") yields ".../societyId/7/apartmentId/301".
     */
    public static final String transactionListUrl = ApiUrls.baseUrl + "transaction/secured/listTransaction/societyId/%s/apartmentId/%s";
    /**
     * Ends in "?" for query pairs appended by the caller.
     */
    public static final String paytmChecksumUrl = ApiUrls.baseUrl + "paytm/secured/v3/get/checksum?";
    public static final String paytmResponseUrl = ApiUrls.baseUrl + "paytm/transaction/secured/response";
    public static final String transactionDetailsUrl = ApiUrls.baseUrl + "transaction/secured/societyId/%s/id/%s/details";
    public static final String invoiceDataUrl = ApiUrls.baseUrl + "invoice/secured/getInvoiceData";
    public static final String paymentGatewaySocietyUrl = ApiUrls.baseUrl + "api/v1/secured/payment/registered/payment-gateway/society";
    public static final String paymentGatewaySocietyV3Url = ApiUrls.baseUrl + "api/v3/secured/payment/registered/payment-gateway/society/";
    public static final String razorPayInitiateUrl = ApiUrls.baseUrl + "api/v2/secured/payment/razor-pay/initiate";
    public static final String razorPayHdfcInitiateUrl = ApiUrls.baseUrl + "api/v2/secured/payment/razor-pay-hdfc/initiate";
    public static final String razorPayRecordStatusUrl = ApiUrls.baseUrl + "api/v1/secured/payment/razor-pay/record-status";
    /**
     * Also society first, then order. Swapping the arguments still formats without error, but it
     * puts each value in the other's slot.
     */
    public static final String paymentStatusUrl = ApiUrls.baseUrl + "api/v1/secured/payment/status/society/%s/order/%s";
    public static final String razorPayHdfcRechargeUrl = ApiUrls.baseUrl + "api/v1/secured/payment/secured/razor-pay-hdfc/initiate-recharge";
    public static final String razorPayRechargeUrl = ApiUrls.baseUrl + "api/v1/secured/payment/secured/razor-pay/initiate-recharge";
    public static final String ratingCategoryListUrl = ApiUrls.baseUrl + "api/v1/secured/in-app/rating/category/list";
    public static final String ratingLatestUrl = ApiUrls.baseUrl + "api/v1/secured/in-app/rating/get/latest";
    public static final String ratingAddUrl = ApiUrls.baseUrl + "api/v1/secured/in-app/rating/add";
    /**
     * The first %s is the document id in the path, and the second is the society id in the query.
     * String.format(invoiceDownloadUrl, "55", "7") gives
     * "invoice/secured/download/id/55?societyId=7" after the base. receiptDownloadUrl below takes
     * the same order.
     */
    public static final String invoiceDownloadUrl = ApiUrls.baseUrl + "invoice/secured/download/id/%s?societyId=%s";
    public static final String receiptDownloadUrl = ApiUrls.baseUrl + "receipt/secured/download/id/%s?societyId=%s";
    public static final String upiInitiatePaymentUrl = ApiUrls.baseUrl + "upi/v3/payment/secured/initiatePayment";
    public static final String upiRecordPaymentStatusUrl = ApiUrls.baseUrl + "upi/payment/secured/recordPaymentStatus";
    public static final String fileUploadUrl = ApiUrls.baseUrl + "api/v1/fileupload/add";
    public static final String detailsByIdUrl = ApiUrls.baseUrl + "societyId/%s/id/%s/details";
    public static final String facilitySocietyUrl = ApiUrls.baseUrl + "facility/v2/secured/resident/society";
    public static final String facilityResidentUrl = ApiUrls.baseUrl + "facility/v2/secured/resident";
    public static final String bookingNewUrl = ApiUrls.baseUrl + "booking/secured/resident/new";
    public static final String bookingAllUrl = ApiUrls.baseUrl + "booking/secured/resident/all";
    public static final String bookingCancelUrl = ApiUrls.baseUrl + "booking/secured/resident/cancel";
    /**
     * One placeholder as the last path segment. String.format throws
     * MissingFormatArgumentException if it is called with no argument for it.
     */
    public static final String bookingByIdUrl = ApiUrls.baseUrl + "booking/secured/resident/%s";
    public static final String classesSocietyUrl = ApiUrls.baseUrl + "api/v1/classes/secured/resident/society/";
    public static final String classSubscriptionsUrl = ApiUrls.baseUrl + "api/v1/classes/subscription/secured/resident/getSubscriptions";
    public static final String classSubscribeUrl = ApiUrls.baseUrl + "api/v1/classes/subscription/secured/resident/subscribe";
    public static final String classUnsubscribeUrl = ApiUrls.baseUrl + "api/v1/classes/subscription/secured/resident/unsubscribe";
    public static final String webviewTokenUrl = ApiUrls.baseUrl + "api/v1/secured/webview/transition/token/generate";
    /**
     * Query text is appended after the "?".
     */
    public static final String noticeBoardListUrl = ApiUrls.baseUrl + "api/v1/notice-board/secured/v2/get?";
    public static final String noticeBoardByIdUrl = ApiUrls.baseUrl + "api/v1/notice-board/secured/get/id";
    public static final String encodedPathG2 = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String encodedPathH2 = ApiUrls.baseUrl + DoorUtilities.bytesToString("".getBytes());
    public static final String otpUrl = ApiUrls.baseUrl + "api/v2/user/otp";
    public static final String userOtpTriggerUrl = ApiUrls.baseUrl + "api/v1/secured/user-otp/trigger";



    public static final String visitServicesUrl = ApiUrls.baseUrl + "api/v2/secured/visit/services/get?";
    public static final String noticeboardAddUrl = ApiUrls.baseUrl + "api/v1/secured/noticeboard/add";
    public static final String pendingVerificationServicesUrl = ApiUrls.baseUrl + "api/v2/secured/pending_verification/services?";
    public static final String pendingVerificationServicesAltUrl = ApiUrls.baseUrl + "api/v2/secured/pending_verification/services?";
    public static final String pendingVerificationResidentUrl = ApiUrls.baseUrl + "api/v2/secured/pending_verification/resident?";
    public static final String pendingVerificationUrl = ApiUrls.baseUrl + "api/v1/secured/pending_verification/";
    public static final String summaryUrl = ApiUrls.baseUrl + "api/v1/secured/summary/get?";
    public static final String noticeRecipientEnumsUrl = ApiUrls.baseUrl + "api/v1/secured/notice/recipient/enums";
    public static final String noticeTypeEnumsUrl = ApiUrls.baseUrl + "api/v1/secured/notice/type/enums";
    public static final String apartmentResidentUrl = ApiUrls.baseUrl + "api/v1/secured/resident/apartment/";
    public static final String leadSaveUrl = ApiUrls.baseUrl + "api/v1/lead/save?userName";
    public static final String appContentDataUrl = ApiUrls.baseUrl + "api/v1/app-content/data";
    public static final String servantTransactionUrl = ApiUrls.baseUrl + "api/v1/servant/transaction/secured/resident/";
    public static final String servantUpiUpdateUrl = ApiUrls.baseUrl + "api/v1/servant/transaction/secured/resident/upi/update";
    public static final String servantTransactionListUrl = ApiUrls.baseUrl + "api/v1/servant/transaction/secured/resident/list";
    /**
     * Ends in "urlPrefixIdentifier=", so the caller appends only the value. Adding another "?"
     * would put a second query marker inside it.
     */
    public static final String shortCodeGenerateUrl = ApiUrls.baseUrl + "api/v1/secured/short-code/generate?urlPrefixIdentifier=";
    public static final String shortCodeRetrieveUrl = ApiUrls.baseUrl + "api/v1/secured/short-code/retrieve/";
    public static final String ledgerUrl = ApiUrls.baseUrl + "api/v1/erp/ledger/secured";
    public static final String feedbackSupportUrl = ApiUrls.baseUrl + "api/v1/secured/feedback-and-support";

    /**
     * Two path placeholders plus a trailing "?". Format first with the society and apartment ids,
     * then append query pairs. Text added before formatting must not contain a bare "%", since
     * format would read it as a specifier.
     */
    public static final String courierCollectedUrl = ApiUrls.baseUrl + "api/v1/secured/resident/courier/society/%s/apartment/%s/collected-by-guard?";
    public static final String courierCountUrl = ApiUrls.baseUrl + "api/v1/secured/resident/courier/society/%s/apartment/%s/count/not-collected";
    public static final String pollCreateUrl = ApiUrls.baseUrl + "api/v1/secured/polls/create";
    public static final String pollEditUrl = ApiUrls.baseUrl + "api/v1/secured/polls/edit";
    /**
     * Already carries openInHybrid=true, so further parameters must be joined with "&", not "?".
     */
    public static final String pollWebviewUrl = ApiUrls.baseUrl + "hood-webview/poll?openInHybrid=true";

    /**
     * App version code first, society id second, both as query values.
     */
    public static final String whatsNewUrl = ApiUrls.baseUrl + "api/v1/secured/whats-new?app_version_code=%s&society_id=%s";
    public static final String prepaidBillsUrl = ApiUrls.baseUrl + "api/v1/secured/meter-integration/prepaid-bills";
    public static final String meterCheckConfigUrl = ApiUrls.baseUrl + "api/v1/secured/meter-integration/check-AB-code-configuration";
    public static final String meterVerifyOldCodeUrl = ApiUrls.baseUrl + "api/v1/secured/meter-integration/verify-old-AB-code";
    public static final String meterVerifyLatestCodeUrl = ApiUrls.baseUrl + "api/v1/secured/meter-integration/verify-latest-AB-code";
    public static final String meterGenerateBillUrl = ApiUrls.baseUrl + "api/v1/secured/meter-integration/generate-my-bill";
    public static final String meterVerifyPaymentUrl = ApiUrls.baseUrl + "api/v1/secured/meter-integration/verify-AB-code-payment-screen";
    public static final String meterInitiatePaymentUrl = ApiUrls.baseUrl + "api/v1/secured/meter-integration/initiate-payment";
    public static final String transactionStatusUrl = ApiUrls.baseUrl + "api/v1/secured/transaction/status?";
    public static final String paytmRechargeChecksumUrl = ApiUrls.baseUrl + "paytm/secured/v1/recharge/checksum";
    public static final String upiInitiateRechargeUrl = ApiUrls.baseUrl + "upi/v1/payment/secured/initiate-recharge";
    public static final String bankOffersUrl = ApiUrls.baseUrl + "api/v1/app-content/secured/bank-offers";
    /**
     * Three arguments: user id in the path, then page and pageSize. %s accepts any object, so the
     * ints 0 and 20 give "page=0&pageSize=20".
     */
    public static final String p2pCallLogUrl = ApiUrls.baseUrl + "api/v1/secured/p2p/user/%s/call-log?page=%s&pageSize=%s";
    public static final String guardsInsideSocietyUrl = ApiUrls.baseUrl + "api/v2/secured/guard-directory/society/%s/guards/in-side-the-society";
    public static final String guardsOutsideSocietyUrl = ApiUrls.baseUrl + "api/v1/secured/guard-directory/society/%s/guards/out-side-the-society";
    public static final String dailyHelpAttendanceUrl = ApiUrls.baseUrl + "api/v1/secured/dailyHelpAttendance/get?";
    public static final String employeeAttendanceUrl = ApiUrls.baseUrl + "api/v1/secured/employeeAttendance/get?";
    public static final String frequentVisitUrl = ApiUrls.baseUrl + "api/v1/secured/resident/frequent-visit";
    /**
     * The cancel, by-id, pause and resume URLs here share one id placeholder placed before their
     * action suffix, so the same id formats each of them.
     */
    public static final String frequentVisitCancelUrl = ApiUrls.baseUrl + "api/v1/secured/resident/frequent-visit/%s/cancel";
    public static final String frequentVisitByIdUrl = ApiUrls.baseUrl + "api/v1/secured/resident/frequent-visit/%s";
    public static final String frequentVisitPauseUrl = ApiUrls.baseUrl + "api/v1/secured/resident/frequent-visit/%s/pause-visit";
    public static final String frequentVisitResumeUrl = ApiUrls.baseUrl + "api/v1/secured/resident/frequent-visit/%s/resume-visit";
    public static final String expectedVisitsUrl = ApiUrls.baseUrl + "api/v3/secured/visit/all/expected?";
    /**
     * Three query values: society id, apartment id, then enumList. Each argument becomes text
     * through its toString, so the caller decides how a list is written before it is inserted.
     */
    public static final String carouselUrl = ApiUrls.baseUrl + "api/v2/secured/carousel/get?societyId=%s&apartmentId=%s&enumList=%s";
    public static final String storiesActiveUrl = ApiUrls.baseUrl + "api/v1/secured/stories/get/all/active?";
    public static final String storiesMarkSeenUrl = ApiUrls.baseUrl + "api/v1/secured/stories/mark/seen";
    public static final String encodedAltPathI1 = ApiUrls.baseUrl + DoorUtilities.encodeToString("");
    public static final String encodedAltPathJ1 = ApiUrls.baseUrl + DoorUtilities.encodeToString("");
    public static final String encodedAltPathK1 = ApiUrls.baseUrl + DoorUtilities.encodeToString("");

    /**
     * otpType is fixed to LOGIN, and only the email is formatted in. It is inserted as given, so a
     * value containing "+" or "@" goes in unencoded.
     */
    public static final String triggerOtpUrl = ApiUrls.baseUrl + "api/v2/user/trigger-otp?otpType=LOGIN&email=%s";

    public static final String validateOtpUrl = ApiUrls.baseUrl + "api/v2/user/validate/otp";

    public static final String resetPasswordUrl = ApiUrls.baseUrl + "api/v2/user/reset-password";

    public static final String dailyHelpMarkUrl = ApiUrls.baseUrl + "api/v1/secured/dailyHelpAttendance/mark";

    public static final String dailyHelpAttendanceGetUrl = ApiUrls.baseUrl + "api/v1/secured/dailyHelpAttendance/get?";

    public static final String whatsappConsentUpdateUrl = ApiUrls.baseUrl + "api/v1/user/secured/whatsapp-consent/update";
    /**
     * documentId is the single placeholder, while rentalAgreementUploadUrl above takes none.
     */
    public static final String rentalAgreementDeleteUrl = ApiUrls.baseUrl + "api/v1/secured/resident-owner/documents/delete/rental-agreement?documentId=%s";
    public static final String pollMenuUrl = ApiUrls.baseUrl + "api/v1/secured/menu?menu=POLL_MENU&societyId=%s";
    /**
     * personId first, societyId second.
     */
    public static final String whatsappConsentGetUrl = ApiUrls.baseUrl + "api/v1/user/secured/whatsapp-consent/get?personId=%s&societyId=%s";

    public static final String exploreTokenUrl = ApiUrls.baseUrl + "api/v1/secured/explore/getToken?context=hood";
    public static final String hoodTokenUrl = ApiUrls.baseUrl + "api/v1/secured/hood/getToken";
    /**
     * type first, then societyId, both as query values.
     */
    public static final String typesSocietyUrl = ApiUrls.baseUrl + "api/v1/secured/types/society?type=%s&societyId=%s";
    public static final String preferredCountriesUrl = ApiUrls.baseUrl + "api/v1/countries/preferred";
    public static final String readOnlyCardsUrl = ApiUrls.baseUrl + "api/v2/secured/read-only-cards";

    public static final String idsMemberDetailUrl = ApiUrls.baseUrl + "api/v1/secured/ids/fetch/member/detail";
    public static final String idsStatementUrl = ApiUrls.baseUrl + "api/v1/secured/ids/request/statement";
    public static final String idsHistoryUrl = ApiUrls.baseUrl + "api/v1/secured/ids/fetch/history";
    public static final String paytmPrepaidChecksumUrl = ApiUrls.baseUrl + "paytm/secured/v1/prepaid/checksum";
    public static final String paytmResponseAltUrl = ApiUrls.baseUrl + "paytm/transaction/secured/response";
    public static final String notificationStatusUpdateUrl = ApiUrls.baseUrl + "api/v2/notification/update/status";
    public static final String hoodNotificationTrayUrl = ApiUrls.baseUrl + "api/v1/secured/resident/get/hood-notification-tray-list?";
    public static final String troubleshootUrl = ApiUrls.baseUrl + "api/v1/secured/notification/troubleshoot?userId=%S&societyId=%S";
    public static final String consentGetUrl = ApiUrls.baseUrl + "api/v1/hood-explore/consent/get?supplierUserId=%s&brandId=%s&mappingSource=%s";
    public static final String consentUpdateUrl = ApiUrls.baseUrl + "api/v1/hood-explore/consent/update?supplierUserId=%s&brandId=%S&consent=%s&mappingSource=%s";
    public static final String advancePaymentBillTypeUrl = ApiUrls.baseUrl + "api/v1/secured/advance-payment/get-billType";
    public static final String paymentGatewaySocietyV3AltUrl = ApiUrls.baseUrl + "api/v3/secured/payment/registered/payment-gateway/society/";
    public static final String requireUpdateUrl = ApiUrls.baseUrl + "api/v1/user-messaging/require-update";
    /**
     * Paged listing that takes society id, page and size in that order. apartmentNamesIdsUrl below
     * takes the same three.
     */
    public static final String blockNamesIdsUrl = ApiUrls.baseUrl + "api/v1/secured/listing/allBlockNamesIds?societyId=%s&page=%s&size=%s";
    public static final String apartmentNamesIdsUrl = ApiUrls.baseUrl + "api/v1/secured/listing/allApartmentNamesIds?societyId=%s&page=%s&size=%s";
    /**
     * Labels in display order. Code that picks an action by position gets 0 for the camera, 1 for
     * the library and 2 for cancel, so reordering the array changes what each position means.
     */
    public static final String[] photoPickerOptions = {"Take Photo", "Choose from Library", "Cancel"};

    /**
     * Alpha 230 of 255, about 90% opaque, over grey 97,97,97. Color.argb packs it as 0xE6616161.
     * It is non-final, so one change applies to every reader.
     */
    public static int scrimColor = Color.argb(230, 97, 97, 97);
    /**
     * Static and non-final, so one value is shared by all code in the process. It starts at 0.
     */
    public static int counter = 0;

    /**
     * Starts as false. Like counter, it holds one process-wide value.
     */
    public static boolean debugFlag = false;

    /**
     * Ends in "?" for query pairs appended by the caller.
     */
    public static final String supportBasicDataUrl = ApiUrls.baseUrl + "api/v1/support_ticket/secured/basic_data/get?";
    public static final String supportTicketGetUrl = ApiUrls.baseUrl + "api/v1/support_ticket/secured/get?";
    public static final String supportTicketAddUrl = ApiUrls.baseUrl + "api/v1/support_ticket/secured/add";
    public static final String supportCommentAddUrl = ApiUrls.baseUrl + "api/v1/support_ticket/secured/comment/add";
    public static final String supportTicketRootUrl = ApiUrls.baseUrl + "api/v1/support_ticket/secured/";
    public static final String supportTicketRootUrl2 = ApiUrls.baseUrl + "api/v1/support_ticket/secured/";
    public static final String supportTicketRootUrl3 = ApiUrls.baseUrl + "api/v1/support_ticket/secured/";
    /**
     * Ends in "/", so the caller appends the final segment.
     */
    public static final String supportVisibilityChangeUrl = ApiUrls.baseUrl + "api/v1/support_ticket/secured/visibility/change/";
    public static final String supportTicketRootUrl4 = ApiUrls.baseUrl + "api/v1/support_ticket/secured/";

    public static final String md2Url = ApiUrls.baseUrl + "/api/v1/dev/getmd2";
    public static final String recreateFirebaseUrl = ApiUrls.baseUrl + "api/v1/user/secured/recreate/firebase/multiprofile/user";
    /**
     * Person id in the path, new email as a query value. Format inserts the email as given.
     */
    public static final String emailUpdateOtpUrl = ApiUrls.baseUrl + "api/v2/person/secured/%s/email-update/request-otp?newEmail=%s";
    public static final String personEmailUrl = ApiUrls.baseUrl + "api/v1/person/secured/%s/email";

    // Sign-in and sign-up. userNameUrl carries the "@phone" placeholder that callers replace.
    public static final String userNameUrl = ApiUrls.baseUrl + "api/v1/user/exists/@phone";
    /**
     * No placeholders. These sign-in and sign-up paths sit under "api/v1/user" without "secured",
     * unlike the profile updates that follow.
     */
    public static final String autoLoginUrl = ApiUrls.baseUrl + "api/v1/user/magic-link/login";
    public static final String truecallerLoginUrl = ApiUrls.baseUrl + "api/v1/user/truecaller/login";
    public static final String truecallerSignupUrl = ApiUrls.baseUrl + "api/v1/user/truecaller/signup";
    public static final String changePasswordUrl = ApiUrls.baseUrl + "api/v1/user/secured/change-password";
    public static final String updateProfileUrl = ApiUrls.baseUrl + "api/v1/user/secured/update/profile";
    public static final String updatePicUrl = ApiUrls.baseUrl + "api/v1/user/secured/update/pic";

    public static final String addFamilyMemberUrl = ApiUrls.baseUrl + "api/v1/secured/family-member/add";
    public static final String updateFamilyMemberUrl = ApiUrls.baseUrl + "api/v1/secured/family-member/update";
    public static final String reinviteMemberUrl = ApiUrls.baseUrl + "api/v1/secured/family-member/reinvite";

    public static final String dailyHelpsPath = ApiUrls.baseUrl + "api/v1/secured/loggedin/daily-help/search";
    public static final String addDailyHelpUrl = ApiUrls.baseUrl + "api/v1/secured/loggedin/daily-help/add";
    public static final String dailyHelpStatusUrl = ApiUrls.baseUrl + "api/v1/secured/loggedin/daily-help/status";
    public static final String dailyHelpNotificationUrl = ApiUrls.baseUrl + "api/v1/secured/loggedin/daily-help/notification";
    /**
     * Ends in "/" for the segment the caller appends.
     */
    public static final String dailyHelpRatingReviewsUrl = ApiUrls.baseUrl + "api/v1/rating/secured/resident/daily-help/reviews/";

    /**
     * Ends in "?" for query pairs.
     */
    public static final String vehicleListUrl = ApiUrls.baseUrl + "api/v1/secured/resident/vehicle/list?";
    public static final String addVehicleUrl = ApiUrls.baseUrl + "api/v1/secured/resident/vehicle/add";
    public static final String vehicleStatusUrl = ApiUrls.baseUrl + "api/v1/secured/resident/vehicle/status";

    public static final String documentListUrl = ApiUrls.baseUrl + "api/v1/secured/resident-owner/documents/list";
    public static final String deleteDocumentUrl = ApiUrls.baseUrl + "api/v1/secured/resident-owner/documents/delete";

    public static final String residentsUrl = ApiUrls.baseUrl + "api/v1/user/secured/listing/resident?";
    public static final String staffDirectoryUrl = ApiUrls.baseUrl + "api/v1/user/secured/listing/staff?";
    /**
     * Ends in "limit=", so the caller appends the number directly. For example, "10" gives
     * "...frequent-visitors?limit=10".
     */
    public static final String frequentVisitorsUrl = ApiUrls.baseUrl + "api/v1/secured/visit/frequent-visitors?limit=";
    /**
     * Ends in "/", so the identifying segment is appended by the caller.
     */
    public static final String sosDetailsUrl = ApiUrls.baseUrl + "api/v1/secured/sos/details/";
    public static final String notificationsUrl = ApiUrls.baseUrl + "api/v1/secured/notification/list?";
    public static final String notificationSettingsUpdateUrl = ApiUrls.baseUrl + "api/v1/secured/notification/settings/update";
    public static final String ivrTestCallUrl = ApiUrls.baseUrl + "api/v1/secured/intercom/test-call";
    public static final String intercomUpdateUrl = ApiUrls.baseUrl + "api/v1/secured/intercom/update";
    public static final String paymentModesUrl = ApiUrls.baseUrl + "api/v1/secured/payment/modes";
    public static final String clubTransactionHistoryUrl = ApiUrls.baseUrl + "api/v1/secured/club/transaction-history";
    /**
     * Single placeholder in the middle of the path, before "/classes/pinless".
     */
    public static final String pinlessClassesUrl = ApiUrls.baseUrl + "api/v1/controller/secured/amenity/%s/classes/pinless";
    public static final String referralMetaDataUrl = ApiUrls.baseUrl + "api/v1/admin/referral/meta-data"; // open: sign-in and sign-up refer too
    public static final String forumReportUrl = ApiUrls.baseUrl + "api/v1/secured/forum/report-abuse";

    /**
     * Two payment modes. name() returns the constant's text, such as "UPI", and valueOf accepts
     * only those exact, case-sensitive names, throwing IllegalArgumentException otherwise.
     */
    public enum PaymentMethod {
        CASH, UPI
    }


    /**
     * Index 0 is January, matching java.util.Calendar.MONTH, which also counts from 0. A 1-based
     * month number needs 1 subtracted, and an index of 12 or more is out of bounds.
     */
    public static String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};


    /**
     * Only two levels. valueOf with any other name throws IllegalArgumentException.
     */
    public enum Priority {
        HIGH, MEDIUM
    }

    /**
     * values() and ordinal() follow declaration order, with OPEN at 0 and REOPEN at 4. Inserting
     * or reordering constants changes any stored or compared ordinal.
     */
    public enum TicketStatus {
        OPEN,
        IN_PROGRESS,
        RESOLVED,
        CLOSED,
        REOPEN;
    }

    /**
     * Three states whose ordinals are 0, 1 and 2 in the order shown.
     */
    public enum InteractionStatus {
        VIEWED,
        CLICKED,
        SKIPPED
    }

    /**
     * name() gives the exact text, such as "BOTTOM_NUDGE", including the underscore.
     */
    public enum DisplayType {
        PIP,
        BOTTOM_NUDGE,
        DIALOG
    }

    /**
     * compareTo follows declaration order, so APARTMENT.compareTo(COUNTRY) is negative and SOCIETY
     * sorts before CITY.
     */
    public enum ScopeLevel {
        APARTMENT,
        SOCIETY,
        CITY,
        COUNTRY
    }

    /**
     * Four constants. A switch over this enum that lacks a case, such as GIF, simply skips it
     * unless it has a default branch.
     */
    public enum MediaType {
        IMAGE,
        LOTTIE,
        VIDEO,
        GIF
    }
}
