/*
 * Endpoints of the onboarding part for the stand-in server (StubServer.java): setting a new
 * password after an OTP, the referral texts of "refer a society" and the referral itself.
 * Sign-in, sign-up, OTPs, the user's data and the society / block / flat choice are in
 * StubServer.java itself.
 *
 * Seed rows read here (seed.tsv):
 *   referralmeta  the texts of the referral screens (AdminReferralData fields); cities and
 *                 designations are lists separated by "|". A row with societyId applies to that
 *                 society, a row without one to every other.
 * Rows added while running:
 *   lead          one referred society (name, phone, societyName, societyCity, ...).
 */

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OnboardingRoutes implements StubServer.Routes {

    /** The fields of a referralmeta row that go out as texts (AdminReferralData). */
    private static final List<String> REFERRAL_TEXTS = List.of(
            "referalAdBannerBigText", "referalAdBannerSmallText",
            "referalAdBannerBigTextColorHex", "referalAdBannerSmallTextColorHex",
            "referalAdInnerBannerBigText", "referalAdInnerBannerSmallText",
            "referalAdInnerBannerBigTextColorHex", "referalAdInnerBannerSmallTextColorHex",
            "referalDescTitle", "referalDescTitleColorHex",
            "referalDescSmallText", "referalDescSmallTextColorHex", "referalDescText");

    @Override
    public void register(StubServer s) {
        // ChangePasswordActivity (after the OTP of a password change): password1, password2.
        // ApiUrls.changePasswordUrl; the OTP check has started the session.
        s.route("POST", "/api/v1/user/secured/change-password", r -> setPassword(r));

        // ResetPasswordSheetFragment (ApiUrls.validateOtpUrl, a path without "secured"): the same
        // two fields, for the user who has just signed in with an OTP.
        s.route("POST", "/api/v2/user/validate/otp", r -> {
            if (r.user == null) return new StubServer.Reply(401, StubServer.fail("Please sign in"));
            return setPassword(r);
        });

        // ApiClient.fetchReferralData (ApiUrls.referralMetaDataUrl): societyId. The app keeps the
        // data as "adminRefMetaData". Open: the referral screens are also reached before sign-in.
        s.route("GET", "/api/v1/admin/referral/meta-data", r -> {
            Map<String, String> meta = null;
            for (Map<String, String> m : s.rows("referralmeta")) {
                String soc = m.get("societyId");
                if (soc != null && soc.equals(r.p("societyId"))) { meta = m; break; }
                if (soc == null && meta == null) meta = m;
            }
            if (meta == null) return StubServer.fail("Referral is not available for your society");
            Map<String, Object> data = new LinkedHashMap<>();
            for (String k : REFERRAL_TEXTS) data.put(k, meta.getOrDefault(k, ""));
            data.put("cities", list(meta.get("cities")));
            data.put("designations", list(meta.get("designations")));
            return StubServer.ok("", data);
        });

        // ReferSocietyFormFragment.callReferNow (ApiUrls.leadSaveUrl, "api/v1/lead/save?userName"):
        // the person to contact at the society, the society and who refers it. Open to users not
        // yet signed in (the referral from sign-in and sign-up).
        s.route("POST", "/api/v1/lead/save", r -> {
            String name = r.p("name", "").trim(), societyName = r.p("societyName", "").trim();
            String phone = StubServer.phone(r.p("phone"));
            if (name.isEmpty()) return StubServer.fail("Person Name is required");
            if (societyName.isEmpty()) return StubServer.fail("Society Name is required");
            if (phone == null || phone.length() < 9) return StubServer.fail("Please enter a valid number");
            if (r.p("societyCity", "").isBlank()) return StubServer.fail("City Name is required");
            for (Map<String, String> soc : s.rows("society"))
                if (soc.get("name").equalsIgnoreCase(societyName) && soc.getOrDefault("city", "").equalsIgnoreCase(r.p("societyCity")))
                    return StubServer.fail(societyName + " is already on the platform");
            for (Map<String, String> l : s.rows("lead"))
                if (l.get("phone").equals(phone) && l.get("societyName").equalsIgnoreCase(societyName))
                    return StubServer.fail("This society has already been referred");
            Map<String, String> lead = new LinkedHashMap<>();
            lead.put("id", s.newId("lead"));
            lead.put("name", name);
            lead.put("phone", phone);
            lead.put("societyName", societyName);
            lead.put("societyCity", r.p("societyCity").trim());
            lead.put("designation", r.p("referralDesignation", ""));
            lead.put("source", r.p("source", "referral"));
            lead.put("shareReferrerDetails", r.p("shareReferrerDetails", "false"));
            lead.put("referrerId", r.p("referrerId", r.user == null ? "" : r.user.get("personId")));
            lead.put("referrerSocietyId", r.p("referrerSocietyId", ""));
            lead.put("referrerName", r.p("referrerName", ""));
            lead.put("referrerNumber", StubServer.phone(r.p("referrerNumber", "")));
            s.add("lead", lead);
            System.out.println("[stub-server] lead " + lead.get("id") + ": " + societyName + ", " + lead.get("societyCity")
                    + " (contact " + name + ", +91 " + phone + ")");
            return StubServer.ok("Thank you! We will get in touch with " + societyName,
                    StubServer.obj("id", lead.get("id"), "societyName", societyName));
        });
    }

    /** Sets the signed-in user's password from password1 and password2, which must match. */
    private static Object setPassword(StubServer.Req r) {
        String p1 = r.p("password1", ""), p2 = r.p("password2", "");
        if (p1.isEmpty() || p2.isEmpty()) return StubServer.fail("Please enter the new password twice");
        if (p1.length() < 4) return StubServer.fail("Password should be at least 4 characters");
        if (!p1.equals(p2)) return StubServer.fail("Password does not match");
        r.user.put("password", p1);
        return StubServer.ok("Password changed successfully", null);
    }

    private static List<String> list(String joined) {
        if (joined == null || joined.isBlank()) return List.of();
        List<String> out = new ArrayList<>();
        for (String v : Arrays.asList(joined.split("\\|"))) if (!v.isBlank()) out.add(v.trim());
        return out;
    }
}
