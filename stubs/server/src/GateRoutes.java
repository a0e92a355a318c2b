/*
 * Endpoints of the gate part for the stand-in server (StubServer.java): inviting guests and
 * pre-approving cabs, deliveries and other help, the visitor lists (current, expected, past,
 * denied), rating a visit, the resident's answer on the approval card, parcels kept at the gate,
 * gate passes, the cards shown after an approval, food-order answers, pin-less entry and SOS.
 *
 * The guard's side of the gate (a visitor arrives, the guard decides, lets a visitor out, keeps a
 * parcel, answers an SOS) has no screen in this app; here it is a set of plain actions under
 * /gate-desk/..., which a test or a person at the terminal calls to play the guard:
 *   POST /gate-desk/visit/arrive      apartmentId, visitorName, phone, visitorType, company,
 *                                     passCode (an invited guest's code lets him in at once)
 *   POST /gate-desk/visit/decide      visitId, approval (APPROVED / DENIED), guardId, collect
 *   POST /gate-desk/visit/exit        visitId
 *   POST /gate-desk/courier/collect   apartmentId, company, items (how many parcels), guardId
 *   POST /gate-desk/courier/handover  courierId, count (parcels handed to the resident), receivedBy
 *   POST /gate-desk/sos/acknowledge   sosId, guardId
 * The app hears of the guard's decisions through the realtime database (visits/<society>/<visitId>
 * and /society/<society>/sos/<id>/status), which is an in-process stand-in on the app's side: the
 * answers here only change what the server lists and returns.
 *
 * Paths the code builds from hidden text (ApiUrls.encodedPathE, F, G for SOS) are empty here, so
 * the app calls the base URL itself: POST "/" raises an SOS, GET "/<sosId>" reads it and POST
 * "/<sosId>" dismisses it (the last two are added for each SOS raised).
 *
 * Guessed paths (the code names them only through constants that were missing):
 *   ApiUrls.frequentVisitorsUrl  api/v1/secured/visit/frequent-visitors?limit=
 *   ApiUrls.sosDetailsUrl        api/v1/secured/sos/details/<id>
 *   PollApi (post-approval)      api/v1/secured/post-approval/cards
 *
 * Seed rows read here (seed.tsv): visit, courier, parcel (times may be relative to the start, such
 * as "-40m", "+24h" or "-2d"), amenitydoor, amenityclass, classsub, postapprovalcard, company; guards are
 * the "guard" rows of StubServer.
 * Rows added while running: visit, rating, gatepass, courier, parcel, sos, pinlessentry, foodorder.
 */

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class GateRoutes implements StubServer.Routes {

    private final Random random = new Random();

    @Override
    public void register(StubServer s) {
        for (String kind : List.of("visit", "courier", "parcel")) {
            for (Map<String, String> row : s.rows(kind)) resolveRelativeTimes(row);
        }
        registerVisits(s);
        registerCouriers(s);
        registerApproval(s);
        registerPinless(s);
        registerSos(s);
        registerGuardDesk(s);
    }

    // ------------------------------------------------------------------ helpers

    /** The flat of the request (apartmentId) if it is the user's, else the user's first flat. */
    private static Map<String, String> flatOf(StubServer s, StubServer.Req r) {
        Map<String, String> flat = s.ownFlat(r, r.p("apartmentId"));
        if (flat != null) return flat;
        for (Map<String, String> res : s.all("resident", "userId", r.user.get("id"))) {
            flat = s.find("flat", "id", res.get("flatId"));
            if (flat != null) return flat;
        }
        return null;
    }

    private static String societyOfFlat(StubServer s, Map<String, String> flat) {
        Map<String, String> block = flat == null ? null : s.find("block", "id", flat.get("blockId"));
        return block == null ? "" : block.get("societyId");
    }

    private static long num(String v) {
        try { return Long.parseLong(v); } catch (Exception e) { return 0; }
    }

    /** A visit's end: its start when none is given; an end before the start on that date runs past midnight. */
    static long end(long in, long out) {
        return out == 0 ? in : out < in ? out + 24L * 60 * 60 * 1000 : out;
    }

    /**
     * Times as the forms send them: "dd/MM/yyyy HH:mm", "dd/MM/yyyy hh:mm a" or a bare
     * "dd/MM/yyyy" (then the start or the end of that day). Epoch milliseconds pass as they are.
     */
    static long parseTime(String text, boolean endOfDay) {
        if (text == null || text.isBlank()) return 0;
        String t = text.trim().replace('+', ' ');
        if (t.matches("\\d{10,}")) return Long.parseLong(t);
        for (String pattern : new String[]{"dd/MM/yyyy HH:mm", "dd/MM/yyyy hh:mm a", "dd/MM/yyyy hh:mma"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
                f.setLenient(false);
                return f.parse(t).getTime();
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        try {
            Date day = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(t);
            return endOfDay ? day.getTime() + 24L * 3600_000 - 60_000 : day.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Fields of seed rows that hold a time (epoch milliseconds) or a date (dd/MM/yyyy). */
    private static final List<String> TIME_FIELDS = List.of("inTime", "outTime", "expectedInTime", "expectedOutTime",
            "createdOn", "lastUpdatedOn", "collectedOn", "receivedOn");
    private static final List<String> DATE_FIELDS = List.of("startDate", "endDate");

    /**
     * Seed rows give times relative to the server's start ("-40m", "+24h", "-2d"), so the seed
     * stays current; they are turned into epoch milliseconds, and dates into dd/MM/yyyy.
     */
    static void resolveRelativeTimes(Map<String, String> row) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, String> e : row.entrySet()) {
            boolean time = TIME_FIELDS.contains(e.getKey()), date = DATE_FIELDS.contains(e.getKey());
            if (!(time || date) || !e.getValue().matches("[+-]\\d+[mhd]")) continue;
            String v = e.getValue();
            long amount = Long.parseLong(v.substring(0, v.length() - 1));
            long unit = v.endsWith("m") ? 60_000L : v.endsWith("h") ? 3_600_000L : 86_400_000L;
            long at = now + amount * unit;
            e.setValue(time ? String.valueOf(at) : new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(at)));
        }
    }

    private String newPassCode(StubServer s) {
        while (true) {
            String code = String.format("%06d", random.nextInt(1_000_000));
            if (s.find("visit", "passCode", code) == null) return code;
        }
    }

    private static boolean yes(String v) {
        return "true".equalsIgnoreCase(v);
    }

    private static Map<String, Object> personOf(String id, String name, String phone, String photo) {
        return StubServer.obj("id", id, "name", name, "phone", phone, "photo", photo == null ? "" : photo,
                "profilePic", photo == null ? "" : photo);
    }

    /** A visit row as the app's Visitor model reads it. */
    Map<String, Object> visitJson(StubServer s, Map<String, String> v) {
        Map<String, String> flat = s.find("flat", "id", v.get("flatId"));
        Map<String, String> soc = s.find("society", "id", societyOfFlat(s, flat));
        Map<String, Object> out = StubServer.obj(
                "id", v.get("id"),
                "visitorType", v.getOrDefault("visitorType", "GUEST"),
                "visitorSubType", v.getOrDefault("visitorSubType", ""),
                "visitorName", v.getOrDefault("visitorName", ""),
                "company", v.getOrDefault("company", ""),
                "visitor", personOf(v.getOrDefault("visitorPersonId", "vp-" + v.get("id")), v.getOrDefault("visitorName", ""),
                        v.getOrDefault("phone", ""), v.get("photo")),
                "approvalType", v.getOrDefault("approvalType", ""),
                "vehicleNo", v.getOrDefault("vehicleNo", ""),
                "vehicleType", v.getOrDefault("vehicleType", ""),
                "inTime", num(v.get("inTime")),
                "outTime", num(v.get("outTime")),
                "expectedInTime", num(v.get("expectedInTime")),
                "expectedOutTime", num(v.get("expectedOutTime")),
                "createdOn", num(v.get("createdOn")),
                "lastUpdatedOn", num(v.get("lastUpdatedOn")),
                "messageOnUi", "PENDING".equals(v.get("status")) ? "Waiting at the gate for your approval" : "",
                "accompanyingGuests", v.getOrDefault("accompanyingGuests", ""),
                "passCode", v.get("passCode"),
                "pickup", yes(v.get("pickup")),
                "collectAtGate", yes(v.get("collectAtGate")),
                "askFeedback", "EXITED".equals(v.get("status")),
                "society", soc == null ? null : StubServer.obj("id", soc.get("id"), "name", soc.get("name")),
                "visitingApartment", flat == null ? null : StubServer.obj("id", flat.get("id"), "name", flat.get("name")));
        if (v.get("approvedByName") != null) {
            out.put("approvedBy", personOf(v.get("approvedById"), v.get("approvedByName"), "", null));
        }
        if (v.get("collected") != null) out.put("collected", yes(v.get("collected")));
        if (v.get("temperature") != null) out.put("visitorTemperature", v.get("temperature"));
        if (v.get("wearMask") != null) out.put("visitorWearMask", yes(v.get("wearMask")));
        if (v.get("healthValue") != null) out.put("visitorHealthValue", v.get("healthValue"));
        List<Object> passes = new ArrayList<>();
        for (Map<String, String> g : s.all("gatepass", "visitId", v.get("id"))) {
            Map<String, String> issuer = s.find("user", "id", g.get("issuedBy"));
            passes.add(StubServer.obj("id", g.get("id"), "note", g.get("note"), "images", g.get("images"),
                    "voiceNote", g.get("voiceNote"),
                    "issuedBy", issuer == null ? null : personOf(issuer.get("id"), issuer.get("name"), issuer.get("phone"), null)));
        }
        out.put("gatePass", passes);
        return out;
    }

    /** An expected visit (an invite or a frequent pre-approval) as GetFrequentResponse reads it. */
    private static Map<String, Object> expectedJson(Map<String, String> v) {
        return StubServer.obj(
                "id", v.get("id"),
                "visitorType", v.getOrDefault("visitorType", "GUEST"),
                "visitorName", v.getOrDefault("visitorName", ""),
                "company", v.getOrDefault("company", ""),
                "phone", v.getOrDefault("phone", ""),
                "passCode", v.get("passCode"),
                "expectedInTime", num(v.get("expectedInTime")),
                "expectedOutTime", num(v.get("expectedOutTime")),
                "frequent", yes(v.get("frequent")),
                "days", v.getOrDefault("days", ""),
                "startDate", v.getOrDefault("startDate", ""),
                "endDate", v.getOrDefault("endDate", ""),
                "timeSlot", v.getOrDefault("timeSlot", ""),
                "status", "PAUSED".equals(v.get("status")) ? "PAUSED" : "ACTIVE");
    }

    private static boolean matches(Map<String, String> v, String query) {
        if (query == null || query.isBlank()) return true;
        String q = query.toLowerCase(Locale.ROOT).trim();
        String hay = (v.getOrDefault("visitorName", "") + " " + v.getOrDefault("company", "") + " "
                + v.getOrDefault("phone", "")).toLowerCase(Locale.ROOT);
        return hay.contains(q);
    }

    private static boolean within(long time, long from, long to) {
        return (from == 0 || time >= from) && (to == 0 || time <= to);
    }

    private static <T> List<T> page(List<T> all, StubServer.Req r, int defaultSize) {
        int size = Math.max(1, (int) num(r.p("pageSize", String.valueOf(defaultSize))));
        int page = Math.max(1, (int) num(r.p("page", "1")));
        if (r.p("page") == null && r.p("pageSize") == null) return all;
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    // ------------------------------------------------------------------ visits

    private void registerVisits(StubServer s) {
        // Invite guests (InviteGuestFragment) and pre-approve a cab, a delivery or other help
        // (NotifyGateCab/Delivery/OthersFragment, NotifyGateGuestActivity): visitorType,
        // visitorInfo (JSON array of {name, phone, countryCode, company, pickup}), expectedInTime,
        // expectedOutTime, vehicleNo, vehicleType, company, visitorSubType, apartmentId. One visit
        // is made for each person, each with its own passcode; the answer lists their ids.
        s.route("POST", "/api/v1/secured/visit/request", r -> {
            Map<String, String> flat = flatOf(s, r);
            if (flat == null) return StubServer.fail("Please add your flat first");
            long in = parseTime(r.p("expectedInTime"), false), out = parseTime(r.p("expectedOutTime"), true);
            if (in == 0) return StubServer.fail("Please tell us when to allow entry");
            Object info = StubServer.Json.parse(r.p("visitorInfo", "[]"));
            if (!(info instanceof List<?> people) || people.isEmpty()) return StubServer.fail("Please add the visitor");
            List<String> ids = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Object o : people) {
                Map<?, ?> p = o instanceof Map<?, ?> m ? m : Map.of();
                Map<String, String> v = new LinkedHashMap<>();
                v.put("id", s.newId("vis"));
                v.put("flatId", flat.get("id"));
                v.put("invitedBy", r.user.get("id"));
                v.put("visitorType", r.p("visitorType", "GUEST").toUpperCase(Locale.ROOT));
                v.put("visitorSubType", r.p("visitorSubType", ""));
                v.put("visitorName", p.get("name") == null ? "" : String.valueOf(p.get("name")));
                v.put("phone", StubServer.phone(p.get("phone") == null ? "" : String.valueOf(p.get("phone"))));
                String company = p.get("company") != null && !String.valueOf(p.get("company")).isEmpty()
                        ? String.valueOf(p.get("company")) : r.p("company", "");
                v.put("company", company);
                v.put("pickup", p.get("pickup") == null ? "false" : String.valueOf(p.get("pickup")));
                v.put("vehicleNo", r.p("vehicleNo", ""));
                v.put("vehicleType", r.p("vehicleType", ""));
                v.put("expectedInTime", String.valueOf(in));
                v.put("expectedOutTime", String.valueOf(end(in, out)));
                v.put("passCode", newPassCode(s));
                v.put("status", "EXPECTED");
                v.put("approvalType", "Pre_Approved");
                v.put("approvedById", r.user.get("personId"));
                v.put("approvedByName", r.user.get("name"));
                v.put("createdOn", String.valueOf(now));
                v.put("lastUpdatedOn", String.valueOf(now));
                s.add("visit", v);
                ids.add(v.get("id"));
            }
            return StubServer.ok(ids.size() == 1 ? "Invitation sent" : ids.size() + " invitations sent", ids);
        });

        // Changes to one visit (visitId): a reschedule (new expectedInTime / expectedOutTime), a
        // cancelled invite (status=false), a wrong entry (approval=INCORRECT) and the resident's
        // answer on the approval card (approval=RESIDENT approves, DENIED denies;
        // deliveryCollectionType=SECURITY asks the guard to keep the parcel). An answer returns the
        // visit with the person who answered.
        StubServer.Handler update = r -> {
            Map<String, String> v = s.find("visit", "id", r.p("visitId"));
            if (v == null) return StubServer.fail("This visit does not exist any more");
            Map<String, String> flat = s.ownFlat(r, v.get("flatId"));
            if (flat == null) return new StubServer.Reply(403, StubServer.fail("This visit is not for your flat"));
            long now = System.currentTimeMillis();
            String approval = r.p("approval");
            if ("false".equalsIgnoreCase(r.p("status"))) {
                if (!"EXPECTED".equals(v.get("status")) && !"PAUSED".equals(v.get("status")))
                    return StubServer.fail("Only an expected visit can be cancelled");
                v.put("status", "CANCELLED");
            } else if ("INCORRECT".equalsIgnoreCase(approval)) {
                v.put("approvalType", "INCORRECT");
                v.put("reportedBy", r.user.get("id"));
            } else if (approval != null) {
                if (!"PENDING".equals(v.get("status")))
                    return StubServer.fail("This visit was already answered");
                boolean approved = !"DENIED".equalsIgnoreCase(approval);
                v.put("approvalType", "Resident");
                v.put("approvedById", r.user.get("personId"));
                v.put("approvedByName", r.user.get("name"));
                v.put("whatsappApproval", r.p("whatsappApproval", "false"));
                if (approved && "SECURITY".equalsIgnoreCase(r.p("deliveryCollectionType"))) {
                    v.put("status", "EXITED");
                    v.put("collectAtGate", "true");
                    v.put("collected", "true");
                    v.put("inTime", String.valueOf(now));
                    v.put("outTime", String.valueOf(now));
                    keepParcel(s, flat, v.getOrDefault("company", v.getOrDefault("visitorName", "")), 1, null, r.user.get("name"), true);
                } else if (approved) {
                    v.put("status", "INSIDE");
                    v.put("inTime", String.valueOf(now));
                } else {
                    v.put("status", "DENIED");
                }
            } else {
                long in = parseTime(r.p("expectedInTime"), false), out = parseTime(r.p("expectedOutTime"), true);
                if (in == 0) return StubServer.fail("Please tell us when to allow entry");
                v.put("expectedInTime", String.valueOf(in));
                v.put("expectedOutTime", String.valueOf(end(in, out)));
                if (r.p("vehicleNo") != null) v.put("vehicleNo", r.p("vehicleNo"));
                if ("CANCELLED".equals(v.get("status"))) v.put("status", "EXPECTED");
            }
            v.put("lastUpdatedOn", String.valueOf(now));
            Map<String, Object> data = visitJson(s, v);
            data.put("person", personOf(r.user.get("personId"), r.user.get("name"), r.user.get("phone"), null));
            return StubServer.ok("Updated", data);
        };
        s.route("POST", "/api/v1/secured/visit/update", update);
        s.route("POST", "/api/v1/secured/visit/update/", update);

        // Visitor lists (VisitorsActivity, Current/PastVisitorFragment): apartmentId, optional
        // visitorCategory (CURRENT, EXPIRED, DENIED; all three without it), query, fromTime,
        // toTime (dd/MM/yyyy, toTime may carry HH:mm), page and pageSize (5). Current visitors are
        // those waiting at the gate and those inside; past ones have left.
        s.route("GET", "/api/v2/secured/visit/all", r -> {
            Map<String, String> flat = s.ownFlat(r, r.p("apartmentId"));
            if (flat == null) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            long from = parseTime(r.p("fromTime"), false), to = parseTime(r.p("toTime"), true);
            String category = r.p("visitorCategory", "");
            List<Map<String, String>> current = new ArrayList<>(), expired = new ArrayList<>(), denied = new ArrayList<>();
            for (Map<String, String> v : s.all("visit", "flatId", flat.get("id"))) {
                if (!matches(v, r.p("query"))) continue;
                long when = num(v.get("inTime")) != 0 ? num(v.get("inTime")) : num(v.get("createdOn"));
                String st = v.get("status");
                if ("PENDING".equals(st) || "INSIDE".equals(st)) current.add(v);
                else if ("EXITED".equals(st) && within(when, from, to)) expired.add(v);
                else if ("DENIED".equals(st) && within(when, from, to)) denied.add(v);
            }
            Comparator<Map<String, String>> latest = Comparator.comparingLong(
                    (Map<String, String> v) -> Math.max(num(v.get("lastUpdatedOn")), num(v.get("createdOn")))).reversed();
            current.sort(latest);
            expired.sort(latest);
            denied.sort(latest);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("current", json(s, category.isEmpty() || "CURRENT".equals(category) ? page(current, r, 5) : List.of()));
            data.put("expired", json(s, category.isEmpty() || "EXPIRED".equals(category) ? page(expired, r, 5) : List.of()));
            data.put("denied", json(s, category.isEmpty() || "DENIED".equals(category) ? page(denied, r, 5) : List.of()));
            List<Object> ratings = new ArrayList<>();
            for (Map<String, String> g : s.all("rating", "userId", r.user.get("id"))) {
                ratings.add(StubServer.obj("identifier", g.get("visitId"), "providedByName", r.user.get("name"),
                        "rating", Double.parseDouble(g.get("rating")), "review", g.getOrDefault("review", "")));
            }
            data.put("expiredVisitRatings", ratings);
            return StubServer.ok("", data);
        });

        // Expected visits (UpcomingVisitorFragment through ApiClient.fetchPendingVisitors):
        // invites and frequent pre-approvals still to come, 5 a page; query, fromTime, toTime.
        s.route("GET", "/api/v1/secured/resident/frequent-visit", r -> {
            Map<String, String> flat = s.ownFlat(r, r.p("apartmentId"));
            if (flat == null) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            long from = parseTime(r.p("fromTime"), false), to = parseTime(r.p("toTime"), true);
            long now = System.currentTimeMillis();
            List<Map<String, String>> pending = new ArrayList<>();
            for (Map<String, String> v : s.all("visit", "flatId", flat.get("id"))) {
                String st = v.get("status");
                if (!"EXPECTED".equals(st) && !"PAUSED".equals(st)) continue;
                boolean frequent = yes(v.get("frequent"));
                if (!frequent && num(v.get("expectedOutTime")) < now) continue;
                if (!matches(v, r.p("query"))) continue;
                if (!frequent && (from != 0 || to != 0)
                        && !(num(v.get("expectedInTime")) <= (to == 0 ? Long.MAX_VALUE : to) && num(v.get("expectedOutTime")) >= from)) continue;
                pending.add(v);
            }
            pending.sort(Comparator.comparingLong(v -> num(v.get("expectedInTime"))));
            int size = 5, pg = Math.max(1, (int) num(r.p("page", "1")));
            int start = Math.min(pending.size(), (pg - 1) * size);
            List<Object> out = new ArrayList<>();
            for (Map<String, String> v : pending.subList(start, Math.min(pending.size(), start + size))) out.add(expectedJson(v));
            return StubServer.ok("", StubServer.obj("pending", out));
        });

        // A frequent pre-approval (NotifyGateFragmentFrequent through ApiClient.notifyGateFrequent),
        // a JSON body: apartmentId, societyId, personId, visitorType, days, startDate, endDate
        // (dd/MM/yyyy), timeSlot ("HH:mm - HH:mm") and visitorInfo {company, pickup}. The same
        // path with an id changes that entry.
        StubServer.Handler frequent = r -> {
            Map<String, String> flat = flatOf(s, r);
            if (flat == null) return StubServer.fail("Please add your flat first");
            Object info = r.json instanceof Map<?, ?> m ? m.get("visitorInfo") : null;
            String company = info instanceof Map<?, ?> im && im.get("company") != null ? String.valueOf(im.get("company")) : "";
            if (r.p("days", "").isBlank()) return StubServer.fail("Please select the days");
            if (r.p("timeSlot", "").isBlank()) return StubServer.fail("Please select when to allow entry");
            if (company.isBlank()) return StubServer.fail("Please select the company");
            long start = parseTime(r.p("startDate"), false), end = parseTime(r.p("endDate"), true);
            if (start == 0 || end == 0 || end < start) return StubServer.fail("Please select the dates");
            Map<String, String> v = r.tail == null ? null : s.find("visit", "id", r.tail);
            long now = System.currentTimeMillis();
            if (v == null) {
                v = new LinkedHashMap<>();
                v.put("id", s.newId("vis"));
                v.put("flatId", flat.get("id"));
                v.put("invitedBy", r.user.get("id"));
                v.put("status", "EXPECTED");
                v.put("frequent", "true");
                v.put("createdOn", String.valueOf(now));
                v.put("approvalType", "Pre_Approved");
                v.put("approvedById", r.user.get("personId"));
                v.put("approvedByName", r.user.get("name"));
                s.add("visit", v);
            }
            v.put("visitorType", r.p("visitorType", "CAB").toUpperCase(Locale.ROOT));
            v.put("company", company);
            v.put("visitorName", "");
            v.put("pickup", info instanceof Map<?, ?> im2 && im2.get("pickup") != null ? String.valueOf(im2.get("pickup")) : "false");
            v.put("days", r.p("days"));
            v.put("timeSlot", r.p("timeSlot"));
            v.put("startDate", r.p("startDate"));
            v.put("endDate", r.p("endDate"));
            v.put("expectedInTime", String.valueOf(start));
            v.put("expectedOutTime", String.valueOf(end));
            v.put("lastUpdatedOn", String.valueOf(now));
            return StubServer.ok("Frequent entry saved", StubServer.obj("id", v.get("id")));
        };
        s.route("POST", "/api/v1/secured/resident/frequent-visit", frequent);
        s.routePrefix("POST", "/api/v1/secured/resident/frequent-visit/", r -> {
            String[] parts = r.tail.split("/");
            if (parts.length == 1) return frequent.handle(r);
            Map<String, String> v = s.find("visit", "id", parts[0]);
            if (v == null || s.ownFlat(r, v.get("flatId")) == null) return StubServer.fail("This entry does not exist any more");
            switch (parts[1]) {
                case "pause-visit":
                    if (!yes(v.get("frequent"))) return StubServer.fail("Only a frequent entry can be paused");
                    v.put("status", "PAUSED");
                    break;
                case "resume-visit":
                    v.put("status", "EXPECTED");
                    break;
                case "cancel":
                    v.put("status", "CANCELLED");
                    break;
                default:
                    return new StubServer.Reply(404, StubServer.fail("Unknown action " + parts[1]));
            }
            v.put("lastUpdatedOn", String.valueOf(System.currentTimeMillis()));
            return StubServer.ok("Updated", null);
        });

        // The people the flat invites most (InviteGuestTabFragment, ApiUrls.frequentVisitorsUrl):
        // limit, apartmentId. Answered as a list of {name, phone}, the most invited first.
        s.route("GET", "/api/v1/secured/visit/frequent-visitors", r -> {
            Map<String, String> flat = s.ownFlat(r, r.p("apartmentId"));
            if (flat == null) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            Map<String, Integer> counts = new LinkedHashMap<>();
            Map<String, String> names = new LinkedHashMap<>();
            for (Map<String, String> v : s.all("visit", "flatId", flat.get("id"))) {
                if (!"GUEST".equals(v.get("visitorType")) || v.getOrDefault("phone", "").isEmpty()) continue;
                counts.merge(v.get("phone"), 1, Integer::sum);
                names.putIfAbsent(v.get("phone"), v.getOrDefault("visitorName", ""));
            }
            List<String> phones = new ArrayList<>(counts.keySet());
            phones.sort((a, b) -> counts.get(b) - counts.get(a));
            int limit = Math.max(1, (int) num(r.p("limit", "5")));
            List<Object> out = new ArrayList<>();
            for (String ph : phones.subList(0, Math.min(limit, phones.size())))
                out.add(StubServer.obj("id", ph, "name", names.get(ph), "phone", ph));
            return StubServer.ok("", out);
        });

        // Rating a past visit (ServiceFeedbackDialogFragment): visitId, rating (1-5), review,
        // relationshipSubType, providedToId, providedToPhone, apartmentId. A new rating of the
        // same visit replaces the earlier one.
        s.route("POST", "/api/v1/rating/secured/resident/visitor/add", r -> {
            Map<String, String> v = s.find("visit", "id", r.p("visitId"));
            if (v == null || s.ownFlat(r, v.get("flatId")) == null) return StubServer.fail("This visit is not for your flat");
            int stars = (int) num(r.p("rating", "0"));
            if (stars < 1 || stars > 5) return StubServer.fail("Please give a rating from 1 to 5");
            Map<String, String> g = null;
            for (Map<String, String> old : s.all("rating", "visitId", v.get("id")))
                if (r.user.get("id").equals(old.get("userId"))) g = old;
            if (g == null) g = s.add("rating", new LinkedHashMap<>(Map.of("visitId", v.get("id"), "userId", r.user.get("id"))));
            g.put("rating", String.valueOf(stars));
            g.put("review", r.p("review", ""));
            return StubServer.ok("Thank you for the rating", StubServer.obj("visitorRating",
                    StubServer.obj("identifier", v.get("id"), "providedByName", r.user.get("name"),
                            "rating", (double) stars, "review", g.get("review"))));
        });

        s.route("POST", "/api/v1/fileupload/add", r -> upload(s, r));
        // An uploaded file, as its URL in the upload's answer names it: /files/<id>/<name>.
        s.routePrefix("GET", "/files/", r -> {
            Object[] f = files.get(r.tail.split("/")[0]);
            return f == null ? new StubServer.Reply(404, StubServer.fail("No such file"))
                    : new StubServer.Bytes((String) f[1], (byte[]) f[2]);
        });

        // A gate pass for a visitor or a daily help (GatePassActivity): note (JSON text with the
        // items), images and voiceNote (JSON arrays of file URLs), issuedToId (the person it is
        // for), issuedToType. The pass is shown on that person's visits.
        s.route("POST", "/api/v1/gatepass/secured/resident/add", r -> {
            String to = r.p("issuedToId");
            if (to == null || to.isBlank()) return StubServer.fail("Whom is the gate pass for?");
            long now = System.currentTimeMillis();
            Map<String, String> g = new LinkedHashMap<>();
            g.put("id", s.newId("gp"));
            g.put("issuedBy", r.user.get("id"));
            g.put("issuedToId", to);
            g.put("issuedToType", r.p("issuedToType", ""));
            g.put("note", r.p("note", ""));
            g.put("images", r.p("images", "[]"));
            g.put("voiceNote", r.p("voiceNote", "[]"));
            g.put("createdOn", String.valueOf(now));
            for (Map<String, String> v : s.rows("visit")) {
                if (to.equals(v.getOrDefault("visitorPersonId", "vp-" + v.get("id"))) && s.ownFlat(r, v.get("flatId")) != null) {
                    g.put("visitId", v.get("id"));
                }
            }
            s.add("gatepass", g);
            return StubServer.ok("Gate pass sent to security", StubServer.obj("id", g.get("id")));
        });
    }

    /** Files uploaded while the server runs, by id (name, content type and bytes). */
    private final Map<String, Object[]> files = new LinkedHashMap<>();

    /**
     * File upload (FileUploadRequest: gate-pass photos and voice notes, documents, profile
     * photos), a multipart body: the first part with a file name is kept, and the answer's data is
     * the JSON text {"<file name>": "<url>"}, which the app reads by its first key.
     */
    private Object upload(StubServer s, StubServer.Req r) {
        String type = r.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (!type.contains("multipart/") || at < 0 || r.raw == null) return StubServer.fail("Please attach a file");
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        String body = new String(r.raw, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) continue;
            String name = m.group(1).isEmpty() ? "file" : m.group(1);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher ct = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            String id = s.newId("file");
            files.put(id, new Object[]{name, ct.find() ? ct.group(1) : "application/octet-stream",
                    content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)});
            String url = "http://" + r.headers.getOrDefault("host", "127.0.0.1") + "/files/" + id + "/" + name;
            return StubServer.ok("Uploaded", StubServer.Json.write(StubServer.obj(name, url)));
        }
        return StubServer.fail("Please attach a file");
    }

    private List<Object> json(StubServer s, List<Map<String, String>> visits) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> v : visits) out.add(visitJson(s, v));
        return out;
    }

    // ------------------------------------------------------------------ parcels

    /** A delivery kept by the guard, with count parcels waiting and a fresh 4-digit OTP. */
    private Map<String, String> keepParcel(StubServer s, Map<String, String> flat, String company, int count,
                                           Map<String, String> guard, String approvedBy, boolean preApproved) {
        long now = System.currentTimeMillis();
        Map<String, String> c = new LinkedHashMap<>();
        c.put("id", s.newId("cou"));
        c.put("flatId", flat.get("id"));
        c.put("companyName", company);
        c.put("collectedBy", guard == null ? "Security" : guard.get("name"));
        c.put("serviceType", "Security");
        c.put("collectedAt", guard == null ? "Main Gate" : guard.getOrDefault("gate", "Main Gate"));
        c.put("collectedOn", String.valueOf(now));
        c.put("approvedBy", approvedBy == null ? "" : approvedBy);
        c.put("approvedBySecurity", String.valueOf(approvedBy == null));
        c.put("preApproved", String.valueOf(preApproved));
        c.put("otp", String.format("%04d", random.nextInt(10_000)));
        s.add("courier", c);
        for (int i = 0; i < count; i++) {
            s.add("parcel", new LinkedHashMap<>(Map.of("courierId", c.get("id"), "status", "NOT_COLLECT_BY_RESIDENT",
                    "imageUrl", "https://files.example/parcels/" + c.get("id") + "-" + (i + 1) + ".jpg")));
        }
        return c;
    }

    private static Map<String, Object> courierJson(StubServer s, Map<String, String> c) {
        List<Object> items = new ArrayList<>();
        int collected = 0, total = 0;
        for (Map<String, String> p : s.all("parcel", "courierId", c.get("id"))) {
            total++;
            if ("COLLECTED_BY_RESIDENT".equals(p.get("status"))) collected++;
            items.add(StubServer.obj("imageUrl", p.get("imageUrl"), "status", p.get("status"),
                    "receivedFrom", p.getOrDefault("receivedFrom", ""), "receivedBy", p.getOrDefault("receivedBy", ""),
                    "receivedOn", num(p.get("receivedOn"))));
        }
        String status = collected == 0 ? "NOT_COLLECT_BY_RESIDENT"
                : collected == total ? "COLLECTED_BY_RESIDENT" : "PARTIALLY_COLLECTED_BY_RESIDENT";
        return StubServer.obj("id", c.get("id"), "companyName", c.get("companyName"), "serviceType", c.get("serviceType"),
                "collectedBy", c.get("collectedBy"), "collectedAt", c.get("collectedAt"), "collectedOn", num(c.get("collectedOn")),
                "approvedBy", c.get("approvedBy"), "approvedBySecurity", yes(c.get("approvedBySecurity")),
                "preApproved", yes(c.get("preApproved")), "otp", c.get("otp"), "status", status, "items", items);
    }

    private void registerCouriers(StubServer s) {
        // Parcels the guard keeps for the flat (CollectCourierFragment, ApiUrls.courierCollectedUrl):
        // .../courier/society/<society>/apartment/<flat>/collected-by-guard?personId&search&page&pageSize,
        // newest first, search matching the company; .../count/not-collected (ApiUrls.courierCountUrl)
        // counts the deliveries with parcels still at the gate.
        // Served for each flat of the seed (the society and flat are path segments).
        for (Map<String, String> seedFlat : s.rows("flat")) {
            String prefix = "/api/v1/secured/resident/courier/society/" + societyOfFlat(s, seedFlat) + "/apartment/" + seedFlat.get("id") + "/";
            s.route("GET", prefix + "collected-by-guard", r -> couriers(s, r, seedFlat.get("id"), false));
            s.route("GET", prefix + "count/not-collected", r -> couriers(s, r, seedFlat.get("id"), true));
        }
    }

    private Object couriers(StubServer s, StubServer.Req r, String flatId, boolean countOnly) {
        Map<String, String> flat = s.ownFlat(r, flatId);
        if (flat == null) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : s.all("courier", "flatId", flat.get("id"))) {
            String q = r.p("search", "").toLowerCase(Locale.ROOT);
            if (q.isEmpty() || c.getOrDefault("companyName", "").toLowerCase(Locale.ROOT).contains(q)) list.add(c);
        }
        list.sort(Comparator.comparingLong((Map<String, String> c) -> num(c.get("collectedOn"))).reversed());
        if (countOnly) {
            int waiting = 0;
            for (Map<String, String> c : list)
                if (!"COLLECTED_BY_RESIDENT".equals(courierJson(s, c).get("status"))) waiting++;
            return StubServer.ok("", waiting);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : page(list, r, 5)) out.add(courierJson(s, c));
        return StubServer.ok("", out);
    }

    // ------------------------------------------------------------------ approval card and food orders

    private void registerApproval(StubServer s) {
        // The cards after an approval (PostApprovalRepository through PollApi): userId, societyId,
        // cardTag, page, pageSize, active, visitJson. Seed "postapprovalcard" rows of the society
        // (or of none), in order; the layout is 1, 2 or 3 cards.
        s.route("POST", "/api/v1/secured/post-approval/cards", r -> {
            List<Object> tickets = new ArrayList<>();
            Map<String, String> placeholder = null;
            for (Map<String, String> c : s.rows("postapprovalcard")) {
                String soc = c.get("societyId");
                if (soc != null && !soc.equals(r.p("societyId"))) continue;
                if ("DEFAULT".equalsIgnoreCase(c.get("cardType"))) { placeholder = c; continue; }
                Map<String, Object> card = new LinkedHashMap<>(c);
                card.remove("societyId");
                tickets.add(card);
            }
            int size = Math.max(1, (int) num(r.p("pageSize", "5")));
            List<Object> shown = tickets.subList(0, Math.min(size, tickets.size()));
            Map<String, Object> data = StubServer.obj("type", Math.min(3, Math.max(1, shown.size())),
                    "total", (double) shown.size(), "tickets", shown);
            if (placeholder != null) {
                data.put("defaultCard", StubServer.obj("cardMediaUrl", placeholder.get("cardMediaUrl"),
                        "defaultWaitTime", (int) num(placeholder.getOrDefault("defaultWaitTime", "1000"))));
            }
            return StubServer.ok("", data);
        });

        // A resident cook's answer to a food order (FoodOrderApiClient, fixed host
        // api.food-orders.example): orderId, state (Accepted / Declined), Origin. An order keeps
        // the first answer it gets.
        s.route("GET", "/craving/api/order/android/chef/editOrder", r -> {
            String id = r.p("orderId"), state = r.p("state");
            if (id == null || id.isBlank()) return new StubServer.Reply(400, StubServer.fail("orderId is required"));
            if (!"Accepted".equals(state) && !"Declined".equals(state))
                return new StubServer.Reply(400, StubServer.fail("state must be Accepted or Declined"));
            Map<String, String> o = s.find("foodorder", "orderId", id);
            if (o == null) o = s.add("foodorder", new LinkedHashMap<>(Map.of("orderId", id, "state", state,
                    "origin", r.headers.getOrDefault("origin", r.p("Origin", "")))));
            return StubServer.obj("orderId", id, "state", o.get("state"),
                    "message", o.get("state").equals(state) ? "Order " + state.toLowerCase(Locale.ROOT) : "Order was already " + o.get("state").toLowerCase(Locale.ROOT));
        });
    }

    // ------------------------------------------------------------------ pin-less entry

    private void registerPinless(StubServer s) {
        // Amenity doors with a pin-less box (ApiClient.fetchPinlessAmenities): societyId.
        s.route("GET", "/api/v1/controller/secured/amenity/doors/pinless", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> d : s.all("amenitydoor", "societyId", r.p("societyId"))) {
                out.add(StubServer.obj("amenityId", d.get("id"), "amenityIdShortCode", d.get("shortCode"),
                        "societyIdShortCode", d.get("societyShortCode"), "amenityName", d.get("name"),
                        "hasClasses", yes(d.get("hasClasses")), "macId", d.getOrDefault("macId", ""),
                        "amenityIcon", d.getOrDefault("icon", ""), "passcode", "", "doorId", d.getOrDefault("doorId", d.get("id")),
                        "isPinlessV2", yes(d.get("pinlessV2"))));
            }
            return StubServer.ok("", out);
        });

        // The cab and delivery companies a society lists (NotifyGateActivity, ApiClient.fetchEnum):
        // type (CAB, DELIVERY), societyId. Seed "company" rows (societyId, type, id, displayName,
        // iconName); the app keeps its own list when the society has none.
        s.route("GET", "/api/v1/secured/types/society", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> c : s.all("company", "societyId", r.p("societyId", "")))
                if (c.getOrDefault("type", "").equalsIgnoreCase(r.p("type", "")))
                    out.add(StubServer.obj("type", c.get("type"), "id", c.get("id"), "displayName", c.get("displayName"),
                            "iconName", c.getOrDefault("iconName", "")));
            return StubServer.ok("", out);
        });

        // Guards on duty (ApiClient.fetchGuardList, ApiUrls.guardsInsideUrl): their beacon passcode
        // (the last four digits of the guard's phone unless the row has one) and their gate.
        for (Map<String, String> society : s.rows("society")) s.route("GET",
                "/api/v2/secured/guard-directory/society/" + society.get("id") + "/guards/inside", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> g : s.all("guard", "societyId", society.get("id"))) {
                if (!yes(g.get("inside"))) continue;
                String ph = g.getOrDefault("phone", "0000");
                out.add(StubServer.obj("guardID", g.get("id"), "guardName", g.get("name"),
                        "passcode", g.getOrDefault("passcode", ph.substring(Math.max(0, ph.length() - 4))),
                        "areaId", g.getOrDefault("gate", "").toLowerCase(Locale.ROOT).replace(' ', '-'), "areaName", g.getOrDefault("gate", "")));
            }
            return StubServer.ok("", out);
        });

        // Classes at an amenity and whether the resident may enter (ApiClient.fetchPinlessClasses):
        // .../amenity/<id>/classes/pinless?societyId&apartmentId. Entry is open to anyone when the
        // amenity has no classes, else to subscribers of a class that is on now.
        for (Map<String, String> door : s.rows("amenitydoor")) s.route("GET",
                "/api/v1/controller/secured/amenity/" + door.get("id") + "/classes/pinless", r -> {
            List<Object> classes = new ArrayList<>();
            boolean anyAllowed = false;
            Calendar now = Calendar.getInstance();
            String hhmm = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
            for (Map<String, String> c : s.all("amenityclass", "amenityId", door.get("id"))) {
                boolean subscribed = false;
                for (Map<String, String> sub : s.all("classsub", "classId", c.get("id")))
                    if (r.user.get("id").equals(sub.get("userId"))) subscribed = true;
                boolean onNow = hhmm.compareTo(c.getOrDefault("startTime", "00:00")) >= 0 && hhmm.compareTo(c.getOrDefault("endTime", "23:59")) <= 0;
                boolean allowed = subscribed && onNow;
                anyAllowed |= allowed;
                classes.add(StubServer.obj("isAllowed", allowed, "class", StubServer.obj("id", c.get("id"), "deleted", false,
                        "startTime", c.get("startTime"), "endTime", c.get("endTime"), "name", c.get("name"),
                        "days", c.getOrDefault("days", ""), "coachName", c.getOrDefault("coachName", ""))));
            }
            boolean open = !yes(door.get("hasClasses")) || anyAllowed;
            return StubServer.ok("", StubServer.obj("isEntryAllowed", open,
                    "subtext", open ? "You may enter now" : "No subscription found", "classList", classes));
        });

        // The outcome of a pin-less entry (ApiClient.validateBeaconEntry): amenityId, classId, macId,
        // status (ACCESS_GRANTED, ACCESS_DENIED, CONNECTION_FAILED), apartmentId, userId. Kept as
        // the door's entry log.
        s.route("POST", "/api/v1/controller/secured/pinless/validateEntry", r -> {
            String status = r.p("status", "");
            if (!List.of("ACCESS_GRANTED", "ACCESS_DENIED", "CONNECTION_FAILED").contains(status))
                return StubServer.fail("Unknown status " + status);
            s.add("pinlessentry", new LinkedHashMap<>(Map.of("amenityId", r.p("amenityId", ""), "classId", r.p("classId", ""),
                    "status", status, "userId", r.user.get("id"), "at", String.valueOf(System.currentTimeMillis()))));
            return StubServer.ok("Recorded", null);
        });
    }

    // ------------------------------------------------------------------ SOS

    private Map<String, Object> sosJson(StubServer s, Map<String, String> e) {
        Map<String, String> u = s.find("user", "id", e.get("userId"));
        Map<String, String> flat = s.find("flat", "id", e.get("flatId"));
        Map<String, String> guard = s.find("guard", "id", e.get("acknowledgedBy"));
        return StubServer.obj("id", e.get("id"), "emergencyType", e.get("emergencyType"), "status", e.get("status"),
                "requestor", u == null ? null : personOf(u.get("personId"), u.get("name"), u.get("phone"), u.get("photo")),
                "requestorApartment", flat == null ? null : StubServer.obj("id", flat.get("id"), "name", flat.get("name")),
                "acknowledger", guard == null ? null : personOf(guard.get("id"), guard.get("name"), guard.get("phone"), null));
    }

    private void registerSos(StubServer s) {
        // Raise an SOS (SosStep2Activity; ApiUrls.encodedPathE is empty here, so the path is "/"):
        // emergencyType (MEDICAL_HEALTH, FIRE_GASLEAK, LIFT, SWIMMING_POOL, THEFT_OTHERS),
        // societyId, apartmentId. GET and POST "/<id>" are then served for this SOS.
        s.route("POST", "/", r -> {
            if (r.user == null) return new StubServer.Reply(401, StubServer.fail("Please sign in"));
            String type = r.p("emergencyType", "");
            if (!List.of("MEDICAL_HEALTH", "FIRE_GASLEAK", "LIFT", "SWIMMING_POOL", "THEFT_OTHERS").contains(type))
                return StubServer.fail("Please choose the kind of emergency");
            Map<String, String> flat = flatOf(s, r);
            if (flat == null) return StubServer.fail("Please add your flat first");
            Map<String, String> e = new LinkedHashMap<>();
            e.put("id", s.newId("sos"));
            e.put("userId", r.user.get("id"));
            e.put("flatId", flat.get("id"));
            e.put("societyId", r.p("societyId", societyOfFlat(s, flat)));
            e.put("emergencyType", type);
            e.put("status", "RAISED");
            e.put("raisedOn", String.valueOf(System.currentTimeMillis()));
            s.add("sos", e);
            System.out.println("[stub-server] SOS " + e.get("id") + " (" + type + ") from flat " + flat.get("name")
                    + ": the guards on duty and the flat's members are alerted");
            final String id = e.get("id");
            s.route("GET", "/" + id, q -> q.user == null ? new StubServer.Reply(401, StubServer.fail("Please sign in"))
                    : StubServer.ok("", sosJson(s, s.find("sos", "id", id))));
            s.route("POST", "/" + id, q -> {
                if (q.user == null) return new StubServer.Reply(401, StubServer.fail("Please sign in"));
                Map<String, String> sos = s.find("sos", "id", id);
                if (!q.user.get("id").equals(sos.get("userId"))) return StubServer.fail("Only who raised the SOS can dismiss it");
                if ("DISMISSED".equals(sos.get("status"))) return StubServer.fail("This SOS was already dismissed");
                sos.put("status", "DISMISSED");
                return StubServer.ok("SOS Dismissed. Security Has Been Notified", null);
            });
            return StubServer.ok("Security has been alerted", sosJson(s, e));
        });

        // A family member's SOS (FamilySosActivity, ApiUrls.sosDetailsUrl + id): only for members of
        // the same flat.
        s.routePrefix("GET", "/api/v1/secured/sos/details/", r -> {
            Map<String, String> e = s.find("sos", "id", r.tail);
            if (e == null) return StubServer.fail("No such SOS");
            if (s.ownFlat(r, e.get("flatId")) == null) return new StubServer.Reply(403, StubServer.fail("Not your flat's SOS"));
            return StubServer.ok("", sosJson(s, e));
        });
    }

    // ------------------------------------------------------------------ the guard's side

    private void registerGuardDesk(StubServer s) {
        // A visitor arrives at the gate: apartmentId, visitorName, phone, visitorType, company,
        // passCode, temperature, wearMask, healthValue. A valid passcode of an expected guest
        // lets him in at once; anyone else waits for the flat's answer (a push in the real app).
        s.route("POST", "/gate-desk/visit/arrive", r -> {
            long now = System.currentTimeMillis();
            String code = r.p("passCode");
            if (code != null && !code.isBlank()) {
                Map<String, String> v = s.find("visit", "passCode", code.trim());
                if (v == null || !"EXPECTED".equals(v.get("status"))) return StubServer.fail("Invalid passcode");
                if (now > num(v.get("expectedOutTime")) + 3600_000L) return StubServer.fail("This passcode has expired");
                v.put("status", "INSIDE");
                v.put("inTime", String.valueOf(now));
                v.put("lastUpdatedOn", String.valueOf(now));
                copyHealth(r, v);
                return StubServer.ok("Welcome", StubServer.obj("visitId", v.get("id"), "status", "INSIDE"));
            }
            Map<String, String> flat = s.find("flat", "id", r.p("apartmentId"));
            if (flat == null) return StubServer.fail("No such flat");
            Map<String, String> v = new LinkedHashMap<>();
            v.put("id", s.newId("vis"));
            v.put("flatId", flat.get("id"));
            v.put("visitorType", r.p("visitorType", "GUEST").toUpperCase(Locale.ROOT));
            v.put("visitorName", r.p("visitorName", ""));
            v.put("phone", StubServer.phone(r.p("phone", "")));
            v.put("company", r.p("company", ""));
            v.put("status", "PENDING");
            v.put("createdOn", String.valueOf(now));
            v.put("lastUpdatedOn", String.valueOf(now));
            copyHealth(r, v);
            s.add("visit", v);
            return StubServer.ok("Waiting for the flat", StubServer.obj("visitId", v.get("id"), "status", "PENDING",
                    "visit", visitJson(s, v)));
        });

        // The guard decides a waiting visit: visitId, approval (APPROVED or DENIED), guardId and,
        // for a delivery, collect=true to keep the parcel at the gate.
        s.route("POST", "/gate-desk/visit/decide", r -> {
            Map<String, String> v = s.find("visit", "id", r.p("visitId"));
            if (v == null || !"PENDING".equals(v.get("status"))) return StubServer.fail("No visit is waiting with this id");
            Map<String, String> guard = s.find("guard", "id", r.p("guardId"));
            if (guard == null) return StubServer.fail("No such guard");
            long now = System.currentTimeMillis();
            boolean approved = "APPROVED".equalsIgnoreCase(r.p("approval"));
            v.put("approvalType", "Security");
            v.put("approvedById", guard.get("id"));
            v.put("approvedByName", guard.get("name"));
            v.put("lastUpdatedOn", String.valueOf(now));
            if (approved && yes(r.p("collect"))) {
                v.put("status", "EXITED");
                v.put("collectAtGate", "true");
                v.put("collected", "true");
                v.put("inTime", String.valueOf(now));
                v.put("outTime", String.valueOf(now));
                keepParcel(s, s.find("flat", "id", v.get("flatId")), v.getOrDefault("company", ""), 1, guard, null, false);
            } else if (approved) {
                v.put("status", "INSIDE");
                v.put("inTime", String.valueOf(now));
            } else {
                v.put("status", "DENIED");
            }
            return StubServer.ok("Decided", StubServer.obj("visitId", v.get("id"), "status", v.get("status"),
                    "notificationStatus", approved ? "approved" : "denied", "approverType", "SECURITY",
                    "approverName", guard.get("name"), "collectionStatus", approved && yes(r.p("collect"))));
        });

        // A visitor leaves: visitId.
        s.route("POST", "/gate-desk/visit/exit", r -> {
            Map<String, String> v = s.find("visit", "id", r.p("visitId"));
            if (v == null || !"INSIDE".equals(v.get("status"))) return StubServer.fail("This visitor is not inside");
            long now = System.currentTimeMillis();
            v.put("status", "EXITED");
            v.put("outTime", String.valueOf(now));
            v.put("lastUpdatedOn", String.valueOf(now));
            return StubServer.ok("Checked out", StubServer.obj("visitId", v.get("id"), "status", "EXITED"));
        });

        // The guard keeps a delivery for a flat: apartmentId, company, items, guardId.
        s.route("POST", "/gate-desk/courier/collect", r -> {
            Map<String, String> flat = s.find("flat", "id", r.p("apartmentId"));
            if (flat == null) return StubServer.fail("No such flat");
            int items = (int) Math.max(1, num(r.p("items", "1")));
            Map<String, String> c = keepParcel(s, flat, r.p("company", "Courier"), items, s.find("guard", "id", r.p("guardId")), null, false);
            return StubServer.ok("Kept at the gate", courierJson(s, c));
        });

        // The resident takes some parcels: courierId, count, receivedBy.
        s.route("POST", "/gate-desk/courier/handover", r -> {
            Map<String, String> c = s.find("courier", "id", r.p("courierId"));
            if (c == null) return StubServer.fail("No such delivery");
            int count = (int) Math.max(1, num(r.p("count", "1")));
            long now = System.currentTimeMillis();
            for (Map<String, String> p : s.all("parcel", "courierId", c.get("id"))) {
                if (count == 0) break;
                if ("COLLECTED_BY_RESIDENT".equals(p.get("status"))) continue;
                p.put("status", "COLLECTED_BY_RESIDENT");
                p.put("receivedFrom", c.get("collectedBy"));
                p.put("receivedBy", r.p("receivedBy", ""));
                p.put("receivedOn", String.valueOf(now));
                count--;
            }
            return StubServer.ok("Handed over", courierJson(s, c));
        });

        // A guard answers an SOS: sosId, guardId.
        s.route("POST", "/gate-desk/sos/acknowledge", r -> {
            Map<String, String> e = s.find("sos", "id", r.p("sosId"));
            if (e == null || !"RAISED".equals(e.get("status"))) return StubServer.fail("No open SOS with this id");
            Map<String, String> guard = s.find("guard", "id", r.p("guardId"));
            if (guard == null) return StubServer.fail("No such guard");
            e.put("status", "ACKNOWLEDGED");
            e.put("acknowledgedBy", guard.get("id"));
            return StubServer.ok("Acknowledged", sosJson(s, e));
        });
    }

    private static void copyHealth(StubServer.Req r, Map<String, String> v) {
        if (r.p("temperature") != null) v.put("temperature", r.p("temperature"));
        if (r.p("wearMask") != null) v.put("wearMask", r.p("wearMask"));
        if (r.p("healthValue") != null) v.put("healthValue", r.p("healthValue"));
    }
}
