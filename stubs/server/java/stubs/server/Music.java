// Stand-in for the music services' web APIs the app calls: Spotify (accounts + Web API v1), YouTube Data API v3 and
// Google's OAuth token endpoint, Audius (discovery + v1), Deezer, iTunes search and Apple Music, all over one small
// catalog (stubs/data/catalog.json). Searches filter it, lists page it, issued tokens are checked, unknown ids are not found.
package stubs.server;

import com.google.gson.*;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Res;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

import static stubs.server.StubServer.*;

final class Music {
    static final String AUDIUS_HOST = "discoveryprovider.audius.co", SPOTIFY = "https://api.spotify.com", ME = "stubuser";
    static final long OWNER_DEEZER_USER = 1909791142L, ME_DEEZER_USER = 5000L;
    static List<JsonObject> tracks = List.of(), playlists = List.of();
    record Tok(boolean user, long exp) { }
    static final Map<String, Tok> spotifyTokens = new HashMap<>(), googleTokens = new HashMap<>();
    static final Set<String> spotifyRefresh = new HashSet<>(), googleRefresh = new HashSet<>();

    static synchronized void load(JsonObject c) {
        List<JsonObject> t = new ArrayList<>(), p = new ArrayList<>();
        c.getAsJsonArray("tracks").forEach(e -> t.add(e.getAsJsonObject()));
        c.getAsJsonArray("playlists").forEach(e -> p.add(e.getAsJsonObject()));
        tracks = t; playlists = p;
        spotifyTokens.clear(); googleTokens.clear(); spotifyRefresh.clear(); googleRefresh.clear();
    }

    // ---- catalog helpers ----

