/*
 * Endpoints of the chat part for the stand-in server (StubServer.java): the voice call logs of the
 * signed-in resident, the rating a resident gives after a voice call, the diagnostic records the
 * call code sends, and the chat sign-in (e-mail and password of the chat service) that the app
 * asks for again when its stored one fails. Chat messages, groups and calls themselves run through
 * the Firebase and CometChat stand-ins inside the app, not through this server.
 *
 * Seed rows read here (seed.tsv):
 *   calllog   one voice call of a resident: userId (whose log), either otherUserId (a resident,
 *             shown with the flat they live in) or guardId (a guard, shown with the gate), callType
 *             (Outgoing Call, Incoming Call or Missed Call), duration (seconds) and time (relative
 *             to the server's start, such as -2h or -1d, or epoch milliseconds).
 * Rows added while running: voipfeedback (a call rating), voiplog (a diagnostic record), chatlogin
 * (the chat sign-in of a user, made on the first request and kept).
 */

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChatRoutes implements StubServer.Routes {

    private static final long STARTED = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StubServer s) {
        // ActivityCallLogs (ApiClient.fetchCallLogs, ApiUrls.p2pCallLogUrl):
        // api/v1/secured/p2p/user/{userId}/call-log?page=&pageSize=. CallLogResponse, newest first.
        s.routePrefix("GET", "/api/v1/secured/p2p/user/", r -> {
            if (r.tail == null || !r.tail.endsWith("/call-log")) {
                return new StubServer.Reply(404, StubServer.fail("Not served by the stand-in server"));
            }
            String asked = r.tail.substring(0, r.tail.length() - "/call-log".length());
            Map<String, String> me = r.user;
            if (!asked.equals(me.get("id")) && !asked.equals(me.get("personId"))
                    && (s.find("user", "id", asked) != null || s.find("user", "personId", asked) != null)) {
                return new StubServer.Reply(403, StubServer.fail("These are another resident's calls"));
            }
            int page = Math.max(1, (int) number(r.p("page", "1")));
            int pageSize = Math.max(1, (int) number(r.p("pageSize", "20")));
            List<Map<String, String>> calls = new ArrayList<>(s.all("calllog", "userId", me.get("id")));
            calls.sort(Comparator.comparingLong((Map<String, String> c) -> time(c.get("time"))).reversed());
            List<Object> out = new ArrayList<>();
            for (int i = (page - 1) * pageSize; i < calls.size() && out.size() < pageSize; i++) {
                out.add(callJson(s, calls.get(i)));
            }
            return StubServer.ok("", out);
        });

        // AudioCallRatingDialog / AudioCallFeedbackDialogFragment (VoipUtil.writeFeedbackToApi):
        // the AudioFeedback as JSON (societyId, phone, manufacturer, model, time, appVersion,
        // rating, reasons[{reason, checked}]). A rating must be 1 to 5.
        s.route("POST", "/api/v1/secured/voip/feedback", r -> {
            Map<?, ?> body = r.json instanceof Map<?, ?> m ? m : Map.of();
            long rating = number(String.valueOf(body.get("rating")));
            if (rating < 1 || rating > 5) {
                return StubServer.fail("A rating from 1 to 5 is needed");
            }
            List<String> reasons = new ArrayList<>();
            if (body.get("reasons") instanceof List<?> list) {
                for (Object o : list) {
                    if (o instanceof Map<?, ?> item && Boolean.TRUE.equals(item.get("checked")) && item.get("reason") != null) {
                        reasons.add(String.valueOf(item.get("reason")));
                    }
                }
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", s.newId("fb"));
            row.put("userId", r.user.get("id"));
            row.put("rating", String.valueOf(rating));
            row.put("reasons", String.join("|", reasons));
            row.put("societyId", text(body.get("societyId")));
            row.put("device", (text(body.get("manufacturer")) + " " + text(body.get("model"))).trim());
            row.put("time", text(body.get("time")));
            s.add("voipfeedback", row);
            return StubServer.ok("Thank you for giving feedback.", StubServer.obj("id", row.get("id")));
        });

        // CometUtils.startLogToCloudFunction: {category, subCategory, data, time}.
        s.route("POST", "/api/v1/secured/voip/log", r -> {
            Map<?, ?> body = r.json instanceof Map<?, ?> m ? m : Map.of();
            if (body.get("category") == null) {
                return StubServer.fail("A category is needed");
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", s.newId("log"));
            row.put("userId", r.user.get("id"));
            row.put("category", text(body.get("category")));
            row.put("subCategory", text(body.get("subCategory")));
            row.put("data", text(body.get("data")));
            row.put("time", text(body.get("time")));
            s.add("voiplog", row);
            return StubServer.ok("", StubServer.obj("id", row.get("id")));
        });

        // FirebaseChatManager.recreateUser (ApiUrls.recreateFirebaseUrl): phone, userId.
        // FBRecreateResponse: the chat sign-in of the signed-in user, the same on every request.
        s.route("POST", "/api/v1/user/secured/recreate/firebase/multiprofile/user", r -> {
            Map<String, String> me = r.user;
            String userId = r.p("userId");
            String phone = r.p("phone");
            if ((userId != null && !userId.isEmpty() && !userId.equals(me.get("id")))
                    || (phone != null && !phone.isEmpty() && !StubServer.phone(phone).equals(StubServer.phone(me.get("phone"))))) {
                return StubServer.fail("This is not your account");
            }
            Map<String, String> login = s.find("chatlogin", "userId", me.get("id"));
            if (login == null) {
                login = new LinkedHashMap<>();
                login.put("userId", me.get("id"));
                login.put("email", me.get("id") + "@chat.stand-in.example");
                login.put("password", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
                s.add("chatlogin", login);
            }
            return StubServer.ok("", StubServer.obj("fbUserEmail", login.get("email"), "fbUserPassword", login.get("password")));
        });
    }

    /** A call as CallLogData: the other side (person), their flat or gate, the society and the call. */
    private Map<String, Object> callJson(StubServer s, Map<String, String> c) {
        Map<String, Object> call = StubServer.obj("callId", c.get("id"),
                "callDetails", StubServer.obj("callType", c.get("callType"),
                        "callDuration", c.getOrDefault("duration", "0"), "dateTime", time(c.get("time"))));
        Map<String, String> guard = c.get("guardId") == null ? null : s.find("guard", "id", c.get("guardId"));
        if (guard != null) {
            call.put("person", StubServer.obj("id", guard.get("id"), "name", guard.get("name"), "phone", guard.get("phone"),
                    "profilePic", guard.getOrDefault("photo", "")));
            call.put("area", StubServer.obj("id", guard.get("id") + "-gate", "name", guard.getOrDefault("gate", "")));
            Map<String, String> soc = s.find("society", "id", guard.get("societyId"));
            if (soc != null) call.put("society", s.societyJson(soc));
            return call;
        }
        Map<String, String> other = c.get("otherUserId") == null ? null : s.find("user", "id", c.get("otherUserId"));
        if (other != null) {
            call.put("person", s.personJson(other));
            List<Map<String, String>> homes = s.all("resident", "userId", other.get("id"));
            Map<String, String> flat = homes.isEmpty() ? null : s.find("flat", "id", homes.get(0).get("flatId"));
            if (flat != null) {
                Map<String, Object> apt = s.flatJson(flat);
                apt.put("flatName", flat.get("name"));
                call.put("apartment", apt);
                Map<String, String> block = s.find("block", "id", flat.get("blockId"));
                Map<String, String> soc = block == null ? null : s.find("society", "id", block.get("societyId"));
                if (soc != null) call.put("society", s.societyJson(soc));
            }
        }
        return call;
    }

    private static String text(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** Epoch milliseconds, or a time relative to the server's start such as -2h, -30m or -1d. */
    private static long time(String v) {
        if (v == null || v.isBlank()) return STARTED;
        v = v.trim();
        char unit = v.charAt(v.length() - 1);
        long factor = unit == 'm' ? 60_000L : unit == 'h' ? 3_600_000L : unit == 'd' ? 86_400_000L : 0;
        if (factor == 0) return number(v);
        return STARTED + number(v.substring(0, v.length() - 1).replace("+", "")) * factor;
    }

    private static long number(String v) {
        try {
            return v == null ? 0 : (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
