// Stand-in for the app's own backend (/api/v1/...): open API, ge/authenticate, authenticatedUser and the mx session API,
// with musicboxes, users and a per-box event log kept in memory (seeded from stubs/data/seed.json).
package stubs.server;

import com.google.gson.*;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Res;

import java.util.*;
import java.util.stream.Collectors;

import static stubs.server.StubServer.*;

final class Backend {
    static final int VOTE_LIMIT = 3, VOTE_PRICE = 20;
    static final long PING_TIMEOUT = 180_000;
    static final Set<String> PERIOD_EVENTS = Set.of("created", "started", "stopped", "cooldownArisen");
    /** update route → {body key, MusicboxProperty, snapshot key} */
    static final Map<String, String[]> SETTINGS = new HashMap<>();
    static {
        for (String s : new String[]{"Name:name", "Description:descriptionText", "WelcomeMessage:welcomeMessage", "Pin:pin",
                "IsPublic:isPublic", "IsGhostModeActive:isGhostModeActive", "ChatEnabled:chatEnabled", "CooldownEnabled:cooldownEnabled",
                "AllowsEntryAdding:allowsEntryAdding", "CooldownLength:cooldownLength", "ConnectionRange:connectionRange",
                "CooldownMode:cooldownMode", "AllowedSourcesForEntryAdding:allowedSourcesForEntryAdding"}) {
            String[] p = s.split(":");
            SETTINGS.put("update" + p[0], new String[]{p[1], p[1], p[1]});
        }
        SETTINGS.put("updateArtwork", new String[]{"artwork", "musicboxArtwork", "artwork"});
    }

    record Ev(long t, JsonObject j) { String type() { return str(j, "eventType"); } }
    record Sess(String box, String clientId, JsonObject device, String clientType) {
        boolean owner() { return clientType.startsWith("musicbox"); }
    }

    static final class Box {
        String id, owner, state = "stopped", playingEntryId;
        JsonObject s = new JsonObject(), playingDevice;
        JsonArray supported;
        Long startTime;
        long last, lastPing;
        final LinkedHashMap<String, JsonObject> entries = new LinkedHashMap<>();
        final List<Ev> events = new ArrayList<>();
        final JsonArray upgrades = new JsonArray();
    }

    static final Map<String, JsonObject> users = new LinkedHashMap<>();
    static final Map<String, Box> boxes = new LinkedHashMap<>();
    static final Map<String, String> userTokens = new HashMap<>();
    static final Map<String, Sess> sessions = new HashMap<>();
    static final Map<String, JsonObject> transactions = new HashMap<>();

