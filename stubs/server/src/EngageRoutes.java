/*
 * Endpoints of the engage part for the stand-in server (StubServer.java): the notifications inbox
 * and the troubleshooter's test notification, the web features (their pages, tokens and partner
 * consent), the in-app review, the NPS survey, training feedback by QR code, stories seen, the
 * what's-new events and replies typed into explore-chat notifications.
 *
 * Seed rows read here (seed.tsv):
 *   notification    one notification sent to a user: userId, date (yyyy-mm-ddTHH:MM), title,
 *                   message (the full text), short (the short text), type (VERIFICATION shows the
 *                   verified badge), photo, phone (the number the row can call back).
 *   webpage         a page of a web feature under /hood-webview/: path, title, body (HTML).
 *   faq             one entry of the help and support page: question, answer.
 *   reviewcategory  a category of "what went wrong" in the in-app review: key, value (the label).
 *   reviewconfig    the days before the review screen may return: lowRatingReminder (after a
 *                   rating below 5), ratingCanceledReminder (after the screen was closed).
 *   nps             an NPS survey of a society: id, societyId, title, titleTextColor,
 *                   additionalText, icon, submitButtonText, submitButtonTextColor,
 *                   submitButtonColor, question, descriptionTextColor, ratingBarScale,
 *                   goodFeedbackThreshold, remarkMandateIfGoodFeedback, remarkMandateIfBadFeedback,
 *                   remarkBoxHintIfGoodFeedback, remarkBoxHintIfBadFeedback.
 *   training        a training session's QR code: data (the text in the code), societyId, id, name,
 *                   profilePic, kamId, activityId, validationCode, emailId (the trainer's).
 *   consent         a user's answer to a partner's consent: supplier, brandName, consent.
 * Rows added while running: notification, review, npsresponse, trainingfeedback, storyseen,
 * appevent, chatreply, consent, webtoken.
 */

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class EngageRoutes implements StubServer.Routes {

    /** How long a web-feature token lasts. */
    private static final long TOKEN_LIFETIME_MS = 60L * 60 * 1000;

    @Override
    public void register(StubServer s) {
        registerNotifications(s);
        registerWebFeatures(s);
        registerReview(s);
        registerNps(s);
        registerTraining(s);
        registerOthers(s);
    }

    // ------------------------------------------------------------------ notifications

    private void registerNotifications(StubServer s) {
        // NotificationsActivity (ApiUrls.notificationsUrl): pageNo (from 1), pageSize. The signed-in
        // user's notifications, newest first (MessageListModel).
        s.route("GET", "/api/v1/secured/notification/list", r -> {
            int pageNo = Math.max(1, (int) number(r.p("pageNo"), 1));
            int pageSize = Math.max(1, (int) number(r.p("pageSize"), 20));
            List<Map<String, String>> mine = new ArrayList<>(s.all("notification", "userId", r.user.get("id")));
            mine.sort(Comparator.comparingLong((Map<String, String> n) -> date(n.get("date"))).reversed());
            List<Object> page = new ArrayList<>();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
                page.add(notificationJson(mine.get(i)));
            }
            return StubServer.ok("", page);
        });

        // ActivityNotificationTroubleshoot (ApiClient.sendTroubleshootNotification,
        // ApiUrls.troubleshootUrl): userId, societyId. The test notification goes to the user's
        // inbox; with no FCM here the push itself is not delivered.
        s.route("GET", "/api/v1/secured/notification/troubleshoot", r -> {
            String userId = r.p("userId");
            if (userId == null || !userId.equalsIgnoreCase(r.user.get("id"))) {
                return StubServer.fail("The test notification can only be sent to yourself");
            }
            Map<String, String> n = new LinkedHashMap<>();
            n.put("id", s.newId("ntf"));
            n.put("userId", r.user.get("id"));
            n.put("date", LocalDateTime.now().withNano(0).toString());
            n.put("title", "Test notification");
            n.put("message", "Notifications are reaching this phone.");
            n.put("type", "GENERAL");
            s.add("notification", n);
            return StubServer.ok("Test notification sent", null);
        });
    }

    private static Map<String, Object> notificationJson(Map<String, String> n) {
        Map<String, Object> uiData = StubServer.obj("type", n.getOrDefault("type", "GENERAL"),
                "photo", n.getOrDefault("photo", ""), "phone", n.getOrDefault("phone", ""));
        Map<String, Object> content = StubServer.obj("title", n.get("title"),
                "big_message", n.getOrDefault("message", ""),
                "small_message", n.getOrDefault("short", n.getOrDefault("message", "")), "uiData", uiData);
        return StubServer.obj("id", n.get("id"), "date", date(n.get("date")), "content", content);
    }

    // ------------------------------------------------------------------ web features

    private void registerWebFeatures(StubServer s) {
        // SupportActivity (ApiUrls.baseUrl + "support"): help and support, from the faq rows.
        s.route("GET", "/support", r -> {
            StringBuilder body = new StringBuilder("<h1>Help and support</h1>");
            for (Map<String, String> f : s.rows("faq")) {
                body.append("<h3>").append(html(f.get("question"))).append("</h3><p>")
                        .append(html(f.get("answer"))).append("</p>");
            }
            return page(200, "Help and support", body.toString());
        });

        // Pages of the web features (HybridGenericActivity / HybridDeeplinkActivity with
        // ApiUrls.baseUrl + "hood-webview/<path>"), from the webpage rows.
        s.routePrefix("GET", "/hood-webview/", r -> {
            Map<String, String> p = s.find("webpage", "path", r.tail);
            if (p == null) {
                return page(404, "Not found", "<h1>Page not found</h1><p>" + html(r.tail) + "</p>");
            }
            return page(200, p.get("title"), "<h1>" + html(p.get("title")) + "</h1>" + p.getOrDefault("body", ""));
        });

        // HybridWebFragment.generateTokenAndLoad (ApiUrls.webviewTokenUrl): a one-time token for
        // the page being opened (WebViewTransitionToken: data is the token).
        s.route("POST", "/api/v1/secured/webview/transition/token/generate", r ->
                StubServer.ok("", newToken(s, r.user, "webview").get("token")));

        // Tokens of web features (ApiClient.fetchToken with ApiUrls.hoodTokenUrl /
        // exploreTokenUrl): TokenData {token, expTime}.
        s.route("GET", "/api/v1/secured/hood/getToken", r -> tokenData(newToken(s, r.user, "hood")));
        s.route("GET", "/api/v1/secured/explore/getToken", r ->
                tokenData(newToken(s, r.user, r.p("context", "explore"))));

        // Partner consent (ApiClient.fetchConsent / updateConsent, ApiUrls.consentGetUrl /
        // consentUpdateUrl): supplierUserId, brandId, [consent], mappingSource. ConsentData; a
        // consent never given comes back empty.
        s.route("GET", "/api/v1/hood-explore/consent/get", r -> {
            Map<String, String> c = consentRow(s, r.p("supplierUserId"), r.p("brandId"));
            return StubServer.ok("", consentJson(r.p("supplierUserId"), r.p("brandId"),
                    c == null ? "" : c.get("consent")));
        });
        s.route("POST", "/api/v1/hood-explore/consent/update", r -> {
            String consent = r.p("consent", "").toUpperCase();
            if (!consent.equals("AGREE") && !consent.equals("DISAGREE")) {
                return StubServer.fail("consent must be AGREE or DISAGREE");
            }
            if (r.p("brandId", "").isEmpty()) {
                return StubServer.fail("brandId is missing");
            }
            Map<String, String> c = consentRow(s, r.p("supplierUserId"), r.p("brandId"));
            if (c == null) {
                c = new LinkedHashMap<>();
                c.put("supplier", r.p("supplierUserId", ""));
                c.put("brandName", r.p("brandId"));
                s.add("consent", c);
            }
            c.put("consent", consent);
            return StubServer.ok("Consent updated", consentJson(c.get("supplier"), c.get("brandName"), consent));
        });
    }

    private static Map<String, String> newToken(StubServer s, Map<String, String> user, String context) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("token", UUID.randomUUID().toString());
        t.put("userId", user.get("id"));
        t.put("context", context);
        t.put("expTime", String.valueOf(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        s.add("webtoken", t);
        return t;
    }

    private static Map<String, Object> tokenData(Map<String, String> t) {
        return StubServer.ok("", StubServer.obj("token", t.get("token"), "expTime", Long.parseLong(t.get("expTime"))));
    }

    private static Map<String, String> consentRow(StubServer s, String supplier, String brand) {
        for (Map<String, String> c : s.all("consent", "brandName", brand)) {
            if (c.getOrDefault("supplier", "").equalsIgnoreCase(supplier == null ? "" : supplier)) return c;
        }
        return null;
    }

    private static Map<String, Object> consentJson(String supplier, String brand, String consent) {
        return StubServer.obj("consent", consent, "brandName", brand, "supplier", supplier);
    }

    // ------------------------------------------------------------------ in-app review

    private void registerReview(StubServer s) {
        // NbWhatWentWrongFragment categories (ApiUrls.ratingCategoryListUrl): key -> label.
        s.route("GET", "/api/v1/secured/in-app/rating/category/list", r -> {
            Map<String, Object> categories = new LinkedHashMap<>();
            for (Map<String, String> c : s.rows("reviewcategory")) categories.put(c.get("key"), c.get("value"));
            return StubServer.ok("", categories);
        });

        // InAppReviewManager (ApiUrls.ratingLatestUrl): societyId, apartmentId, personId. The
        // person's latest review (null when none) and the reminder days (LatestInAppReviewData).
        s.route("GET", "/api/v1/secured/in-app/rating/get/latest", r -> {
            Map<String, String> latest = null;
            for (Map<String, String> v : s.all("review", "personId", r.p("personId"))) {
                if (latest == null || date(v.get("createdOn")) >= date(latest.get("createdOn"))) latest = v;
            }
            Map<String, String> cfg = s.rows("reviewconfig").isEmpty() ? Map.of() : s.rows("reviewconfig").get(0);
            Map<String, Object> review = latest == null ? null : StubServer.obj(
                    "createdOn", Long.parseLong(latest.get("createdOn")),
                    "ratingStars", latest.get("ratingStars") == null ? null : Integer.parseInt(latest.get("ratingStars")),
                    "ratingCategory", latest.get("ratingCategory"),
                    "ratingDescription", latest.get("ratingDescription"),
                    "isCanceled", Boolean.parseBoolean(latest.get("canceled")));
            return StubServer.ok("", StubServer.obj("review", review,
                    "lowRatingReminder", (int) number(cfg.get("lowRatingReminder"), 0),
                    "ratingCanceledReminder", (int) number(cfg.get("ratingCanceledReminder"), 0)));
        });

        // NbReviewFragment / NbWhatWentWrongFragment (ApiUrls.ratingAddUrl): apartmentId, personId,
        // societyId, ratingStars, ratingCategory, ratingDescription, canceled. A closed screen is
        // saved as canceled with no rating.
        s.route("POST", "/api/v1/secured/in-app/rating/add", r -> {
            boolean canceled = Boolean.parseBoolean(r.p("canceled", "false"));
            if (r.p("personId", "").isEmpty()) return StubServer.fail("personId is missing");
            Map<String, String> v = new LinkedHashMap<>();
            v.put("id", s.newId("rev"));
            v.put("personId", r.p("personId"));
            v.put("societyId", r.p("societyId", ""));
            v.put("apartmentId", r.p("apartmentId", ""));
            v.put("canceled", String.valueOf(canceled));
            v.put("createdOn", String.valueOf(System.currentTimeMillis()));
            if (!canceled) {
                int stars = (int) number(r.p("ratingStars"), 0);
                if (stars < 1 || stars > 5) return StubServer.fail("Please give a rating of 1 to 5 stars");
                String category = r.p("ratingCategory");
                if (category != null && s.find("reviewcategory", "key", category) == null) {
                    return StubServer.fail("Unknown category " + category);
                }
                v.put("ratingStars", String.valueOf(stars));
                if (category != null) v.put("ratingCategory", category);
                if (r.p("ratingDescription") != null) v.put("ratingDescription", r.p("ratingDescription"));
            }
            s.add("review", v);
            return StubServer.ok("Thank you for your feedback", null);
        });
    }

    // ------------------------------------------------------------------ NPS

    private void registerNps(StubServer s) {
        // NpsApi.getSurveyInfo: societyId, apartmentId, userId. The society's surveys this user
        // has not answered or skipped yet (NPSResponse: data.surveyDetailsList).
        s.route("GET", "/api/v1/secured/feedback_service/survey/getInfo", r -> {
            String userId = r.p("userId", r.user.get("id"));
            List<Object> pending = new ArrayList<>();
            for (Map<String, String> survey : s.all("nps", "societyId", r.p("societyId"))) {
                if (answered(s, survey.get("id"), userId)) continue;
                pending.add(surveyJson(survey));
            }
            return StubServer.ok("", StubServer.obj("surveyDetailsList", pending));
        });

        // NpsApi.recordResponse (JSON NPSRequest): questionResponses [{questionNumber, rating,
        // remarks, skipped}], skippedWholeSurvey, surveyId, userId. An answered or skipped survey
        // is no longer offered to the user.
        s.route("POST", "/api/v1/secured/feedback_service/survey/recordResponse", r -> {
            Map<String, String> survey = s.find("nps", "id", r.p("surveyId"));
            if (survey == null) return StubServer.fail("No such survey");
            String userId = r.p("userId", r.user.get("id"));
            if (answered(s, survey.get("id"), userId)) return StubServer.fail("This survey is already answered");
            boolean skipped = Boolean.parseBoolean(r.p("skippedWholeSurvey", "false"));
            Map<String, String> row = new LinkedHashMap<>();
            row.put("surveyId", survey.get("id"));
            row.put("userId", userId);
            row.put("skipped", String.valueOf(skipped));
            if (!skipped) {
                List<?> answers = r.json instanceof Map<?, ?> m && m.get("questionResponses") instanceof List<?> l ? l : List.of();
                if (answers.isEmpty()) return StubServer.fail("Please rate before submitting");
                int scale = (int) number(survey.get("ratingBarScale"), 5);
                Map<?, ?> first = (Map<?, ?>) answers.get(0);
                int rating = (int) number(StubServer.Json.text(first.get("rating")), 0);
                if (rating < 1 || rating > (scale == 0 ? 5 : scale)) return StubServer.fail("The rating is out of range");
                row.put("rating", String.valueOf(rating));
                Object remarks = first.get("remarks");
                row.put("remarks", remarks == null ? "" : remarks.toString());
            }
            s.add("npsresponse", row);
            return StubServer.ok(skipped ? "Survey skipped" : "Thank you for sharing your feedback", null);
        });
    }

    private static boolean answered(StubServer s, String surveyId, String userId) {
        for (Map<String, String> a : s.all("npsresponse", "surveyId", surveyId)) {
            if (a.get("userId").equalsIgnoreCase(userId)) return true;
        }
        return false;
    }

    private static Map<String, Object> surveyJson(Map<String, String> n) {
        Map<String, Object> question = StubServer.obj("questionNumber", 1,
                "description", n.get("question"),
                "descriptionTextColor", n.getOrDefault("descriptionTextColor", "#464646"),
                "ratingBarScale", (int) number(n.get("ratingBarScale"), 5),
                "goodFeedbackThreshold", (int) number(n.get("goodFeedbackThreshold"), 5),
                "remarkMandateIfGoodFeedback", Boolean.parseBoolean(n.get("remarkMandateIfGoodFeedback")),
                "remarkMandateIfBadFeedback", Boolean.parseBoolean(n.get("remarkMandateIfBadFeedback")),
                "remarkBoxHintIfGoodFeedback", n.getOrDefault("remarkBoxHintIfGoodFeedback", ""),
                "remarkBoxHintIfBadFeedback", n.getOrDefault("remarkBoxHintIfBadFeedback", ""));
        Map<String, Object> template = StubServer.obj("title", n.get("title"),
                "titleTextColor", n.getOrDefault("titleTextColor", "#464646"),
                "additionalText", n.getOrDefault("additionalText", ""),
                "icon", n.getOrDefault("icon", ""),
                "submitButtonText", n.getOrDefault("submitButtonText", "Submit"),
                "submitButtonTextColor", n.getOrDefault("submitButtonTextColor", "#FFFFFF"),
                "submitButtonColor", n.getOrDefault("submitButtonColor", "#0CB88F"),
                "questionList", List.of(question));
        return StubServer.obj("surveyId", n.get("id"), "templateDetails", template);
    }

    // ------------------------------------------------------------------ training feedback

    private void registerTraining(StubServer s) {
        // ScanBarcodeViewModel (BarcodeApi.getBarcodeResult): .../apartmentId/{apartmentId}/data/{qr
        // text}. The trainer of the scanned code (BarcodeResponse); an unknown code has no data.
        s.routePrefix("GET", "/api/v1/secured/training-feedback/apartmentId/", r -> {
            String[] parts = r.tail.split("/data/", 2);
            if (parts.length < 2) return barcodeAnswer(0, "Invalid QR code", null);
            Map<String, String> flat = s.ownFlat(r, parts[0]);
            if (flat == null) return barcodeAnswer(0, "This flat is not yours", null);
            Map<String, String> t = s.find("training", "data", parts[1]);
            if (t == null) return barcodeAnswer(0, "Invalid QR code, please scan the code of your training", null);
            return barcodeAnswer(1, "", trainerJson(t));
        });

        // TrainingFeedbackViewModel (BarcodeApi.submitFeedback): personId, apartmentId, societyId,
        // rating, comment, kamId, activityId, validationCode, emailId. One feedback per person and
        // training session.
        s.route("POST", "/api/v1/secured/training-feedback/add", r -> {
            Map<String, String> t = s.find("training", "validationCode", r.p("validationCode"));
            if (t == null) return barcodeAnswer(0, "This training session is not known", null);
            double rating = number(r.p("rating"), 0);
            if (rating < 1 || rating > 5) return barcodeAnswer(0, "Please give a rating of 1 to 5 stars", null);
            if (r.p("comment", "").isBlank()) return barcodeAnswer(0, "Please write your feedback", null);
            String personId = r.p("personId", r.user.get("personId"));
            for (Map<String, String> f : s.all("trainingfeedback", "validationCode", t.get("validationCode"))) {
                if (f.get("personId").equalsIgnoreCase(personId)) {
                    return barcodeAnswer(0, "You have already given feedback for this training", null);
                }
            }
            Map<String, String> f = new LinkedHashMap<>();
            f.put("validationCode", t.get("validationCode"));
            f.put("personId", personId);
            f.put("apartmentId", r.p("apartmentId", ""));
            f.put("societyId", r.p("societyId", ""));
            f.put("rating", String.valueOf(rating));
            f.put("comment", r.p("comment"));
            s.add("trainingfeedback", f);
            return barcodeAnswer(1, "Thank you for your feedback", trainerJson(t));
        });
    }

    private static Map<String, Object> trainerJson(Map<String, String> t) {
        return StubServer.obj("id", t.get("id"), "name", t.get("name"), "profilePic", t.getOrDefault("profilePic", ""),
                "kamId", t.get("kamId"), "activityId", t.get("activityId"),
                "validationCode", t.get("validationCode"), "emailId", t.get("emailId"));
    }

    private static Map<String, Object> barcodeAnswer(int sts, String msg, Map<String, Object> data) {
        return StubServer.obj("sts", sts, "msg", msg, "data", data, "timeZone", ZoneId.systemDefault().getId());
    }

    // ------------------------------------------------------------------ stories, events, chat

    private void registerOthers(StubServer s) {
        // StoryPlayer.sendStoryViews (ApiUrls.storiesMarkSeenUrl, JSON): userId,
        // storyWithTimestampList [{storyId, timestamp}].
        s.route("POST", "/api/v1/secured/stories/mark/seen", r -> {
            List<?> seen = r.json instanceof Map<?, ?> m && m.get("storyWithTimestampList") instanceof List<?> l ? l : List.of();
            for (Object o : seen) {
                if (!(o instanceof Map<?, ?> st) || st.get("storyId") == null) continue;
                Map<String, String> row = new LinkedHashMap<>();
                row.put("userId", r.p("userId", r.user.get("id")));
                row.put("storyId", st.get("storyId").toString());
                row.put("timestamp", StubServer.Json.text(st.get("timestamp")));
                s.add("storyseen", row);
            }
            return StubServer.ok(seen.size() + " stories marked as seen", null);
        });

        // WhatsNewFragment.sendEventToApi: userId, featureName, event.
        s.route("POST", "/api/v1/secured/event", r -> {
            if (r.p("event", "").isEmpty()) return StubServer.fail("event is missing");
            Map<String, String> e = new LinkedHashMap<>(r.params);
            e.put("userId", r.user.get("id"));
            s.add("appevent", e);
            return StubServer.ok("", null);
        });

        // NotificationActionReceiver "ExploreChatReply" (JSON ExploreChatNotificationModel):
        // contextId, senderId, text. The reply typed into an explore-chat notification.
        s.route("POST", "/chatbot-api/v1/message/send", r -> {
            if (r.p("text", "").isBlank()) return StubServer.fail("text is missing");
            if (r.p("contextId", "").isEmpty()) return StubServer.fail("contextId is missing");
            s.add("chatreply", new LinkedHashMap<>(r.params));
            return StubServer.ok("Message sent", null);
        });
    }

    // ------------------------------------------------------------------ helpers

    private static StubServer.Reply page(int status, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>"
                + html(title) + "</title></head><body>" + body + "</body></html>";
        return new StubServer.Reply(status, new StubServer.Page("text/html; charset=utf-8", html));
    }

    private static String html(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** yyyy-mm-ddTHH:MM(:SS) in this machine's zone, or epoch milliseconds, as epoch milliseconds. */
    private static long date(String value) {
        if (value == null || value.isBlank()) return 0;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return LocalDateTime.parse(value.trim()).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            } catch (Exception ignored) {
                return 0;
            }
        }
    }

    private static double number(String value, double fallback) {
        try {
            return value == null || value.isBlank() ? fallback : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
