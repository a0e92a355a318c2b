/*
 * Endpoints of the directory part for the stand-in server (StubServer.java): the society's
 * residents (by block and alphabetical, and the resident search), the service staff, the committee,
 * the emergency numbers, the guards inside and outside, blocking a resident from calls and chats,
 * and the chat id of a person.
 *
 * Only members of the society see its directory: the signed-in user must have an approved flat in
 * it (else 403). Residents are the approved "resident" rows of the society's flats; a person's id
 * is the user's personId.
 *
 * Seed rows read here (seed.tsv):
 *   staff      one member of the service staff: societyId, id, name, phone, type (MAID, COOK,
 *              DRIVER, ...), photo
 *   committee  one committee member: societyId, userId (a resident), title
 *   emergency  one emergency number: societyId, name, entityType (HOSPITAL, POLICE, ...), phone
 *   parking    one parking slot of a flat: flatId, name
 *   intercom   the intercom extension of a flat: flatId, ext
 *   guard      (StubServer's kind) inside=true for a guard on duty inside, gate is their area,
 *              loggedIn=false for one not signed in to the gate app (default true)
 * Rows added while running: p2pblock (sourcePersonId, destPersonId, societyId).
 */

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DirectoryRoutes implements StubServer.Routes {

    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;

        // ResidentDirectoryActivity.fetchBlocks (ApiUrls.residentBlocksUrl): societyId, query. The
        // blocks of the society that have residents (a query keeps blocks whose name or residents
        // match it). BlockResponse.
        s.route("GET", "/api/v1/user/secured/listing/resident/blocks", r -> {
            String societyId = r.p("societyId");
            if (!member(r, societyId)) return denied();
            String q = query(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, String> b : s.all("block", "societyId", societyId)) {
                if ("true".equalsIgnoreCase(b.get("facility"))) continue;
                List<Map<String, String>> people = residentsOfBlock(b.get("id"));
                if (people.isEmpty()) continue;
                boolean match = q.isEmpty() || has(b.get("name"), q);
                for (Map<String, String> res : people) match |= residentMatches(res, q);
                if (match) out.add(StubServer.obj("id", b.get("id"), "name", b.get("name")));
            }
            return StubServer.ok("", out);
        });

        // ResidentByBlockActivity.loadResidents (ApiUrls.residentByBlockUrl, employeeByBlockUrl for a
        // commercial society): societyId, blockId, page (from 1), pageSize, query. The occupied flats
        // of the block by floor and name, each with its residents and parking. ResidentByBlockResponse;
        // an empty page is the end.
        StubServer.Handler byBlock = r -> {
            String societyId = r.p("societyId");
            if (!member(r, societyId)) return denied();
            Map<String, String> block = s.find("block", "id", r.p("blockId"));
            if (block == null || !block.get("societyId").equals(societyId)) return StubServer.fail("No such block");
            String q = query(r);
            List<Map<String, String>> flats = new ArrayList<>(s.all("flat", "blockId", block.get("id")));
            flats.sort(Comparator.comparing((Map<String, String> f) -> floor(f)).thenComparing(f -> f.get("name")));
            List<Object> out = new ArrayList<>();
            for (Map<String, String> flat : flats) {
                List<Object> people = new ArrayList<>();
                boolean flatMatch = q.isEmpty() || has(flat.get("name"), q);
                for (Map<String, String> res : residentsOfFlat(flat.get("id"))) {
                    if (!flatMatch && !residentMatches(res, q)) continue;
                    Map<String, String> u = s.find("user", "id", res.get("userId"));
                    people.add(StubServer.obj("id", u.get("personId"), "name", u.get("name"),
                            "photo", u.get("photo"), "type", label(res.get("ownershipType")),
                            "designation", u.get("designation")));
                }
                if (people.isEmpty()) continue;
                out.add(StubServer.obj("details", flatDetails(flat), "residents", people, "parkings", parkings(flat.get("id"))));
            }
            return StubServer.ok("", page(out, r, "pageSize"));
        };
        s.route("GET", "/api/v1/user/secured/listing/resident/byBlock", byBlock);
        s.route("GET", "/api/v1/user/secured/listing/employee/byBlock", byBlock);

        // The alphabetical resident list (ResidentDirectoryActivity.fetchResidents) and the
        // committee (SocietyCommiteeActivity.loadResidents) use hidden paths that are empty in
        // ApiUrls, so the app calls the base URL itself with its query string: societyId, page and
        // pageSize (residents) or length (committee), query. ResidentResponse.
        // The query string follows the base URL without a "?": the path reads "/societyId=...&page=1"
        // (or "/query=..." first, by the order of the app's HashMap).
        StubServer.Handler hidden = r -> {
            if (r.user == null) return new StubServer.Reply(401, StubServer.fail("Please sign in"));
            String societyId = r.p("societyId");
            if (societyId == null) return new StubServer.Reply(404, StubServer.fail("Not served by the stand-in server: GET /"));
            if (!member(r, societyId)) return denied();
            return r.p("length") != null ? committee(r, societyId) : StubServer.ok("", page(residentsAlphabetical(r, societyId), r, "pageSize"));
        };
        s.route("GET", "/", hidden);
        for (String first : new String[] {"societyId=", "query="}) {
            s.routePrefix("GET", "/" + first, r -> {
                for (String pair : (first + r.tail).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) r.params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
                return hidden.handle(r);
            });
        }

        // ResidentDirectorySearchActivity (residentdirectory.ResidentDirectoryApi; the path is a guess,
        // the code names none): societyId, page, pageSize, query, isFilterCall. ResidentResponse.
        s.route("GET", "/api/v1/user/secured/listing/resident/search", r -> {
            String societyId = r.p("societyId");
            if (!member(r, societyId)) return denied();
            return StubServer.ok("", page(residentsAlphabetical(r, societyId), r, "pageSize"));
        });

        // EmergencyDirectoryActivity (ApiUrls.residentsUrl): societyId, page, length, query. The
        // society's emergency numbers: name, entityType, phone. ResidentResponse.
        s.route("GET", "/api/v1/user/secured/listing/resident", r -> {
            String societyId = r.p("societyId");
            if (!member(r, societyId)) return denied();
            String q = query(r);
            List<Object> out = new ArrayList<>();
            for (Map<String, String> e : s.all("emergency", "societyId", societyId)) {
                if (!q.isEmpty() && !has(e.get("name"), q) && !has(e.get("entityType"), q) && !has(e.get("phone"), q)) continue;
                out.add(StubServer.obj("name", e.get("name"), "entityType", e.get("entityType"), "phone", e.get("phone")));
            }
            return StubServer.ok("", page(out, r, "length"));
        });

        // StaffDirectoryActivity (ApiUrls.staffDirectoryUrl): societyId, page, pageSize, query. The
        // society's service staff: person (name, phone, photo) and type. ResidentResponse.
        s.route("GET", "/api/v1/user/secured/listing/staff", r -> {
            String societyId = r.p("societyId");
            if (!member(r, societyId)) return denied();
            String q = query(r);
            List<Map<String, String>> staff = new ArrayList<>(s.all("staff", "societyId", societyId));
            staff.sort(Comparator.comparing(m -> m.getOrDefault("name", "").toLowerCase(Locale.ROOT)));
            List<Object> out = new ArrayList<>();
            for (Map<String, String> m : staff) {
                if (!q.isEmpty() && !has(m.get("name"), q) && !has(m.get("type"), q)) continue;
                out.add(StubServer.obj("person", StubServer.obj("id", m.get("id"), "name", m.get("name"),
                        "phone", m.get("phone"), "photo", m.get("photo")), "type", m.get("type")));
            }
            return StubServer.ok("", page(out, r, "pageSize"));
        });

        // GuardsDirectoryApi (ApiUrls.guardsInsideSocietyUrl, guardsOutsideSocietyUrl): the guards on
        // duty inside, grouped by the gate (area) they guard, and the guards not inside.
        for (Map<String, String> society : s.rows("society")) {
            String id = society.get("id");
            s.route("GET", "/api/v2/secured/guard-directory/society/" + id + "/guards/in-side-the-society", r -> {
                if (!member(r, id)) return denied();
                Map<String, Map<String, Object>> areas = new LinkedHashMap<>();
                for (Map<String, String> g : s.all("guard", "societyId", id)) {
                    if (!"true".equalsIgnoreCase(g.get("inside"))) continue;
                    String gate = g.getOrDefault("gate", "");
                    Map<String, Object> area = areas.computeIfAbsent(gate, k -> StubServer.obj(
                            "area", StubServer.obj("id", k.toLowerCase(Locale.ROOT).replace(' ', '-'), "name", k),
                            "guards", new ArrayList<Object>()));
                    @SuppressWarnings("unchecked")
                    List<Object> guards = (List<Object>) area.get("guards");
                    guards.add(StubServer.obj("person", StubServer.obj("id", g.get("id"), "name", g.get("name"),
                            "photo", g.get("photo")), "loggedIn", !"false".equalsIgnoreCase(g.get("loggedIn"))));
                }
                return StubServer.ok("", new ArrayList<>(areas.values()));
            });
            s.route("GET", "/api/v1/secured/guard-directory/society/" + id + "/guards/out-side-the-society", r -> {
                if (!member(r, id)) return denied();
                List<Object> out = new ArrayList<>();
                for (Map<String, String> g : s.all("guard", "societyId", id)) {
                    if ("true".equalsIgnoreCase(g.get("inside"))) continue;
                    out.add(StubServer.obj("name", g.get("name"), "photo", g.get("photo")));
                }
                return StubServer.ok("", out);
            });
        }

        // Blocking a resident from calls and chats (ApiUrls.p2pBlockUrl, p2pUnblockUrl): societyId,
        // sourcePersonId (the signed-in user), destPersonId.
        s.route("POST", "/api/v1/p2p/secured/block", r -> {
            Object bad = checkBlock(r);
            if (bad != null) return bad;
            if (blockRow(r.p("sourcePersonId"), r.p("destPersonId")) != null) return StubServer.fail("User is already blocked");
            Map<String, String> row = new LinkedHashMap<>();
            row.put("sourcePersonId", r.p("sourcePersonId"));
            row.put("destPersonId", r.p("destPersonId"));
            row.put("societyId", r.p("societyId"));
            s.add("p2pblock", row);
            return StubServer.ok("User has been blocked", null);
        });
        s.route("POST", "/api/v1/p2p/secured/unblock", r -> {
            Object bad = checkBlock(r);
            if (bad != null) return bad;
            Map<String, String> row = blockRow(r.p("sourcePersonId"), r.p("destPersonId"));
            if (row == null) return StubServer.fail("User is not blocked");
            s.rows("p2pblock").remove(row);
            return StubServer.ok("User has been unblocked", null);
        });

        // The person ids this user blocked, and those who blocked this user
        // (DoorUtilities.fetchResidentData / fetchResidentInfo): personId, societyId. ResidentWrapper.
        s.route("GET", "/api/v1/p2p/secured/persons-blocked-by-me", r -> blockedList(r, "sourcePersonId", "destPersonId"));
        s.route("GET", "/api/v1/p2p/secured/persons-blocked-me", r -> blockedList(r, "destPersonId", "sourcePersonId"));

        // The chat id of a person, before starting a chat from the directory (fixed hosts
        // www.residents.example and www.gatehouse.example): the user's id, which is the chat account
        // id the app signs in with. FirebaseID.
        s.routePrefix("GET", "/api/v1/firebase/fetch/user/id/", r -> {
            Map<String, String> u = s.find("user", "personId", r.tail);
            if (u == null) return StubServer.fail("No such user");
            return StubServer.ok("", u.get("id"));
        });
    }

    // ------------------------------------------------------------------ helpers

    private static StubServer.Reply denied() {
        return new StubServer.Reply(403, StubServer.fail("You are not a verified resident of this society"));
    }

    /** Whether the signed-in user has an approved flat in the society. */
    private boolean member(StubServer.Req r, String societyId) {
        if (r.user == null || societyId == null) return false;
        for (Map<String, String> res : s.all("resident", "userId", r.user.get("id"))) {
            if (!"APPROVED".equalsIgnoreCase(res.getOrDefault("status", "APPROVED"))) continue;
            if (societyId.equals(societyOfFlat(res.get("flatId")))) return true;
        }
        return false;
    }

    private String societyOfFlat(String flatId) {
        Map<String, String> flat = s.find("flat", "id", flatId);
        Map<String, String> block = flat == null ? null : s.find("block", "id", flat.get("blockId"));
        return block == null ? null : block.get("societyId");
    }

    private List<Map<String, String>> residentsOfFlat(String flatId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> res : s.all("resident", "flatId", flatId)) {
            if ("APPROVED".equalsIgnoreCase(res.getOrDefault("status", "APPROVED"))
                    && s.find("user", "id", res.get("userId")) != null) out.add(res);
        }
        return out;
    }

    private List<Map<String, String>> residentsOfBlock(String blockId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> flat : s.all("flat", "blockId", blockId)) out.addAll(residentsOfFlat(flat.get("id")));
        return out;
    }

    private List<Map<String, String>> residentsOfSociety(String societyId) {
        List<Map<String, String>> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, String> b : s.all("block", "societyId", societyId)) {
            if (seen.contains(b.get("id"))) continue;   // a block id listed twice counts once
            seen.add(b.get("id"));
            out.addAll(residentsOfBlock(b.get("id")));
        }
        return out;
    }

    private boolean residentMatches(Map<String, String> res, String q) {
        if (q.isEmpty()) return true;
        Map<String, String> u = s.find("user", "id", res.get("userId"));
        Map<String, String> flat = s.find("flat", "id", res.get("flatId"));
        return has(u.get("name"), q) || (flat != null && has(flat.get("name"), q));
    }

    /** Residents of the society by name (then flat), as ResidentModel objects. */
    private List<Object> residentsAlphabetical(StubServer.Req r, String societyId) {
        String q = query(r);
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> res : residentsOfSociety(societyId)) if (residentMatches(res, q)) list.add(res);
        list.sort(Comparator.comparing((Map<String, String> res) -> s.find("user", "id", res.get("userId")).get("name").toLowerCase(Locale.ROOT))
                .thenComparing(res -> s.find("flat", "id", res.get("flatId")).get("name")));
        List<Object> out = new ArrayList<>();
        for (Map<String, String> res : list) {
            Map<String, String> u = s.find("user", "id", res.get("userId"));
            Map<String, String> flat = s.find("flat", "id", res.get("flatId"));
            Map<String, Object> apartment = flatDetails(flat);
            out.add(StubServer.obj("person", person(u, false), "apartment", apartment,
                    "type", label(res.get("ownershipType")), "parkings", parkingNames(flat.get("id"))));
        }
        return out;
    }

    /** The committee of the society, paged by page and length. */
    private Object committee(StubServer.Req r, String societyId) {
        String q = query(r);
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : s.all("committee", "societyId", societyId)) {
            Map<String, String> u = s.find("user", "id", c.get("userId"));
            if (u == null) continue;
            if (!q.isEmpty() && !has(u.get("name"), q) && !has(c.get("title"), q)) continue;
            Map<String, String> flat = null;
            for (Map<String, String> res : residentsOfSociety(societyId))
                if (res.get("userId").equals(u.get("id"))) flat = s.find("flat", "id", res.get("flatId"));
            out.add(StubServer.obj("person", person(u, true), "title", c.get("title"),
                    "apartment", flat == null ? null : StubServer.obj("id", flat.get("id"), "name", flat.get("name"))));
        }
        return StubServer.ok("", page(out, r, "length"));
    }

    private static Map<String, Object> person(Map<String, String> u, boolean withPhone) {
        Map<String, Object> p = StubServer.obj("id", u.get("personId"), "name", u.get("name"), "photo", u.get("photo"),
                "designation", u.get("designation"));
        if (withPhone) p.put("phone", u.get("phone"));
        return p;
    }

    private Map<String, Object> flatDetails(Map<String, String> flat) {
        String occupancy = "SELF";
        for (Map<String, String> res : s.all("resident", "flatId", flat.get("id")))
            if ("OWNER".equalsIgnoreCase(res.get("ownershipType"))) occupancy = res.getOrDefault("occupancy", "SELF");
        Map<String, String> intercom = s.find("intercom", "flatId", flat.get("id"));
        return StubServer.obj("id", flat.get("id"), "name", flat.get("name"), "floor", floor(flat),
                "ext", intercom == null ? "" : intercom.get("ext"), "occupancyStatus", occupancy);
    }

    /** The floor of a flat: its "floor" field, else the hundreds of the number in its name (A-201: 2). */
    private static String floor(Map<String, String> flat) {
        if (flat.get("floor") != null) return flat.get("floor");
        String digits = flat.getOrDefault("name", "").replaceAll("\\D", "");
        return digits.length() >= 3 ? String.valueOf(Integer.parseInt(digits) / 100) : "0";
    }

    private List<Object> parkings(String flatId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> p : s.all("parking", "flatId", flatId)) out.add(StubServer.obj("name", p.get("name")));
        return out;
    }

    private List<Object> parkingNames(String flatId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> p : s.all("parking", "flatId", flatId)) out.add(p.get("name"));
        return out;
    }

    private static String label(String ownershipType) {
        if (ownershipType == null) return null;
        return ownershipType.substring(0, 1).toUpperCase(Locale.ROOT) + ownershipType.substring(1).toLowerCase(Locale.ROOT);
    }

    private static String query(StubServer.Req r) {
        return r.p("query", "").trim().toLowerCase(Locale.ROOT);
    }

    private static boolean has(String text, String q) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(q);
    }

    /** Page "page" (from 1) of the list, "sizeParam" items a page (default 20). */
    private static List<Object> page(List<Object> all, StubServer.Req r, String sizeParam) {
        int page = Math.max(1, (int) number(r.p("page", "1")));
        int size = Math.max(1, (int) number(r.p(sizeParam, "20")));
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        return new ArrayList<>(all.subList(from, to));
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The block request must come from the signed-in user, about another resident of the society. */
    private Object checkBlock(StubServer.Req r) {
        String societyId = r.p("societyId"), source = r.p("sourcePersonId"), dest = r.p("destPersonId");
        if (!member(r, societyId)) return denied();
        if (source == null || !source.equals(r.user.get("personId"))) return new StubServer.Reply(403, StubServer.fail("Not allowed"));
        if (dest == null || dest.equals(source)) return StubServer.fail("Please choose another resident");
        Map<String, String> u = s.find("user", "personId", dest);
        boolean resident = false;
        if (u != null) for (Map<String, String> res : residentsOfSociety(societyId)) resident |= res.get("userId").equals(u.get("id"));
        return resident ? null : StubServer.fail("No such resident in this society");
    }

    private Map<String, String> blockRow(String source, String dest) {
        for (Map<String, String> b : s.rows("p2pblock"))
            if (b.get("sourcePersonId").equals(source) && b.get("destPersonId").equals(dest)) return b;
        return null;
    }

    private Object blockedList(StubServer.Req r, String mine, String theirs) {
        String personId = r.p("personId", r.user.get("personId"));
        if (!personId.equals(r.user.get("personId"))) return new StubServer.Reply(403, StubServer.fail("Not allowed"));
        List<Object> out = new ArrayList<>();
        for (Map<String, String> b : s.rows("p2pblock")) {
            if (!personId.equals(b.get(mine))) continue;
            if (r.p("societyId") != null && !r.p("societyId").equals(b.get("societyId"))) continue;
            out.add(b.get(theirs));
        }
        return StubServer.ok("", out);
    }
}
