/*
 * Endpoints of the helpdesk part for the stand-in server (StubServer.java): the society's
 * categories and common areas, raising a ticket, the personal and community ticket lists, one
 * ticket with its thread, comments, changing who sees a ticket, "not an issue", closing a
 * resolved ticket with a rating and reopening it; and the helpdesk staff's side, which moves a
 * ticket along (in progress, on hold, resolved) and answers in its thread.
 *
 * A ticket's state (parentState) is OPEN, IN_PROGRESS, ON_HOLD, RESOLVED or CLOSED; a reopened
 * ticket is OPEN again with the label "Reopened". A personal ticket (visibilityAll=false) is seen
 * by the residents of the flat it was raised from, a community ticket by the whole society.
 *
 * Seed rows read here (seed.tsv):
 *   helpdeskcategory     a category: societyId, name (sent with a ticket), displayName, docUrl
 *                        (optional form to download; a path on this server or a full URL).
 *   helpdesksubcategory  a sub category: category (the category's name), name, displayName, docUrl.
 *   helpdeskarea         a common area: id, societyId, name.
 *   ticket               a ticket: id, ticketId (the number shown), societyId, userId (who raised
 *                        it), flatId (the flat it was raised from), category, subCategory,
 *                        placeType (APARTMENT or AREA), placeId, desc, state, visibilityAll,
 *                        adminPriority, assignee (staff name), rating, createdOn (epoch ms or
 *                        relative to the server's start: -2d, -5h, -30m), images, voiceNotes
 *                        (URLs separated by |).
 *   ticketcomment        an entry of a thread: ticketId (the ticket's id), userId (a resident) or
 *                        staff (a staff name, with admin=true or mc=true), desc or auditDesc,
 *                        images (URLs separated by |), createdOn.
 * Rows added while running: ticket, ticketcomment.
 * Feature rows read: HELPDESK_CLOSURE_FEEDBACK_MANDATORY (closing needs feedback unless a row turns
 * it off, as the app assumes).
 */

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HelpdeskRoutes implements StubServer.Routes {

    private static final long START = System.currentTimeMillis();
    private static final String ROOT = "/api/v1/support_ticket/secured/";

    @Override
    public void register(StubServer s) {
        registerTickets(s);
        registerThread(s);
        registerDesk(s);
    }

    // ------------------------------------------------------------------ raising and listing

    private void registerTickets(StubServer s) {
        // CreateTicketActivity.loadIssueCategories (ApiUrls.supportBasicDataUrl): societyId.
        // IssueCategoryResponse: data.categoryList (name, displayName, docUrl, children) and
        // data.areas (id, name, areaType AREA).
        s.route("GET", ROOT + "basic_data/get", r -> {
            String societyId = r.p("societyId");
            if (!livesIn(s, r.user, societyId)) return StubServer.fail("You are not a resident of this society");
            List<Object> categories = new ArrayList<>();
            for (Map<String, String> c : s.all("helpdeskcategory", "societyId", societyId)) {
                List<Object> children = new ArrayList<>();
                for (Map<String, String> sub : s.all("helpdesksubcategory", "category", c.get("name"))) {
                    children.add(StubServer.obj("name", sub.get("name"), "displayName", sub.get("displayName"),
                            "docUrl", docUrl(r, sub.get("docUrl"))));
                }
                categories.add(StubServer.obj("name", c.get("name"), "displayName", c.get("displayName"),
                        "docUrl", docUrl(r, c.get("docUrl")), "children", children));
            }
            List<Object> areas = new ArrayList<>();
            for (Map<String, String> a : s.all("helpdeskarea", "societyId", societyId)) {
                areas.add(StubServer.obj("id", a.get("id"), "name", a.get("name"), "areaType", "AREA"));
            }
            return StubServer.ok("", StubServer.obj("categoryList", categories, "areas", areas));
        });

        // CreateTicketActivity.submitTicket (ApiUrls.supportTicketAddUrl): societyId, category,
        // subCategory, adminPriority (HIGH or MEDIUM), placeType (APARTMENT or AREA), placeId,
        // imageUrl and voiceNote (JSON arrays of uploaded file URLs), desc, subject, visibilityAll.
        s.route("POST", ROOT + "add", r -> {
            String societyId = r.p("societyId");
            if (!livesIn(s, r.user, societyId)) return StubServer.fail("You are not a resident of this society");
            Map<String, String> category = null;
            for (Map<String, String> c : s.all("helpdeskcategory", "societyId", societyId)) {
                if (c.get("name").equalsIgnoreCase(r.p("category", ""))) category = c;
            }
            if (category == null) return StubServer.fail("Please select a category");
            String subName = r.p("subCategory", "");
            Map<String, String> sub = null;
            for (Map<String, String> c : s.all("helpdesksubcategory", "category", category.get("name"))) {
                if (c.get("name").equalsIgnoreCase(subName)) sub = c;
            }
            if (!subName.isEmpty() && sub == null) return StubServer.fail("Please select a sub category");
            String desc = r.p("desc", "").trim();
            if (desc.isEmpty()) return StubServer.fail("Please describe the issue");
            String placeType = r.p("placeType", "AREA");
            String placeId = r.p("placeId", "");
            String flatId = flatIn(s, r.user, societyId);
            if ("APARTMENT".equals(placeType)) {
                if (s.ownFlat(r, placeId) == null) return StubServer.fail("Please select the issue location");
                flatId = placeId;
            } else {
                Map<String, String> area = s.find("helpdeskarea", "id", placeId);
                if (area == null || !societyId.equals(area.get("societyId"))) return StubServer.fail("Please select the issue location");
            }
            List<String> images = urls(r.p("imageUrl"));
            String docUrl = sub != null ? sub.get("docUrl") : category.get("docUrl");
            if (docUrl != null && !docUrl.isBlank() && images.isEmpty()) {
                return StubServer.fail("Please upload a photo of the filled form");
            }
            Map<String, String> t = new LinkedHashMap<>();
            t.put("id", s.newId("tkt"));
            t.put("ticketId", String.valueOf(nextNumber(s)));
            t.put("societyId", societyId);
            t.put("userId", r.user.get("id"));
            t.put("flatId", flatId);
            t.put("category", category.get("name"));
            t.put("subCategory", sub == null ? "" : sub.get("name"));
            t.put("placeType", "APARTMENT".equals(placeType) ? "APARTMENT" : "AREA");
            t.put("placeId", placeId);
            t.put("desc", desc);
            t.put("state", "OPEN");
            t.put("visibilityAll", String.valueOf("true".equalsIgnoreCase(r.p("visibilityAll"))));
            t.put("adminPriority", "HIGH".equalsIgnoreCase(r.p("adminPriority")) ? "HIGH" : "MEDIUM");
            t.put("createdOn", String.valueOf(System.currentTimeMillis()));
            t.put("images", String.join("|", images));
            t.put("voiceNotes", String.join("|", urls(r.p("voiceNote"))));
            s.add("ticket", t);
            audit(s, t, r.user, "Ticket raised");
            return StubServer.ok("Ticket #" + t.get("ticketId") + " raised. The helpdesk will look into it.",
                    StubServer.obj("id", t.get("id"), "ticketId", t.get("ticketId")));
        });

        // ComplaintsFragment.getTicketList (ApiUrls.supportTicketGetUrl): createdByMe, societyId,
        // page (from 1), pageSize, state (a parentState; empty for all), visibilityAll (false:
        // the personal tickets of the user's flats, true: the society's community tickets).
        // TicketsWrapper: data.tickets (newest first) and data.total (all that match).
        s.route("GET", ROOT + "get", r -> {
            String societyId = r.p("societyId");
            if (!livesIn(s, r.user, societyId)) return StubServer.fail("You are not a resident of this society");
            boolean community = "true".equalsIgnoreCase(r.p("visibilityAll"));
            boolean mine = "true".equalsIgnoreCase(r.p("createdByMe"));
            String state = r.p("state", "");
            List<Map<String, String>> matching = new ArrayList<>();
            for (Map<String, String> t : s.all("ticket", "societyId", societyId)) {
                if (community != "true".equals(t.get("visibilityAll"))) continue;
                if (!community && s.ownFlat(r, t.get("flatId")) == null) continue;
                if (mine && !r.user.get("id").equals(t.get("userId"))) continue;
                if (!state.isEmpty() && !state.equalsIgnoreCase(t.get("state"))) continue;
                matching.add(t);
            }
            matching.sort((a, b) -> Long.compare(when(b.get("createdOn")), when(a.get("createdOn"))));
            int page = Math.max(1, (int) number(r.p("page", "1")));
            int size = Math.max(1, (int) number(r.p("pageSize", "10")));
            List<Object> tickets = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
                tickets.add(ticketJson(s, matching.get(i), false));
            }
            return StubServer.ok("", StubServer.obj("tickets", tickets, "total", matching.size()));
        });
    }

    // ------------------------------------------------------------------ one ticket and its thread

    private void registerThread(StubServer s) {
        // TicketDetailsActivity.postComment (ApiUrls.supportCommentAddUrl): societyId, ticketId,
        // desc, imageUrl (an uploaded file's URL, or a JSON array of them). AddCommentWrapper:
        // data.supportTickerId, the ticket the app then reads again.
        s.route("POST", ROOT + "comment/add", r -> {
            Map<String, String> t = s.find("ticket", "id", r.p("ticketId"));
            if (t == null || !canSee(s, r, t)) return StubServer.fail("No such ticket");
            if ("CLOSED".equals(t.get("state"))) return StubServer.fail("This ticket is closed");
            String desc = r.p("desc", "").trim();
            List<String> images = urls(r.p("imageUrl"));
            if (desc.isEmpty() && images.isEmpty()) return StubServer.fail("Please enter a message");
            Map<String, String> c = new LinkedHashMap<>();
            c.put("id", s.newId("tcm"));
            c.put("ticketId", t.get("id"));
            c.put("userId", r.user.get("id"));
            c.put("desc", desc);
            c.put("images", String.join("|", images));
            c.put("createdOn", String.valueOf(System.currentTimeMillis()));
            s.add("ticketcomment", c);
            return StubServer.ok("", StubServer.obj("supportTickerId", t.get("id")));
        });

        // TicketDetailsActivity.updateVisibility (ApiUrls.supportVisibilityChangeUrl + id):
        // visibilityAll. Only the person who raised it (or the flat's residents), and not once it
        // is resolved or closed. Registered before the general prefix below, which would take
        // this path too.
        s.routePrefix("POST", ROOT + "visibility/change/", r -> {
            Map<String, String> t = s.find("ticket", "id", r.tail);
            if (t == null || !canSee(s, r, t)) return StubServer.fail("No such ticket");
            if (!raisedByFlat(s, r, t)) return StubServer.fail("Only the ticket creator can update");
            if (finished(t)) return StubServer.fail("A resolved or closed ticket can't be changed");
            boolean all = "true".equalsIgnoreCase(r.p("visibilityAll"));
            t.put("visibilityAll", String.valueOf(all));
            audit(s, t, r.user, all ? "Made visible to the community" : "Made personal");
            return StubServer.ok("", null);
        });

        // {id}/get (ComplaintsFragment and TicketDetailsActivity, ApiUrls.supportTicketRootUrl3):
        // the ticket with its thread (TicketDetailsWrapper).
        // {id}/notAnIssue (ApiUrls.supportTicketRootUrl4): an OPEN ticket closed by the flat.
        // {id}/closed (ApiUrls.supportTicketRootUrl2): rating (1 to 5), feedback; a RESOLVED
        // ticket is closed with its rating.
        // {id}/reopen (ApiUrls.supportTicketRootUrl): reason; a RESOLVED or CLOSED ticket is open
        // again.
        s.routePrefix("*", ROOT, r -> {
            int slash = r.tail.indexOf('/');
            if (slash < 0) return new StubServer.Reply(404, StubServer.fail("Not served: " + r.path));
            Map<String, String> t = s.find("ticket", "id", r.tail.substring(0, slash));
            String action = r.tail.substring(slash + 1);
            if (t == null || !canSee(s, r, t)) return StubServer.fail("No such ticket");
            switch (action) {
                case "get":
                    return StubServer.ok("", ticketJson(s, t, true));
                case "notAnIssue":
                    if (!"OPEN".equals(t.get("state"))) return StubServer.fail("Only an open ticket can be marked as not an issue");
                    if (!raisedByFlat(s, r, t)) return StubServer.fail("Only the ticket creator can update");
                    t.put("state", "CLOSED");
                    t.put("stateLabel", "Not an issue");
                    audit(s, t, r.user, "Marked as not an issue");
                    return StubServer.ok("Ticket closed", null);
                case "closed": {
                    if (!"RESOLVED".equals(t.get("state"))) return StubServer.fail("Only a resolved ticket can be closed");
                    if (!raisedByFlat(s, r, t)) return StubServer.fail("Only the ticket creator can close it");
                    int rating = (int) number(r.p("rating", "0"));
                    if (rating < 1 || rating > 5) return StubServer.fail("Please rate the resolution");
                    String feedback = r.p("feedback", "").trim();
                    if (feedback.isEmpty() && feedbackMandatory(s, t.get("societyId"))) return StubServer.fail("Feedback required");
                    t.put("state", "CLOSED");
                    t.remove("stateLabel");
                    t.put("rating", String.valueOf(rating));
                    audit(s, t, r.user, "Closed with a rating of " + rating + (feedback.isEmpty() ? "" : ": " + feedback));
                    return StubServer.ok("Ticket closed", null);
                }
                case "reopen": {
                    if (!finished(t)) return StubServer.fail("Only a resolved or closed ticket can be reopened");
                    if (!raisedByFlat(s, r, t)) return StubServer.fail("Only the ticket creator can reopen it");
                    String reason = r.p("reason", "").trim();
                    if (reason.isEmpty()) return StubServer.fail("Reason required.");
                    t.put("state", "OPEN");
                    t.put("stateLabel", "Reopened");
                    t.remove("rating");
                    audit(s, t, r.user, "Reopened: " + reason);
                    return StubServer.ok("Ticket reopened", null);
                }
                default:
                    return new StubServer.Reply(404, StubServer.fail("Not served: " + r.path));
            }
        });

        // A form of a category (docUrl of a seed row given as a path): a one-page PDF.
        s.routePrefix("GET", "/helpdesk-files/", r -> {
            String title = r.tail.replaceAll("\\.pdf$", "").replace('-', ' ');
            return new StubServer.Bytes("application/pdf", pdf(title));
        });
    }

    // ------------------------------------------------------------------ the helpdesk staff's side

    private void registerDesk(StubServer s) {
        // The society's helpdesk moves a ticket along: ticketId, state (IN_PROGRESS, ON_HOLD or
        // RESOLVED), assignee (a staff name), staff (who writes), note (added to the thread).
        s.route("POST", "/helpdesk-desk/ticket/update", r -> {
            Map<String, String> t = s.find("ticket", "id", r.p("ticketId"));
            if (t == null) t = s.find("ticket", "ticketId", r.p("ticketId"));
            if (t == null) return StubServer.fail("No such ticket");
            String state = r.p("state", "").toUpperCase(Locale.ROOT);
            if (!state.isEmpty()) {
                if (!List.of("IN_PROGRESS", "ON_HOLD", "RESOLVED").contains(state)) return StubServer.fail("Unknown state " + state);
                if ("CLOSED".equals(t.get("state"))) return StubServer.fail("This ticket is closed");
                t.put("state", state);
                t.remove("stateLabel");
            }
            if (!r.p("assignee", "").isEmpty()) t.put("assignee", r.p("assignee"));
            String staff = r.p("staff", "Helpdesk");
            if (!state.isEmpty()) staffEntry(s, t, staff, "auditDesc", "State changed to " + label(state) + " by " + staff);
            if (!r.p("note", "").isEmpty()) staffEntry(s, t, staff, "desc", r.p("note"));
            return StubServer.ok("", ticketJson(s, t, true));
        });
    }

    // ------------------------------------------------------------------ JSON of a ticket

    /** TicketList (the list) or TicketDetails (with visibility, media and thread). */
    private Map<String, Object> ticketJson(StubServer s, Map<String, String> t, boolean details) {
        Map<String, String> creator = s.find("user", "id", t.get("userId"));
        Map<String, String> flat = s.find("flat", "id", t.get("flatId"));
        Map<String, String> category = null;
        for (Map<String, String> c : s.all("helpdeskcategory", "societyId", t.get("societyId"))) {
            if (c.get("name").equals(t.get("category"))) category = c;
        }
        String subLabel = "";
        for (Map<String, String> c : s.all("helpdesksubcategory", "category", t.get("category"))) {
            if (c.get("name").equals(t.get("subCategory"))) subLabel = c.get("displayName");
        }
        List<Map<String, String>> thread = s.all("ticketcomment", "ticketId", t.get("id"));
        int comments = 0;
        for (Map<String, String> c : thread) if (c.get("auditDesc") == null) comments++;
        String state = t.get("state");
        Map<String, Object> j = StubServer.obj("id", t.get("id"), "ticketId", t.get("ticketId"), "desc", t.get("desc"),
                "categoryUI", category == null ? t.get("category") : category.get("displayName"),
                "subCategoryUI", subLabel,
                "createdByString", "Raised on " + date(when(t.get("createdOn"))),
                "stateUI", t.getOrDefault("stateLabel", label(state)),
                "parentState", state, "parentStateUI", label(state),
                "rating", number(t.getOrDefault("rating", "0")),
                "createdByResidentList", creator == null ? List.of() : List.of(resident(s, creator, flat)),
                "admin", false, "mc", false,
                "assignee", t.get("assignee") == null ? null : StubServer.obj("name", t.get("assignee"), "status", true),
                "commentsCount", comments);
        if ("APARTMENT".equals(t.get("placeType"))) {
            Map<String, String> place = s.find("flat", "id", t.get("placeId"));
            if (place != null) j.put("apartment", StubServer.obj("id", place.get("id"), "name", place.get("name")));
        } else {
            Map<String, String> area = s.find("helpdeskarea", "id", t.get("placeId"));
            if (area != null) j.put("area", StubServer.obj("id", area.get("id"), "name", area.get("name"), "areaType", "AREA"));
        }
        if (details) {
            j.put("visibilityAll", "true".equals(t.get("visibilityAll")));
            j.put("imageUrlList", split(t.get("images")));
            j.put("voiceNoteList", split(t.get("voiceNotes")));
            List<Map<String, String>> ordered = new ArrayList<>(thread);
            ordered.sort((a, b) -> Long.compare(when(a.get("createdOn")), when(b.get("createdOn"))));
            List<Object> out = new ArrayList<>();
            for (Map<String, String> c : ordered) out.add(commentJson(s, c));
            j.put("commentsWithAudit", out);
        }
        return j;
    }

    private Map<String, Object> commentJson(StubServer s, Map<String, String> c) {
        Object writer;
        if (c.get("userId") != null) {
            Map<String, String> u = s.find("user", "id", c.get("userId"));
            writer = u == null ? null : resident(s, u, homeFlat(s, u));
        } else {
            writer = StubServer.obj("person", StubServer.obj("id", "staff-" + c.getOrDefault("staff", ""),
                    "name", c.getOrDefault("staff", "Helpdesk"), "designation", "Helpdesk"));
        }
        return StubServer.obj("desc", c.get("desc"), "auditDesc", c.get("auditDesc"),
                "createdByString", date(when(c.get("createdOn"))),
                "createdByResidentList", writer == null ? List.of() : List.of(writer),
                "admin", "true".equals(c.get("admin")), "mc", "true".equals(c.get("mc")),
                "imageUrlList", split(c.get("images")));
    }

    private Map<String, Object> resident(StubServer s, Map<String, String> u, Map<String, String> flat) {
        return StubServer.obj("person", s.personJson(u),
                "apartment", flat == null ? null : StubServer.obj("id", flat.get("id"), "name", flat.get("name")));
    }

    // ------------------------------------------------------------------ rules

    private static boolean finished(Map<String, String> t) {
        return "RESOLVED".equals(t.get("state")) || "CLOSED".equals(t.get("state"));
    }

    /** A community ticket is seen by the society, a personal one by the residents of its flat. */
    private boolean canSee(StubServer s, StubServer.Req r, Map<String, String> t) {
        if ("true".equals(t.get("visibilityAll"))) return livesIn(s, r.user, t.get("societyId"));
        return s.ownFlat(r, t.get("flatId")) != null;
    }

    /** The person who raised the ticket, or someone of the flat it was raised from (family). */
    private boolean raisedByFlat(StubServer s, StubServer.Req r, Map<String, String> t) {
        return r.user.get("id").equals(t.get("userId")) || s.ownFlat(r, t.get("flatId")) != null;
    }

    private boolean livesIn(StubServer s, Map<String, String> user, String societyId) {
        return flatIn(s, user, societyId) != null;
    }

    /** The first flat of the user in the society, or null. */
    private String flatIn(StubServer s, Map<String, String> user, String societyId) {
        if (user == null || societyId == null) return null;
        for (Map<String, String> res : s.all("resident", "userId", user.get("id"))) {
            Map<String, String> flat = s.find("flat", "id", res.get("flatId"));
            Map<String, String> block = flat == null ? null : s.find("block", "id", flat.get("blockId"));
            if (block != null && societyId.equals(block.get("societyId"))) return flat.get("id");
        }
        return null;
    }

    private Map<String, String> homeFlat(StubServer s, Map<String, String> user) {
        Map<String, String> res = s.find("resident", "userId", user.get("id"));
        return res == null ? null : s.find("flat", "id", res.get("flatId"));
    }

    private boolean feedbackMandatory(StubServer s, String societyId) {
        for (Map<String, String> f : s.all("feature", "societyId", societyId)) {
            if ("HELPDESK_CLOSURE_FEEDBACK_MANDATORY".equals(f.get("featureType"))) return "true".equalsIgnoreCase(f.get("enable"));
        }
        return true;
    }

    private int nextNumber(StubServer s) {
        int max = 1000;
        for (Map<String, String> t : s.rows("ticket")) max = Math.max(max, (int) number(t.get("ticketId")));
        return max + 1;
    }

    /** An entry of the thread written by the helpdesk staff (shown as the society's admin). */
    private void staffEntry(StubServer s, Map<String, String> t, String staff, String field, String text) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("id", s.newId("tcm"));
        c.put("ticketId", t.get("id"));
        c.put("staff", staff);
        c.put("admin", "true");
        c.put(field, text);
        c.put("createdOn", String.valueOf(System.currentTimeMillis()));
        s.add("ticketcomment", c);
    }

    private void audit(StubServer s, Map<String, String> t, Map<String, String> user, String text) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("id", s.newId("tcm"));
        c.put("ticketId", t.get("id"));
        c.put("userId", user.get("id"));
        c.put("auditDesc", text);
        c.put("createdOn", String.valueOf(System.currentTimeMillis()));
        s.add("ticketcomment", c);
    }

    // ------------------------------------------------------------------ helpers

    private static String label(String state) {
        if (state == null) return "";
        return switch (state) {
            case "OPEN" -> "Open";
            case "IN_PROGRESS" -> "In Progress";
            case "ON_HOLD" -> "On Hold";
            case "RESOLVED" -> "Resolved";
            case "CLOSED" -> "Closed";
            default -> state;
        };
    }

    /** A docUrl given as a path is served here; a full URL goes out as it is. */
    private static String docUrl(StubServer.Req r, String v) {
        if (v == null || v.isBlank()) return null;
        if (v.startsWith("http")) return v;
        return "http://" + r.headers.getOrDefault("host", "127.0.0.1") + (v.startsWith("/") ? v : "/" + v);
    }

    /** URLs from a JSON array text (["a","b"]) or a single URL. */
    private static List<String> urls(String v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.isBlank()) return out;
        if (v.trim().startsWith("[")) {
            Object parsed = StubServer.Json.parse(v);
            if (parsed instanceof List<?> l) for (Object o : l) if (o != null && !o.toString().isBlank()) out.add(o.toString());
        } else {
            out.add(v.trim());
        }
        return out;
    }

    private static List<String> split(String joined) {
        List<String> out = new ArrayList<>();
        if (joined == null || joined.isBlank()) return out;
        for (String v : joined.split("\\|")) if (!v.isBlank()) out.add(v.trim());
        return out;
    }

    private static String date(long ms) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(ms));
    }

    /** Epoch ms as given, or relative to the server's start ("-2d", "-5h", "-30m"). */
    private static long when(String v) {
        if (v == null || v.isBlank()) return 0;
        char unit = v.charAt(v.length() - 1);
        if (Character.isLetter(unit)) {
            long n = (long) number(v.substring(0, v.length() - 1));
            long ms = switch (unit) { case 'd' -> 86_400_000L; case 'h' -> 3_600_000L; case 'm' -> 60_000L; default -> 1000L; };
            return START + n * ms;
        }
        return (long) number(v);
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (Exception e) {
            return 0;
        }
    }

    /** A one-page PDF showing the title, for a category's form. */
    private static byte[] pdf(String title) {
        String text = title.replace("(", "").replace(")", "").replace("\\", "");
        String content = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
