/*
 * Endpoints of the household part for the stand-in server (StubServer.java): the user's flats
 * (occupancy, leaving a flat), tenants, family members, profile name and photo, vehicles and their
 * RFID logs, the user's documents and rental agreements, the society's document repository, the
 * flat's intercom (IVR) numbers, notification settings and an employee's attendance.
 *
 * Seed rows read here (seed.tsv):
 *   family          a family member of a user: userId, name, phone, countryCode, photo, code
 *   vehicle         a vehicle of a flat: flatId, number, type (TWO_WHEELER / FOUR_WHEELER), rfid
 *   rfidlog         one use of a vehicle's RFID tag: vehicleId, at (yyyy-MM-dd HH:mm), action
 *                   (Entry / Exit), gateName
 *   document        a document of a user: userId, type (AADHAR, RENTAL_AGREEMENT, ...), urls
 *                   (separated by "|"), partyId (the flat of a rental agreement), validFrom,
 *                   validTo (yyyy-MM-dd)
 *   docrepo         an entry of a society's document repository: societyId, parentId (0 at the
 *                   top), title, type (folder / file), file (the file's name), createdAt
 *   attendance      an employee's day: personId, date (yyyy-MM-dd), status (0 absent, 1 half
 *                   day, 2 present)
 *   societysetting  a setting of a society by name: societyId, name, enable
 *   flat (read)     intercom and secondaryIntercom, the flat's IVR numbers
 * Rows added while running: the above, and notifsetting (a user's notification switches).
 *
 * The user's data (api/v1/user/secured/data, in StubServer.java) gets family, tenants,
 * passCodes, notifcationSettings and pets from here, and each flat its intercom numbers.
 */

