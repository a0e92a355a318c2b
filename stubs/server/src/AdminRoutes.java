/*
 * Endpoints of the admin part for the stand-in server (StubServer.java): the admin dashboard's
 * cards, the kinds of notice and of notice recipient, the blocks and flats a notice can be
 * addressed to, the residents, staff and daily helps waiting for the society's approval and the
 * admin's decision on them, and the committee's requests to the support team ("write to us").
 * Posting the notice itself is CommunityRoutes' /api/v1/secured/noticeboard/add, which lists it on
 * the notice board afterwards.
 *
 * Seed rows read here (seed.tsv):
 *   admin            a user who administers a society: userId, societyId. The user's data then
 *                    carries the society in user.adminSocieties.
 *   noticetype       (community's kinds of notice) noticeType, optional label.
 *   noticerecipient  who a notice is for: key, label.
 *   resident         (StubServer's) a row with status=PENDING is a resident waiting for approval;
 *                    requestedOn (epoch ms or relative to the start: -2d, -5h), vehicle
 *                    (number:TYPE) registered with the request.
 *   document         (household's) the documents of a user, shown on the user's request.
 *   pendinghelp      a daily help (staff=false) or staff member / guard (staff=true) waiting for
 *                    approval: id, societyId, name, phone, type, typeUI, gender, flats (flat ids
 *                    separated by |), address, photo, code, requestedOn, docType, docUrls (|),
 *                    status (PENDING, APPROVED, REJECTED).
 *   guard, visit     (gate's) guards on duty and visitors inside, for the dashboard's counts.
 * Rows added while running: mcrequest (a "write to us" request).
 */

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AdminRoutes implements StubServer.Routes {

    private static final long START = System.currentTimeMillis();

    @Override
    public void register(StubServer s) {
        s.userData.add((user, data) -> {
            if (!(data.get("user") instanceof Map<?, ?> u)) return;
            List<String> societies = new ArrayList<>();
            for (Map<String, String> a : s.all("admin", "userId", user.get("id"))) societies.add(a.get("societyId"));
            @SuppressWarnings("unchecked") Map<String, Object> userJson = (Map<String, Object>) u;
            userJson.put("adminSocieties", societies);
        });
        registerDashboard(s);
        registerNoticeChoices(s);
        registerApprovals(s);

        // FragmentWriteToUs (ApiClient.sendMcRequest, ApiUrls.feedbackSupportUrl): category,
        // subCategory, description, userId. Kept as an mcrequest row.
        s.route("POST", "/api/v1/secured/feedback-and-support", r -> {
            if (r.p("category", "").isBlank()) return StubServer.fail("Please select a category");
            if (r.p("subCategory", "").isBlank()) return StubServer.fail("Please select a sub-category");
            if (r.p("description", "").isBlank()) return StubServer.fail("Please describe your request");
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", s.newId("mcr"));
            row.put("userId", r.user.get("id"));
            row.put("category", r.p("category"));
            row.put("subCategory", r.p("subCategory"));
            row.put("description", r.p("description").trim());
            row.put("createdOn", String.valueOf(System.currentTimeMillis()));
            s.add("mcrequest", row);
            System.out.println("[stub-server] request " + row.get("id") + " to the support team: " + row.get("category")
                    + " / " + row.get("subCategory"));
            return StubServer.ok("Your request has been sent", StubServer.obj("id", row.get("id")));
        });
    }

    // ------------------------------------------------------------------ dashboard

    private void registerDashboard(StubServer s) {
        // AdminOptionsFragment (ApiUrls.summaryUrl): societyId. The cards of the dashboard
        // (AdminSummary: summaryTypeDesc, totalCount, counts {label: {value}}); "Pending Approvals"
        // carries the Residents, Staffs and Services counts the option badges show.
        s.route("GET", "/api/v1/secured/summary/get", r -> {
            String societyId = r.p("societyId");
            if (!isAdmin(s, r, societyId)) return new StubServer.Reply(403, StubServer.fail("Only the society's admins can see this"));
            int residents = pendingResidents(s, societyId).size();
            int staff = pendingHelps(s, societyId, true).size();
            int services = pendingHelps(s, societyId, false).size();
            List<Object> cards = new ArrayList<>();
            cards.add(card("Pending Approvals", residents + staff + services,
                    "Residents", residents, "Staffs", staff, "Services", services));

            int visitors = 0;
            for (Map<String, String> v : s.rows("visit")) {
                if ("INSIDE".equalsIgnoreCase(v.get("status")) && societyId.equals(societyOfFlat(s, v.get("flatId")))) visitors++;
            }
            cards.add(card("Currently In", visitors, "Visitors", visitors));

            int guards = 0;
            for (Map<String, String> g : s.all("guard", "societyId", societyId)) {
                if ("true".equalsIgnoreCase(g.get("inside"))) guards++;
            }
            cards.add(card("Staff on Duty", guards, "Guards", guards));

            int flats = 0, occupied = 0;
            for (Map<String, String> f : flatsOf(s, societyId)) {
                flats++;
                for (Map<String, String> res : s.all("resident", "flatId", f.get("id"))) {
                    if ("APPROVED".equalsIgnoreCase(res.getOrDefault("status", "APPROVED"))) { occupied++; break; }
                }
            }
            cards.add(card("Total Flats", flats, "Occupied", occupied, "Vacant", flats - occupied));
            return StubServer.ok("", cards);
        });
    }

    private static Map<String, Object> card(String title, int total, Object... labelsAndCounts) {
        Map<String, Object> counts = new LinkedHashMap<>();
        for (int i = 0; i + 1 < labelsAndCounts.length; i += 2) {
            counts.put((String) labelsAndCounts[i], StubServer.obj("value", String.valueOf(labelsAndCounts[i + 1])));
        }
        return StubServer.obj("summaryTypeDesc", title, "totalCount", total, "counts", counts);
    }

    // ------------------------------------------------------------------ notice choices

    private void registerNoticeChoices(StubServer s) {
        // ApiClient.fetchNoticeTypes (ApiUrls.noticeTypeEnumsUrl): the kinds of notice, as
        // {noticeTypeMap: {key: label}}, from community's noticetype rows.
        s.route("GET", "/api/v1/secured/notice/type/enums", r -> {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map<String, String> t : s.rows("noticetype")) {
                String type = t.get("noticeType");
                if (type != null && !map.containsKey(type)) map.put(type, t.getOrDefault("label", label(type)));
            }
            return StubServer.ok("", StubServer.obj("noticeTypeMap", map));
        });

        // ApiClient.fetchNoticeRecipientTypes (ApiUrls.noticeRecipientEnumsUrl): who a notice is
        // for, as {noticeTypeMap: {key: label}}.
        s.route("GET", "/api/v1/secured/notice/recipient/enums", r -> {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map<String, String> t : s.rows("noticerecipient")) map.put(t.get("key"), t.get("label"));
            return StubServer.ok("", StubServer.obj("noticeTypeMap", map));
        });

        // SelectApartmentActivity (ApiUrls.blockNamesIdsUrl): societyId, page (from 1), size,
        // query. The society's blocks (not its facilities) as {id, blockName}.
        s.route("GET", "/api/v1/secured/listing/allBlockNamesIds", r -> {
            if (s.find("society", "id", r.p("societyId")) == null) return StubServer.fail("No such society");
            String q = r.p("query", "").toLowerCase(Locale.ROOT).trim();
            List<Object> out = new ArrayList<>();
            for (Map<String, String> b : s.all("block", "societyId", r.p("societyId"))) {
                if ("true".equalsIgnoreCase(b.get("facility"))) continue;
                if (!q.isEmpty() && !b.get("name").toLowerCase(Locale.ROOT).contains(q)) continue;
                out.add(StubServer.obj("id", b.get("id"), "blockName", b.get("name")));
            }
            return StubServer.ok("", page(out, r.p("page", "1"), r.p("size", "20")));
        });

        // SelectApartmentActivity (ApiUrls.apartmentNamesIdsUrl): the same for the society's flats,
        // as {id, apartmentName}.
        s.route("GET", "/api/v1/secured/listing/allApartmentNamesIds", r -> {
            if (s.find("society", "id", r.p("societyId")) == null) return StubServer.fail("No such society");
            String q = r.p("query", "").toLowerCase(Locale.ROOT).trim();
            List<Object> out = new ArrayList<>();
            for (Map<String, String> f : flatsOf(s, r.p("societyId"))) {
                if (!q.isEmpty() && !f.get("name").toLowerCase(Locale.ROOT).contains(q)) continue;
                out.add(StubServer.obj("id", f.get("id"), "apartmentName", f.get("name")));
            }
            return StubServer.ok("", page(out, r.p("page", "1"), r.p("size", "20")));
        });
    }

    /** "GENERAL" into "General", "HOUSE_RULES" into "House rules". */
    private static String label(String key) {
        String words = key.replace('_', ' ').toLowerCase(Locale.ROOT);
        return words.isEmpty() ? words : Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    // ------------------------------------------------------------------ approvals

    private void registerApprovals(StubServer s) {
        // ResidentApprovalFragment (ApiUrls.pendingVerificationResidentUrl): societyId, start (the
        // page, from 1), length, searchQuery. Owners and tenants waiting for approval, oldest
        // request first, as ResidentApprovalData.
        s.route("GET", "/api/v2/secured/pending_verification/resident", r -> {
            String societyId = r.p("societyId");
            if (!isAdmin(s, r, societyId)) return new StubServer.Reply(403, StubServer.fail("Only the society's admins can see this"));
            String q = r.p("searchQuery", "").toLowerCase(Locale.ROOT).trim();
            List<Object> out = new ArrayList<>();
            for (Map<String, String> res : pendingResidents(s, societyId)) {
                Map<String, String> u = s.find("user", "id", res.get("userId"));
                Map<String, String> flat = s.find("flat", "id", res.get("flatId"));
                if (u == null || flat == null) continue;
                if (!q.isEmpty() && !(u.get("name") + " " + u.get("phone") + " " + flat.get("name")).toLowerCase(Locale.ROOT).contains(q)) continue;
                String type = res.getOrDefault("ownershipType", "OWNER").toUpperCase(Locale.ROOT);
                List<Object> vehicles = new ArrayList<>();
                String vehicle = res.get("vehicle");
                if (vehicle != null && !vehicle.isBlank()) {
                    String[] parts = vehicle.split(":", 2);
                    vehicles.add(StubServer.obj("number", parts[0], "type", parts.length > 1 ? parts[1] : ""));
                }
                Map<String, Object> person = StubServer.obj("id", u.get("id"), "name", u.get("name"), "phone", u.get("phone"),
                        "email", u.getOrDefault("email", ""), "photo", u.getOrDefault("photo", ""), "code", u.get("code"),
                        "verificationDetails", documentsOf(s, u.get("id")));
                out.add(StubServer.obj("approvalRequestCreatedOn", when(res.get("requestedOn")),
                        "ownerORTenantUI", StubServer.obj("person", person, "residentType", type, "residentTypeUI", label(type),
                                "apartment", StubServer.obj("id", flat.get("id"), "name", flat.get("name")), "vehicles", vehicles)));
            }
            return StubServer.ok("", page(out, r.p("start", "1"), r.p("length", "20")));
        });

        // StaffApprovalFragment (isStaff=true) and ServiceApprovalFragment
        // (ApiUrls.pendingVerificationServicesUrl): societyId, start, length, searchQuery. Staff and
        // guards, or daily helps, waiting for approval, as StaffApprovalData.
        s.route("GET", "/api/v2/secured/pending_verification/services", r -> {
            String societyId = r.p("societyId");
            if (!isAdmin(s, r, societyId)) return new StubServer.Reply(403, StubServer.fail("Only the society's admins can see this"));
            boolean staff = "true".equalsIgnoreCase(r.p("isStaff"));
            String q = r.p("searchQuery", "").toLowerCase(Locale.ROOT).trim();
            List<Object> out = new ArrayList<>();
            for (Map<String, String> h : pendingHelps(s, societyId, staff)) {
                if (!q.isEmpty() && !(h.get("name") + " " + h.get("phone") + " " + h.getOrDefault("typeUI", "")).toLowerCase(Locale.ROOT).contains(q)) continue;
                List<Object> flats = new ArrayList<>();
                for (String id : split(h.get("flats"))) {
                    Map<String, String> f = s.find("flat", "id", id);
                    if (f != null) flats.add(StubServer.obj("id", f.get("id"), "name", f.get("name")));
                }
                List<Object> documents = new ArrayList<>();
                if (!split(h.get("docUrls")).isEmpty()) {
                    documents.add(StubServer.obj("documentId", h.get("id") + "-doc", "documentType", h.getOrDefault("docType", "Document"),
                            "photoUrl", split(h.get("docUrls"))));
                }
                Map<String, Object> person = StubServer.obj("id", h.get("id"), "name", h.get("name"), "phone", h.get("phone"),
                        "photo", h.getOrDefault("photo", ""), "address", h.getOrDefault("address", ""), "code", h.getOrDefault("code", ""),
                        "verificationDetails", documents);
                out.add(StubServer.obj("approvalRequestCreatedOn", when(h.get("requestedOn")),
                        "dailyHelpUI", StubServer.obj("id", h.get("id"), "type", h.get("type"), "typeUI", h.getOrDefault("typeUI", label(h.get("type"))),
                                "genderUI", h.getOrDefault("gender", ""), "person", person, "workingApartments", flats)));
            }
            return StubServer.ok("", page(out, r.p("start", "1"), r.p("length", "20")));
        });

        // StaffDetailsFragment (ApiUrls.pendingVerificationUrl + "resident"): id (the user),
        // apartmentId, societyId, status APPROVED or REJECTED. An approved resident is no longer
        // pending and lives in the flat from then on; a rejected one is not listed again.
        s.route("POST", "/api/v1/secured/pending_verification/resident", r -> {
            String societyId = r.p("societyId");
            if (!isAdmin(s, r, societyId)) return new StubServer.Reply(403, StubServer.fail("Only the society's admins can decide this"));
            String status = decision(r.p("status"));
            if (status == null) return StubServer.fail("Please approve or reject the request");
            Map<String, String> request = null;
            for (Map<String, String> res : pendingResidents(s, societyId)) {
                if (res.get("userId").equals(r.p("id")) && res.get("flatId").equals(r.p("apartmentId"))) request = res;
            }
            if (request == null) return StubServer.fail("This request has already been decided");
            request.put("status", status);
            Map<String, String> u = s.find("user", "id", request.get("userId"));
            if ("APPROVED".equals(status) && u != null) u.put("userVerified", "true");
            System.out.println("[stub-server] resident " + request.get("userId") + " of " + request.get("flatId") + " " + status);
            return StubServer.ok("APPROVED".equals(status) ? "Resident approved" : "Request rejected", null);
        });

        // StaffDetailsFragment (ApiUrls.pendingVerificationUrl + "services"): id (the pendinghelp
        // row), societyId, status APPROVED or REJECTED.
        s.route("POST", "/api/v1/secured/pending_verification/services", r -> {
            String societyId = r.p("societyId");
            if (!isAdmin(s, r, societyId)) return new StubServer.Reply(403, StubServer.fail("Only the society's admins can decide this"));
            String status = decision(r.p("status"));
            if (status == null) return StubServer.fail("Please approve or reject the request");
            Map<String, String> h = s.find("pendinghelp", "id", r.p("id"));
            if (h == null || !societyId.equals(h.get("societyId")) || !"PENDING".equalsIgnoreCase(h.getOrDefault("status", "PENDING")))
                return StubServer.fail("This request has already been decided");
            h.put("status", status);
            System.out.println("[stub-server] " + h.get("name") + " (" + h.get("type") + ") " + status);
            return StubServer.ok("APPROVED".equals(status) ? h.get("name") + " approved" : "Request rejected", null);
        });
    }

    private static String decision(String status) {
        if ("APPROVED".equalsIgnoreCase(status)) return "APPROVED";
        if ("REJECTED".equalsIgnoreCase(status)) return "REJECTED";
        return null;
    }

    /** Resident rows waiting for approval in the society's flats, oldest request first. */
    private static List<Map<String, String>> pendingResidents(StubServer s, String societyId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> res : s.rows("resident")) {
            if ("PENDING".equalsIgnoreCase(res.get("status")) && societyId != null && societyId.equals(societyOfFlat(s, res.get("flatId")))) out.add(res);
        }
        out.sort((a, b) -> Long.compare(when(a.get("requestedOn")), when(b.get("requestedOn"))));
        return out;
    }

    /** Helps (staff=false) or staff members (staff=true) waiting for approval, oldest first. */
    private static List<Map<String, String>> pendingHelps(StubServer s, String societyId, boolean staff) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> h : s.all("pendinghelp", "societyId", societyId)) {
            if (!"PENDING".equalsIgnoreCase(h.getOrDefault("status", "PENDING"))) continue;
            if (staff != "true".equalsIgnoreCase(h.get("staff"))) continue;
            out.add(h);
        }
        out.sort((a, b) -> Long.compare(when(a.get("requestedOn")), when(b.get("requestedOn"))));
        return out;
    }

    /** The documents (household's document rows) of a user, as VerificationDetails. */
    private static List<Object> documentsOf(StubServer s, String userId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> d : s.all("document", "userId", userId)) {
            if ("RENTAL_AGREEMENT".equalsIgnoreCase(d.get("type"))) continue;
            out.add(StubServer.obj("documentId", d.get("id"), "documentType", label(d.getOrDefault("type", "DOCUMENT")),
                    "photoUrl", split(d.get("urls"))));
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    private static boolean isAdmin(StubServer s, StubServer.Req r, String societyId) {
        if (societyId == null) return false;
        for (Map<String, String> a : s.all("admin", "userId", r.user.get("id"))) {
            if (societyId.equals(a.get("societyId"))) return true;
        }
        return false;
    }

    private static String societyOfFlat(StubServer s, String flatId) {
        Map<String, String> flat = s.find("flat", "id", flatId);
        Map<String, String> block = flat == null ? null : s.find("block", "id", flat.get("blockId"));
        return block == null ? null : block.get("societyId");
    }

    /** The society's flats in its blocks (not its facilities), in seed order. */
    private static List<Map<String, String>> flatsOf(StubServer s, String societyId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> b : s.all("block", "societyId", societyId)) {
            if ("true".equalsIgnoreCase(b.get("facility"))) continue;
            out.addAll(s.all("flat", "blockId", b.get("id")));
        }
        return out;
    }

    /** Page (from 1) of the given size of a list. */
    private static List<Object> page(List<Object> all, String pageText, String sizeText) {
        int page = Math.max(1, (int) number(pageText)), size = Math.max(1, (int) number(sizeText));
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        return new ArrayList<>(all.subList(from, to));
    }

    /** Epoch ms as given, or relative to the server's start ("-2d", "-5h", "-30m"); none is now. */
    private static long when(String v) {
        if (v == null || v.isBlank()) return START;
        char unit = v.charAt(v.length() - 1);
        if (Character.isLetter(unit)) {
            long n = (long) number(v.substring(0, v.length() - 1));
            long ms = switch (unit) { case 'd' -> 86_400_000L; case 'h' -> 3_600_000L; case 'm' -> 60_000L; default -> 1000L; };
            return START + n * ms;
        }
        return (long) number(v);
    }

    private static List<String> split(String joined) {
        List<String> out = new ArrayList<>();
        if (joined == null) return out;
        for (String v : joined.split("\\|")) if (!v.isBlank()) out.add(v.trim());
        return out;
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (Exception e) {
            return 0;
        }
    }
}
