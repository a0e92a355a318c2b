/*
 * Endpoints of the daily help part for the stand-in server (StubServer.java): the helps of a flat
 * (list, mute, remove), the helps of a kind in the society (paged, sorted, filtered, searched) and
 * adding one to the flat with its time slot, a help's profile with its ratings and reviews, rating a
 * help, the month's attendance, the day's entries and marking a day, and the payments to a help.
 *
 * A help works for a flat through a "helpflat" row; its id is the service id the flat's screens use
 * (mute, remove, pay, payments). The profile, the reviews and a short link may name the help by its
 * own id, by a helpflat id or by its person id: all three find it.
 *
 * Payments: cash is recorded as paid. No UPI app or bank can be reached here, so a UPI payment
 * ends unpaid: it is INITIATED when started, a UPI app's SUCCESS only makes it submitted
 * (UPI_SUBMITTED, "Processing"), any other answer FAILED.
 *
 * Attendance of a day (one number a day of the month): 2 present (inside 4 hours or more, or
 * still inside), 1 half day (inside less), 0 absent; a day the flat marked present or absent
 * counts as marked.
 *
 * Seed rows read here (seed.tsv):
 *   dailyhelp   a help of a society: id, personId, societyId, name, phone, type (MAID, COOK, ...),
 *               gender (MALE / FEMALE), photo
 *   helpflat    a help working for a flat: id, helpId, flatId, notification (APARTMENT or NONE),
 *               status (false once removed), inTime, outTime (the time slot)
 *   helpentry   an entry at the gate: helpId, inTime, outTime (relative to the start, as "-26h";
 *               no outTime: still inside)
 *   helprating  a rating: helpId, userId, byName, rating (1 to 5), review
 *   helppay     a payment: id, number, helpflatId, payerUserId, amount, description, mode (CASH or
 *               UPI), status (TransactionStatus code), timestamp (relative, as "-10d")
 * Rows added while running: helpflat, helprating, helpmark (a day marked by a flat), helppay.
 */

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public final class DailyHelpRoutes implements StubServer.Routes {

    private static final String LIST = "/api/v1/secured/loggedin/daily-help/v2/all";
    private static final String SEARCH = "/api/v1/secured/loggedin/daily-help/search";
    private static final String ADD = "/api/v1/secured/loggedin/daily-help/add";
    private static final String STATUS = "/api/v1/secured/loggedin/daily-help/status";
    private static final String NOTIFICATION = "/api/v1/secured/loggedin/daily-help/notification";
    private static final String SAVE_SLOT = "/api/v1/secured/loggedin/daily-help/save";
    private static final String REVIEWS = "/api/v1/rating/secured/resident/daily-help/reviews/";
    private static final String RATE = "/api/v1/rating/secured/resident/daily-help/add";
    private static final String ATTENDANCE = "/api/v1/secured/dailyHelpAttendance/get";
    private static final String MARK = "/api/v1/secured/dailyHelpAttendance/mark";
    private static final String DAY_ENTRIES = "/api/v2/secured/visit/services/get";
    private static final String PAY = "/api/v1/servant/transaction/secured/resident/";
    private static final String UPI_UPDATE = "/api/v1/servant/transaction/secured/resident/upi/update";
    private static final String PAYMENTS = "/api/v1/servant/transaction/secured/resident/list";

    /** Time inside on a day from which it counts as a full day. */
    private static final long FULL_DAY_MS = 4 * 3_600_000L;
    private static final long MAX_AMOUNT = 100_000;

    @Override
    public void register(StubServer s) {
        for (String kind : List.of("helpentry", "helppay")) {
            for (Map<String, String> row : s.rows(kind)) resolveRelativeTimes(row);
        }
        registerFlatHelps(s);
        registerSearchAndAdd(s);
        registerProfile(s);
        registerAttendance(s);
        registerPayments(s);
    }

    // ------------------------------------------------------------------ the flat's helps

    private void registerFlatHelps(StubServer s) {
        // MyDailyHelpActivity.fetchDailyHelps (ApiUrls.dailyHelpListUrl): apartmentId. The helps
        // working for the flat, as DailyHelpsWrapper; each one's id is its helpflat id.
        s.route("GET", LIST, r -> {
            Map<String, String> flat = s.ownFlat(r, r.p("apartmentId"));
            if (flat == null) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            return StubServer.ok("", flatHelps(s, flat, r.user));
        });

        // Removing a help (MyDailyHelpActivity, ProfileActivity; ApiUrls.dailyHelpStatusUrl):
        // id, status=false (true takes the help back).
        s.route("POST", STATUS, r -> {
            Map<String, String> link = userLink(s, r, r.p("id"));
            if (link == null) return StubServer.fail("This help does not work for your flat");
            boolean active = !"false".equalsIgnoreCase(r.p("status", "true"));
            link.put("status", String.valueOf(active));
            Map<String, String> help = s.find("dailyhelp", "id", link.get("helpId"));
            return StubServer.ok(help.get("name") + (active ? " works for your flat again" : " has been removed from your flat"), null);
        });

        // Mute / unmute the gate's notifications of a help (ApiUrls.dailyHelpNotificationUrl):
        // id, notification=true|false.
        s.route("POST", NOTIFICATION, r -> {
            Map<String, String> link = userLink(s, r, r.p("id"));
            if (link == null || !active(link)) return StubServer.fail("This help does not work for your flat");
            String value = r.p("notification");
            if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) {
                return StubServer.fail("notification must be true or false");
            }
            boolean on = "true".equalsIgnoreCase(value);
            link.put("notification", on ? "APARTMENT" : "NONE");
            return StubServer.ok(on ? "Notifications on" : "Notifications muted", null);
        });

        // AddToMyFlatActivity.saveDailyHelp: type, helpId, inTime, outTime ("9:05", "10:05").
        s.route("POST", SAVE_SLOT, r -> {
            Map<String, String> link = userLink(s, r, r.p("helpId"));
            if (link == null || !active(link)) return StubServer.fail("This help does not work for your flat");
            String in = r.p("inTime", ""), out = r.p("outTime", "");
            if (!in.matches("\\d{1,2}:\\d{2}") || !out.matches("\\d{1,2}:\\d{2}")) {
                return StubServer.fail("Please pick the time");
            }
            link.put("inTime", in);
            link.put("outTime", out);
            return StubServer.ok("Time slot saved", null);
        });
    }

    // ------------------------------------------------------------------ search and add

    private void registerSearchAndAdd(StubServer s) {
        // AddDailyHelpActivity.loadDailyHelps / searchDailyHelp (ApiUrls.dailyHelpsPath): type,
        // apartmentId, page and size (from 1), sort (rating,asc / rating,desc), gender, or
        // currentlyInside=true, selfExclude=true (not the user's own person); with query: the
        // helps whose name or phone holds it, all of them. DailyHelpsWrapper.
        s.route("GET", SEARCH, r -> {
            Map<String, String> flat = s.ownFlat(r, r.p("apartmentId"));
            if (flat == null) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            String societyId = societyOfFlat(s, flat);
            String type = r.p("type", ""), query = r.p("query", "").trim().toLowerCase(Locale.ROOT);
            String gender = r.p("gender", "");
            boolean insideOnly = "true".equalsIgnoreCase(r.p("currentlyInside"));
            boolean selfExclude = "true".equalsIgnoreCase(r.p("selfExclude"));
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> h : s.all("dailyhelp", "societyId", societyId)) {
                if (!type.isEmpty() && !type.equalsIgnoreCase(h.get("type"))) continue;
                if (!gender.isEmpty() && !gender.equalsIgnoreCase(h.get("gender"))) continue;
                if (insideOnly && !insideNow(s, h)) continue;
                if (selfExclude && Objects.equals(StubServer.phone(h.get("phone")), StubServer.phone(r.user.get("phone")))) continue;
                if (!query.isEmpty() && !h.get("name").toLowerCase(Locale.ROOT).contains(query)
                        && !String.valueOf(StubServer.phone(h.get("phone"))).contains(query)) continue;
                found.add(h);
            }
            String sort = r.p("sort", "");
            Comparator<Map<String, String>> order = Comparator.comparing(h -> h.get("name"));
            if (sort.equalsIgnoreCase("rating,asc")) order = Comparator.comparingDouble(h -> average(s, h));
            if (sort.equalsIgnoreCase("rating,desc")) order = Comparator.<Map<String, String>>comparingDouble(h -> average(s, h)).reversed();
            found.sort(order);
            if (query.isEmpty()) {
                int size = (int) Math.max(1, num(r.p("size", "30")));
                int page = (int) Math.max(1, num(r.p("page", "1")));
                int from = Math.min(found.size(), (page - 1) * size);
                found = found.subList(from, Math.min(found.size(), from + size));
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, String> h : found) out.add(helpJson(s, h, null, r.user));
            if (out.isEmpty() && !query.isEmpty()) return StubServer.ok("No help found for \"" + r.p("query").trim() + "\"", out);
            return StubServer.ok("", out);
        });

        // Adding a help to the flat (AddDailyHelpActivity.selectDailyHelp, ProfileActivity
        // .addToMyFlat; ApiUrls.addDailyHelpUrl): type, personId, apartmentId. Answers the flat's
        // helps, the new one among them.
        s.route("POST", ADD, r -> {
            Map<String, String> flat = s.ownFlat(r, r.p("apartmentId"));
            if (flat == null) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            Map<String, String> help = helpOf(s, r.p("personId"));
            if (help == null) return StubServer.fail("No such help");
            if (!help.get("societyId").equals(societyOfFlat(s, flat))) {
                return StubServer.fail(help.get("name") + " does not work in your society");
            }
            for (Map<String, String> link : s.all("helpflat", "helpId", help.get("id"))) {
                if (link.get("flatId").equals(flat.get("id")) && active(link)) {
                    return StubServer.fail(help.get("name") + " is already added to your flat");
                }
            }
            Map<String, String> link = new LinkedHashMap<>();
            link.put("id", s.newId("hf"));
            link.put("helpId", help.get("id"));
            link.put("flatId", flat.get("id"));
            link.put("notification", "APARTMENT");
            link.put("status", "true");
            s.add("helpflat", link);
            return StubServer.ok(help.get("name") + " has been added to your flat", flatHelps(s, flat, r.user));
        });
    }

    // ------------------------------------------------------------------ profile and ratings

    private void registerProfile(StubServer s) {
        // ProfileActivity.fetchRatingReviews (ApiUrls.dailyHelpRatingReviewsUrl + id): the help
        // (by help, helpflat or person id), the flats served and the ratings with their reviews,
        // as RatingReviewResponse.
        s.routePrefix("GET", REVIEWS, r -> {
            Map<String, String> help = helpOf(s, r.tail);
            if (help == null) return StubServer.fail("No such help");
            List<Object> reviews = new ArrayList<>();
            double mine = 0;
            for (Map<String, String> rating : s.all("helprating", "helpId", help.get("id"))) {
                if (rating.get("userId").equals(r.user.get("id"))) mine = num(rating.get("rating"));
                reviews.add(StubServer.obj("identifier", help.get("id"), "providedByName", rating.get("byName"),
                        "rating", num(rating.get("rating")), "review", rating.getOrDefault("review", "")));
            }
            Map<String, Object> data = StubServer.obj(
                    "personal_info", personJson(help),
                    "type", help.get("type"),
                    "attributes", StubServer.obj("type", help.get("type")),
                    "apartments", List.of(StubServer.obj("apartments", flatsOfHelp(s, help))),
                    "rating", StubServer.obj("avg", average(s, help), "rating_count", reviews.size(),
                            "curr", StubServer.obj("rating", mine), "review_list", reviews));
            return StubServer.ok("", data);
        });

        // ProfileActivity.submitRating: relationshipSubType, rating (1 to 5), review, providedToId
        // (the person), apartmentId. A new rating replaces the user's earlier one. Answers the
        // help's rating after it (UpdateRatingResponse).
        s.route("POST", RATE, r -> {
            Map<String, String> help = helpOf(s, r.p("providedToId"));
            if (help == null) return StubServer.fail("No such help");
            long stars = num(r.p("rating"));
            if (stars < 1 || stars > 5) return StubServer.fail("Please give 1 to 5 stars");
            Map<String, String> rating = null;
            for (Map<String, String> old : s.all("helprating", "helpId", help.get("id"))) {
                if (old.get("userId").equals(r.user.get("id"))) rating = old;
            }
            if (rating == null) {
                rating = new LinkedHashMap<>();
                rating.put("helpId", help.get("id"));
                rating.put("userId", r.user.get("id"));
                s.add("helprating", rating);
            }
            rating.put("byName", r.user.get("name"));
            rating.put("rating", String.valueOf(stars));
            rating.put("review", r.p("review", ""));
            return StubServer.ok("Thank you for your feedback", StubServer.obj("rating", ratingJson(s, help, r.user)));
        });
    }

    // ------------------------------------------------------------------ attendance

    private void registerAttendance(StubServer s) {
        // AttendanceFragment.getAttendanceList (ApiUrls.dailyHelpAttendanceUrl):
        // dailyHelpServiceId (the person), month (1 to 12), year, apartmentId. One number a day.
        s.route("GET", ATTENDANCE, r -> {
            Map<String, String> help = helpOf(s, r.p("dailyHelpServiceId"));
            if (help == null) return StubServer.fail("No such help");
            int month = (int) num(r.p("month")), year = (int) num(r.p("year"));
            if (month < 1 || month > 12 || year < 2000) return StubServer.fail("Please choose a month");
            LocalDate first = LocalDate.of(year, month, 1);
            List<Object> days = new ArrayList<>();
            for (LocalDate d = first; d.getMonthValue() == month; d = d.plusDays(1)) {
                days.add(dayStatus(s, help, r.p("apartmentId"), d));
            }
            return StubServer.ok("", days);
        });

        // Marking a day (DoorUtilities.showAttendanceDialog, ApiUrls.dailyHelpMarkUrl): personId,
        // date (d/M/yyyy), present=true|false, apartmentId. Not for a day still to come.
        s.route("POST", MARK, r -> {
            Map<String, String> help = helpOf(s, r.p("personId"));
            if (help == null) return StubServer.fail("No such help");
            Map<String, String> flat = s.ownFlat(r, r.p("apartmentId"));
            if (flat == null) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            LocalDate day;
            try {
                day = LocalDate.parse(r.p("date", ""), DateTimeFormatter.ofPattern("d/M/yyyy"));
            } catch (Exception e) {
                return StubServer.fail("Please choose a day");
            }
            if (day.isAfter(LocalDate.now())) return StubServer.fail("A day still to come can't be marked");
            Map<String, String> mark = null;
            for (Map<String, String> m : s.all("helpmark", "helpId", help.get("id"))) {
                if (m.get("flatId").equals(flat.get("id")) && m.get("date").equals(day.toString())) mark = m;
            }
            if (mark == null) {
                mark = new LinkedHashMap<>();
                mark.put("helpId", help.get("id"));
                mark.put("flatId", flat.get("id"));
                mark.put("date", day.toString());
                s.add("helpmark", mark);
            }
            boolean present = "true".equalsIgnoreCase(r.p("present"));
            mark.put("status", present ? "2" : "0");
            return StubServer.ok(help.get("name") + " marked " + (present ? "present" : "absent"), null);
        });

        // AttendanceFragment.fetchAttendanceForDate (ApiUrls.visitServicesUrl): visitorId (the
        // person), fromDateStr, toDateStr (d/M/yyyy HH:mm). The entries within, latest first.
        s.route("GET", DAY_ENTRIES, r -> {
            Map<String, String> help = helpOf(s, r.p("visitorId"));
            if (help == null) return StubServer.fail("No such help");
            long from = GateRoutes.parseTime(decoded(r.p("fromDateStr")), false);
            long to = GateRoutes.parseTime(decoded(r.p("toDateStr")), true);
            if (from == 0 || to == 0) return StubServer.fail("Please choose a day");
            List<Object> out = new ArrayList<>();
            for (Map<String, String> e : entries(s, help)) {
                long in = num(e.get("inTime")), out2 = num(e.getOrDefault("outTime", "0"));
                if (in <= to && (out2 == 0 ? System.currentTimeMillis() : out2) >= from) out.add(entryJson(e));
            }
            return StubServer.ok("", StubServer.obj("attendances", out));
        });
    }

    // ------------------------------------------------------------------ payments

    private void registerPayments(StubServer s) {
        // ServiceTransactionHistoryActivity (ApiUrls.servantTransactionListUrl): serviceId,
        // apartmentId, start (the page, from 1), length. The payments, newest first.
        s.route("GET", PAYMENTS, r -> {
            Map<String, String> link = userLink(s, r, r.p("serviceId"));
            if (link == null) return StubServer.fail("This help does not work for your flat");
            List<Map<String, String>> pays = new ArrayList<>(s.all("helppay", "helpflatId", link.get("id")));
            pays.sort(Comparator.comparingLong((Map<String, String> p) -> num(p.get("timestamp"))).reversed());
            int length = (int) Math.max(1, num(r.p("length", "20")));
            int page = (int) Math.max(1, num(r.p("start", "1")));
            int from = Math.min(pays.size(), (page - 1) * length);
            List<Object> out = new ArrayList<>();
            for (Map<String, String> p : pays.subList(from, Math.min(pays.size(), from + length))) out.add(paymentJson(s, p));
            return StubServer.ok("", out);
        });

        // Recording the latest answer of a UPI app (ApiClient.updateUpiPaymentStatus): id, upiId,
        // transactionId, status. A SUCCESS is only submitted; no bank confirms it here.
        s.route("POST", UPI_UPDATE, r -> {
            Map<String, String> pay = s.find("helppay", "id", r.p("id"));
            if (pay == null || !"UPI".equals(pay.get("mode")) || !r.user.get("id").equals(pay.get("payerUserId"))) {
                return StubServer.fail("No such payment");
            }
            String answer = (r.p("status", "") + " " + r.p("transactionId", "")).toUpperCase(Locale.ROOT);
            String msg;
            if (answer.contains("SUCCESS") || answer.contains("SUBMITTED")) {
                pay.put("status", "UPI_SUBMITTED");
                msg = "Payment submitted; it shows as paid once the bank confirms it";
            } else {
                pay.put("status", "FAILED");
                msg = "Payment failed";
            }
            pay.put("upiId", r.p("upiId", ""));
            return StubServer.ok(msg, paymentJson(s, pay));
        });

        // DailyHelpPaymentOption / UPI fragments (ApiClient.createServicePayment,
        // ApiUrls.servantTransactionUrl + serviceId): paymentMethod (CASH or UPI), amount (above
        // 0, at most 1,00,000), description. Cash is recorded as paid; UPI starts INITIATED.
        s.routePrefix("POST", PAY, r -> {
            Map<String, String> link = userLink(s, r, r.tail);
            if (link == null || !active(link)) return StubServer.fail("This help does not work for your flat");
            String mode = r.p("paymentMethod", "").toUpperCase(Locale.ROOT);
            if (!mode.equals("CASH") && !mode.equals("UPI")) return StubServer.fail("Please choose cash or UPI");
            double amount;
            try {
                amount = Double.parseDouble(r.p("amount", ""));
            } catch (NumberFormatException e) {
                return StubServer.fail("Please enter the amount");
            }
            if (amount <= 0 || amount > MAX_AMOUNT) return StubServer.fail("The amount must be above 0 and at most 1,00,000");
            Map<String, String> pay = new LinkedHashMap<>();
            pay.put("id", s.newId("pay"));
            pay.put("number", "SP" + System.currentTimeMillis() % 1_000_000_000L);
            pay.put("helpflatId", link.get("id"));
            pay.put("payerUserId", r.user.get("id"));
            pay.put("amount", r.p("amount").trim());
            pay.put("description", r.p("description", ""));
            pay.put("mode", mode);
            pay.put("status", mode.equals("CASH") ? "SUCCESS" : "INITIATED");
            pay.put("timestamp", String.valueOf(System.currentTimeMillis()));
            s.add("helppay", pay);
            return StubServer.ok(mode.equals("CASH") ? "Cash payment recorded" : "Payment started", paymentJson(s, pay));
        });
    }

    // ------------------------------------------------------------------ helpers

    private static boolean active(Map<String, String> link) {
        return !"false".equalsIgnoreCase(link.get("status"));
    }

    /** A help named by its own id, a helpflat id or its person id. */
    private static Map<String, String> helpOf(StubServer s, String id) {
        if (id == null) return null;
        Map<String, String> help = s.find("dailyhelp", "id", id);
        if (help != null) return help;
        Map<String, String> link = s.find("helpflat", "id", id);
        if (link != null) return s.find("dailyhelp", "id", link.get("helpId"));
        return s.find("dailyhelp", "personId", id);
    }

    /**
     * The helpflat the request is about: by its id, or for a help id the help's link to one of the
     * user's flats (the request's apartmentId first); only links to the user's own flats.
     */
    private static Map<String, String> userLink(StubServer s, StubServer.Req r, String id) {
        if (id == null) return null;
        Map<String, String> link = s.find("helpflat", "id", id);
        if (link != null) return s.ownFlat(r, link.get("flatId")) != null ? link : null;
        Map<String, String> help = helpOf(s, id);
        if (help == null) return null;
        Map<String, String> found = null;
        for (Map<String, String> l : s.all("helpflat", "helpId", help.get("id"))) {
            if (s.ownFlat(r, l.get("flatId")) == null || !active(l)) continue;
            if (l.get("flatId").equals(r.p("apartmentId"))) return l;
            if (found == null) found = l;
        }
        return found;
    }

    private static String societyOfFlat(StubServer s, Map<String, String> flat) {
        Map<String, String> block = s.find("block", "id", flat.get("blockId"));
        return block == null ? "" : block.get("societyId");
    }

    private static List<Object> flatHelps(StubServer s, Map<String, String> flat, Map<String, String> user) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> link : s.all("helpflat", "flatId", flat.get("id"))) {
            if (!active(link)) continue;
            Map<String, String> help = s.find("dailyhelp", "id", link.get("helpId"));
            if (help != null) out.add(helpJson(s, help, link, user));
        }
        return out;
    }

    /** The flats the help works for now, as Apartment objects. */
    private static List<Object> flatsOfHelp(StubServer s, Map<String, String> help) {
        List<Object> flats = new ArrayList<>();
        for (Map<String, String> link : s.all("helpflat", "helpId", help.get("id"))) {
            Map<String, String> flat = active(link) ? s.find("flat", "id", link.get("flatId")) : null;
            if (flat != null) flats.add(s.flatJson(flat));
        }
        return flats;
    }

    /** A help as DailyHelps; with a link, as a help of that flat (its id is the link's). */
    private static Map<String, Object> helpJson(StubServer s, Map<String, String> help, Map<String, String> link,
                                                Map<String, String> user) {
        Map<String, String> society = s.find("society", "id", help.get("societyId"));
        List<Object> today = new ArrayList<>();
        LocalDate now = LocalDate.now();
        for (Map<String, String> e : entries(s, help)) {
            if (dateOf(num(e.get("inTime"))).equals(now)) today.add(entryJson(e));
        }
        Map<String, Object> m = StubServer.obj(
                "id", link == null ? help.get("id") : link.get("id"),
                "person", personJson(help),
                "attributes", StubServer.obj("type", help.get("type"),
                        "notificationLevel", link == null || "NONE".equals(link.get("notification")) ? null : link.get("notification")),
                "rating", ratingJson(s, help, user),
                "attendances", today,
                "apartments", List.of(StubServer.obj("society", society == null ? "" : society.get("name"),
                        "apartments", flatsOfHelp(s, help))),
                "gatePass", List.of(),
                "currentlyInSociety", insideNow(s, help),
                "viewType", 0);
        if (!today.isEmpty()) m.put("attendance", today.get(0));
        return m;
    }

    private static Map<String, Object> personJson(Map<String, String> help) {
        return StubServer.obj("id", help.get("personId"), "name", help.get("name"), "phone", help.get("phone"),
                "photo", help.get("photo"));
    }

    private static Map<String, Object> ratingJson(StubServer s, Map<String, String> help, Map<String, String> user) {
        List<Map<String, String>> ratings = s.all("helprating", "helpId", help.get("id"));
        double mine = 0;
        String review = null;
        for (Map<String, String> rating : ratings) {
            if (user != null && rating.get("userId").equals(user.get("id"))) {
                mine = num(rating.get("rating"));
                review = rating.get("review");
            }
        }
        return StubServer.obj("avg", average(s, help), "tot", ratings.size(), "currentRating", mine, "currReview", review);
    }

    /** The average of the help's ratings, to one decimal (0 without any). */
    private static double average(StubServer s, Map<String, String> help) {
        List<Map<String, String>> ratings = s.all("helprating", "helpId", help.get("id"));
        if (ratings.isEmpty()) return 0;
        double sum = 0;
        for (Map<String, String> rating : ratings) sum += num(rating.get("rating"));
        return Math.round(sum / ratings.size() * 10) / 10.0;
    }

    /** The help's entries at the gate, latest first. */
    private static List<Map<String, String>> entries(StubServer s, Map<String, String> help) {
        List<Map<String, String>> list = new ArrayList<>(s.all("helpentry", "helpId", help.get("id")));
        list.sort(Comparator.comparingLong((Map<String, String> e) -> num(e.get("inTime"))).reversed());
        return list;
    }

    private static Map<String, Object> entryJson(Map<String, String> e) {
        return StubServer.obj("inTime", num(e.get("inTime")), "outTime", num(e.getOrDefault("outTime", "0")));
    }

    private static boolean insideNow(StubServer s, Map<String, String> help) {
        for (Map<String, String> e : entries(s, help)) {
            if (num(e.getOrDefault("outTime", "0")) == 0) return true;
        }
        return false;
    }

    /** 2 present, 1 half day, 0 absent; a day the flat marked counts as marked. */
    private static int dayStatus(StubServer s, Map<String, String> help, String flatId, LocalDate day) {
        for (Map<String, String> m : s.all("helpmark", "helpId", help.get("id"))) {
            if (m.get("flatId").equals(flatId) && m.get("date").equals(day.toString())) return (int) num(m.get("status"));
        }
        long inside = 0;
        boolean came = false;
        for (Map<String, String> e : entries(s, help)) {
            long in = num(e.get("inTime"));
            if (!dateOf(in).equals(day)) continue;
            long out = num(e.getOrDefault("outTime", "0"));
            if (out == 0) return 2;
            came = true;
            inside += out - in;
        }
        return !came ? 0 : inside >= FULL_DAY_MS ? 2 : 1;
    }

    private static Map<String, Object> paymentJson(StubServer s, Map<String, String> p) {
        Map<String, String> payer = s.find("user", "id", p.get("payerUserId"));
        return StubServer.obj("id", p.get("id"), "transactionNumber", p.get("number"),
                "timestamp", p.get("timestamp"), "amount", p.get("amount"), "description", p.get("description"),
                "servantTransactionMode", p.get("mode"),
                "payer", StubServer.obj("id", payer == null ? null : payer.get("personId"),
                        "name", payer == null ? "" : payer.get("name")),
                "transactionStatus", StubServer.obj("enumValue", p.get("status"), "value", statusText(p.get("status"))));
    }

    private static String statusText(String code) {
        switch (code) {
            case "SUCCESS": return "Paid";
            case "INITIATED": return "Initiated";
            case "FAILED": return "Failed";
            default: return "Processing";
        }
    }

    private static LocalDate dateOf(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).toLocalDate();
    }

    /** The app encodes these dates itself before adding them to the query: undo what is left. */
    private static String decoded(String v) {
        if (v == null) return null;
        return v.contains("%") ? java.net.URLDecoder.decode(v, java.nio.charset.StandardCharsets.UTF_8) : v;
    }

    private static long num(String v) {
        try {
            return v == null ? 0 : Math.round(Double.parseDouble(v.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Seed times relative to the start ("-26h", "-40m", "-10d") become epoch milliseconds. */
    private static void resolveRelativeTimes(Map<String, String> row) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, String> e : row.entrySet()) {
            if (!List.of("inTime", "outTime", "timestamp").contains(e.getKey())) continue;
            String v = e.getValue();
            if (!v.matches("[+-]\\d+[mhd]")) continue;
            long amount = Long.parseLong(v.substring(0, v.length() - 1));
            long unit = v.endsWith("m") ? 60_000L : v.endsWith("h") ? 3_600_000L : 86_400_000L;
            e.setValue(String.valueOf(now + amount * unit));
        }
    }
}