import java.nio.charset.StandardCharsets;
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
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HouseholdRoutes implements StubServer.Routes {

    /** The notification switches, by the name the app stores them under. */
    private static final List<String> NOTIFICATION_KEYS = List.of("servicesEnabled", "guestEnabled",
            "deliveryEnabled", "cabEnabled", "approvalEnabled", "forumNotification", "personToPersonCalling");

    /** The upload types of FileUploadRequest that are not documents. */
    private static final Set<String> NOT_DOCUMENTS = Set.of("gatepass", "PROFILE_PIC", "SUPPORT_TICKET");

    /** Files uploaded to this part (rental agreements), by id: name, content type, bytes. */
    private final Map<String, Object[]> files = new LinkedHashMap<>();

    @Override
    public void register(StubServer s) {
        s.userData.add((user, data) -> userData(s, user, data));
        registerFlats(s);
        registerFamily(s);
        registerProfile(s);
        registerVehicles(s);
        registerDocuments(s);
        registerRepository(s);
        registerIntercom(s);
        registerSettings(s);
    }

    // ------------------------------------------------------------------ the user's data

    @SuppressWarnings("unchecked")
    private void userData(StubServer s, Map<String, String> user, Map<String, Object> data) {
        data.put("family", familyOf(s, user));
        List<Object> tenants = new ArrayList<>();
        Map<String, Object> passCodes = new LinkedHashMap<>();
        for (Map<String, String> res : s.all("resident", "userId", user.get("id"))) {
            String flatId = res.get("flatId");
            passCodes.put(flatId, res.getOrDefault("passcode", user.getOrDefault("code", "")));
            if (!"OWNER".equalsIgnoreCase(res.get("ownershipType"))) continue;
            List<Object> people = new ArrayList<>();
            for (Map<String, String> t : s.all("resident", "flatId", flatId)) {
                if (!"TENANT".equalsIgnoreCase(t.get("ownershipType"))) continue;
                Map<String, String> tu = s.find("user", "id", t.get("userId"));
                if (tu != null) people.add(s.personJson(tu));
            }
            tenants.add(StubServer.obj("apartmentId", flatId, "data", people));
        }
        data.put("tenants", tenants);
        data.put("passCodes", passCodes);
        data.put("notifcationSettings", settingsOf(s, user));
        data.put("pets", List.of());
        if (data.get("apartments") instanceof List<?> apartments) {
            for (Object o : apartments) {
                if (!(o instanceof Map<?, ?> ra) || !(ra.get("apartment") instanceof Map<?, ?> apt)) continue;
                // a request the admin has not acted on yet is NO_ACTION to the app (ResidentApartment.state)
                if ("PENDING".equals(ra.get("status"))) ((Map<String, Object>) ra).put("status", "NO_ACTION");
                // the app's "area" of a flat is its block (the edit-flat screen lists the area's flats)
                if (ra.get("block") != null) ((Map<String, Object>) ra).put("area", ra.get("block"));
                Map<String, String> flat = s.find("flat", "id", String.valueOf(apt.get("id")));
                if (flat == null) continue;
                @SuppressWarnings("unchecked") Map<String, Object> a = (Map<String, Object>) apt;
                a.put("intercom", flat.getOrDefault("intercom", ""));
                a.put("secondaryIntercom", flat.getOrDefault("secondaryIntercom", ""));
            }
        }
    }

    /** The user's link to the flat (resident row), or null. */
    private static Map<String, String> residentOf(StubServer s, Map<String, String> user, String flatId) {
        if (flatId == null) return null;
        for (Map<String, String> res : s.all("resident", "userId", user.get("id")))
            if (flatId.equals(res.get("flatId"))) return res;
        return null;
    }

    // ------------------------------------------------------------------ flats and tenants

    private void registerFlats(StubServer s) {
        // AddNewFlatFragment / TenantListFragment / AddTenantListFragment.updateApartmentStatus:
        // apartmentId, occupancy (SELF, VACANT, LETOUT). MyFlatsActivity: apartmentId, status=false,
        // the owner leaves the flat.
        s.route("POST", "/api/v1/secured/owner/update", r -> {
            Map<String, String> res = residentOf(s, r.user, r.p("apartmentId"));
            if (res == null || !"OWNER".equalsIgnoreCase(res.get("ownershipType")))
                return StubServer.fail("You are not an owner of this flat");
            if ("false".equalsIgnoreCase(r.p("status"))) return leaveFlat(s, res);
            String occupancy = r.p("occupancy", "").toUpperCase(Locale.ROOT);
            if (!List.of("SELF", "VACANT", "LETOUT").contains(occupancy))
                return StubServer.fail("Please select your occupancy status");
            res.put("occupancy", occupancy);
            return StubServer.ok("Flat updated", null);
        });

        // A tenant leaves the flat (AddNewFlatFragment.removeMeFromFlat, MyFlatsActivity).
        s.route("POST", "/api/v1/secured/resident/update", r -> {
            Map<String, String> res = residentOf(s, r.user, r.p("apartmentId"));
            if (res == null) return StubServer.fail("This flat is not yours");
            if (!"false".equalsIgnoreCase(r.p("status"))) return StubServer.fail("Nothing to update");
            return leaveFlat(s, res);
        });

        // The same for a flat whose request the society has not approved yet (MyFlatsActivity).
        StubServer.Handler withdraw = r -> {
            Map<String, String> res = residentOf(s, r.user, r.p("apartmentId"));
            if (res == null) return StubServer.fail("This flat is not yours");
            if (!"false".equalsIgnoreCase(r.p("status"))) return StubServer.fail("Nothing to update");
            return leaveFlat(s, res);
        };
        s.route("POST", "/api/v1/user/secured/update/owner", withdraw);
        s.route("POST", "/api/v1/user/secured/update/resident", withdraw);

        // The owner adds tenants (TenantListFragment, AddTenantListFragment, AssignTenantActivity):
        // phone, name, email, each a comma separated list in the same order, and apartmentId.
        s.route("POST", "/api/v1/secured/owner/tenant/add", r -> {
            Map<String, String> own = residentOf(s, r.user, r.p("apartmentId"));
            if (own == null || !"OWNER".equalsIgnoreCase(own.get("ownershipType")))
                return StubServer.fail("Only the owner can add tenants");
            String[] phones = r.p("phone", "").split(",", -1), names = r.p("name", "").split(",", -1);
            String[] emails = r.p("email", "").split(",", -1);
            if (r.p("phone", "").isBlank()) return StubServer.fail("Please add a tenant");
            List<Map<String, String>> people = new ArrayList<>();
            for (int i = 0; i < phones.length; i++) {
                String ph = StubServer.phone(phones[i]);
                String name = i < names.length ? names[i].trim() : "";
                if (ph == null || ph.length() < 8) return StubServer.fail("Please enter a valid number for " + name);
                if (name.isEmpty()) return StubServer.fail("Please enter the tenant's name");
                Map<String, String> u = s.find("user", "phone", ph);
                if (u != null) {
                    if (u.get("id").equals(r.user.get("id"))) return StubServer.fail("You can't add yourself as a tenant");
                    for (Map<String, String> other : s.all("resident", "userId", u.get("id")))
                        if (!other.get("flatId").equals(own.get("flatId"))) return StubServer.fail("Already exists!");
                }
                Map<String, String> person = new LinkedHashMap<>();
                person.put("phone", ph);
                person.put("name", name);
                person.put("email", i < emails.length ? emails[i].trim() : "");
                people.add(person);
            }
            for (Map<String, String> p : people) {
                Map<String, String> u = s.find("user", "phone", p.get("phone"));
                if (u == null) {
                    u = new LinkedHashMap<>();
                    u.put("id", s.newId("usr"));
                    u.put("personId", s.newId("per"));
                    u.put("name", p.get("name"));
                    u.put("phone", p.get("phone"));
                    u.put("email", p.get("email"));
                    u.put("phoneVerified", "false");
                    u.put("userVerified", "true");
                    u.put("code", passcode(s));
                    s.add("user", u);
                }
                if (residentOf(s, u, own.get("flatId")) == null) {
                    s.add("resident", new LinkedHashMap<>(Map.of("id", s.newId("res"), "userId", u.get("id"),
                            "flatId", own.get("flatId"), "ownershipType", "TENANT", "occupancy", "SELF", "status", "APPROVED")));
                }
            }
            return StubServer.ok(people.size() > 1 ? "Tenants added" : "Tenant added", null);
        });

        // The owner removes a tenant (TenantListFragment.deleteTenant): personId, apartmentId,
        // status=false.
        s.route("POST", "/api/v1/secured/owner/tenant/update", r -> {
            Map<String, String> own = residentOf(s, r.user, r.p("apartmentId"));
            if (own == null || !"OWNER".equalsIgnoreCase(own.get("ownershipType")))
                return StubServer.fail("Only the owner can remove tenants");
            Map<String, String> u = s.find("user", "personId", r.p("personId"));
            Map<String, String> res = u == null ? null : residentOf(s, u, own.get("flatId"));
            if (res == null || !"TENANT".equalsIgnoreCase(res.get("ownershipType")))
                return StubServer.fail("No such tenant in this flat");
            s.rows("resident").remove(res);
            return StubServer.ok("Tenant removed", null);
        });
    }

    private static Object leaveFlat(StubServer s, Map<String, String> res) {
        s.rows("resident").remove(res);
        Map<String, String> flat = s.find("flat", "id", res.get("flatId"));
        return StubServer.ok("You are no longer linked to " + (flat == null ? "the flat" : flat.get("name")), null);
    }

    // ------------------------------------------------------------------ family members

    private void registerFamily(StubServer s) {
        // MyFamilyMemberActivity.addFamilyMember: name, phone (optional, with its country code),
        // countryCode, pic. The answer is the whole family list.
        s.route("POST", "/api/v1/secured/family-member/add", r -> {
            String name = r.p("name", "").trim();
            if (name.isEmpty()) return StubServer.fail("Please enter the name");
            String ph = StubServer.phone(r.p("phone", ""));
            if (ph != null && !ph.isEmpty()) {
                if (ph.length() < 8) return StubServer.fail("Please enter a valid number");
                if (ph.equals(r.user.get("phone"))) return StubServer.fail("You can't use your phone number as family number.");
                for (Map<String, String> f : s.all("family", "userId", r.user.get("id")))
                    if (ph.equals(f.get("phone"))) return StubServer.fail(f.get("name") + " is already in your family");
            }
            Map<String, String> f = new LinkedHashMap<>();
            f.put("id", s.newId("fam"));
            f.put("userId", r.user.get("id"));
            f.put("name", name);
            f.put("phone", ph == null ? "" : ph);
            f.put("countryCode", r.p("countryCode", "91"));
            f.put("photo", r.p("pic", ""));
            f.put("code", passcode(s));
            s.add("family", f);
            if (!f.get("phone").isEmpty())
                System.out.println("[stub-server] SMS to +91 " + f.get("phone") + ": " + r.user.get("name")
                        + " added you as family. Your passcode is " + f.get("code"));
            return StubServer.ok(name + " has been added", familyOf(s, r.user));
        });

        // Remove a member (id, status=false) or set the member's photo (id, pic).
        s.route("POST", "/api/v1/secured/family-member/update", r -> {
            Map<String, String> f = ownMember(s, r);
            if (f == null) return StubServer.fail("No such family member");
            if ("false".equalsIgnoreCase(r.p("status"))) {
                s.rows("family").remove(f);
                return StubServer.ok(f.get("name") + " has been removed", familyOf(s, r.user));
            }
            if (r.p("pic") != null) f.put("photo", r.p("pic"));
            if (!r.p("name", "").isBlank()) f.put("name", r.p("name").trim());
            return StubServer.ok("Family member updated", familyOf(s, r.user));
        });

        // FamilyMemberAdapter.reinviteMember: id.
        s.route("POST", "/api/v1/secured/family-member/reinvite", r -> {
            Map<String, String> f = ownMember(s, r);
            if (f == null) return StubServer.fail("No such family member");
            if (f.getOrDefault("phone", "").isEmpty()) return StubServer.fail(f.get("name") + " has no phone number");
            System.out.println("[stub-server] SMS to +91 " + f.get("phone") + ": " + r.user.get("name")
                    + " invited you again. Your passcode is " + f.get("code"));
            return StubServer.ok("Re-invited successfully", null);
        });
    }

    private static Map<String, String> ownMember(StubServer s, StubServer.Req r) {
        Map<String, String> f = s.find("family", "id", r.p("id"));
        return f != null && r.user.get("id").equals(f.get("userId")) ? f : null;
    }

    private static List<Object> familyOf(StubServer s, Map<String, String> user) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> f : s.all("family", "userId", user.get("id"))) {
            out.add(StubServer.obj("id", f.get("id"), "name", f.get("name"), "phone", f.getOrDefault("phone", ""),
                    "countryCode", f.getOrDefault("countryCode", "91"), "photo", f.getOrDefault("photo", ""),
                    "code", f.getOrDefault("code", ""), "viewType", 0));
        }
        return out;
    }

    /** A new 6-digit passcode for the gate. */
    private static String passcode(StubServer s) {
        return String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
    }

    // ------------------------------------------------------------------ profile

    private void registerProfile(StubServer s) {
        // EditMyProfileActivity: name, email. FamilyMemberAdapter.updateName: name and the id of a
        // family member, which renames that member.
        s.route("POST", "/api/v1/user/secured/update/profile", r -> {
            String name = r.p("name", "").trim();
            if (name.isEmpty()) return StubServer.fail("Please enter the name");
            if (!name.matches("[a-zA-Z\\s]+")) return StubServer.fail("Please enter alphabets only");
            Map<String, String> member = ownMember(s, r);
            if (member != null) {
                member.put("name", name);
                return StubServer.ok("Profile Updated Successfully.", null);
            }
            String email = r.p("email");
            if (email != null && !email.isBlank()) {
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return StubServer.fail("Please enter a valid email");
                Map<String, String> other = s.find("user", "email", email.trim());
                if (other != null && !other.get("id").equals(r.user.get("id")))
                    return StubServer.fail("This email is used by another account");
                r.user.put("email", email.trim());
            }
            r.user.put("name", name);
            return StubServer.ok("Profile Updated Successfully.", null);
        });

        // ProfileDetail / EditMyProfileActivity: pic, the uploaded photo's URL ("nopicture" removes it).
        s.route("POST", "/api/v1/user/secured/update/pic", r -> {
            String pic = r.p("pic", "");
            if (pic.isEmpty()) return StubServer.fail("No picture given");
            r.user.put("photo", "nopicture".equals(pic) ? "" : pic);
            return StubServer.ok("nopicture".equals(pic) ? "Profile picture removed" : "Profile picture updated", null);
        });

        // DialogWhatsAppAlert (ApiClient.updateWhatsAppAlertStatus): userId, consent.
        s.route("POST", "/api/v1/user/secured/whatsapp-consent/update", r -> {
            boolean on = "true".equalsIgnoreCase(r.p("consent"));
            r.user.put("whatsappConsent", String.valueOf(on));
            return StubServer.ok(on ? "WhatsApp alerts turned on" : "WhatsApp alerts turned off", null);
        });

        // AddFamilyContactFragment (fixed host residentapp.example): whether the society adds family
        // members without an OTP (settingName MC_CONTROLLED_FAMILY_MEMBER_ADDITION).
        s.route("GET", "/api/v1/secured/admin/society-settings/get/settings-byname", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> st : s.all("societysetting", "societyId", r.p("societyId"))) {
                if (!st.get("name").equalsIgnoreCase(r.p("settingName", ""))) continue;
                out.add(StubServer.obj("name", st.get("name"), "enable", "true".equalsIgnoreCase(st.get("enable"))));
            }
            return StubServer.ok("", out);
        });

        // ActivityAttendanceEmployee: employeePersonId, month (1-12), year, societyId. One status a
        // day of the month: 0 absent, 1 half day, 2 present.
        s.route("GET", "/api/v1/secured/employeeAttendance/get", r -> {
            String person = r.p("employeePersonId");
            if (person == null || !person.equals(r.user.get("personId")))
                return new StubServer.Reply(403, StubServer.fail("You can see only your own attendance"));
            int month = Integer.parseInt(r.p("month", "0")), year = Integer.parseInt(r.p("year", "0"));
            if (month < 1 || month > 12 || year < 2000) return StubServer.fail("Please choose a month");
            LocalDate first = LocalDate.of(year, month, 1);
            List<Object> days = new ArrayList<>();
            for (int d = 1; d <= first.lengthOfMonth(); d++) {
                String date = first.withDayOfMonth(d).toString();
                int status = 0;
                for (Map<String, String> a : s.all("attendance", "personId", person))
                    if (date.equals(a.get("date"))) status = Integer.parseInt(a.getOrDefault("status", "0"));
                days.add(status);
            }
            return StubServer.ok("", days);
        });
    }

    // ------------------------------------------------------------------ vehicles

    private void registerVehicles(StubServer s) {
        // VehicleListActivity.fetchVehicles: apartmentId (ApiUrls.vehicleListUrl ends in "?").
        s.route("GET", "/api/v1/secured/resident/vehicle/list", r -> {
            Map<String, String> flat = s.ownFlat(r, r.p("apartmentId"));
            if (flat == null) return new StubServer.Reply(403, StubServer.fail("This flat is not yours"));
            List<Object> out = new ArrayList<>();
            for (Map<String, String> v : s.all("vehicle", "flatId", flat.get("id"))) out.add(vehicleJson(v));
            return StubServer.ok("", out);
        });

        // AddVehicleActivity: apartmentId, no, type.
        s.route("POST", "/api/v1/secured/resident/vehicle/add", r -> {
            Map<String, String> flat = s.ownFlat(r, r.p("apartmentId"));
            if (flat == null) return StubServer.fail("Please select your flat");
            Map<String, String> block = s.find("block", "id", flat.get("blockId"));
            String societyId = block == null ? null : block.get("societyId");
            for (Map<String, String> f : s.all("feature", "societyId", societyId))
                if ("VEHICLE_PARKING_MANAGEMENT".equals(f.get("featureType")) && "true".equalsIgnoreCase(f.get("enable")))
                    return StubServer.fail("Please contact your society admin for vehicle addition");
            String no = r.p("no", "").replaceAll("\\s", "").toUpperCase(Locale.ROOT);
            if (no.length() < 6) return StubServer.fail("Please enter a valid vehicle number");
            String type = r.p("type", "TWO_WHEELER");
            if (!type.equals("TWO_WHEELER") && !type.equals("FOUR_WHEELER")) return StubServer.fail("Please choose the vehicle type");
            for (Map<String, String> v : s.rows("vehicle"))
                if (no.equals(v.get("number"))) return StubServer.fail("Vehicle " + no + " is already registered");
            s.add("vehicle", new LinkedHashMap<>(Map.of("id", s.newId("veh"), "flatId", flat.get("id"), "number", no, "type", type)));
            return StubServer.ok("Vehicle " + no + " added", null);
        });

        // VehicleListActivity.deleteVehicle: apartmentId, id, no, status=false.
        s.route("POST", "/api/v1/secured/resident/vehicle/status", r -> {
            Map<String, String> flat = s.ownFlat(r, r.p("apartmentId"));
            Map<String, String> v = s.find("vehicle", "id", r.p("id"));
            if (flat == null || v == null || !flat.get("id").equals(v.get("flatId"))) return StubServer.fail("No such vehicle in your flat");
            if (!"false".equalsIgnoreCase(r.p("status"))) return StubServer.fail("Nothing to update");
            s.rows("vehicle").remove(v);
            s.rows("rfidlog").removeIf(l -> v.get("id").equals(l.get("vehicleId")));
            return StubServer.ok("Vehicle has been deleted successfully", null);
        });

        // VehicleLogsActivity: {vehicleId}/entries?page (from 1)&size[&startDate&endDate, epoch ms].
        s.routePrefix("GET", "/api/v1/secured/resident/rfid-tag/vehicle/", r -> {
            String[] parts = r.tail.split("/");
            Map<String, String> v = s.find("vehicle", "id", parts[0]);
            if (parts.length != 2 || !"entries".equals(parts[1]) || v == null || s.ownFlat(r, v.get("flatId")) == null)
                return new StubServer.Reply(403, StubServer.fail("This vehicle is not yours"));
            long from = Long.parseLong(r.p("startDate", "0")), to = Long.parseLong(r.p("endDate", String.valueOf(Long.MAX_VALUE)));
            List<Map<String, Object>> logs = new ArrayList<>();
            for (Map<String, String> l : s.all("rfidlog", "vehicleId", v.get("id"))) {
                long at = millis(l.get("at"));
                if (at < from || at > to) continue;
                logs.add(StubServer.obj("timestamp", at, "action", l.getOrDefault("action", "Entry"), "gateName", l.getOrDefault("gateName", "")));
            }
            logs.sort(Comparator.comparingLong((Map<String, Object> m) -> (Long) m.get("timestamp")).reversed());
            int size = Math.max(1, Integer.parseInt(r.p("size", "10"))), page = Math.max(1, Integer.parseInt(r.p("page", "1")));
            int start = Math.min(logs.size(), (page - 1) * size), end = Math.min(logs.size(), start + size);
            return StubServer.ok("", StubServer.obj("rfidUsageAuditList", new ArrayList<>(logs.subList(start, end))));
        });
    }

    private static Map<String, Object> vehicleJson(Map<String, String> v) {
        String rfid = v.getOrDefault("rfid", "");
        return StubServer.obj("id", v.get("id"), "number", v.get("number"), "type", v.get("type"),
                "vehicleRFIDMap", rfid.isEmpty() ? null : StubServer.obj("tagData", StubServer.obj("rfidHumanReadbleNumber", rfid)));
    }

    // ------------------------------------------------------------------ the user's documents

    private void registerDocuments(StubServer s) {
        // MyDocumentActivity / ProfileDetail: data maps each document type to its documents.
        s.route("GET", "/api/v1/secured/resident-owner/documents/list", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            for (Map<String, String> d : s.all("document", "userId", r.user.get("id"))) {
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) data.computeIfAbsent(d.get("type"), k -> new ArrayList<>());
                Map<String, Object> doc = StubServer.obj("documentId", d.get("id"),
                        "photoUrl", List.of(d.getOrDefault("urls", "").split("\\|")), "partyId", d.getOrDefault("partyId", ""));
                if (d.get("validFrom") != null) doc.put("validFrom", millis(d.get("validFrom")));
                if (d.get("validTo") != null) doc.put("validTo", millis(d.get("validTo")));
                list.add(doc);
            }
            return StubServer.ok("", data);
        });

        // A document picked on MyDocumentActivity is uploaded as a file of its type (the "type" part
        // of FileUploadRequest's form, the flat as "identifier"); it is kept as the user's document.
        s.observers.add((r, body) -> {
            if (!"/api/v1/fileupload/add".equals(r.path) || r.user == null || !(body instanceof Map<?, ?> answer)) return;
            if (!Integer.valueOf(1).equals(answer.get("sts")) || !(answer.get("data") instanceof String json)) return;
            Map<String, String> fields = multipartFields(r);
            String type = fields.get("type");
            if (type == null || type.isEmpty() || NOT_DOCUMENTS.contains(type)) return;
            if (!(StubServer.Json.parse(json) instanceof Map<?, ?> m) || m.isEmpty()) return;
            String url = String.valueOf(m.values().iterator().next());
            Map<String, String> d = new LinkedHashMap<>();
            d.put("id", s.newId("doc"));
            d.put("userId", r.user.get("id"));
            d.put("type", type);
            d.put("urls", url);
            d.put("partyId", fields.getOrDefault("identifier", ""));
            s.add("document", d);
        });

        // MyDocumentActivity.deleteDocument: type, url, one file of a document.
        s.route("POST", "/api/v1/secured/resident-owner/documents/delete", r -> {
            String url = r.p("url", "");
            for (Map<String, String> d : s.all("document", "userId", r.user.get("id"))) {
                if (!d.get("type").equalsIgnoreCase(r.p("type", ""))) continue;
                List<String> urls = new ArrayList<>(List.of(d.getOrDefault("urls", "").split("\\|")));
                if (!urls.remove(url)) continue;
                if (urls.isEmpty()) s.rows("document").remove(d);
                else d.put("urls", String.join("|", urls));
                return StubServer.ok("Document has been deleted.", null);
            }
            return StubServer.fail("No such document");
        });

        // DocumentListAdapter.confirmDelete (ApiClient.deleteRentalAgreement): documentId.
        s.route("POST", "/api/v1/secured/resident-owner/documents/delete/rental-agreement", r -> {
            Map<String, String> d = s.find("document", "id", r.p("documentId"));
            if (d == null || !r.user.get("id").equals(d.get("userId")) || !"RENTAL_AGREEMENT".equals(d.get("type")))
                return StubServer.fail("No such rental agreement");
            s.rows("document").remove(d);
            return StubServer.ok("Rental agreement deleted", null);
        });

        // ActivityAddRentalAgreement: a form with apartmentId, startDate, endDate (dd/MM/yyyy),
        // personId and the pages as files ("file", "file2", ...).
        s.route("POST", "/api/v1/secured/resident-owner/documents/upload/rental-agreement", r -> {
            Map<String, String> fields = multipartFields(r);
            List<Object[]> parts = multipartFiles(r);
            Map<String, String> flat = s.ownFlat(r, fields.get("apartmentId"));
            if (flat == null) return StubServer.fail("This flat is not yours");
            String flatId = flat.get("id"); // the app may name it by the user's residence in it
            LocalDate start, end;
            try {
                DateTimeFormatter f = DateTimeFormatter.ofPattern("dd/MM/yyyy");
                start = LocalDate.parse(fields.getOrDefault("startDate", ""), f);
                end = LocalDate.parse(fields.getOrDefault("endDate", ""), f);
            } catch (Exception e) {
                return StubServer.fail("Please select the lease dates");
            }
            if (!end.isAfter(start)) return StubServer.fail("End date should be after the start date");
            if (parts.isEmpty()) return StubServer.fail("Please add a photo or file of the agreement");
            List<String> urls = new ArrayList<>();
            for (Object[] p : parts) {
                String id = s.newId("hf");
                files.put(id, p);
                urls.add("http://" + r.headers.getOrDefault("host", "127.0.0.1") + "/household-files/" + id + "/" + p[0]);
            }
            Map<String, String> d = new LinkedHashMap<>();
            d.put("id", s.newId("doc"));
            d.put("userId", r.user.get("id"));
            d.put("type", "RENTAL_AGREEMENT");
            d.put("urls", String.join("|", urls));
            d.put("partyId", flatId);
            d.put("validFrom", start.toString());
            d.put("validTo", end.toString());
            s.add("document", d);
            return StubServer.ok("Rental agreement uploaded", StubServer.obj("documentId", d.get("id")));
        });

        // The files kept above, and the society repository's files: /household-files/{id}/{name}.
        s.routePrefix("GET", "/household-files/", r -> {
            String id = r.tail.split("/")[0];
            Object[] f = files.get(id);
            if (f != null) return new StubServer.Reply(200, new StubServer.Bytes((String) f[1], (byte[]) f[2]));
            Map<String, String> e = id.startsWith("repo-") ? s.find("docrepo", "id", id.substring(5)) : null;
            if (e == null || !"file".equals(e.get("type"))) return new StubServer.Reply(404, StubServer.fail("No such file"));
            return new StubServer.Page("text/plain; charset=utf-8", e.get("title") + "\n\n" + e.getOrDefault("text", ""));
        });
    }

    // ------------------------------------------------------------------ society documents

    private void registerRepository(StubServer s) {
        // DocumentApi.getDocuments: /{screen}?societyId&search&parentId (0: the top)&page (from 1)
        // &pageSize. A search looks through the whole repository.
        s.routePrefix("GET", "/api/v1/secured/document-repository/", r -> {
            String societyId = r.p("societyId");
            boolean member = false;
            for (Map<String, String> res : s.all("resident", "userId", r.user.get("id"))) {
                Map<String, String> flat = s.find("flat", "id", res.get("flatId"));
                Map<String, String> block = flat == null ? null : s.find("block", "id", flat.get("blockId"));
                if (block != null && block.get("societyId").equals(societyId)) member = true;
            }
            if (!member) return new StubServer.Reply(403, StubServer.fail("You are not a member of this society"));
            String search = r.p("search", "").trim().toLowerCase(Locale.ROOT), parent = r.p("parentId", "0");
            List<Map<String, String>> entries = new ArrayList<>();
            for (Map<String, String> e : s.all("docrepo", "societyId", societyId)) {
                if (search.isEmpty() ? parent.equals(e.getOrDefault("parentId", "0"))
                        : e.get("title").toLowerCase(Locale.ROOT).contains(search)) entries.add(e);
            }
            entries.sort(Comparator.comparing((Map<String, String> e) -> !"folder".equals(e.get("type")))
                    .thenComparing(e -> e.get("title").toLowerCase(Locale.ROOT)));
            int size = Math.max(1, Integer.parseInt(r.p("pageSize", "10"))), page = Math.max(1, Integer.parseInt(r.p("page", "1")));
            int start = Math.min(entries.size(), (page - 1) * size), end = Math.min(entries.size(), start + size);
            List<Object> out = new ArrayList<>();
            for (Map<String, String> e : entries.subList(start, end)) out.add(repoJson(s, r, e));
            return StubServer.obj("sts", 1, "msg", "", "data", out, "timeZone", ZoneId.systemDefault().getId());
        });
    }

    private static Map<String, Object> repoJson(StubServer s, StubServer.Req r, Map<String, String> e) {
        boolean folder = "folder".equals(e.get("type"));
        int files = 0, folders = 0;
        for (Map<String, String> c : s.all("docrepo", "parentId", e.get("id"))) {
            if ("folder".equals(c.get("type"))) folders++;
            else files++;
        }
        String file = e.getOrDefault("file", "");
        return StubServer.obj("doc_repo_id", e.get("id"), "doc_title", e.get("title"), "doc_type", folder ? "folder" : "file",
                "cloud_file_location", folder ? "" : "repository/" + file,
                "signed_url", folder ? "" : "http://" + r.headers.getOrDefault("host", "127.0.0.1") + "/household-files/repo-" + e.get("id") + "/" + file,
                "files_count", files, "folder_count", folders, "created_datetime", e.getOrDefault("createdAt", "") + " 10:00:00");
    }

    // ------------------------------------------------------------------ intercom (IVR) numbers

    private void registerIntercom(StubServer s) {
        // The primary number (MobileIntercomActivity.updatePrimaryIvr): apartmentId, phone (the
        // number verified by the IVR_CALL OTP; empty deletes it).
        s.route("POST", "/api/v1/secured/intercom/update", r -> setIntercom(s, r, "intercom"));
        // The secondary number (fixed host communityapp.example): phone, apartmentId in the query.
        s.route("POST", "/api/v1/secured/resident/update-secondary-intercom", r -> setIntercom(s, r, "secondaryIntercom"));

        // MobileIntercomActivity test calls: id (the flat), secondaryIntercom=true for the second.
        s.route("POST", "/api/v1/secured/intercom/test-call", r -> {
            Map<String, String> flat = s.ownFlat(r, r.p("id"));
            if (flat == null) return StubServer.fail("This flat is not yours");
            String number = flat.getOrDefault("true".equals(r.p("secondaryIntercom")) ? "secondaryIntercom" : "intercom", "");
            if (number.isEmpty()) return StubServer.fail("Please save IVR number before initiate test call");
            System.out.println("[stub-server] IVR test call to " + number + " for flat " + flat.get("name"));
            return StubServer.ok("Test call placed to " + number, null);
        });

        // A landline secondary number gets its OTP by a call (FragmentDialogueAddSecondaryIVR):
        // phone, otpType, apartmentId, societyId in the query. It is checked by user-otp/validate.
        s.route("POST", "/api/v1/secured/user-otp/call/trigger", r -> {
            String ph = StubServer.phone(r.p("phone"));
            if (ph == null || ph.length() < 8) return StubServer.fail("Please enter a valid landline number");
            String otp = s.issueOtp(ph, r.p("otpType", "IVR_CALL"), null);
            System.out.println("[stub-server] Call to " + ph + " reads out the OTP " + otp);
            return StubServer.ok("You will get a call with the OTP", null);
        });
    }

    /** Sets or clears (empty phone) an IVR number of the user's flat; a new one must be the number the user has just verified. */
    private static Object setIntercom(StubServer s, StubServer.Req r, String field) {
        Map<String, String> flat = s.ownFlat(r, r.p("apartmentId"));
        if (flat == null) return StubServer.fail("This flat is not yours");
        String raw = r.p("phone", "").trim();
        if (raw.isEmpty()) {
            flat.put(field, "");
            return StubServer.ok("IVR number removed", null);
        }
        String ph = StubServer.phone(raw);
        if (!ph.equals(r.user.get("ivrNumber"))) return StubServer.fail("Please verify the number with the OTP first");
        String other = flat.getOrDefault("intercom".equals(field) ? "secondaryIntercom" : "intercom", "");
        if (!other.isEmpty() && ph.equals(StubServer.phone(other))) return StubServer.fail("This IVR number is already saved");
        r.user.remove("ivrNumber");
        flat.put(field, "+91 " + ph);
        return StubServer.ok("IVR number saved", null);
    }

    // ------------------------------------------------------------------ notification settings

    private void registerSettings(StubServer s) {
        // SettingFragment.changeStatus: personId, societyId and one switch by its short name
        // (service, guest, delivery, cab, approval, forumNotification, personToPersonCalling).
        s.route("POST", "/api/v1/secured/notification/settings/update", r -> {
            Map<String, String> row = settingsRow(s, r.user);
            Map<String, String> names = Map.of("service", "servicesEnabled", "guest", "guestEnabled", "delivery", "deliveryEnabled",
                    "cab", "cabEnabled", "approval", "approvalEnabled", "forumNotification", "forumNotification",
                    "personToPersonCalling", "personToPersonCalling");
            String changed = null;
            for (Map.Entry<String, String> e : names.entrySet()) {
                String v = r.p(e.getKey());
                if (v == null) continue;
                row.put(e.getValue(), String.valueOf("true".equalsIgnoreCase(v)));
                changed = e.getKey();
            }
            if (changed == null) return StubServer.fail("Which notification?");
            boolean on = "true".equals(row.get(names.get(changed)));
            return StubServer.ok(on ? "Notifications turned on" : "Notifications muted", settingsOf(s, r.user));
        });

        // NotificationSettingsApi.getNotificationSettings: societyId, personId.
        s.route("GET", "/api/v1/secured/notification/settings", r -> {
            if (!r.user.get("personId").equals(r.p("personId"))) return new StubServer.Reply(403, StubServer.fail("Not allowed"));
            Map<String, String> row = settingsRow(s, r.user);
            return StubServer.obj("sts", 1, "msg", "", "timeZone", ZoneId.systemDefault().getId(),
                    "data", StubServer.obj("id", row.get("id"), "status", true, "notificationSettings", settingsOf(s, r.user)));
        });
    }

    private static Map<String, String> settingsRow(StubServer s, Map<String, String> user) {
        Map<String, String> row = s.find("notifsetting", "userId", user.get("id"));
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("id", s.newId("ns"));
            row.put("userId", user.get("id"));
            for (String k : NOTIFICATION_KEYS) row.put(k, "true");
            s.add("notifsetting", row);
        }
        return row;
    }

    private static Map<String, Object> settingsOf(StubServer s, Map<String, String> user) {
        Map<String, String> row = settingsRow(s, user);
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : NOTIFICATION_KEYS) out.put(k, "true".equalsIgnoreCase(row.get(k)));
        return out;
    }

    // ------------------------------------------------------------------ helpers

    /** A date (yyyy-MM-dd) or date and time (yyyy-MM-dd HH:mm) as epoch milliseconds. */
    private static long millis(String v) {
        if (v == null || v.isBlank()) return 0;
        ZoneId zone = ZoneId.systemDefault();
        if (v.length() > 10) {
            return LocalDateTime.parse(v.trim(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).atZone(zone).toInstant().toEpochMilli();
        }
        return LocalDate.parse(v.trim()).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    /** The parts of a multipart body: text fields by name (files left out). */
    private static Map<String, String> multipartFields(StubServer.Req r) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String[] p : multipart(r)) if (p[1] == null) out.put(p[0], p[3]);
        return out;
    }

    /** The files of a multipart body: {file name, content type, bytes}. */
    private static List<Object[]> multipartFiles(StubServer.Req r) {
        List<Object[]> out = new ArrayList<>();
        for (String[] p : multipart(r)) {
            if (p[1] != null) out.add(new Object[]{p[1].isEmpty() ? "file" : p[1], p[2], p[3].getBytes(StandardCharsets.ISO_8859_1)});
        }
        return out;
    }

    /** Each part as {name, file name or null, content type, content (ISO-8859-1 text)}. */
    private static List<String[]> multipart(StubServer.Req r) {
        List<String[]> out = new ArrayList<>();
        String type = r.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (!type.contains("multipart/") || at < 0 || r.raw == null) return out;
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            out.add(new String[]{name.group(1), file.find() ? file.group(1) : null,
                    ct.find() ? ct.group(1) : "application/octet-stream", content});
        }
        return out;
    }
}
