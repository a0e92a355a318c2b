/*
 * Endpoints of the home part for the stand-in server (StubServer.java): the explore cards of the
 * home screen and the "what's new" list of the More menu. The home screen's other data (carousels,
 * tile counts, dues, discover cards, society features, the user's flats) is in StubServer.java.
 *
 * Seed rows read here (seed.tsv):
 *   explore   one explore card: title, description, icon, url, buttonText, eventName. A row with
 *             societyId is shown in that society only, one without in every society.
 *   whatsnew  one new feature: id, featureName, title, description, imageUrl, buttonType,
 *             buttonText, exploreButtonText, successMsg, hybridUrl, activityName, bundle,
 *             fragmentName, screenCount, and sinceVersion (the first app version code it is news
 *             for; without it, for every version). societyId limits it like explore.
 */

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HomeRoutes implements StubServer.Routes {

    private static final List<String> EXPLORE_FIELDS =
            List.of("title", "description", "icon", "url", "buttonText", "eventName");

    private static final List<String> WHATS_NEW_FIELDS = List.of("id", "featureName", "title", "description",
            "imageUrl", "buttonType", "buttonText", "exploreButtonText", "successMsg", "hybridUrl", "activityName",
            "bundle", "fragmentName", "screenCount");

    @Override
    public void register(StubServer s) {
        // HoodExploreFragment (ApiUrls.hoodNotificationTrayUrl): societyId. HomeExploreResponse.
        s.route("GET", "/api/v1/secured/resident/get/hood-notification-tray-list", r -> {
            String societyId = r.p("societyId");
            if (societyId == null || s.find("society", "id", societyId) == null) {
                return StubServer.fail("No such society");
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, String> row : s.rows("explore")) {
                if (inSociety(row, societyId)) out.add(copy(row, EXPLORE_FIELDS));
            }
            return StubServer.ok("", out);
        });

        // MoreFragmentNew "What's new" (ApiClient.fetchWhatsNew, ApiUrls.whatsNewUrl):
        // app_version_code, society_id. An empty list means there is nothing new.
        s.route("GET", "/api/v1/secured/whats-new", r -> {
            String societyId = r.p("society_id");
            long version = number(r.p("app_version_code"));
            List<Object> out = new ArrayList<>();
            for (Map<String, String> row : s.rows("whatsnew")) {
                if (!inSociety(row, societyId)) continue;
                if (row.get("sinceVersion") != null && number(row.get("sinceVersion")) > version) continue;
                out.add(copy(row, WHATS_NEW_FIELDS));
            }
            return StubServer.ok("", out);
        });
    }

    private static boolean inSociety(Map<String, String> row, String societyId) {
        String own = row.get("societyId");
        return own == null || own.equals(societyId);
    }

    private static Map<String, Object> copy(Map<String, String> row, List<String> fields) {
        Map<String, Object> m = StubServer.obj();
        for (String f : fields) {
            if (row.get(f) != null) m.put(f, row.get(f));
        }
        return m;
    }

    private static long number(String v) {
        try {
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
