/*
 * Endpoints of the facilities part for the stand-in server (StubServer.java): the society's
 * amenities, their units and time slots, booking a slot (with the people who come along), the
 * user's bookings, cancelling one, the people to suggest for a booking, and the society's classes
 * with subscribing and unsubscribing.
 *
 * A booking holds its slot: while it is not cancelled or rejected, the slot of that unit shows as
 * not available to the next booking (a facility with sharedSlots=true, such as a pool, takes
 * bookings until the people booked reach its capacity). Cancelling frees the slot. A booking with a
 * price gets an invoice (kind "invoice", status DUE), paid through the payments part; the booking's
 * payment status follows that invoice (DUE: PAYMENT_PENDING, PAID: PAYMENT_SUCCESSFULL). A booking
 * of a facility with approval=true waits as PENDING_APPROVAL, others are SUCCESSFUL at once.
 *
 * Dates come from the app as dd/MM/yyyy and go back as epoch milliseconds (local midnight); times
 * are HH:mm (24 hours) and are shown as "06:00 PM".
 *
 * Seed rows read here (seed.tsv):
 *   facility       id, societyId, name, areaId (a block, e.g. the clubhouse), openAt, closeAt,
 *                  slotMinutes, capacity (people per slot), fee (per person per slot, per day for a
 *                  multi-day amenity), gst (percent), units (names, comma separated), sharedSlots,
 *                  additionalUsers (how many more people a booking may bring), familyOnly,
 *                  approval, instantPayment, futureDays (how far ahead), multiDay, consecutiveDays,
 *                  maxBookingsPerWeek, maintenance, bookable, photo, info, rules (HTML)
 *   booking        id, flatId, userId, personId, facilityId, unitId, unit, date, endDate (yyyy-mm-dd
 *                  or relative: -2d, +1d), fromTime, toTime, slot, status, people (JSON list of the
 *                  people booked), amount, billId, rejectNote
 *   facilityclass  id, societyId, facilityId, name, unitName, startDate, endDate, days (MON,WED),
 *                  openAt, closeAt, instructors (names separated by |), capacity, photo, info, rules
 *   classsub       classId, userId, flatId (also read by GateRoutes)
 *   family         userId, id, name (the household part's family members: suggested for bookings)
 *
 * Guessed path: the suggested-users API (suggestedusers.SuggestedUsersApi) was missing; it is
 * served at facility/v2/secured/resident/suggested-users?facilityId&apartmentId&personId.
 */

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class FacilitiesRoutes implements StubServer.Routes {

    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter SHOWN_TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);

    private StubServer s;

    @Override
    public void register(StubServer server) {
        this.s = server;
        for (Map<String, String> b : s.rows("booking")) {
            resolveDate(b, "date");
            resolveDate(b, "endDate");
            if (b.get("endDate") == null) b.put("endDate", b.get("date"));
            b.putIfAbsent("slot", b.getOrDefault("fromTime", "") + " - " + b.getOrDefault("toTime", ""));
            b.putIfAbsent("entityType", "FACILITY");
        }
        for (Map<String, String> c : s.rows("facilityclass")) {
            resolveDate(c, "startDate");
            resolveDate(c, "endDate");
        }
        registerFacilities();
        registerBookings();
        registerClasses();
    }

    // ------------------------------------------------------------------ amenities and slots

    private void registerFacilities() {
        // FacilityApiClient.fetchFacilities: facility/v2/secured/resident/society/{societyId}
        // ?page&pageSize&apartmentId. FacilityListingResponse: a page of {facility,
        // operationSchedules, checkedInString, maxBookingsLabel, maxBookings, availableBookings}.
        s.routePrefix("GET", "/facility/v2/secured/resident/society/", r -> {
            String societyId = r.tail;
            if (s.find("society", "id", societyId) == null) return StubServer.fail("No such society");
            int page = Math.max(1, (int) number(r.p("page", "1")));
            int size = Math.max(1, (int) number(r.p("pageSize", "20")));
            List<Map<String, String>> all = s.all("facility", "societyId", societyId);
            List<Object> out = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                out.add(listingJson(all.get(i), r.p("apartmentId")));
            }
            return StubServer.ok("", out);
        });

        // The people already booked into one slot of a unit (FacilityApiClient
        // .fetchBookingMaxCapacity, fixed host): facilityId, unitId, startDateTime, endDateTime
        // (dd/MM/yyyy), fromTime, toTime. BookingMaxCapacity {data: {countOfBookingsInSlot}}.
        s.route("GET", "/facility/v2/secured/resident/total-bookings/slot", r -> {
            Map<String, String> f = s.find("facility", "id", r.p("facilityId"));
            if (f == null) return StubServer.fail("No such facility");
            LocalDate from = appDate(r.p("startDateTime")), to = appDate(r.p("endDateTime"));
            LocalTime start = time(r.p("fromTime")), end = time(r.p("toTime"));
            if (from == null || to == null || start == null || end == null) return StubServer.fail("Date and time are needed");
            int people = 0;
            for (Map<String, String> b : holding(r.p("unitId"), from, to, start, end, multiDay(f))) people += people(b);
            Map<String, Object> answer = StubServer.ok("", StubServer.obj("countOfBookingsInSlot", people));
            answer.put("timeZone", ZoneId.systemDefault().getId());
            return answer;
        });

        // The people to suggest for a booking (suggestedusers.SuggestedUsersApi): the user's family
        // members, then the guests the person booked with before. SuggestedUsersResponse.
        s.route("GET", "/facility/v2/secured/resident/suggested-users", r -> {
            String flatId = r.p("apartmentId");
            if (s.ownFlat(r, flatId) == null) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            List<Object> out = new ArrayList<>();
            for (Map<String, String> fm : s.all("family", "userId", r.user.get("id"))) {
                out.add(suggested(true, fm.get("name"), fm.get("id"), flatId));
            }
            List<String> seen = new ArrayList<>();
            for (Map<String, String> b : s.all("booking", "personId", r.user.get("personId"))) {
                for (Map<String, Object> guest : peopleOf(b)) {
                    if (Boolean.TRUE.equals(guest.get("familyMember"))) continue;
                    String key = String.valueOf(guest.get("personId")) + "|" + guest.get("name");
                    if (seen.contains(key)) continue;
                    seen.add(key);
                    out.add(suggested(false, (String) guest.get("name"), (String) guest.get("personId"), (String) guest.get("apartmentId")));
                }
            }
            return StubServer.ok("", out);
        });

        // The units of a facility with their slots (FacilityApiClient.fetchTimeSlots):
        // facility/v2/secured/resident/{facilityId}?date&endDate (dd/MM/yyyy).
        // FacilityTimeSlotsResponse {data: {facility, availabilityByUnit: [{unitDetails, timeSlots}]}}.
        s.routePrefix("GET", "/facility/v2/secured/resident/", r -> {
            Map<String, String> f = s.find("facility", "id", r.tail);
            if (f == null) return StubServer.fail("No such facility");
            LocalDate from = appDate(r.p("date")), to = appDate(r.p("endDate"));
            if (from == null) return StubServer.fail("Choose a date");
            if (to == null || !multiDay(f)) to = from;
            String refusal = dateRefusal(f, from, to);
            if (refusal != null) return StubServer.fail(refusal);
            List<Object> units = new ArrayList<>();
            for (Map<String, Object> unit : units(f)) {
                units.add(StubServer.obj("unitDetails", unit, "timeSlots", slots(f, (String) unit.get("id"), from, to)));
            }
            return StubServer.ok("", StubServer.obj("facility", facilityJson(f), "availabilityByUnit", units));
        });
    }

    /** Why a booking may not start on from and end on to, or null when it may. */
    private String dateRefusal(Map<String, String> f, LocalDate from, LocalDate to) {
        LocalDate today = LocalDate.now();
        if (from.isBefore(today)) return "This date is over";
        if (to.isBefore(from)) return "The end date is before the start date";
        int ahead = (int) number(f.getOrDefault("futureDays", "7"));
        if (ChronoUnit.DAYS.between(today, from) >= ahead) return "Only " + ahead + " days advance booking allowed.";
        if (multiDay(f)) {
            int most = (int) number(f.getOrDefault("consecutiveDays", "1"));
            if (ChronoUnit.DAYS.between(from, to) > most) return "Booking allowed for " + most + " consecutive days only.";
        }
        return null;
    }

    private List<Map<String, Object>> units(Map<String, String> f) {
        List<Map<String, Object>> out = new ArrayList<>();
        String[] names = f.getOrDefault("units", f.get("name")).split(",");
        for (int i = 0; i < names.length; i++) {
            out.add(StubServer.obj("id", f.get("id") + "-u" + (i + 1), "unitName", names[i].trim(), "unitNumber", i + 1));
        }
        return out;
    }

    private Map<String, Object> unitOf(Map<String, String> f, String unitId) {
        for (Map<String, Object> u : units(f)) if (u.get("id").equals(unitId)) return u;
        return null;
    }

    /**
     * The slots of a unit from the opening to the closing time; a multi-day amenity has one slot
     * for the whole range (open on the first day, close on the day after the last). A slot is
     * available while nothing holds it (or, for a shared facility, while the people booked are
     * fewer than its capacity) and it has not started yet.
     */
    private List<Object> slots(Map<String, String> f, String unitId, LocalDate from, LocalDate to) {
        List<Object> out = new ArrayList<>();
        String fee = price(f);
        if (multiDay(f)) {
            LocalTime open = time(f.getOrDefault("openAt", "12:00")), close = time(f.getOrDefault("closeAt", "11:00"));
            boolean free = holding(unitId, from, to, open, close, true).isEmpty();
            out.add(slotJson(open, close, free, fee, free ? null : "This unit is booked on some of the chosen days"));
            return out;
        }
        LocalTime open = time(f.getOrDefault("openAt", "06:00")), close = time(f.getOrDefault("closeAt", "22:00"));
        int minutes = Math.max(15, (int) number(f.getOrDefault("slotMinutes", "60")));
        int capacity = Math.max(1, (int) number(f.getOrDefault("capacity", "1")));
        boolean shared = yes(f.get("sharedSlots"));
        LocalDateTime now = LocalDateTime.now();
        for (LocalTime start = open; !start.plusMinutes(minutes).isAfter(close) && start.plusMinutes(minutes).isAfter(start);
             start = start.plusMinutes(minutes)) {
            LocalTime end = start.plusMinutes(minutes);
            int people = 0;
            List<Map<String, String>> taken = holding(unitId, from, to, start, end, false);
            for (Map<String, String> b : taken) people += people(b);
            boolean over = !LocalDateTime.of(from, start).isAfter(now);
            boolean full = shared ? people >= capacity : !taken.isEmpty();
            out.add(slotJson(start, end, !over && !full, fee, over ? "This slot is over" : full ? "This slot is booked" : null));
        }
        return out;
    }

    private static Map<String, Object> slotJson(LocalTime start, LocalTime end, boolean available, String price, String why) {
        Map<String, Object> m = StubServer.obj("startTime", shown(start), "endTime", shown(end),
                "startTimeStr", hhmm(start), "endTimeStr", hhmm(end), "availability", available, "price", price);
        if (why != null) m.put("unavailabilityText", why);
        return m;
    }

    /** Bookings that hold the unit on any day from..to at a time overlapping start..end. */
    private List<Map<String, String>> holding(String unitId, LocalDate from, LocalDate to, LocalTime start, LocalTime end,
                                              boolean wholeDays) {
        List<Map<String, String>> out = new ArrayList<>();
        if (unitId == null) return out;
        for (Map<String, String> b : s.all("booking", "unitId", unitId)) {
            if (!active(b)) continue;
            LocalDate bFrom = LocalDate.parse(b.get("date")), bTo = LocalDate.parse(b.get("endDate"));
            if (bTo.isBefore(from) || bFrom.isAfter(to)) continue;
            if (!wholeDays) {
                LocalTime bStart = time(b.get("fromTime")), bEnd = time(b.get("toTime"));
                if (bStart == null || bEnd == null || !bStart.isBefore(end) || !start.isBefore(bEnd)) continue;
            }
            out.add(b);
        }
        return out;
    }

    private Map<String, Object> listingJson(Map<String, String> f, String flatId) {
        Map<String, Object> m = StubServer.obj("facility", facilityJson(f),
                "operationSchedules", List.of(StubServer.obj(
                        "openTimeString", shown(time(f.getOrDefault("openAt", "06:00"))),
                        "closeTimeString", shown(time(f.getOrDefault("closeAt", "22:00"))))),
                "checkedInString", checkedIn(f));
        if (f.get("maxBookingsPerWeek") != null) {
            int most = (int) number(f.get("maxBookingsPerWeek"));
            int used = 0;
            LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            for (Map<String, String> b : s.all("booking", "facilityId", f.get("id"))) {
                if (!active(b) || flatId == null || !flatId.equals(b.get("flatId"))) continue;
                LocalDate d = LocalDate.parse(b.get("date"));
                if (!d.isBefore(monday) && d.isBefore(monday.plusDays(7))) used++;
            }
            m.put("maxBookingsLabel", "Bookings a week for each flat:");
            m.put("maxBookings", String.valueOf(most));
            m.put("availableBookings", Math.max(0, most - used) + " left this week");
        }
        return m;
    }

    /** Who is at the facility now, from the bookings whose slot is on ("3 people here now"). */
    private String checkedIn(Map<String, String> f) {
        LocalDate today = LocalDate.now();
        LocalTime now = LocalTime.now();
        int people = 0;
        for (Map<String, String> b : s.all("booking", "facilityId", f.get("id"))) {
            if (!active(b) || multiDay(f)) continue;
            LocalTime start = time(b.get("fromTime")), end = time(b.get("toTime"));
            if (LocalDate.parse(b.get("date")).equals(today) && start != null && end != null
                    && !now.isBefore(start) && now.isBefore(end)) {
                people += people(b);
            }
        }
        return people == 0 ? "" : people + (people == 1 ? " person" : " people") + " here now";
    }

    private Map<String, Object> facilityJson(Map<String, String> f) {
        Map<String, String> block = s.find("block", "id", f.get("areaId"));
        LocalTime now = LocalTime.now(), open = time(f.getOrDefault("openAt", "06:00")), close = time(f.getOrDefault("closeAt", "22:00"));
        boolean openNow = open.isBefore(close) ? !now.isBefore(open) && now.isBefore(close) : !now.isBefore(open) || now.isBefore(close);
        int additional = (int) number(f.getOrDefault("additionalUsers", "0"));
        Map<String, Object> m = StubServer.obj("id", f.get("id"), "name", f.get("name"), "societyId", f.get("societyId"),
                "area", StubServer.obj("id", f.get("areaId"), "name", block == null ? "" : block.get("name")),
                "photo", f.getOrDefault("photo", ""), "info", f.getOrDefault("info", ""), "rules", f.getOrDefault("rules", ""),
                "underMaintenance", yes(f.get("maintenance")), "openNow", openNow,
                "bookable", !"false".equalsIgnoreCase(f.get("bookable")),
                "bookingApprovalRequired", yes(f.get("approval")),
                "additionalUsersAllowed", additional > 0, "maxNumberOfAdditionalUsers", additional,
                "maxCapacity", (int) number(f.getOrDefault("capacity", "1")),
                "singleBookingAmenity", additional == 0 && !multiDay(f),
                "multiDayAmenity", multiDay(f), "multiDayAmenityCapacity", (int) number(f.getOrDefault("capacity", "1")),
                "instantPayment", yes(f.get("instantPayment")),
                "futureBookingLimit", (int) number(f.getOrDefault("futureDays", "7")), "futureBookingLimitType", "Days",
                "consecutiveDaysBookingLimit", (int) number(f.getOrDefault("consecutiveDays", "1")),
                "allowOnlyFamilyMembers", yes(f.get("familyOnly")),
                "applicableGst", f.getOrDefault("gst", ""));
        return m;
    }

    // ------------------------------------------------------------------ bookings

    private void registerBookings() {
        // FacilityApiClient.bookFacility: bookedEntityId, entityType, fromTime, toTime, date,
        // endDate, societyId, apartmentId, unit, unitId, amount, additionalUsers (JSON list of
        // {familyMember, name, personId, apartmentId}), personId. FacilityBookingResponse.
        s.route("POST", "/booking/secured/resident/new", r -> {
            Map<String, String> f = s.find("facility", "id", r.p("bookedEntityId"));
            if (f == null) return StubServer.fail("No such facility");
            String flatId = r.p("apartmentId");
            if (s.ownFlat(r, flatId) == null) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            if (yes(f.get("maintenance")) || "false".equalsIgnoreCase(f.get("bookable")))
                return StubServer.fail(f.get("name") + " cannot be booked now");
            Map<String, Object> unit = unitOf(f, r.p("unitId"));
            if (unit == null) return StubServer.fail("Choose a unit of " + f.get("name"));
            LocalDate from = appDate(r.p("date")), to = appDate(r.p("endDate"));
            if (from == null) return StubServer.fail("Choose a date");
            if (to == null || !multiDay(f)) to = from;
            String refusal = dateRefusal(f, from, to);
            if (refusal != null) return StubServer.fail(refusal);
            LocalTime start = time(r.p("fromTime")), end = time(r.p("toTime"));
            Map<String, Object> slot = null;
            for (Object o : slots(f, (String) unit.get("id"), from, to)) {
                Map<?, ?> m = (Map<?, ?>) o;
                if (start != null && end != null && hhmm(start).equals(m.get("startTimeStr")) && hhmm(end).equals(m.get("endTimeStr"))) {
                    @SuppressWarnings("unchecked") Map<String, Object> found = (Map<String, Object>) m;
                    slot = found;
                }
            }
            if (slot == null) return StubServer.fail("Choose one of the slots of " + f.get("name"));
            if (!Boolean.TRUE.equals(slot.get("availability")))
                return StubServer.fail(slot.getOrDefault("unavailabilityText", "This slot is not available").toString());

            List<Map<String, Object>> people = new ArrayList<>();
            String list = r.p("additionalUsers", "");
            if (!list.isBlank()) {
                Object parsed;
                try {
                    parsed = StubServer.Json.parse(list);
                } catch (RuntimeException e) {
                    return StubServer.fail("The people of the booking are not readable");
                }
                if (!(parsed instanceof List<?> l)) return StubServer.fail("The people of the booking are not readable");
                for (Object o : l) {
                    if (!(o instanceof Map<?, ?> m) || m.get("name") == null || m.get("name").toString().isBlank())
                        return StubServer.fail("Every person needs a name");
                    people.add(StubServer.obj("familyMember", Boolean.TRUE.equals(m.get("familyMember")),
                            "name", m.get("name").toString().trim(),
                            "personId", m.get("personId") == null ? "" : m.get("personId").toString(),
                            "apartmentId", m.get("apartmentId") == null ? "" : m.get("apartmentId").toString()));
                }
            }
            if (people.isEmpty()) {
                people.add(StubServer.obj("familyMember", true, "name", r.user.get("name"),
                        "personId", r.user.get("personId"), "apartmentId", flatId));
            }
            int additional = (int) number(f.getOrDefault("additionalUsers", "0"));
            int most = multiDay(f) ? (int) number(f.getOrDefault("capacity", "1")) : additional > 0 ? additional + 1 : 1;
            if (!multiDay(f) && people.size() > most)
                return StubServer.fail("At most " + most + (most == 1 ? " person" : " people") + " per booking");
            if (yes(f.get("familyOnly"))) {
                for (Map<String, Object> p : people)
                    if (!Boolean.TRUE.equals(p.get("familyMember"))) return StubServer.fail("Only family members may be added");
            }
            if (yes(f.get("sharedSlots"))) {
                int booked = 0;
                for (Map<String, String> b : holding((String) unit.get("id"), from, to, start, end, false)) booked += people(b);
                int capacity = (int) number(f.getOrDefault("capacity", "1"));
                if (booked + people.size() > capacity)
                    return StubServer.fail("Only " + (capacity - booked) + " more people fit in this slot");
            }

            // The price: a share for the household (when one of its people comes) and one for each
            // guest; a multi-day amenity costs its fee for each day.
            double fee = number(f.getOrDefault("fee", "0"));
            double amount;
            if (multiDay(f)) {
                amount = fee * Math.max(1, ChronoUnit.DAYS.between(from, to));
            } else {
                int guests = 0;
                boolean household = false;
                for (Map<String, Object> p : people) {
                    if (Boolean.TRUE.equals(p.get("familyMember"))) household = true; else guests++;
                }
                amount = fee * (guests + (household ? 1 : 0));
            }

            Map<String, String> b = new LinkedHashMap<>();
            b.put("id", s.newId("bk"));
            b.put("flatId", flatId);
            b.put("userId", r.user.get("id"));
            b.put("personId", r.user.get("personId"));
            b.put("facilityId", f.get("id"));
            b.put("entityType", r.p("entityType", "FACILITY"));
            b.put("unitId", (String) unit.get("id"));
            b.put("unit", String.valueOf(unit.get("unitNumber")));
            b.put("date", from.toString());
            b.put("endDate", to.toString());
            b.put("fromTime", hhmm(start));
            b.put("toTime", hhmm(end));
            b.put("slot", hhmm(start) + " - " + hhmm(end));
            b.put("status", yes(f.get("approval")) ? "PENDING_APPROVAL" : "SUCCESSFUL");
            b.put("people", StubServer.Json.write(people));
            b.put("amount", String.valueOf(amount));
            if (amount > 0) {
                double gst = number(f.getOrDefault("gst", "0"));
                double total = amount + Math.round(amount * gst / 200.0) * 2;
                Map<String, String> inv = new LinkedHashMap<>();
                inv.put("id", s.newId("inv"));
                inv.put("number", "BK-" + b.get("id"));
                inv.put("societyId", f.get("societyId"));
                inv.put("flatId", flatId);
                inv.put("title", f.get("name") + " booking - " + SHOWN_DATE.format(from));
                inv.put("amount", String.valueOf(total));
                inv.put("status", "DUE");
                inv.put("dueDate", from.toString());
                s.add("invoice", inv);
                b.put("billId", inv.get("id"));
            }
            s.add("booking", b);
            return StubServer.ok(yes(f.get("approval")) ? "Your booking is sent for approval" : "Your booking is confirmed",
                    wrapperJson(b));
        });

        // FacilityApiClient.fetchMyBookings: booking/secured/resident/all?personId&type&societyId.
        // The person's bookings: upcoming first (soonest first), then past, cancelled and rejected
        // ones (latest first).
        s.route("GET", "/booking/secured/resident/all", r -> {
            String personId = r.p("personId", r.user.get("personId"));
            if (!personId.equals(r.user.get("personId"))) return new StubServer.Reply(403, StubServer.fail("These are not your bookings"));
            String type = r.p("type", "FACILITY");
            List<Map<String, String>> upcoming = new ArrayList<>(), past = new ArrayList<>();
            for (Map<String, String> b : s.all("booking", "personId", personId)) {
                if (!type.equalsIgnoreCase(b.getOrDefault("entityType", "FACILITY"))) continue;
                Map<String, String> f = s.find("facility", "id", b.get("facilityId"));
                if (f == null || (r.p("societyId") != null && !r.p("societyId").equals(f.get("societyId")))) continue;
                (isPast(b) ? past : upcoming).add(b);
            }
            Comparator<Map<String, String>> when = Comparator.comparing((Map<String, String> b) -> b.get("date"))
                    .thenComparing(b -> b.getOrDefault("fromTime", ""));
            upcoming.sort(when);
            past.sort(when.reversed());
            List<Object> out = new ArrayList<>();
            for (Map<String, String> b : upcoming) out.add(wrapperJson(b));
            for (Map<String, String> b : past) out.add(wrapperJson(b));
            return StubServer.ok("", out);
        });

        // FacilityApiClient.cancelBooking: POST booking/secured/resident/cancel/{bookingId}. The slot
        // is free again; an unpaid invoice of the booking is withdrawn.
        s.routePrefix("POST", "/booking/secured/resident/cancel/", r -> {
            Map<String, String> b = s.find("booking", "id", r.tail);
            if (b == null || s.ownFlat(r, b.get("flatId")) == null) return StubServer.fail("No such booking");
            if ("CANCELLED".equalsIgnoreCase(b.get("status"))) return StubServer.fail("This booking is already cancelled");
            if ("REJECTED".equalsIgnoreCase(b.get("status"))) return StubServer.fail("This booking was rejected");
            if (isPast(b)) return StubServer.fail("A past booking cannot be cancelled");
            b.put("status", "CANCELLED");
            Map<String, String> inv = s.find("invoice", "id", b.get("billId"));
            if (inv != null && "DUE".equalsIgnoreCase(inv.get("status"))) inv.put("status", "CANCELLED");
            return StubServer.ok("Your booking is cancelled", null);
        });

        // FacilityApiClient.fetchBooking: booking/secured/resident/{bookingId}, e.g. after paying.
        s.routePrefix("GET", "/booking/secured/resident/", r -> {
            Map<String, String> b = s.find("booking", "id", r.tail);
            if (b == null || s.ownFlat(r, b.get("flatId")) == null) return StubServer.fail("No such booking");
            return StubServer.ok("", wrapperJson(b));
        });
    }

    private Map<String, Object> wrapperJson(Map<String, String> b) {
        Map<String, String> f = s.find("facility", "id", b.get("facilityId"));
        Map<String, String> inv = s.find("invoice", "id", b.get("billId"));
        LocalDate from = LocalDate.parse(b.get("date")), to = LocalDate.parse(b.get("endDate"));
        List<Map<String, Object>> people = peopleOf(b);
        String paymentStatus = "";
        Map<String, Object> invoice = null;
        if (inv != null) {
            String st = inv.getOrDefault("status", "DUE").toUpperCase(Locale.ROOT);
            paymentStatus = st.equals("PAID") ? "PAYMENT_SUCCESSFULL"
                    : st.equals("DUE") || st.equals("PENDING_APPROVAL") ? "PAYMENT_PENDING" : "";
            double total = number(inv.get("amount"));
            invoice = StubServer.obj("id", inv.get("id"), "invoiceNumber", inv.getOrDefault("number", inv.get("id")),
                    "title", inv.get("title"), "status", inv.get("status"),
                    "amount", paymentStatus.equals("PAYMENT_PENDING") ? total : 0.0, "totalAmount", total,
                    "dueDate", millis(LocalDate.parse(inv.get("dueDate"))));
        }
        String first = people.isEmpty() ? "" : firstName((String) people.get(0).get("name"));
        String label = people.size() > 1 ? first + "+" + (people.size() - 1) : first;
        Map<String, Object> booking = StubServer.obj("id", b.get("id"), "billId", b.get("billId"),
                "bookingStatus", b.get("status"), "paymentStatus", paymentStatus,
                "fromTime", b.get("fromTime"), "toTime", b.get("toTime"),
                "fromTimeString", shown(time(b.get("fromTime"))), "toTimeString", shown(time(b.get("toTime"))),
                "date", millis(from), "endDate", millis(to), "rejectNote", b.getOrDefault("rejectNote", ""),
                "totalUserCount", String.valueOf(Math.max(1, people.size())), "bookingMembersLabel", label,
                "invoice", invoice,
                "payWithinWarning", paymentStatus.equals("PAYMENT_PENDING") ? "Pay before " + SHOWN_DATE.format(from) + " to keep this booking" : "",
                "unit", (int) number(b.getOrDefault("unit", "1")), "amount", b.getOrDefault("amount", "0"),
                "additionalUsers", people);
        Map<String, Object> unit = f == null ? null : unitOf(f, b.get("unitId"));
        return StubServer.obj("booking", booking, "facility", f == null ? null : facilityJson(f), "unitDetails", unit,
                "operationSchedules", f == null ? List.of() : List.of(StubServer.obj(
                        "openTimeString", shown(time(f.getOrDefault("openAt", "06:00"))),
                        "closeTimeString", shown(time(f.getOrDefault("closeAt", "22:00"))))),
                "pastBooking", isPast(b));
    }

    /** A booking is no longer ahead once its time is over, or once it is cancelled or rejected. */
    private boolean isPast(Map<String, String> b) {
        if (!active(b)) return true;
        LocalTime end = time(b.get("toTime"));
        LocalDate last = LocalDate.parse(b.get("endDate"));
        Map<String, String> f = s.find("facility", "id", b.get("facilityId"));
        if (f != null && multiDay(f)) last = last.plusDays(1);
        return !LocalDateTime.of(last, end == null ? LocalTime.MAX : end).isAfter(LocalDateTime.now());
    }

    private static boolean active(Map<String, String> b) {
        String st = b.getOrDefault("status", "");
        return !st.equalsIgnoreCase("CANCELLED") && !st.equalsIgnoreCase("REJECTED");
    }

    private static int people(Map<String, String> b) {
        return Math.max(1, peopleOf(b).size());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> peopleOf(Map<String, String> b) {
        List<Map<String, Object>> out = new ArrayList<>();
        String json = b.get("people");
        if (json == null || json.isBlank()) return out;
        Object parsed = StubServer.Json.parse(json);
        if (parsed instanceof List<?> l) for (Object o : l) if (o instanceof Map<?, ?> m) out.add((Map<String, Object>) m);
        return out;
    }

    private static Map<String, Object> suggested(boolean family, String name, String personId, String flatId) {
        return StubServer.obj("familyMember", family, "name", name, "personId", personId == null ? "" : personId,
                "apartmentId", flatId == null ? "" : flatId);
    }

    // ------------------------------------------------------------------ classes

    private void registerClasses() {
        // ClassApiClient.fetchClasses: api/v1/classes/secured/resident/society/{societyId}
        // ?personId&apartmentId. ClassListingResponse: classes still running, with their timetable
        // and whether the user is subscribed.
        s.routePrefix("GET", "/api/v1/classes/secured/resident/society/", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> c : s.all("facilityclass", "societyId", r.tail)) {
                if (LocalDate.parse(c.get("endDate")).isBefore(LocalDate.now())) continue;
                out.add(StubServer.obj("classData", classJson(c, r), "timeSchedules", timetable(c)));
            }
            return StubServer.ok("", out);
        });

        // ClassApiClient.fetchClassBookings: .../getSubscriptions?personId&societyId&apartmentId.
        s.route("GET", "/api/v1/classes/subscription/secured/resident/getSubscriptions", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> sub : s.all("classsub", "userId", r.user.get("id"))) {
                Map<String, String> c = s.find("facilityclass", "id", sub.get("classId"));
                if (c == null || (r.p("societyId") != null && !r.p("societyId").equals(c.get("societyId")))) continue;
                out.add(classJson(c, r));
            }
            return StubServer.ok("", out);
        });

        // ClassApiClient.subscribeToClass: personId, classId, apartmentId. ClassSubscribeResponse.
        s.route("POST", "/api/v1/classes/subscription/secured/resident/subscribe", r -> {
            Map<String, String> c = s.find("facilityclass", "id", r.p("classId"));
            if (c == null) return StubServer.fail("No such class");
            if (s.ownFlat(r, r.p("apartmentId")) == null) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            if (LocalDate.parse(c.get("endDate")).isBefore(LocalDate.now())) return StubServer.fail("This class is over");
            if (subscription(c, r) != null) return StubServer.fail("You are already subscribed to " + c.get("name"));
            int capacity = (int) number(c.getOrDefault("capacity", "0"));
            if (capacity > 0 && s.all("classsub", "classId", c.get("id")).size() >= capacity)
                return StubServer.fail(c.get("name") + " is full");
            Map<String, String> sub = new LinkedHashMap<>();
            sub.put("classId", c.get("id"));
            sub.put("userId", r.user.get("id"));
            sub.put("flatId", r.p("apartmentId"));
            s.add("classsub", sub);
            return StubServer.ok("You are subscribed to " + c.get("name"), classJson(c, r));
        });

        // ClassApiClient.unsubscribeFromClass: personId, classId, apartmentId.
        s.route("POST", "/api/v1/classes/subscription/secured/resident/unsubscribe", r -> {
            Map<String, String> c = s.find("facilityclass", "id", r.p("classId"));
            if (c == null) return StubServer.fail("No such class");
            Map<String, String> sub = subscription(c, r);
            if (sub == null) return StubServer.fail("You are not subscribed to " + c.get("name"));
            s.rows("classsub").remove(sub);
            return StubServer.ok("You are unsubscribed from " + c.get("name"), null);
        });
    }

    private Map<String, String> subscription(Map<String, String> c, StubServer.Req r) {
        for (Map<String, String> sub : s.all("classsub", "classId", c.get("id")))
            if (r.user.get("id").equals(sub.get("userId"))) return sub;
        return null;
    }

    private Map<String, Object> classJson(Map<String, String> c, StubServer.Req r) {
        Map<String, String> f = s.find("facility", "id", c.get("facilityId"));
        List<String> instructors = new ArrayList<>();
        for (String n : c.getOrDefault("instructors", "").split("\\|")) if (!n.isBlank()) instructors.add(n.trim());
        List<String> days = new ArrayList<>();
        for (DayOfWeek d : days(c)) days.add(d.getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH));
        return StubServer.obj("id", c.get("id"), "name", c.get("name"), "facility", f == null ? null : facilityJson(f),
                "unitName", c.getOrDefault("unitName", ""), "startDate", millis(LocalDate.parse(c.get("startDate"))),
                "endDate", millis(LocalDate.parse(c.get("endDate"))), "instructors", instructors,
                "photo", c.getOrDefault("photo", ""), "daysList", String.join(", ", days),
                "info", c.getOrDefault("info", ""), "rules", c.getOrDefault("rules", ""),
                "subscribed", subscription(c, r) != null,
                "pastBooking", LocalDate.parse(c.get("endDate")).isBefore(LocalDate.now()));
    }

    private static List<Object> timetable(Map<String, String> c) {
        List<Object> out = new ArrayList<>();
        String open = shown(time(c.getOrDefault("openAt", "07:00"))), close = shown(time(c.getOrDefault("closeAt", "08:00")));
        for (DayOfWeek d : days(c)) {
            out.add(StubServer.obj("day", d.getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH),
                    "schedules", List.of(StubServer.obj("openTime", open, "closeTime", close))));
        }
        return out;
    }

    private static List<DayOfWeek> days(Map<String, String> c) {
        List<DayOfWeek> out = new ArrayList<>();
        for (String d : c.getOrDefault("days", "").split(",")) {
            for (DayOfWeek w : DayOfWeek.values()) {
                if (!d.isBlank() && w.name().startsWith(d.trim().toUpperCase(Locale.ROOT))) out.add(w);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ small helpers

    /** Seed dates may be relative to today ("-2d", "+1d", "today"); kept as yyyy-mm-dd. */
    private static void resolveDate(Map<String, String> row, String key) {
        String v = row.get(key);
        if (v == null) return;
        if (v.equalsIgnoreCase("today")) row.put(key, LocalDate.now().toString());
        else if (v.matches("[+-]\\d+d")) row.put(key, LocalDate.now().plusDays(Long.parseLong(v.substring(0, v.length() - 1))).toString());
    }

    private static boolean multiDay(Map<String, String> f) {
        return yes(f.get("multiDay"));
    }

    private static String price(Map<String, String> f) {
        double fee = number(f.getOrDefault("fee", "0"));
        return fee == 0 ? null : StubServer.Json.text(fee);
    }

    private static String firstName(String name) {
        if (name == null) return "";
        String t = name.trim();
        return t.contains(" ") ? t.substring(0, t.indexOf(' ')) : t;
    }

    private static LocalDate appDate(String v) {
        try {
            return v == null || v.isBlank() ? null : LocalDate.parse(v.trim(), APP_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalTime time(String v) {
        try {
            return v == null || v.isBlank() ? null : LocalTime.parse(v.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String hhmm(LocalTime t) {
        return t == null ? "" : String.format("%02d:%02d", t.getHour(), t.getMinute());
    }

    private static String shown(LocalTime t) {
        return t == null ? "" : SHOWN_TIME.format(t).toUpperCase(Locale.ENGLISH);
    }

    private static long millis(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static boolean yes(String v) {
        return "true".equalsIgnoreCase(v);
    }

    private static double number(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