    static synchronized void load(JsonObject seed) {
        users.clear(); boxes.clear(); userTokens.clear(); sessions.clear(); transactions.clear();
        long now = System.currentTimeMillis();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject j = u.getAsJsonObject().deepCopy();
            if (!j.has("date")) j.addProperty("date", fmt(now - 86_400_000L * 30));
            users.put(str(j, "id"), j);
        }
        for (JsonElement e : seed.getAsJsonArray("musicboxes")) {
            JsonObject j = e.getAsJsonObject().deepCopy();
            Box b = newBox(str(j, "id"), str(j, "owner"), str(j, "name"), now - 3_600_000);
            JsonArray items = j.has("entries") ? j.remove("entries").getAsJsonArray() : new JsonArray();
            j.remove("id"); j.remove("owner");
            j.entrySet().forEach(kv -> b.s.add(kv.getKey(), kv.getValue()));
            if (items.size() > 0) addEntries(b, null, items, now - 3_500_000);
        }
    }

    static Box newBox(String id, String owner, String name, long t) {
        Box b = new Box();
        b.id = id; b.owner = owner; b.last = t - 1;
        b.s = o("name", name, "descriptionText", "", "welcomeMessage", "", "isPublic", false, "isGhostModeActive", false,
                "chatEnabled", true, "cooldownEnabled", true, "allowsEntryAdding", true, "cooldownLength", 300, "connectionRange", 0.0,
                "cooldownMode", "gainNewVotesAndResetSongVotes", "defaultPlaylistItemsLimit", 50, "payedVotesEnabled", true,
                "allowedSourcesForEntryAdding", List.of("spotify", "youTube", "audius", "deezer", "appleMusic"),
                "artwork", o("type", "system", "artworkId", 1));
        event(b, "created", null, t);
        boxes.put(id, b);
        return b;
    }

    // ---- routing ----

    static Res route(Req r) {
        synchronized (Backend.class) {
            String p = r.path.substring("/api/v1/".length());
            if (p.startsWith("mx/")) return mx(r, p.substring(3));
            if (p.startsWith("ge/authenticate/")) return authenticate(r, p.substring(16));
            if (p.startsWith("authenticatedUser/")) return user(r, p.substring(18));
            return open(r, p);
        }
    }

    static Res open(Req r, String p) {
        JsonObject b = r.json();
        if (p.equals("minClientVersion")) return Res.json(200, o("minClientVersion", "1.0.0"));
        if (p.matches("musicbox/[^/]+/descriptor")) {
            Box box = boxes.get(p.split("/")[1]);
            return box == null ? Res.text(404, "Not Found") : Res.json(200, descriptor(box));
        }
        if (b == null) return Res.text(400, "Bad Request");
        switch (p) {
            case "musicboxesInRange": {
                double radius = b.has("radius") ? b.get("radius").getAsDouble() : 50000;
                double[] from = lonLat(b.get("location"));
                List<Box> list = boxes.values().stream().filter(x -> bool(x, "isPublic") && !bool(x, "isGhostModeActive"))
                        .filter(x -> from == null || distance(from, lonLat(x.s.get("location"))) <= radius)
                        .sorted(Comparator.comparingDouble(x -> from == null ? 0 : distance(from, lonLat(x.s.get("location")))))
                        .collect(Collectors.toList());
                return Res.json(200, a(list.stream().map(Backend::descriptor).collect(Collectors.toList())));
            }
            case "authenticate/guest": {
                JsonObject u = find("guestId", str(b, "guestId"));
                return u == null ? Res.text(404, "Not Found") : account(u);
            }
            case "registerGuest": {
                String guestId = str(b, "guestId");
                if (guestId == null) return Res.text(400, "Bad Request");
                JsonObject u = find("guestId", guestId);
                if (u == null) u = newUser(o("guestId", guestId, "userType", "guest"));
                return Res.json(200, o("id", str(u, "id")));
            }
            case "authenticate/user": {
                JsonObject u = login(str(b, "mail"), str(b, "password"));
                return u == null ? Res.text(401, "Unauthorized") : account(u);
            }
            case "register": {
                String mail = str(b, "mail"), pw = str(b, "password");
                if (mail == null || pw == null || !mail.contains("@")) return Res.text(400, "Bad Request");
                if (findMail(mail) != null) return Res.text(409, "Conflict");
                JsonObject u = find("guestId", str(b, "guestId"));
                if (u != null && "guest".equals(str(u, "userType"))) {
                    u.addProperty("mail", mail); u.addProperty("password", pw); u.addProperty("userType", "registered");
                } else u = newUser(o("mail", mail, "password", pw, "guestId", str(b, "guestId"), "userType", "registered"));
                return Res.json(201, o("id", str(u, "id")));
            }
            case "requestPasswordReset":
                return str(b, "mail") == null ? Res.text(400, "Bad Request") : Res.json(200, o("success", true));
            default: return Res.text(404, "Not Found");
        }
    }

    static Res authenticate(Req r, String who) {
        JsonObject b = r.json();
        if (b == null) return Res.text(400, "Bad Request");
        JsonObject device = device(b.get("device"));
        if (who.equals("voter")) {
            Box box = boxes.get(str(b, "musicboxId"));
            if (box == null) return Res.text(404, "Not Found");
            String pin = str(box.s, "pin");
            if (pin != null && !pin.isEmpty() && !pin.equals(str(b, "pin"))) return Res.text(401, "Unauthorized");
            String id = str(b, "identifierForVendor");
            return session(new Sess(box.id, id != null ? id : str(device, "id"), device, "voterAndroid"));
        }
        if (!who.equals("musicbox")) return Res.text(404, "Not Found");
        JsonObject u = login(str(b, "mail"), str(b, "password"));
        if (u == null) return Res.json(401, o("error", "invalid mail or password"));
        String uid = str(u, "id");
        Box box = boxes.values().stream().filter(x -> uid.equals(x.owner)).findFirst()
                .orElseGet(() -> newBox("mb-" + UUID.randomUUID().toString().substring(0, 8), uid, "Musicbox", System.currentTimeMillis()));
        return session(new Sess(box.id, uid, device, "musicboxAndroid"));
    }

    static Res user(Req r, String p) {
        // The app keeps the owner's musicbox login as its account and reads its user with that token on the next start.
        Sess os = sessions.get(r.bearer());
        JsonObject u = users.get(os != null && os.owner() ? os.clientId() : userTokens.get(r.bearer()));
        if (u == null) return Res.text(401, "Unauthorized");
        switch (p) {
            case "snapshot": return Res.json(200, userSnapshot(u));
            case "upgradeToPro": {
                int coins = u.get("coins").getAsInt();
                if (coins < 100) return Res.text(402, "Payment Required");
                Long exp = parseDate(str(u, "proExpiryDate"));
                u.addProperty("coins", coins - 100);
                u.addProperty("proExpiryDate", fmt(Math.max(exp == null ? 0 : exp, System.currentTimeMillis()) + 30L * 86_400_000));
                return Res.json(200, o("proExpiryDate", str(u, "proExpiryDate")));
            }
            case "handlePurchase": {
                JsonObject b = r.json(), ip = b == null || !b.has("itemPurchase") ? null : b.getAsJsonObject("itemPurchase");
                String product = str(ip, "productIdentifier"), tx = str(ip, "transactionIdentifier");
                int coins = product == null ? 0 : product.endsWith("coins_package1") ? 100 : product.endsWith("coins_package2") ? 500 : 0;
                if (coins == 0 || tx == null) return Res.text(400, "Bad Request");
                JsonObject t = transactions.get(tx);
                if (t == null) {
                    t = o("type", "get", "id", UUID.randomUUID().toString(), "date", fmt(System.currentTimeMillis()), "coins", coins,
                            "source", o("type", "playStore", "itemPurchase", ip));
                    transactions.put(tx, t);
                    u.addProperty("coins", u.get("coins").getAsInt() + coins);
                }
                return Res.json(200, t);
            }
            default: return Res.text(404, "Not Found");
        }
    }

    // ---- mx ----

    static Res mx(Req r, String p) {
        Sess s = sessions.get(r.bearer());
        Box b = s == null ? null : boxes.get(s.box);
        if (b == null) return Res.text(401, "Unauthorized");
        checkPing(b);
        JsonObject in = r.json();
        if (p.equals("snapshot")) return Res.json(200, snapshot(b, s));
        if (p.equals("sendStillRunningPing")) { b.lastPing = System.currentTimeMillis(); return Res.json(200, new JsonPrimitive(true)); }
        if (p.equals("upgrades")) return Res.json(200, b.upgrades);
        if (in == null) return Res.text(400, "Bad Request");
        switch (p) {
            case "events": {
                Long since = parseDate(str(in, "sinceDate"));
                if (since == null) return Res.text(400, "Bad Request");
                return Res.json(200, eventList(b, null, since));
            }
            case "voteForPlaylistEntry": {
                JsonObject entry = b.entries.get(str(in, "playlistEntryId"));
                if (entry == null) return Res.json(404, o("error", "unknown playlist entry"));
                boolean payed = in.has("isPayed") && in.get("isPayed").getAsBoolean();
                if (payed) {
                    JsonObject u = users.containsKey(s.clientId) ? users.get(s.clientId) : find("guestId", s.clientId);
                    if (u == null || u.get("coins").getAsInt() < VOTE_PRICE) return Res.json(402, o("error", "not enough coins"));
                    u.addProperty("coins", u.get("coins").getAsInt() - VOTE_PRICE);
                } else if (freeVotesInPeriod(b, s.clientId) >= VOTE_LIMIT) return Res.json(429, o("error", "vote limit reached"));
                Ev e = event(b, "playlistEntryVoted", s, 0);
                entry.addProperty("voteCount", entry.get("voteCount").getAsInt() + 1);
                entry.addProperty("lastVoteDate", fmt(e.t));
                e.j.add("playlistEntry", entry.deepCopy());
                e.j.add("voterInfo", voterInfo(s, in).deepCopy());
                e.j.getAsJsonObject("voterInfo").addProperty("isPayed", payed);
                return trigger(b, e, in);
            }
            case "sendMessage": {
                if (!bool(b, "chatEnabled") || str(in, "message") == null) return Res.json(403, o("error", "chat disabled"));
                Ev e = event(b, "messageSend", s, 0);
                e.j.addProperty("message", str(in, "message"));
                e.j.add("voterInfo", voterInfo(s, in));
                return trigger(b, e, in);
            }
            case "stopMusicbox": {
                if (!s.owner()) return Res.json(403, o("error", "forbidden"));
                return trigger(b, stop(b, s, "stoppedByUser"), in);
            }
            case "startNewCooldownPeriod": {
                if (!s.owner()) return Res.json(403, o("error", "forbidden"));
                Ev e = event(b, "cooldownArisen", s, 0);
                if ("gainNewVotesAndResetSongVotes".equals(str(b.s, "cooldownMode"))) clearVotes(b);
                return trigger(b, e, in);
            }
        }
        if (!s.owner() && !p.equals("addMediaItems")) return Res.text(403, "Forbidden");
        JsonObject entry = b.entries.get(str(in, p.endsWith("Musicbox") ? "playingEntryId" : "playlistEntryId"));
        Ev e;
        switch (p) {
            case "startMusicbox":
            case "continueMusicbox": {
                if (entry == null) return Res.text(404, "Not Found");
                boolean start = p.startsWith("start");
                long now = System.currentTimeMillis();
                if (start || !str(in, "playingEntryId").equals(b.playingEntryId)) b.startTime = Math.max(now, b.last + 1);
                if (start) entry.addProperty("voteCount", 0);
                if (start) entry.remove("lastVoteDate");
                b.playingEntryId = str(in, "playingEntryId");
                b.state = "started"; b.playingDevice = s.device; b.lastPing = now;
                b.supported = sources(in.get("supportedSourceTypesOfPlayingDevice"), false);
                e = event(b, start ? "started" : "continued", s, 0);
                e.j.add("playingEntry", entry.deepCopy());
                e.j.add("supportedSourceTypesOfPlayingDevice", b.supported);
                break;
            }
            case "pauseMusicbox":
                if (entry == null || !in.has("playingPosition")) return Res.text(404, "Not Found");
                b.state = "paused";
                e = event(b, "paused", s, 0);
                e.j.add("playingEntry", entry.deepCopy());
                e.j.add("playingPosition", in.get("playingPosition"));
                break;
            case "playingItemChanged":
            case "skipPlaylistEntry": {
                String reason = str(in, "reason");
                if (entry == null || reason == null) return Res.text(404, "Not Found");
                entry.addProperty("voteCount", 0);
                entry.remove("lastVoteDate");
                boolean changed = p.equals("playingItemChanged");
                e = event(b, changed ? "playingEntryChanged" : "playlistEntrySkipped", s, 0);
                if (changed) { b.playingEntryId = str(entry.getAsJsonObject("mediaItem"), "id"); b.startTime = e.t; }
                e.j.add("playlistEntry", entry.deepCopy());
                e.j.addProperty("reason", reason);
                e.j.addProperty(changed ? "playingEntryChangedReason" : "playlistEntrySkippedReason", reason);
                break;
            }
            case "addMediaItems": {
                if (!in.has("add") || !in.get("add").isJsonArray()) return Res.text(400, "Bad Request");
                if (!s.owner() && !bool(b, "allowsEntryAdding")) return Res.text(403, "Forbidden");
                e = addEntries(b, s, in.getAsJsonArray("add"), 0);
                break;
            }
            case "removePlaylistEntries": {
                if (!in.has("remove")) return Res.text(400, "Bad Request");
                JsonArray removed = new JsonArray();
                for (JsonElement id : in.getAsJsonArray("remove")) {
                    JsonObject x = b.entries.remove(id.getAsString());
                    if (x != null) removed.add(x);
                }
                e = event(b, "playlistEntriesRemoved", s, 0);
                e.j.add("playlistEntries", removed);
                break;
            }
            case "reorderPlaylistEntries": {
                if (!in.has("playlistEntryIds")) return Res.text(400, "Bad Request");
                JsonArray ids = in.getAsJsonArray("playlistEntryIds");
                for (int i = 0; i < ids.size(); i++) {
                    JsonObject x = b.entries.get(ids.get(i).getAsString());
                    if (x != null) x.addProperty("orderingWeight", i);
                }
                e = event(b, "playlistEntriesReordered", s, 0);
                e.j.add("playlistEntryIds", ids);
                break;
            }
            case "updateLocation": {
                JsonObject loc = in.has("location") && in.get("location").isJsonObject() ? in.getAsJsonObject("location").deepCopy() : null;
                if (loc == null || lonLat(loc) == null) return Res.text(400, "Bad Request");
                loc.remove("location");
                b.s.add("location", loc);
                e = event(b, "locationChanged", s, 0);
                e.j.add("location", loc);
                break;
            }
            case "changePassword":
            case "deleteUser": {
                JsonObject u = users.get(b.owner);
                boolean del = p.equals("deleteUser");
                if (u == null || !str(u, "password").equals(str(in, del ? "pw" : "currentPassword"))) return Res.json(403, o("error", "wrong password"));
                if (del) {
                    users.remove(b.owner);
                    boxes.values().removeIf(x -> b.owner.equals(x.owner));
                    userTokens.values().removeIf(b.owner::equals);
                    sessions.values().removeIf(x -> !boxes.containsKey(x.box));
                } else if (str(in, "newPassword") == null) return Res.json(400, o("error", "no new password"));
                else u.addProperty("password", str(in, "newPassword"));
                return Res.json(200, o("success", true));
            }
            case "addUpgradeFromItemPurchase": {
                JsonObject ip = in.has("itemPurchase") ? in.getAsJsonObject("itemPurchase") : null;
                if (str(ip, "productIdentifier") == null) return Res.text(400, "Bad Request");
                e = event(b, "upgradeAdded", s, 0);
                JsonObject up = o("id", UUID.randomUUID().toString(), "features", List.of(o("type", "increasedPlaylistEntriesLimit", "limit", 100)),
                        "origin", "purchase", "obtainDate", fmt(e.t), "additionalInfo", o("productIdentifier", str(ip, "productIdentifier")),
                        "name", "Playlist upgrade", "activationDate", fmt(e.t), "lifetime", 30);
                b.upgrades.add(up);
                e.j.add("upgrade", up);
                JsonObject reply = e.j.deepCopy();
                reply.getAsJsonObject("upgrade").remove("features");
                return Res.json(200, reply);
            }
            default: {
                String[] set = SETTINGS.get(p);
                if (set == null) return Res.text(404, "Not Found");
                JsonElement v = in.get(set[0]);
                if (v == null || v.isJsonNull()) return Res.text(400, "Bad Request");
                if (set[0].equals("allowedSourcesForEntryAdding")) v = sources(v, false);
                b.s.add(set[2], v);
                e = event(b, "settingPropertyChanged", s, 0);
                e.j.addProperty("musicboxSettingProperty", set[1]);
                e.j.add("value", v);
            }
        }
        return Res.json(200, e.j);
    }

    // ---- events and snapshots ----

    static Ev event(Box b, String type, Sess s, long t) {
        t = Math.max(t == 0 ? System.currentTimeMillis() : t, b.last + 1);
        b.last = t;
        String id = UUID.randomUUID().toString();
        JsonObject init = s == null ? o("type", "system") : o("type", "user", "device", s.device, "clientType", s.clientType);
        Ev e = new Ev(t, o("_id", id, "id", id, "eventType", type, "baseInfo", o("musicboxId", b.id, "date", fmt(t), "initiator", init)));
        b.events.add(e);
        return e;
    }

    static Ev addEntries(Box b, Sess s, JsonArray items, long t) {
        int w = b.entries.values().stream().mapToInt(x -> x.get("orderingWeight").getAsInt()).max().orElse(-1);
        JsonArray added = new JsonArray();
        for (JsonElement el : items) {
            JsonObject m = strip(el.getAsJsonObject().deepCopy());
            String id = str(m, "id");
            if (id == null || !m.has("source") || b.entries.containsKey(id)) continue;
            JsonObject src = m.getAsJsonObject("source");
            src.addProperty("type", lower(str(src, "type")));
            JsonObject entry = o("mediaItem", m, "orderingWeight", ++w, "voteCount", 0);
            b.entries.put(id, entry);
            added.add(entry.deepCopy());
        }
        Ev e = event(b, "playlistEntriesAdded", s, t);
        e.j.add("playlistEntries", added);
        return e;
    }

    static Ev stop(Box b, Sess s, String reason) {
        b.state = "stopped"; b.playingEntryId = null; b.playingDevice = null; b.startTime = null; b.supported = null;
        clearVotes(b);
        Ev e = event(b, "stopped", s, 0);
        e.j.addProperty("reason", reason);
        e.j.addProperty("musicboxStoppedReason", reason);
        return e;
    }

    static void checkPing(Box b) {
        if ("started".equals(b.state) && System.currentTimeMillis() - b.lastPing > PING_TIMEOUT) stop(b, null, "missingStillRunningPing");
    }

    static void clearVotes(Box b) {
        b.entries.values().forEach(x -> { x.addProperty("voteCount", 0); x.remove("lastVoteDate"); });
    }

    static long freeVotesInPeriod(Box b, String voter) {
        long start = b.events.stream().filter(e -> PERIOD_EVENTS.contains(e.type())).mapToLong(Ev::t).max().orElse(0);
        return b.events.stream().filter(e -> e.t >= start && "playlistEntryVoted".equals(e.type())).map(e -> e.j.getAsJsonObject("voterInfo"))
                .filter(v -> voter.equals(str(v, "voterId")) && !v.get("isPayed").getAsBoolean()).count();
    }

    static JsonObject voterInfo(Sess s, JsonObject in) {
        return o("voterId", s.clientId, "username", str(in, "username"), "isPatron", in.has("isPatron") && in.get("isPatron").getAsBoolean());
    }

    /** The triggered event first, then every other event newer than fetchEventsSinceDate. */
    static Res trigger(Box b, Ev first, JsonObject in) {
        Long since = parseDate(str(in, "fetchEventsSinceDate"));
        return Res.json(200, eventList(b, first, since == null ? 0 : since + 1));
    }

    static JsonObject eventList(Box b, Ev first, long since) {
        JsonArray list = new JsonArray();
        if (first != null) list.add(listForm(first));
        b.events.stream().filter(e -> e.t >= since && e != first).forEach(e -> list.add(listForm(e)));
        return o("updateEvents", list, "createDate", fmt(System.currentTimeMillis()));
    }

    /** Event lists parse started/continued source types by constant name (Spotify, YouTube, ...). */
    static JsonObject listForm(Ev e) {
        JsonElement src = e.j.get("supportedSourceTypesOfPlayingDevice");
        if (src == null) return e.j;
        JsonObject c = e.j.deepCopy();
        c.add("supportedSourceTypesOfPlayingDevice", sources(src, true));
        return c;
    }

    static JsonObject snapshot(Box b, Sess s) {
        int from = 0;
        for (int i = 0; i < b.events.size(); i++) if (Set.of("created", "started", "stopped").contains(b.events.get(i).type())) from = i;
        JsonObject j = o("_id", b.id, "playlist", o("entries", a(b.entries.values())),
                "events", a(b.events.subList(from, b.events.size()).stream().map(Backend::listForm).collect(Collectors.toList())),
                "state", b.state, "playingEntryId", b.playingEntryId, "playingEntryStartTime", b.startTime == null ? null : fmt(b.startTime),
                "playingDevice", b.playingDevice, "supportedSourceTypesOfPlayingDevice", b.supported);
        b.s.entrySet().forEach(kv -> j.add(kv.getKey(), kv.getValue()));
        if (!s.owner()) j.remove("pin");
        return j;
    }

    static JsonObject descriptor(Box b) {
        return o("date", fmt(System.currentTimeMillis()), "musicboxId", b.id, "name", str(b.s, "name"), "isPublic", bool(b, "isPublic"),
                "isGhostModeActive", bool(b, "isGhostModeActive"), "location", b.s.get("location"), "connectionRange",
                b.s.get("connectionRange").getAsDouble(), "musicboxArtwork", b.s.get("artwork"), "descriptionText", str(b.s, "descriptionText"));
    }

    // ---- accounts ----

    static Res session(Sess s) {
        String token = "mx-" + UUID.randomUUID();
        sessions.put(token, s);
        return Res.json(200, o("token", token, "clientId", s.clientId));
    }

    static Res account(JsonObject u) {
        String token = "usr-" + UUID.randomUUID();
        userTokens.put(token, str(u, "id"));
        return Res.json(200, o("token", token, "clientId", str(u, "id")));
    }

    static JsonObject newUser(JsonObject u) {
        u.addProperty("id", "user-" + UUID.randomUUID().toString().substring(0, 8));
        u.addProperty("coins", 0);
        u.addProperty("date", fmt(System.currentTimeMillis()));
        users.put(str(u, "id"), u);
        return u;
    }

    static JsonObject userSnapshot(JsonObject u) {
        JsonObject j = u.deepCopy();
        j.remove("password");
        if (!j.has("isInternal")) j.addProperty("isInternal", false);
        return j;
    }

    static JsonObject login(String mail, String pw) {
        JsonObject u = findMail(mail);
        return u != null && pw != null && pw.equals(str(u, "password")) ? u : null;
    }

    static JsonObject findMail(String mail) {
        return mail == null ? null : users.values().stream().filter(u -> mail.equalsIgnoreCase(str(u, "mail"))).findFirst().orElse(null);
    }

    static JsonObject find(String key, String v) {
        return v == null ? null : users.values().stream().filter(u -> v.equals(str(u, key))).findFirst().orElse(null);
    }

    // ---- values ----

    /** Both Device shapes are accepted and both are sent (id/platformType/platformInfo and identifier/systemName/systemVersion). */
    static JsonObject device(JsonElement e) {
        JsonObject d = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        String id = d.has("id") ? str(d, "id") : str(d, "identifier"), type = d.has("platformType") ? str(d, "platformType") : str(d, "systemName"),
                info = d.has("platformInfo") ? str(d, "platformInfo") : str(d, "systemVersion"), name = str(d, "name") == null ? "device" : str(d, "name");
        return o("id", id, "identifier", id, "name", name, "platformType", type, "systemName", type, "platformInfo", info, "systemVersion", info);
    }

    static JsonArray sources(JsonElement e, boolean constantNames) {
        JsonArray out = new JsonArray();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) {
            String l = lower(x.getAsString());
            out.add(constantNames ? Character.toUpperCase(l.charAt(0)) + l.substring(1) : l);
        }
        return out;
    }

    static String lower(String s) { return s == null || s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1); }

    static JsonObject strip(JsonObject j) {
        j.entrySet().removeIf(kv -> kv.getValue().isJsonNull());
        j.entrySet().forEach(kv -> { if (kv.getValue().isJsonObject()) strip(kv.getValue().getAsJsonObject()); });
        return j;
    }

    static boolean bool(Box b, String k) { return b.s.has(k) && b.s.get(k).getAsBoolean(); }

    static double[] lonLat(JsonElement g) {
        try {
            JsonArray c = g.getAsJsonObject().getAsJsonObject("geometry").getAsJsonArray("coordinates");
            return new double[]{c.get(0).getAsDouble(), c.get(1).getAsDouble()};
        } catch (Exception e) { return null; }
    }

    static double distance(double[] a, double[] b) {
        if (b == null) return Double.MAX_VALUE;
        double dLat = Math.toRadians(b[1] - a[1]), dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }
}
