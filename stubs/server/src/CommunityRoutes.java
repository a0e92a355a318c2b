/*
 * Endpoints of the community part for the stand-in server (StubServer.java): the notice board
 * (list with search and filters, categories, read and saved marks, one notice by id, posting a
 * notice), polls (the society's poll menu, creating and changing a poll, the polls page), and the
 * forum calls that go to the server (reporting abuse, the nudge after a new discussion). The
 * discussions themselves live in the chat database stand-in, not here.
 *
 * Seed rows read here (seed.tsv):
 *   noticetype  a kind of notice: noticeType (GENERAL, EVENT, ...), optional societyId.
 *   notice      a notice: id, societyId, noticeType, subject, text, createdOn (epoch ms, or relative
 *               to the server's start: -2d, -5h, -30m), attachment (URLs separated by commas),
 *               adBanner (image URL of a sponsored notice), noticeExpiryTime (yyyy-mm-dd), and its
 *               audience: blocks / apartments (ids separated by |; none means the whole society),
 *               noticeRecipient (OWNERS or TENANTS of those flats; else everyone in them).
 *   pollmenu    the poll menu of a society (or of all, without societyId): visibility
 *               (KEY:Label|KEY:Label) and questionTypes (Title:icon|Title:icon).
 *   forumnudge  what to suggest after a discussion: keyword (found in its title or text),
 *               nudgeType, webDeepLink, and metaData fields prefixed "meta." (meta.service=...).
 * Rows added while running: notice (posted), noticeread, noticesave (noticeId, userId), poll,
 * polloption, forumreport.
 */

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CommunityRoutes implements StubServer.Routes {

    private static final long START = System.currentTimeMillis();

    @Override
    public void register(StubServer s) {
        registerNotices(s);
        registerPolls(s);
        registerForum(s);
    }

    // ------------------------------------------------------------------ notice board

    private void registerNotices(StubServer s) {
        // NoticeBoardApi.getNotices (NoticeBoardActivity): societyId, page (from 1), size,
        // apartmentId, search, isUnreadNotices, isSavedNotices, noticeType (one type, or the
        // chosen ones written as a list, "[EVENT, GENERAL]"; "null" or empty for all).
        // NoticeResponse: a page of notices, newest first, and the totals of unread and saved.
        s.route("GET", "/api/v1/notice-board/secured/v3/get", r -> {
            String userId = r.user.get("id");
            List<Map<String, String>> visible = visibleNotices(s, r.p("societyId"), r.p("apartmentId"), userId);
            String search = r.p("search", "").trim().toLowerCase(Locale.ROOT);
            List<String> types = typeFilter(r.p("noticeType", ""));
            boolean unreadOnly = "true".equalsIgnoreCase(r.p("isUnreadNotices"));
            boolean savedOnly = "true".equalsIgnoreCase(r.p("isSavedNotices"));
            int unread = 0, saved = 0;
            List<Map<String, String>> matching = new ArrayList<>();
            for (Map<String, String> n : visible) {
                boolean isRead = isMarked(s, "noticeread", n, userId);
                boolean isSaved = isMarked(s, "noticesave", n, userId);
                if (!isRead) unread++;
                if (isSaved) saved++;
                if (unreadOnly && isRead) continue;
                if (savedOnly && !isSaved) continue;
                if (!types.isEmpty() && !types.contains(n.getOrDefault("noticeType", "").toUpperCase(Locale.ROOT))) continue;
                if (!search.isEmpty() && !n.getOrDefault("subject", "").toLowerCase(Locale.ROOT).contains(search)
                        && !n.getOrDefault("text", "").toLowerCase(Locale.ROOT).contains(search)) continue;
                matching.add(n);
            }
            int page = Math.max(1, (int) number(r.p("page", "1")));
            int size = Math.max(1, (int) number(r.p("size", "10")));
            List<Object> list = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
                list.add(noticeJson(s, matching.get(i), userId));
            }
            return StubServer.ok("", StubServer.obj("noticeBoardList", list,
                    "totalUnreadNoticesCount", unread, "totalSavedCount", saved));
        });

        // NoticeBoardApi.getNoticeEnums (the category filter): the kinds of notice.
        s.route("GET", "/api/v1/notice-board/secured/v2/notice/enums", r -> {
            List<Object> out = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Map<String, String> t : s.rows("noticetype")) {
                String type = t.get("noticeType");
                if (type != null && !seen.contains(type)) {
                    seen.add(type);
                    out.add(StubServer.obj("noticeType", type));
                }
            }
            return StubServer.ok("", out);
        });

        // NoticeBoardApi.markNoticeAsRead (opening a notice): noticeId.
        s.route("POST", "/api/v1/notice-board/secured/mark/read", r -> {
            Map<String, String> n = s.find("notice", "id", r.p("noticeId"));
            if (n == null) return StubServer.fail("No such notice");
            mark(s, "noticeread", n, r.user.get("id"), true);
            return StubServer.ok("", null);
        });

        // NoticeBoardApi.saveNotice (the bookmark of a notice): noticeId, isSave.
        s.route("GET", "/api/v1/notice-board/secured/save/notice", r -> {
            Map<String, String> n = s.find("notice", "id", r.p("noticeId"));
            if (n == null) return StubServer.fail("No such notice");
            boolean save = "true".equalsIgnoreCase(r.p("isSave"));
            mark(s, "noticesave", n, r.user.get("id"), save);
            return StubServer.ok(save ? "Notice saved" : "Notice removed from saved", null);
        });

        // NoticeBoardDetailsActivity opened from a link or a web page (ApiUrls.noticeBoardByIdUrl):
        // noticeId. The notice (Notice) in data.
        s.route("GET", "/api/v1/notice-board/secured/get/id", r -> {
            Map<String, String> n = s.find("notice", "id", r.p("noticeId"));
            if (n == null || !readableBy(s, n, r.user.get("id"))) return StubServer.fail("This notice is not available");
            return StubServer.ok("", noticeJson(s, n, r.user.get("id")));
        });

        // PostNoticeFragment (ApiUrls.noticeboardAddUrl): noticeType, noticeRecipient, subject,
        // text, enableEmailNotification, societyId, audience ({"blocks": [...]} or
        // {"apartments": [...]}), noticeExpiryTime (yyyy-mm-dd), attachment (URLs joined by
        // commas). The notice is listed on the board afterwards.
        s.route("POST", "/api/v1/secured/noticeboard/add", r -> {
            String subject = r.p("subject", "").trim();
            if (subject.isEmpty()) return StubServer.fail("Please enter the subject");
            if (r.p("text", "").trim().isEmpty()) return StubServer.fail("Please enter the notice");
            Map<String, String> soc = s.find("society", "id", r.p("societyId"));
            if (soc == null) return StubServer.fail("No such society");
            Map<String, String> n = new LinkedHashMap<>();
            n.put("id", s.newId("ntc"));
            n.put("societyId", soc.get("id"));
            n.put("noticeType", r.p("noticeType", "GENERAL"));
            n.put("noticeRecipient", r.p("noticeRecipient", ""));
            n.put("subject", subject);
            n.put("text", r.p("text").trim());
            n.put("createdOn", String.valueOf(System.currentTimeMillis()));
            n.put("createdBy", r.user.get("id"));
            n.put("attachment", r.p("attachment", ""));
            n.put("noticeExpiryTime", r.p("noticeExpiryTime", ""));
            Object audience = r.p("audience") == null ? null : StubServer.Json.parse(r.p("audience"));
            if (audience instanceof Map<?, ?> a) {
                for (String key : List.of("blocks", "apartments")) {
                    if (a.get(key) instanceof List<?> ids && !ids.isEmpty()) {
                        List<String> parts = new ArrayList<>();
                        for (Object id : ids) parts.add(String.valueOf(id));
                        n.put(key, String.join("|", parts));
                    }
                }
            }
            s.add("notice", n);
            System.out.println("[stub-server] notice " + n.get("id") + " posted in " + soc.get("name") + ": " + subject);
            return StubServer.ok("Notice posted", StubServer.obj("id", n.get("id")));
        });
    }

    /** The notices of a society that the member's flat may read, newest first. */
    private static List<Map<String, String>> visibleNotices(StubServer s, String societyId, String apartmentId, String userId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> n : s.rows("notice")) {
            if (societyId == null || !societyId.equals(n.get("societyId"))) continue;
            if (!forFlat(s, n, apartmentId) || !forRecipient(s, n, apartmentId, userId)) continue;
            if (expired(n)) continue;
            out.add(n);
        }
        out.sort(Comparator.comparingLong((Map<String, String> n) -> when(n.get("createdOn"))).reversed());
        return out;
    }

    /** Whether any of the member's flats may read the notice. */
    private static boolean readableBy(StubServer s, Map<String, String> n, String userId) {
        for (Map<String, String> res : s.all("resident", "userId", userId)) {
            Map<String, String> flat = s.find("flat", "id", res.get("flatId"));
            Map<String, String> block = flat == null ? null : s.find("block", "id", flat.get("blockId"));
            if (block != null && block.get("societyId").equals(n.get("societyId")) && forFlat(s, n, flat.get("id"))
                    && forRecipient(s, n, flat.get("id"), userId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean forFlat(StubServer s, Map<String, String> n, String apartmentId) {
        List<String> flats = split(n.get("apartments"), "\\|");
        List<String> blocks = split(n.get("blocks"), "\\|");
        if (flats.isEmpty() && blocks.isEmpty()) return true;
        if (apartmentId != null && flats.contains(apartmentId)) return true;
        Map<String, String> flat = s.find("flat", "id", apartmentId);
        return flat != null && blocks.contains(flat.get("blockId"));
    }

    /** Whether the member is one of the notice's recipients in the flat: its owners, its tenants or all. */
    private static boolean forRecipient(StubServer s, Map<String, String> n, String apartmentId, String userId) {
        String to = n.getOrDefault("noticeRecipient", "");
        if (!to.equals("OWNERS") && !to.equals("TENANTS")) return true;
        for (Map<String, String> res : s.all("resident", "userId", userId)) {
            if (res.get("flatId").equals(apartmentId) && to.equals(res.getOrDefault("ownershipType", "OWNER") + "S")) return true;
        }
        return false;
    }

    private static boolean expired(Map<String, String> n) {
        String expiry = n.get("noticeExpiryTime");
        if (expiry == null || expiry.isBlank()) return false;
        try {
            return java.time.LocalDate.parse(expiry).isBefore(java.time.LocalDate.now());
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, Object> noticeJson(StubServer s, Map<String, String> n, String userId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.get("id"));
        m.put("subject", n.getOrDefault("subject", ""));
        m.put("text", n.getOrDefault("text", ""));
        m.put("noticeType", n.getOrDefault("noticeType", "GENERAL"));
        m.put("createdOn", when(n.get("createdOn")));
        m.put("attachments", split(n.get("attachment"), ","));
        m.put("adBanner", n.getOrDefault("adBanner", ""));
        m.put("read", isMarked(s, "noticeread", n, userId));
        m.put("save", isMarked(s, "noticesave", n, userId));
        return m;
    }

    private static boolean isMarked(StubServer s, String kind, Map<String, String> n, String userId) {
        for (Map<String, String> m : s.all(kind, "noticeId", n.get("id"))) {
            if (m.get("userId").equals(userId)) return true;
        }
        return false;
    }

    private static void mark(StubServer s, String kind, Map<String, String> n, String userId, boolean on) {
        synchronized (s) {
            if (on == isMarked(s, kind, n, userId)) return;
            if (on) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("noticeId", n.get("id"));
                m.put("userId", userId);
                s.add(kind, m);
            } else {
                s.rows(kind).removeIf(m -> n.get("id").equals(m.get("noticeId")) && userId.equals(m.get("userId")));
            }
        }
    }

    /** "[EVENT, GENERAL]" or "EVENT" into upper-case types; "null", "[]" or "" into none. */
    private static List<String> typeFilter(String raw) {
        String v = raw.trim();
        if (v.startsWith("[") && v.endsWith("]")) v = v.substring(1, v.length() - 1);
        List<String> out = new ArrayList<>();
        for (String t : v.split(",")) {
            String type = t.trim().toUpperCase(Locale.ROOT);
            if (!type.isEmpty() && !type.equals("NULL")) out.add(type);
        }
        return out;
    }

    // ------------------------------------------------------------------ polls

    private void registerPolls(StubServer s) {
        // ApiClient.fetchPollsMenu (ApiUrls.pollMenuUrl, kept as "POLL_MENU" and read by
        // util.AppManager): menu=POLL_MENU, societyId. {visibility: [{key, value}],
        // questionTypes: [{title, iconUrl}]}.
        s.route("GET", "/api/v1/secured/menu", r -> {
            if (!"POLL_MENU".equals(r.p("menu"))) return StubServer.fail("No such menu");
            Map<String, String> menu = null;
            for (Map<String, String> m : s.rows("pollmenu")) {
                String soc = m.get("societyId");
                if (soc != null && soc.equals(r.p("societyId"))) { menu = m; break; }
                if (soc == null && menu == null) menu = m;
            }
            if (menu == null) return StubServer.fail("Polls are not available in your society");
            List<Object> visibility = new ArrayList<>();
            for (String[] kv : pairs(menu.get("visibility"))) visibility.add(StubServer.obj("key", kv[0], "value", kv[1]));
            List<Object> questionTypes = new ArrayList<>();
            for (String[] kv : pairs(menu.get("questionTypes"))) questionTypes.add(StubServer.obj("title", kv[0], "iconUrl", kv[1]));
            return StubServer.ok("", StubServer.obj("visibility", visibility, "questionTypes", questionTypes));
        });

        // ActivityCreatePolls (ApiClient.postPoll, ApiUrls.pollCreateUrl): PostPollRequest as JSON.
        s.route("POST", "/api/v1/secured/polls/create", r -> {
            Map<?, ?> body = r.json instanceof Map<?, ?> m ? m : Map.of();
            String problem = checkPoll(s, r, body);
            if (problem != null) return StubServer.fail(problem);
            Map<String, String> poll = new LinkedHashMap<>();
            poll.put("id", s.newId("poll"));
            poll.put("creatorId", r.user.get("id"));
            poll.put("createdOn", String.valueOf(System.currentTimeMillis()));
            fillPoll(poll, r);
            s.add("poll", poll);
            addOptions(s, poll.get("id"), body);
            System.out.println("[stub-server] poll " + poll.get("id") + " created: " + poll.get("title"));
            return StubServer.ok("Poll created", StubServer.obj("q_id", poll.get("id")));
        });

        // ActivityCreatePolls editing a poll (ApiUrls.pollEditUrl): PostPollRequest with q_id. The
        // answers can change only while nobody has voted.
        s.route("POST", "/api/v1/secured/polls/edit", r -> {
            Map<?, ?> body = r.json instanceof Map<?, ?> m ? m : Map.of();
            Map<String, String> poll = s.find("poll", "id", r.p("q_id"));
            if (poll == null) return StubServer.fail("No such poll");
            if (!poll.get("creatorId").equals(r.user.get("id"))) return new StubServer.Reply(403, StubServer.fail("Only the creator can change this poll"));
            String problem = checkPoll(s, r, body);
            if (problem != null) return StubServer.fail(problem);
            boolean voted = false;
            for (Map<String, String> o : s.all("polloption", "pollId", poll.get("id"))) {
                if (number(o.get("totalAns")) > 0) voted = true;
            }
            fillPoll(poll, r);
            if (!voted) {
                s.rows("polloption").removeIf(o -> poll.get("id").equals(o.get("pollId")));
                addOptions(s, poll.get("id"), body);
            }
            return StubServer.ok(voted ? "Poll updated; its answers stay as they were because votes were given" : "Poll updated",
                    StubServer.obj("q_id", poll.get("id")));
        });

        // The polls tab (HybridWebFragment with ApiUrls.pollWebviewUrl): the polls of the signed-in
        // user's society (the one its web view names in the cookie seSociety, or societyId, if it is
        // one of the user's; else those of all the user's societies), newest first.
        s.route("GET", "/hood-webview/poll", r -> {
            List<String> societies = societiesOf(s, r.user == null ? null : r.user.get("id"));
            String chosen = r.cookies.getOrDefault("seSociety", r.p("societyId", ""));
            if (societies.contains(chosen)) societies = List.of(chosen);
            StringBuilder body = new StringBuilder("<h1>Polls</h1>");
            List<Map<String, String>> polls = new ArrayList<>(s.rows("poll"));
            polls.sort(Comparator.comparingLong((Map<String, String> p) -> when(p.get("createdOn"))).reversed());
            int shown = 0;
            for (Map<String, String> p : polls) {
                if (!societies.contains(p.get("societyId"))) continue;
                shown++;
                body.append("<div class=\"poll\"><h3>").append(html(p.get("title"))).append("</h3><p>")
                        .append(html(p.get("description"))).append("</p><ul>");
                for (Map<String, String> o : s.all("polloption", "pollId", p.get("id"))) {
                    body.append("<li>").append(html(o.get("text"))).append(" (").append(o.get("totalAns")).append(")</li>");
                }
                body.append("</ul></div>");
            }
            if (shown == 0) body.append("<p>No polls yet</p>");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Polls</title></head><body>"
                    + body + "</body></html>";
            return new StubServer.Reply(200, new StubServer.Page("text/html; charset=utf-8", html));
        });
    }

    /** The societies of the user's flats. */
    private static List<String> societiesOf(StubServer s, String userId) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> res : s.all("resident", "userId", userId)) {
            Map<String, String> flat = s.find("flat", "id", res.get("flatId"));
            Map<String, String> block = flat == null ? null : s.find("block", "id", flat.get("blockId"));
            if (block != null) out.add(block.get("societyId"));
        }
        return out;
    }

    /** The checks of the poll form, made again here; null when the poll can be saved. */
    private static String checkPoll(StubServer s, StubServer.Req r, Map<?, ?> body) {
        if (r.p("q_title", "").isBlank()) return "Title cannot be blank";
        if (r.p("description", "").isBlank()) return "Description cannot be blank";
        if (s.find("society", "id", r.p("society_id")) == null) return "No such society";
        List<?> options = body.get("option_data") instanceof List<?> l ? l : List.of();
        if (options.size() < 2) return "A poll needs at least two options";
        for (Object o : options) {
            if (!(o instanceof Map<?, ?> m) || m.get("optionType") == null || m.get("optionType").toString().isBlank()) {
                return "An option cannot be blank";
            }
        }
        long max = (long) number(r.p("max_option", "1")), min = (long) number(r.p("min_option", "1"));
        if (max > options.size()) return "Maximum answers cannot be more than the number of options";
        if (min > max) return "Minimum answers should not be more than maximum answers";
        if ((long) number(r.p("expire_date", "0")) * 1000 <= System.currentTimeMillis()) return "The poll must end in the future";
        return null;
    }

    private static void fillPoll(Map<String, String> poll, StubServer.Req r) {
        poll.put("societyId", r.p("society_id"));
        poll.put("apartmentId", r.p("apartment_id", ""));
        poll.put("title", r.p("q_title").trim());
        poll.put("description", r.p("description").trim());
        poll.put("expireDate", r.p("expire_date"));
        poll.put("maxOption", r.p("max_option", "1"));
        poll.put("minOption", r.p("min_option", "1"));
        poll.put("applicableTo", r.p("applicable_to", "RESIDENT"));
        poll.put("multipleVote", r.p("multiple_vote", "0"));
        poll.put("showResults", r.p("show_results", "0"));
        poll.put("nonAnonymous", r.p("non_anonymous_poll", "false"));
        poll.put("showResultsCreatorOnly", r.p("show_results_creator_only", "0"));
    }

    private static void addOptions(StubServer s, String pollId, Map<?, ?> body) {
        int sn = 0;
        for (Object o : (List<?>) body.get("option_data")) {
            Map<?, ?> m = (Map<?, ?>) o;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("pollId", pollId);
            row.put("optionId", s.newId("opt"));
            row.put("sn", String.valueOf(sn++));
            row.put("text", m.get("optionType").toString().trim());
            row.put("totalAns", "0");
            s.add("polloption", row);
        }
    }

    // ------------------------------------------------------------------ forum

    private void registerForum(StubServer s) {
        // Reporting a discussion or a reply as abuse (ApiClient.reportForum / reportReply,
        // ApiUrls.forumReportUrl): forumId, type (FORUM or REPLY), replyId, societyId, userId.
        s.route("POST", "/api/v1/secured/forum/report-abuse", r -> {
            String forumId = r.p("forumId", ""), type = r.p("type", "FORUM").toUpperCase(Locale.ROOT);
            if (forumId.isEmpty()) return StubServer.fail("Nothing to report");
            if (type.equals("REPLY") && r.p("replyId", "").isEmpty()) return StubServer.fail("Nothing to report");
            String target = type.equals("REPLY") ? forumId + "/" + r.p("replyId") : forumId;
            for (Map<String, String> rep : s.all("forumreport", "target", target)) {
                if (rep.get("userId").equals(r.user.get("id"))) return StubServer.fail("You have already reported this");
            }
            Map<String, String> rep = new LinkedHashMap<>();
            rep.put("id", s.newId("rep"));
            rep.put("target", target);
            rep.put("type", type);
            rep.put("societyId", r.p("societyId", ""));
            rep.put("userId", r.user.get("id"));
            rep.put("createdOn", String.valueOf(System.currentTimeMillis()));
            s.add("forumreport", rep);
            return StubServer.ok("Reported. The society's moderators will review it.", null);
        });

        // ForumApi.getForumNudgeUrl (ForumViewModel, after a discussion is posted): forumId,
        // forumTitle, forumDesc, societyId as JSON. The first forumnudge row whose keyword is in
        // the title or text gives {nudgeType, webDeepLink, metaData}.
        s.route("POST", "/api/v1/secured/forum/nudge", r -> {
            String words = (r.p("forumTitle", "") + " " + r.p("forumDesc", "")).toLowerCase(Locale.ROOT);
            for (Map<String, String> n : s.rows("forumnudge")) {
                String keyword = n.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
                if (keyword.isEmpty() || !words.contains(keyword)) continue;
                Map<String, Object> meta = new LinkedHashMap<>();
                n.forEach((k, v) -> { if (k.startsWith("meta.")) meta.put(k.substring(5), v); });
                meta.put("forumId", r.p("forumId", ""));
                return StubServer.ok("", StubServer.obj("nudgeType", n.get("nudgeType"),
                        "webDeepLink", n.get("webDeepLink"), "metaData", meta));
            }
            return StubServer.fail("No nudge for this discussion");
        });
    }

    // ------------------------------------------------------------------ helpers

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

    private static List<String> split(String joined, String separator) {
        List<String> out = new ArrayList<>();
        if (joined == null || joined.isBlank()) return out;
        for (String v : Arrays.asList(joined.split(separator))) if (!v.isBlank()) out.add(v.trim());
        return out;
    }

    /** "A:a|B:b" into {A, a}, {B, b}. */
    private static List<String[]> pairs(String joined) {
        List<String[]> out = new ArrayList<>();
        for (String p : split(joined, "\\|")) {
            int colon = p.indexOf(':');
            out.add(colon < 0 ? new String[]{p, ""} : new String[]{p.substring(0, colon).trim(), p.substring(colon + 1).trim()});
        }
        return out;
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String html(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