    static int n(JsonObject j) { return j.get("id").getAsInt(); }
    static String s(JsonObject j, String k) { return str(j, k); }
    static int dur(JsonObject t) { return t.get("duration").getAsInt(); }
    static String slug(String s) { return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""); }
    static long num(String s) { return Math.abs((long) s.hashCode()) % 900_000 + 100_000; }

    static boolean matches(JsonObject t, String q, String... keys) {
        String hay = Arrays.stream(keys).map(k -> String.valueOf(s(t, k))).collect(Collectors.joining(" ")).toLowerCase(Locale.ROOT);
        // Field filters such as artist:x or year:x are not applied as filters here: the prefix
        // word is dropped and x is matched as a plain substring against every key given. Spotify's
        // search, by contrast, restricts a filtered term to its own field.
        return Arrays.stream(q.toLowerCase(Locale.ROOT).replaceAll("\\b\\w+:", " ").split("\\s+")).filter(w -> !w.isEmpty()).allMatch(hay::contains);
    }

    static List<JsonObject> search(String q) {
        return tracks.stream().filter(t -> matches(t, q, "title", "artist", "album")).collect(Collectors.toList());
    }

    static JsonObject byId(List<JsonObject> l, String id, String prefix) {
        if (id == null || !id.startsWith(prefix)) return null;
        return l.stream().filter(x -> String.valueOf(n(x)).equals(id.substring(prefix.length()))).findFirst().orElse(null);
    }

    static List<JsonObject> tracksOf(JsonObject p) {
        List<JsonObject> l = new ArrayList<>();
        p.getAsJsonArray("tracks").forEach(e -> l.add(byId(tracks, e.getAsString(), "")));
        return l;
    }

    static List<JsonObject> owned(String owner) { return playlists.stream().filter(p -> owner.equals(s(p, "owner"))).collect(Collectors.toList()); }
    static List<JsonObject> featured() { return playlists.stream().filter(p -> p.has("featured")).collect(Collectors.toList()); }
    static <T> List<T> page(List<T> l, int off, int lim) { return l.subList(Math.min(off, l.size()), Math.min(off + lim, l.size())); }
    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    static Tok token(Map<String, Tok> m, String t) {
        Tok k = t == null ? null : m.get(t);
        return k != null && k.exp > System.currentTimeMillis() ? k : null;
    }

    static String issue(Map<String, Tok> m, boolean user) {
        String t = "tok-" + UUID.randomUUID();
        m.put(t, new Tok(user, System.currentTimeMillis() + 3_600_000));
        return t;
    }

    // ---- Spotify ----

    /** accounts.spotify.com/api/token, and the app's token swap server (server.example /swap, /refresh, /api/token). */
    static synchronized Res spotifyAccounts(Req r) {
        String g = r.path.equals("/swap") ? "authorization_code" : r.path.equals("/refresh") ? "refresh_token" : r.q.get("grant_type");
        if (!r.method.equals("POST") || !(r.path.equals("/api/token") || r.path.equals("/swap") || r.path.equals("/refresh")))
            return Res.json(404, o("error", "not_found"));
        if ("client_credentials".equals(g)) {
            String a = r.headers.getFirst("Authorization");
            // The client credentials are never checked; any header that starts with "Basic " gets
            // an app token. Spotify answers invalid_client when the client id or secret is wrong.
            if (a == null || !a.startsWith("Basic ")) return Res.json(400, o("error", "invalid_client"));
            return Res.json(200, o("access_token", issue(spotifyTokens, false), "token_type", "Bearer", "expires_in", 3600));
        }
        if ("authorization_code".equals(g)) {
            // Any non-empty code is accepted, and redirect_uri is ignored. Spotify only exchanges
            // a code it issued itself, for the same redirect_uri, and only once.
            if (r.q.getOrDefault("code", "").isEmpty()) return Res.json(400, o("error", "invalid_grant", "error_description", "Invalid authorization code"));
            String refresh = "ref-" + UUID.randomUUID();
            spotifyRefresh.add(refresh);
            return Res.json(200, o("access_token", issue(spotifyTokens, true), "token_type", "Bearer", "expires_in", 3600,
                    "refresh_token", refresh, "scope", "user-read-private playlist-read-private"));
        }
        if ("refresh_token".equals(g)) {
            if (!spotifyRefresh.contains(r.q.get("refresh_token"))) return Res.json(400, o("error", "invalid_grant", "error_description", "Invalid refresh token"));
            return Res.json(200, o("access_token", issue(spotifyTokens, true), "token_type", "Bearer", "expires_in", 3600));
        }
        return Res.json(400, o("error", "unsupported_grant_type"));
    }

    static Res spErr(int code, String msg) { return Res.json(code, o("error", o("status", code, "message", msg))); }

    static synchronized Res spotify(Req r) {
        Tok tok = token(spotifyTokens, r.bearer());
        if (tok == null) return spErr(401, "Invalid access token");
        String[] p = r.path.replaceAll("/+$", "").split("/");
        String path = r.path;
        // A limit above 50 is quietly cut down to 50. Spotify instead rejects an out-of-range
        // limit with a 400 error.
        int off = r.num("offset", 0), lim = Math.min(r.num("limit", 20), 50);
        if (path.equals("/v1/search")) {
            String q = r.q.get("q"), types = r.q.get("type");
            if (q == null || q.isBlank()) return spErr(400, "No search query");
            if (types == null) return spErr(400, "Missing parameter type");
            List<JsonObject> found = search(q);
            JsonObject res = new JsonObject();
            for (String type : types.split(",")) {
                List<JsonObject> items;
                switch (type) {
                    case "track": items = found.stream().map(Music::spTrack).collect(Collectors.toList()); break;
                    case "artist": items = distinct(tracks.stream().filter(t -> matches(t, q, "artist")), "artist", Music::spArtist); break;
                    case "album": items = distinct(tracks.stream().filter(t -> matches(t, q, "album", "artist")), "album", Music::spAlbum); break;
                    default: return spErr(400, "Bad search type field " + type);
                }
                res.add(type + "s", pager(r, items, off, lim));
            }
            return Res.json(200, res);
        }
        if (path.startsWith("/v1/me") && !tok.user) return spErr(401, "This request requires user authentication.");
        if (path.equals("/v1/me")) return Res.json(200, o("id", ME, "display_name", "Stub User", "product", "premium", "country", "DE",
                "email", "stubuser@example.com", "type", "user", "uri", "spotify:user:" + ME, "images", List.of()));
        if (path.equals("/v1/me/playlists")) return Res.json(200, pager(r, list(owned(ME), Music::spPlaylist), off, lim));
        if (path.equals("/v1/browse/featured-playlists"))
            return Res.json(200, o("message", "Featured playlists", "playlists", pager(r, list(featured(), Music::spPlaylist), off, lim)));
        if (p.length == 5 && p[2].equals("users") && p[4].equals("playlists")) {
            if (owned(p[3]).isEmpty() && !p[3].equals(ME)) return spErr(404, "No such user");
            return Res.json(200, pager(r, list(owned(p[3]), Music::spPlaylist), off, lim));
        }
        if (p.length >= 4 && p[2].equals("tracks")) {
            JsonObject t = byId(tracks, p[3], "sp");
            return t == null ? spErr(404, "Not found.") : Res.json(200, spTrack(t));
        }
        int i = p.length >= 4 && p[2].equals("playlists") ? 3 : p.length >= 6 && p[2].equals("users") && p[4].equals("playlists") ? 5 : -1;
        if (i > 0 && p.length <= i + 2) {
            JsonObject pl = byId(playlists, p[i], "pl");
            if (pl == null) return spErr(404, "Not found.");
            List<JsonObject> items = list(tracksOf(pl), t -> o("added_at", "2024-01-01T10:00:00Z", "added_by", o("id", s(pl, "owner"), "type", "user"),
                    "is_local", false, "track", t == null ? null : spTrack(t))); // a track gone from the catalog has none
            int tl = Math.min(r.num("limit", 100), 100);
            if (p.length == i + 2 && p[i + 1].equals("tracks")) return Res.json(200, pager(r, items, off, tl));
            if (p.length == i + 2) return spErr(404, "Service not found");
            JsonObject full = spPlaylist(pl);
            full.add("followers", o("total", 12));
            full.add("tracks", pager(r, r.path.replaceAll("/+$", "") + "/tracks", items, off, tl));
            return Res.json(200, full);
        }
        return spErr(404, "Service not found");
    }

    static JsonObject pager(Req r, List<JsonObject> all, int off, int lim) { return pager(r, r.path, all, off, lim); }

    static JsonObject pager(Req r, String path, List<JsonObject> all, int off, int lim) {
        Function<Integer, String> url = o2 -> {
            StringBuilder b = new StringBuilder(SPOTIFY + path + "?");
            r.q.forEach((k, v) -> { if (!k.equals("offset") && !k.equals("limit")) b.append(enc(k)).append('=').append(enc(v)).append('&'); });
            return b.append("offset=").append(o2).append("&limit=").append(lim).toString();
        };
        return o("href", url.apply(off), "items", page(all, off, lim), "limit", lim, "offset", off, "total", all.size(),
                "next", off + lim < all.size() ? url.apply(off + lim) : null, "previous", off > 0 ? url.apply(Math.max(0, off - lim)) : null);
    }

    static <T> List<JsonObject> list(List<T> l, Function<T, JsonObject> f) { return l.stream().map(f).collect(Collectors.toList()); }

    static List<JsonObject> distinct(java.util.stream.Stream<JsonObject> s, String key, Function<JsonObject, JsonObject> f) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        s.forEach(t -> m.putIfAbsent(s(t, key), f.apply(t)));
        return new ArrayList<>(m.values());
    }

    static List<JsonObject> spImages(String key) {
        return List.of(640, 300, 64).stream().map(w -> o("url", "https://i.scdn.co/image/" + key + "_" + w + ".jpg", "width", w, "height", w)).collect(Collectors.toList());
    }

    static JsonObject spArtist(JsonObject t) {
        String id = "ar" + slug(s(t, "artist"));
        return o("id", id, "name", s(t, "artist"), "type", "artist", "uri", "spotify:artist:" + id, "href", SPOTIFY + "/v1/artists/" + id,
                "genres", List.of(s(t, "genre").toLowerCase(Locale.ROOT)), "images", spImages(id), "popularity", 50);
    }

    static JsonObject spAlbum(JsonObject t) {
        String id = "al" + slug(s(t, "album"));
        return o("id", id, "name", s(t, "album"), "type", "album", "album_type", "album", "uri", "spotify:album:" + id,
                "href", SPOTIFY + "/v1/albums/" + id, "images", spImages(id), "release_date", s(t, "year"),
                "artists", List.of(o("id", "ar" + slug(s(t, "artist")), "name", s(t, "artist"), "type", "artist")));
    }

    static JsonObject spTrack(JsonObject t) {
        String id = "sp" + n(t);
        return o("id", id, "name", s(t, "title"), "uri", "spotify:track:" + id, "href", SPOTIFY + "/v1/tracks/" + id, "type", "track",
                "duration_ms", dur(t) * 1000, "explicit", false, "popularity", 60, "track_number", 1, "disc_number", 1, "is_local", false,
                "preview_url", "https://p.scdn.co/mp3-preview/" + id + ".mp3", "external_urls", o("spotify", "https://open.spotify.com/track/" + id),
                "artists", List.of(spArtist(t)), "album", spAlbum(t));
    }

    static JsonObject spPlaylist(JsonObject p) {
        String id = "pl" + n(p);
        return o("id", id, "name", s(p, "name"), "description", s(p, "description"), "type", "playlist", "uri", "spotify:playlist:" + id,
                "href", SPOTIFY + "/v1/playlists/" + id, "public", true, "collaborative", false, "snapshot_id", "snap" + n(p),
                "owner", o("id", s(p, "owner"), "display_name", s(p, "owner"), "type", "user", "uri", "spotify:user:" + s(p, "owner")),
                "images", spImages(id).subList(0, 1), "tracks", o("href", SPOTIFY + "/v1/playlists/" + id + "/tracks", "total", p.getAsJsonArray("tracks").size()));
    }

    // ---- YouTube ----

    static Res ytErr(int code, String status, String msg, String reason) {
        return Res.json(code, o("error", o("code", code, "message", msg, "status", status, "errors", List.of(o("message", msg, "domain", "youtube", "reason", reason)))));
    }

    static synchronized Res youtube(Req r) {
        if (r.path.equals("/token") || r.path.equals("/oauth2/v4/token")) return googleToken(r);
        if (!r.path.startsWith("/youtube/v3/")) return ytErr(404, "NOT_FOUND", "Not Found", "notFound");
        // A request that carries neither a bearer token nor an access_token parameter is still
        // served, and the key parameter is never looked at. The real Data API refuses calls that
        // have neither an API key nor OAuth credentials.
        String bearer = r.bearer() != null ? r.bearer() : r.q.get("access_token");
        if (bearer != null && token(googleTokens, bearer) == null)
            return ytErr(401, "UNAUTHENTICATED", "Request had invalid authentication credentials.", "authError");
        int lim = Math.min(r.num("maxResults", 5), 50), off = 0;
        try { off = Integer.parseInt(r.q.getOrDefault("pageToken", "P0").substring(1)); } catch (Exception ignored) { }
        switch (r.path.substring(12)) {
            case "search": {
                String q = r.q.getOrDefault("q", "");
                if ("playlist".equals(r.q.get("type")))
                    return ytList("youtube#searchListResponse", list(playlists.stream().filter(p -> matches(p, q, "name", "description")).collect(Collectors.toList()),
                            p -> o("kind", "youtube#searchResult", "etag", "e" + n(p), "id", o("kind", "youtube#playlist", "playlistId", "PL" + n(p)), "snippet", ytPlaylistSnippet(p))), off, lim);
                return ytList("youtube#searchListResponse", list(search(q), t -> o("kind", "youtube#searchResult", "etag", "e" + n(t),
                        "id", o("kind", "youtube#video", "videoId", "yt" + n(t)), "snippet", ytSnippet(t))), off, lim);
            }
            case "videos": {
                List<JsonObject> l;
                if (r.q.containsKey("id")) l = Arrays.stream(r.q.get("id").split(",")).map(id -> byId(tracks, id.trim(), "yt")).filter(Objects::nonNull).collect(Collectors.toList());
                else if (r.q.containsKey("chart")) l = tracks;
                else return ytErr(400, "INVALID_ARGUMENT", "No filter selected. Expected one of: chart, id, myRating", "missingRequiredParameter");
                return ytList("youtube#videoListResponse", list(l, t -> o("kind", "youtube#video", "etag", "e" + n(t), "id", "yt" + n(t), "snippet", ytSnippet(t),
                        "contentDetails", o("duration", String.format("PT%dM%dS", dur(t) / 60, dur(t) % 60), "dimension", "2d", "definition", "hd",
                                "caption", "false", "licensedContent", true, "projection", "rectangular"))), off, lim);
            }
            case "playlistItems": {
                JsonObject p = byId(playlists, r.q.get("playlistId"), "PL");
                if (p == null) return ytErr(404, "NOT_FOUND", "The playlist identified with the request's playlistId parameter cannot be found.", "playlistNotFound");
                List<JsonObject> ts = tracksOf(p), items = new ArrayList<>();
                for (int i = 0; i < ts.size(); i++) {
                    JsonObject t = ts.get(i), sn = ytSnippet(t);
                    sn.addProperty("playlistId", "PL" + n(p));
                    sn.addProperty("position", i);
                    sn.add("resourceId", o("kind", "youtube#video", "videoId", "yt" + n(t)));
                    items.add(o("kind", "youtube#playlistItem", "etag", "e" + i, "id", "PLI" + n(p) + "_" + i, "snippet", sn,
                            "contentDetails", o("videoId", "yt" + n(t), "videoPublishedAt", "2023-05-01T10:00:00Z")));
                }
                return ytList("youtube#playlistItemListResponse", items, off, lim);
            }
            case "playlists": {
                List<JsonObject> l;
                if ("true".equals(r.q.get("mine"))) {
                    if (bearer == null) return ytErr(401, "UNAUTHENTICATED", "Login Required.", "required");
                    l = owned(ME);
                } else if (r.q.containsKey("id")) l = Arrays.stream(r.q.get("id").split(",")).map(id -> byId(playlists, id.trim(), "PL")).filter(Objects::nonNull).collect(Collectors.toList());
                else if (r.q.containsKey("channelId")) l = owned(r.q.get("channelId").replaceFirst("^UC", ""));
                else return ytErr(400, "INVALID_ARGUMENT", "No filter selected. Expected one of: channelId, id, mine", "missingRequiredParameter");
                return ytList("youtube#playlistListResponse", list(l, p -> o("kind", "youtube#playlist", "etag", "e" + n(p), "id", "PL" + n(p),
                        "snippet", ytPlaylistSnippet(p), "contentDetails", o("itemCount", p.getAsJsonArray("tracks").size()))), off, lim);
            }
            default: return ytErr(404, "NOT_FOUND", "Not Found", "notFound");
        }
    }

    static Res ytList(String kind, List<JsonObject> all, int off, int lim) {
        return Res.json(200, o("kind", kind, "etag", "etag" + all.size() + "_" + off, "nextPageToken", off + lim < all.size() ? "P" + (off + lim) : null,
                "prevPageToken", off > 0 ? "P" + Math.max(0, off - lim) : null, "regionCode", kind.startsWith("youtube#search") ? "DE" : null,
                "pageInfo", o("totalResults", all.size(), "resultsPerPage", lim), "items", page(all, off, lim)));
    }

    static JsonObject thumbs(String key) {
        JsonObject j = new JsonObject();
        int[][] sizes = {{120, 90}, {320, 180}, {480, 360}, {640, 480}, {1280, 720}};
        String[] names = {"default", "medium", "high", "standard", "maxres"};
        for (int i = 0; i < 5; i++) j.add(names[i], o("url", "https://i.ytimg.com/vi/" + key + "/" + names[i] + ".jpg", "width", sizes[i][0], "height", sizes[i][1]));
        return j;
    }

    static JsonObject ytSnippet(JsonObject t) {
        return o("publishedAt", "2023-05-01T10:00:00Z", "channelId", "UC" + slug(s(t, "artist")), "title", s(t, "artist") + " - " + s(t, "title"),
                "description", s(t, "title") + " from " + s(t, "album"), "thumbnails", thumbs("yt" + n(t)), "channelTitle", s(t, "artist"),
                "liveBroadcastContent", "none", "publishTime", "2023-05-01T10:00:00Z");
    }

    static JsonObject ytPlaylistSnippet(JsonObject p) {
        return o("publishedAt", "2023-05-01T10:00:00Z", "channelId", "UC" + s(p, "owner"), "title", s(p, "name"), "description", s(p, "description"),
                "thumbnails", thumbs("PL" + n(p)), "channelTitle", s(p, "owner"), "liveBroadcastContent", "none", "publishTime", "2023-05-01T10:00:00Z");
    }

    static Res googleToken(Req r) {
        String g = r.q.get("grant_type");
        // Only the presence of a code is checked; client_id, client_secret and redirect_uri are
        // ignored. Google's token endpoint rejects a code it did not issue, or one sent with the
        // wrong client or redirect URI.
        if ("authorization_code".equals(g)) {
            if (r.q.getOrDefault("code", "").isEmpty()) return Res.json(400, o("error", "invalid_request", "error_description", "Missing required parameter: code"));
            String refresh = "1//ref-" + UUID.randomUUID();
            googleRefresh.add(refresh);
            return Res.json(200, o("access_token", issue(googleTokens, true), "expires_in", 3599, "token_type", "Bearer",
                    "scope", "https://www.googleapis.com/auth/youtube.readonly", "refresh_token", refresh));
        }
        if ("refresh_token".equals(g)) {
            if (!googleRefresh.contains(r.q.get("refresh_token"))) return Res.json(400, o("error", "invalid_grant", "error_description", "Bad Request"));
            return Res.json(200, o("access_token", issue(googleTokens, true), "expires_in", 3599, "token_type", "Bearer",
                    "scope", "https://www.googleapis.com/auth/youtube.readonly"));
        }
        return Res.json(400, o("error", "unsupported_grant_type", "error_description", "Invalid grant_type: " + (g == null ? "" : g)));
    }

    // ---- Audius ----

    static synchronized Res audius(Req r) {
        if (!r.q.containsKey("app_name")) return Res.json(400, o("message", "Input payload validation failed", "errors", o("app_name", "Missing app_name")));
        String[] p = r.path.replaceAll("/+$", "").split("/");
        if (p.length < 4 || !p[1].equals("v1")) return Res.json(404, o("message", "Not found"));
        String q = r.q.get("query");
        boolean searchCall = p[3].equals("search");
        if (searchCall && (q == null || q.isBlank()))
            return Res.json(400, o("message", "Input payload validation failed", "errors", o("query", "Missing required parameter in the query string")));
        if (p[2].equals("tracks")) {
            if (searchCall) return data(list(search(q), Music::auTrack));
            if (p[3].equals("trending")) return data(list(tracks.stream().sorted(Comparator.comparingInt((JsonObject t) -> -t.get("plays").getAsInt()))
                    .collect(Collectors.toList()), Music::auTrack));
            JsonObject t = byId(tracks, p[3], "a");
            if (t == null) return Res.json(404, o("message", "Track not found"));
            // Every existing track streams the same fixed WAV bytes. The real stream endpoint
            // returns that track's own audio.
            if (p.length == 5 && p[4].equals("stream")) return Res.bytes(200, "audio/wav", StubServer.Media.WAV);
            return Res.json(200, o("data", auTrack(t)));
        }
        if (p[2].equals("playlists")) {
            if (searchCall) return data(list(playlists.stream().filter(x -> matches(x, q, "name", "description")).collect(Collectors.toList()), Music::auPlaylist));
            JsonObject pl = playlists.stream().filter(x -> p[3].equals(s(x, "audiusId"))).findFirst().orElse(byId(playlists, p[3], "p"));
            if (pl == null) return Res.json(404, o("message", "Playlist not found"));
            return p.length == 5 && p[4].equals("tracks") ? data(list(tracksOf(pl), Music::auTrack)) : data(List.of(auPlaylist(pl)));
        }
        return Res.json(404, o("message", "Not found"));
    }

    static Res data(List<JsonObject> l) { return Res.json(200, o("data", l)); }

    static JsonObject auArt(String key, String... sizes) {
        JsonObject j = new JsonObject();
        for (String s : sizes) j.addProperty(s, "https://" + AUDIUS_HOST + "/content/" + key + "/" + s + ".jpg");
        return j;
    }

    static JsonObject auUser(String name) {
        String h = slug(name);
        return o("id", "u" + h, "name", name, "handle", h, "album_count", 1, "bio", "Artist " + name, "cover_photo", auArt("c" + h, "640x", "2000x"),
                "followee_count", 3, "follower_count", 120, "is_verified", false, "location", "Berlin", "playlist_count", 1,
                "profile_picture", auArt("u" + h, "150x150", "480x480", "1000x1000"), "repost_count", 4,
                "track_count", (int) tracks.stream().filter(t -> name.equals(s(t, "artist"))).count());
    }

    static JsonObject auTrack(JsonObject t) {
        return o("id", "a" + n(t), "title", s(t, "title"), "duration", dur(t), "genre", s(t, "genre"), "mood", "Upbeat",
                "description", s(t, "title") + " from " + s(t, "album"), "artwork", auArt("a" + n(t), "150x150", "480x480", "1000x1000"),
                "user", auUser(s(t, "artist")), "play_count", t.get("plays").getAsInt(), "repost_count", 5, "favorite_count", 9,
                "release_date", s(t, "year") + "-05-01 10:00:00", "remix_of", o("tracks", List.of()), "tags", s(t, "genre").toLowerCase(Locale.ROOT),
                "downloadable", false, "permalink", "/" + slug(s(t, "artist")) + "/" + slug(s(t, "title")));
    }

    static JsonObject auPlaylist(JsonObject p) {
        return o("id", p.has("audiusId") ? s(p, "audiusId") : "p" + n(p), "playlist_name", s(p, "name"), "description", s(p, "description"), "artwork", auArt("p" + n(p), "150x150", "480x480", "1000x1000"),
                "user", auUser(s(p, "owner")), "track_count", p.getAsJsonArray("tracks").size(), "is_album", false, "favorite_count", 7, "repost_count", 2,
                "total_play_count", tracksOf(p).stream().mapToInt(t -> t.get("plays").getAsInt()).sum(), "permalink", "/" + s(p, "owner") + "/playlist/p" + n(p));
    }

    // ---- Deezer (errors are 200 with an error object, as the service answers) ----

    static Res dzErr(String type, String msg, int code) { return Res.json(200, o("error", o("type", type, "message", msg, "code", code))); }

    static synchronized Res deezer(Req r) {
        String[] p = r.path.replaceAll("/+$", "").split("/");
        int off = r.num("index", 0), lim = r.num("limit", 25);
        if (r.path.equals("/search")) {
            String q = r.q.getOrDefault("q", "");
            List<JsonObject> all = q.isBlank() ? List.of() : list(search(q), Music::dzTrack);
            JsonObject j = o("data", page(all, off, lim), "total", all.size());
            if (off + lim < all.size()) j.addProperty("next", "https://api.deezer.com/search?q=" + enc(q) + "&index=" + (off + lim));
            return Res.json(200, j);
        }
        if (r.path.equals("/chart/0/playlists")) return Res.json(200, o("data", page(list(featured(), Music::dzPlaylist), off, lim), "total", featured().size()));
        if (p.length == 4 && p[1].equals("user") && p[3].equals("playlists")) {
            String owner;
            if (p[2].equals("me")) {
                // Any non-empty access_token counts as a logged-in user. Deezer validates the
                // token and answers with an OAuthException error when it is invalid.
                if (r.q.getOrDefault("access_token", "").isEmpty())
                    return dzErr("OAuthException", "An active access token must be used to query information about the current user", 200);
                owner = ME;
            } else owner = p[2].equals(String.valueOf(OWNER_DEEZER_USER)) ? "exampleplaylistowner" : p[2].equals(String.valueOf(ME_DEEZER_USER)) ? ME : null;
            if (owner == null) return dzErr("DataException", "no data", 800);
            List<JsonObject> all = list(owned(owner), Music::dzPlaylist);
            return Res.json(200, o("data", page(all, off, lim), "total", all.size()));
        }
        if (p.length == 3 && (p[1].equals("playlist") || p[1].equals("track"))) {
            JsonObject x = byId(p[1].equals("track") ? tracks : playlists, p[2], "");
            if (x == null) return dzErr("DataException", "no data", 800);
            if (p[1].equals("track")) return Res.json(200, dzTrack(x));
            JsonObject j = dzPlaylist(x);
            List<JsonObject> ts = tracksOf(x);
            j.addProperty("description", s(x, "description"));
            j.addProperty("duration", ts.stream().mapToInt(Music::dur).sum());
            j.add("tracks", o("data", list(ts, Music::dzTrack), "checksum", "c" + n(x)));
            return Res.json(200, j);
        }
        return dzErr("DataException", "no data", 800);
    }

    static JsonObject dzPics(String prefix, String kind, String md5) {
        JsonObject j = new JsonObject();
        String base = "https://cdn-images.dzcdn.net/images/" + kind + "/" + md5 + "/";
        j.addProperty(prefix, base + "120x120-000000-80-0-0.jpg");
        for (String[] s : new String[][]{{"_small", "56"}, {"_medium", "250"}, {"_big", "500"}, {"_xl", "1000"}})
            j.addProperty(prefix + s[0], base + s[1] + "x" + s[1] + "-000000-80-0-0.jpg");
        return j;
    }

    static JsonObject dzTrack(JsonObject t) {
        long aid = num(s(t, "artist")), alid = num(s(t, "album"));
        JsonObject artist = o("id", aid, "name", s(t, "artist"), "link", "https://www.deezer.com/artist/" + aid, "tracklist", "https://api.deezer.com/artist/" + aid + "/top?limit=50", "type", "artist");
        dzPics("picture", "artist", "ar" + aid).entrySet().forEach(e -> artist.add(e.getKey(), e.getValue()));
        JsonObject album = o("id", alid, "title", s(t, "album"), "md5_image", "al" + alid, "tracklist", "https://api.deezer.com/album/" + alid + "/tracks", "type", "album");
        dzPics("cover", "cover", "al" + alid).entrySet().forEach(e -> album.add(e.getKey(), e.getValue()));
        return o("id", n(t), "readable", true, "title", s(t, "title"), "title_short", s(t, "title"), "link", "https://www.deezer.com/track/" + n(t),
                "duration", dur(t), "rank", t.get("plays").getAsInt(), "explicit_lyrics", false, "md5_image", "al" + alid,
                "preview", "https://cdns-preview-d.dzcdn.net/stream/" + n(t) + ".mp3", "artist", artist, "album", album, "type", "track");
    }

    static JsonObject dzPlaylist(JsonObject p) {
        long uid = ME.equals(s(p, "owner")) ? ME_DEEZER_USER : OWNER_DEEZER_USER;
        JsonObject j = o("id", n(p), "title", s(p, "name"), "public", true, "nb_tracks", p.getAsJsonArray("tracks").size(), "link", "https://www.deezer.com/playlist/" + n(p),
                "checksum", "c" + n(p), "tracklist", "https://api.deezer.com/playlist/" + n(p) + "/tracks", "creation_date", "2024-01-01 10:00:00",
                "md5_image", "pl" + n(p), "picture_type", "playlist", "type", "playlist",
                "user", o("id", uid, "name", s(p, "owner"), "tracklist", "https://api.deezer.com/user/" + uid + "/flow", "type", "user"));
        j.add("creator", j.get("user"));
        dzPics("picture", "playlist", "pl" + n(p)).entrySet().forEach(e -> j.add(e.getKey(), e.getValue()));
        return j;
    }

    // ---- iTunes ----

    static synchronized Res itunes(Req r) {
        if (!r.path.equals("/search")) return Res.json(404, o("errorMessage", "Invalid request"));
        String term = r.q.getOrDefault("term", "");
        List<JsonObject> found = term.isBlank() ? List.of() : search(term);
        // Only the album entity is treated specially; every other entity, and any country or media
        // parameter, still yields song results. The real iTunes search returns other kinds of
        // results for entities such as musicArtist.
        List<JsonObject> res = "album".equals(r.q.get("entity"))
                ? distinct(found.stream(), "album", Music::itAlbum) : list(found, Music::itSong);
        res = page(res, 0, Math.min(r.num("limit", 50), 200));
        return Res.json(200, o("resultCount", res.size(), "results", res));
    }

    static JsonObject itAlbum(JsonObject t) {
        long aid = num(s(t, "artist")), cid = num(s(t, "album"));
        return o("wrapperType", "collection", "collectionType", "Album", "artistId", aid, "collectionId", cid, "artistName", s(t, "artist"),
                "collectionName", s(t, "album"), "collectionCensoredName", s(t, "album"), "artistViewUrl", "https://music.apple.com/de/artist/" + aid,
                "collectionViewUrl", "https://music.apple.com/de/album/" + cid, "artworkUrl60", art(cid, 60), "artworkUrl100", art(cid, 100),
                "collectionPrice", 9.99, "collectionExplicitness", "notExplicit", "trackCount", (int) tracks.stream().filter(x -> s(x, "album").equals(s(t, "album"))).count(),
                "country", "DEU", "currency", "EUR", "releaseDate", s(t, "year") + "-05-01T07:00:00Z", "primaryGenreName", s(t, "genre"));
    }

    static String art(long id, int size) { return "https://is1-ssl.mzstatic.com/image/thumb/Music/" + id + "/" + size + "x" + size + "bb.jpg"; }

    static JsonObject itSong(JsonObject t) {
        JsonObject j = itAlbum(t);
        j.addProperty("wrapperType", "track");
        j.remove("collectionType");
        j.addProperty("kind", "song");
        j.addProperty("trackId", n(t));
        j.addProperty("trackName", s(t, "title"));
        j.addProperty("trackCensoredName", s(t, "title"));
        j.addProperty("trackViewUrl", "https://music.apple.com/de/album/" + num(s(t, "album")) + "?i=" + n(t));
        j.addProperty("previewUrl", "https://audio-ssl.itunes.apple.com/itunes-assets/AudioPreview/" + n(t) + ".m4a");
        j.addProperty("artworkUrl30", art(num(s(t, "album")), 30));
        j.addProperty("trackPrice", 1.29);
        j.addProperty("trackExplicitness", "notExplicit");
        j.addProperty("discCount", 1);
        j.addProperty("discNumber", 1);
        j.addProperty("trackNumber", 1);
        j.addProperty("trackTimeMillis", dur(t) * 1000);
        j.addProperty("isStreamable", true);
        return j;
    }

    // ---- Apple Music ----

    static Res amErr(int code, String title) {
        return Res.json(code, o("errors", List.of(o("id", UUID.randomUUID().toString(), "title", title, "detail", title, "status", String.valueOf(code), "code", code + "00"))));
    }

    static boolean set(String h) { return h != null && !h.isBlank() && !h.equals("null"); }

    static synchronized Res apple(Req r) {
        String a = r.headers.getFirst("Authorization");
        // Any non-blank bearer value other than the text "null" passes. Apple Music verifies the
        // developer token as a signed JWT and answers 401 when it is invalid or expired.
        if (a == null || !a.startsWith("Bearer ") || !set(a.substring(7))) return amErr(401, "Unauthorized");
        String[] p = r.path.replaceAll("/+$", "").split("/");
        if (p.length < 4 || !p[1].equals("v1")) return amErr(404, "Resource Not Found");
        int off = r.num("offset", 0), lim = Math.min(r.num("limit", 25), 100);
        if (p[2].equals("catalog") && p.length >= 5) {
            String cc = p[3], type = p[4];
            Function<String, JsonObject> find = id -> type.equals("songs") ? amSong(byId(tracks, id, ""), cc, false)
                    : type.equals("playlists") ? amPlaylist(byId(playlists, id, "pl."), cc, false, p.length == 6) : null;
            if (p.length == 6) {
                JsonObject x = find.apply(p[5]);
                return x == null ? amErr(404, "Resource Not Found") : Res.json(200, o("data", List.of(x)));
            }
            if (!r.q.containsKey("ids")) return amErr(400, "Bad Request");
            return Res.json(200, o("data", Arrays.stream(r.q.get("ids").split(",")).map(find).filter(Objects::nonNull).collect(Collectors.toList())));
        }
        if (!p[2].equals("me")) return amErr(404, "Resource Not Found");
        // The user token is only checked for presence, not validity, so any non-blank value that
        // is not "null" unlocks the library and recommendations. Apple Music rejects an invalid
        // user token.
        if (!set(r.headers.getFirst("Music-User-Token"))) return amErr(403, "Forbidden");
        if (p[3].equals("recommendations"))
            return Res.json(200, o("data", List.of(o("id", "rec-1", "type", "personal-recommendation", "href", "/v1/me/recommendations/rec-1",
                    "attributes", o("isGroupRecommendation", false, "kind", "music-recommendations", "nextUpdateDate", "2030-01-01T00:00:00Z",
                            "reason", o("stringForDisplay", "Picked for you"), "resourceTypes", List.of("playlists"), "title", o("stringForDisplay", "Made for You")),
                    "relationships", o("contents", o("href", "/v1/me/recommendations/rec-1/contents",
                            "data", list(featured(), x -> amPlaylist(x, "de", false, false))))))));
        if (p[3].equals("library") && p.length >= 5) {
            boolean songs = p[4].equals("songs");
            if (!songs && !p[4].equals("playlists")) return amErr(404, "Resource Not Found");
            if (p.length == 6) {
                JsonObject x = songs ? amSong(byId(tracks, p[5], "i."), null, true) : amPlaylist(byId(owned(ME), p[5], "p."), null, true, true);
                return x == null ? amErr(404, "Resource Not Found") : Res.json(200, o("data", List.of(x)));
            }
            List<JsonObject> all = songs ? list(tracks, t -> amSong(t, null, true)) : list(owned(ME), x -> amPlaylist(x, null, true, false));
            if (r.q.containsKey("ids")) {
                Set<String> ids = Set.of(r.q.get("ids").split(","));
                all = all.stream().filter(x -> ids.contains(s(x, "id"))).collect(Collectors.toList());
            }
            String href = "/v1/me/library/" + p[4];
            return Res.json(200, o("data", page(all, off, lim), "href", href + "?offset=" + off, "next", off + lim < all.size() ? href + "?offset=" + (off + lim) : null,
                    "meta", o("total", all.size())));
        }
        return amErr(404, "Resource Not Found");
    }

    static JsonObject amArtwork(long id) {
        return o("url", "https://is1-ssl.mzstatic.com/image/thumb/Music/" + id + "/{w}x{h}bb.jpg", "width", 1000, "height", 1000);
    }

    static JsonObject amSong(JsonObject t, String cc, boolean library) {
        if (t == null) return null;
        String id = (library ? "i." : "") + n(t);
        JsonObject play = o("id", id, "kind", "song", "isLibrary", library ? true : null, "catalogId", library ? String.valueOf(n(t)) : null);
        return o("id", id, "type", library ? "library-songs" : "songs", "href", library ? "/v1/me/library/songs/" + id : "/v1/catalog/" + cc + "/songs/" + id,
                "attributes", o("name", s(t, "title"), "artistName", s(t, "artist"), "albumName", s(t, "album"), "durationInMillis", dur(t) * 1000,
                        "url", "https://music.apple.com/de/album/" + num(s(t, "album")) + "?i=" + n(t), "artwork", amArtwork(num(s(t, "album"))),
                        "playParams", play, "genreNames", List.of(s(t, "genre")), "isrc", "XX" + n(t), "trackNumber", 1, "discNumber", 1,
                        "releaseDate", s(t, "year") + "-05-01", "hasLyrics", false,
                        "previews", library ? null : List.of(o("url", "https://audio-ssl.itunes.apple.com/itunes-assets/AudioPreview/" + n(t) + ".m4a"))));
    }

    static JsonObject amPlaylist(JsonObject p, String cc, boolean library, boolean withTracks) {
        if (p == null) return null;
        String id = (library ? "p." : "pl.") + n(p), href = library ? "/v1/me/library/playlists/" + id : "/v1/catalog/" + cc + "/playlists/" + id;
        JsonObject j = o("id", id, "type", library ? "library-playlists" : "playlists", "href", href,
                "attributes", o("name", s(p, "name"), "description", o("standard", s(p, "description"), "short", s(p, "description")),
                        "curatorName", library ? null : s(p, "owner"), "lastModifiedDate", "2024-01-01T10:00:00Z", "playlistType", library ? null : "editorial",
                        "url", library ? null : "https://music.apple.com/de/playlist/" + id, "artwork", amArtwork(n(p)), "canEdit", library ? true : null,
                        "playParams", o("id", id, "kind", "playlist", "isLibrary", library ? true : null, "globalId", library ? "pl." + n(p) : null)));
        if (withTracks) j.add("relationships", o("tracks", o("href", href + "/tracks", "data", list(tracksOf(p), t -> amSong(t, cc, library)))));
        return j;
    }
}
