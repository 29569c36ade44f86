// Stands in for the device's media store (authority "media": audio media, playlists and their members, genres), which
// Robolectric does not provide. Holds three songs and one playlist of its own; tests register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package stubs.mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] SONG = {Audio.Media._ID, Audio.Media.TITLE, Audio.Media.ARTIST, Audio.Media.ALBUM, Audio.Media.ALBUM_ID, Audio.Media.DURATION};
    private final Object[][] songs = {{101L, "Kitchen Radio", "Home Band", "Rooms", 1L, 180000L},
            {102L, "Garden Path", "Home Band", "Rooms", 1L, 200000L}, {103L, "Window Seat", "Solo Act", "Views", 2L, 150000L}};
    private final Map<Long, String> playlists = new LinkedHashMap<>(Map.of(11L, "Evening"));
    private final Map<Long, List<Long>> members = new LinkedHashMap<>(Map.of(11L, new ArrayList<>(List.of(101L))));
    private long nextId = 12;

    @Override public boolean onCreate() { return true; }

    /** The playlist id of a members uri (…/audio/playlists/{id}/members), or null. */
    private static Long playlistOf(Uri uri) {
        List<String> p = uri.getPathSegments();
        return p.size() == 5 && p.get(4).equals("members") ? Long.valueOf(p.get(3)) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Projection, selection and sort order are ignored: each path gives fixed columns in
        // insertion order, and a non-null args array is matched only against the row id, unlike
        // the platform media store, which applies them.
        String path = uri.getPath();
        Long playlist = playlistOf(uri);
        if (playlist != null) {
            MatrixCursor c = new MatrixCursor(new String[]{Audio.Media.ARTIST, Audio.Media.ALBUM, Audio.Media.ALBUM_ID, Audio.Media.TITLE, Audio.Media.DURATION, Audio.Playlists.Members.AUDIO_ID});
            for (long id : members.getOrDefault(playlist, List.of()))
                for (Object[] s : songs) if (s[0].equals(id)) c.addRow(new Object[]{s[2], s[3], s[4], s[1], s[5], id});
            return c;
        }
        if (path.endsWith("/audio/playlists")) {
            MatrixCursor c = new MatrixCursor(new String[]{Audio.Playlists._ID, Audio.Playlists.NAME});
            playlists.forEach((id, name) -> { if (args == null || args[0].equals(id.toString())) c.addRow(new Object[]{id, name}); });
            return c;
        }
        if (path.endsWith("/audio/media")) {
            MatrixCursor c = new MatrixCursor(SONG);
            for (Object[] s : songs) if (args == null || args[0].equals(s[0].toString())) c.addRow(s);
            return c;
        }
        // Every other uri, genres included, gives an empty genres cursor.
        return new MatrixCursor(new String[]{Audio.Genres._ID, Audio.Genres.NAME});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Long playlist = playlistOf(uri);
        if (playlist != null) {
            List<Long> m = members.get(playlist);
            if (m == null) return null;
            m.add(values.getAsLong(Audio.Playlists.Members.AUDIO_ID));
            return ContentUris.withAppendedId(uri, m.size());
        }
        long id = nextId++;
        playlists.put(id, values.getAsString(Audio.Playlists.NAME));
        members.put(id, new ArrayList<>());
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        Long playlist = playlistOf(uri);
        if (playlist == null) { members.remove(Long.valueOf(args[0])); return playlists.remove(Long.valueOf(args[0])) == null ? 0 : 1; }
        List<Long> m = members.getOrDefault(playlist, new ArrayList<>());
        int before = m.size();
        m.removeIf(id -> id.toString().equals(args[0]));
        return before - m.size();
    }

    /**
     * Updates change nothing and report no rows, and getType gives no MIME type, unlike the
     * platform provider.
     */
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    @Override public String getType(Uri uri) { return null; }
}
