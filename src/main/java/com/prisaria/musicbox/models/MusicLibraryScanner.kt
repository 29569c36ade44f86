/*
 * Reads the device's audio library and playlists through the MediaStore content provider, turning
 * rows into ConcreteMediaItem and AndroidPlaylist objects, and edits playlists by inserting and
 * deleting provider rows. A single shared instance is obtained through with(), and every query
 * goes through its stored context. Genres are not a column of the track rows, so a map from genre
 * name to audio ids is built once, on the first genre lookup, and reused for every later track.
 * getTracks and getPlayLists query on a new thread and pass their result to a callback on that
 * thread, while the other methods run on the caller's thread.
 */
package com.prisaria.musicbox.models

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import com.prisaria.muboCoreKit.enums.MediaType
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.models.ConcreteMediaItem
import com.prisaria.muboCoreKit.models.media_item_sources.MediaItemSourceLocalAndroid
import java.util.LinkedList

/**
 * The constructor is private, so with() is the only way to get an instance.
 */
class MusicLibraryScanner private constructor(context: Context) {

    companion object {
        // Singleton
        @Volatile
        private var INSTANCE: MusicLibraryScanner? = null
        /**
         * Double-checked locking: the volatile INSTANCE makes the write visible to other threads,
         * and the inner null check stops two threads that both passed the outer check from
         * building two scanners. Only the context from the first call is kept; contexts passed on
         * later calls are ignored.
         */
        fun with(context: Context): MusicLibraryScanner {
            if (INSTANCE == null) {
                synchronized(MusicLibraryScanner::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = MusicLibraryScanner(context)
                    }
                }
            }
            return INSTANCE!!
        }
    }

    /**
     * Public and mutable; assigning a new context changes which content resolver all later queries
     * use.
     */
    var context = context

    /**
     * Null until the first getGenreForMusic call fills it, and never rebuilt afterwards, so genre
     * edits made after that load are not seen.
     */
    private var genresMap: Map<String, List<Long>>? = null

    /**
     * Volume passed to Members.getContentUri for both genre and playlist member lookups.
     */
    private fun getVolumeName() = "external"

    /**
     * Makes one query over all genres, then one query per genre over its members. Keys are genre
     * names, so two genres sharing a name merge into one list. Example: genre "Rock" (id 3) with
     * member audio ids 10 and 11 gives "Rock" -> [10, 11].
     */
    private fun getAllGenresMap(): Map<String, List<Long>> {
        val genreUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI
        // The !! turns a null cursor from the provider into an exception, so there is no empty-map
        // fallback.
        val cursor = context.contentResolver.query(genreUri, null, null, null, null)!!
        val names = cursor.getColumnIndex(MediaStore.Audio.Genres.NAME)
        val ids = cursor.getColumnIndex(MediaStore.Audio.Genres._ID)

        val map = HashMap<String, LinkedList<Long>>()
        if (cursor.moveToFirst())
            do {
                val gnr_id = cursor.getLong(ids)
                val name = cursor.getString(names)
                val albumColumn =
                    cursor.getColumnIndex(MediaStore.Audio.Genres.Members._ID)
                val childUri = MediaStore.Audio.Genres.Members.getContentUri(
                    getVolumeName(),
                    gnr_id
                )
                val genrecursor =
                    context.contentResolver.query(childUri, null, null, null, null)!!
                if (genrecursor.moveToFirst()) {
                    do {
                        // The list for a name is created when its first member is seen and
                        // appended to afterwards, so a genre with no members never becomes a key.
                        val childID = genrecursor.getLong(
                            genrecursor.getColumnIndex(MediaStore.Audio.Genres.Members.AUDIO_ID)
                        )
                        (map[name] ?: LinkedList<Long>().also { map[name] = it }).add(childID)
                    } while (genrecursor.moveToNext())
                }
                // Each member cursor is closed before the outer cursor moves on.
                genrecursor.close()
            } while (cursor.moveToNext())
        cursor.close()
        return map
    }

    /**
     * Scans genre names in HashMap iteration order and returns the first whose list holds the id.
     * A track in several genres therefore gets whichever name comes first, and a track in none
     * gets "".
     */
    private fun getGenreForMusic(id: Long): String {
        if (genresMap == null)
            genresMap = getAllGenresMap()
        for (i in genresMap!!.keys) {
            if ((genresMap!![i] ?: error("")).contains(id)) {
                return i
            }
        }
        return ""
    }

    /**
     * The callback runs on the worker thread, not the caller's, and always receives a null error.
     * Each row calls getGenreForMusic, so the first row also pays for building the whole genre
     * map.
     */
    fun getTracks(completion: (List<ConcreteMediaItem>, Error?) -> Unit) {

        Thread {
            val tracks = LinkedList<ConcreteMediaItem>()
            val cursor =
                context.contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    null
                )
            // A null or empty cursor skips the loop, and the callback still receives an empty
            // list.
            if (cursor?.moveToFirst() ?: false)
                do {
                    // Columns may hold null, so each nullable value is checked

                    val nameColumn = cursor!!.getColumnIndex(
                        MediaStore.Audio.Media.TITLE
                    )
                    val idColumn = cursor!!.getColumnIndex(
                        MediaStore.Audio.Media._ID
                    )
                    val authorColumn = cursor!!.getColumnIndex(
                        MediaStore.Audio.Media.ARTIST
                    )
                    val durationColumn = cursor!!.getColumnIndex(
                        MediaStore.Audio.Media.DURATION
                    )
                    val albumColumn = cursor!!.getColumnIndex(
                        MediaStore.Audio.Media.ALBUM
                    )
                    val id = cursor!!.getLong(idColumn)
                    val name = if (cursor!!.isNull(nameColumn)) null
                    else cursor!!.getString(nameColumn)
                    val author = if (cursor!!.isNull(authorColumn)) null
                    else cursor!!.getString(authorColumn) ?: ""
                    // DURATION is read in milliseconds and divided by 1000 below, so 215000
                    // becomes 215.0 seconds.
                    val duration = cursor!!.getDouble(durationColumn)
                    val album = if (cursor!!.isNull(albumColumn)) null
                    else cursor!!.getString(albumColumn) ?: ""
                    val genre = getGenreForMusic(id)

                    // The numeric id becomes the item's string id. The artist string fills both of
                    // the last two arguments.
                    tracks.add(
                        ConcreteMediaItem(
                            "$id",
                            MediaType.Song,
                            MediaItemSourceLocalAndroid(),
                            duration / 1000.0,
                            name ?: "",
                            album ?: "",
                            genre ?: "",
                            author ?: "",
                            author ?: ""
                        )
                    )
                } while (cursor!!.moveToNext())
            cursor?.close()
            completion(tracks, null)
        }.start()
    }


    /**
     * A null cursor returns early from the thread lambda after handing back an empty list.
     * Otherwise each playlist row runs a synchronous member query through getMusicFromPlaylist
     * before the callback fires.
     */
    fun getPlayLists(completion: (List<AndroidPlaylist>, Error?) -> Unit) {
        Thread {
            val playlists = LinkedList<AndroidPlaylist>()
            val projection =
                arrayOf(MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME)
            val sortOrder = null
            val cursor =
                context.contentResolver
                    .query(
                        MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                        projection,
                        null,
                        null,
                        sortOrder
                    )
                    ?: run {
                        completion(playlists, null)
                        return@Thread
                    }
            val id = cursor.getColumnIndex(MediaStore.Audio.Playlists._ID)
            val name = cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)

            // Rows are visited by position from 0 to count - 1, in the provider's own order,
            // because sortOrder is null.
            for (i in 0 until cursor.count) {
                cursor.moveToPosition(i)
                val idValue = cursor.getLong(id)
                val nameValue = cursor.getString(name)
                val musics = getMusicFromPlaylist(idValue)
                playlists.add(AndroidPlaylist(idValue, nameValue, musics))
            }
            cursor.close()
            completion(playlists, null)

        }.start()
    }

    /**
     * Runs on the caller's thread. The id is bound as a selection argument, not spliced into the
     * SQL. Returns null when the query returns null or matches no row; only the first matching row
     * is used.
     */
    fun getPlayList(id: String): AndroidPlaylist? {
        val projection =
            arrayOf(MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME)
        val cursor =
            context.contentResolver
                .query(
                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Audio.Playlists._ID + "=?",
                    arrayOf(id),
                    null
                ) ?: return null
        val idColumn = cursor.getColumnIndex(MediaStore.Audio.Playlists._ID)
        val nameColumn = cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)
        var res: AndroidPlaylist? = null
        if (cursor.count > 0) {
            cursor.moveToPosition(0)
            val playlistId = cursor.getLong(idColumn)
            val playListName = cursor.getString(nameColumn)
            val musics = getMusicFromPlaylist(playlistId)
            res = AndroidPlaylist(playlistId, playListName, musics)
        }
        cursor.close()
        return res
    }

    /**
     * Reads AUDIO_ID from the members table as the track id, so the ids match those from getTracks
     * and work with getImage and isMediaItemAvailable. Unlike getTracks, null column values are
     * passed through unchanged.
     */
    fun getMusicFromPlaylist(playlistId: Long): List<ConcreteMediaItem> {
        val tracks = ArrayList<ConcreteMediaItem>()
        val columns = arrayOf(
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Playlists.Members.AUDIO_ID
        )
        val uri = MediaStore.Audio.Playlists.Members.getContentUri(
            getVolumeName(), playlistId
        )

        val cursor = context.contentResolver.query(
            uri,
            columns,
            null,
            null,
            null
        )!!

        val artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)
        val titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)
        val albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)
        val albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
        val durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)
        val audioIdColumn = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)
        val count = cursor.count
        for (i in 0 until count) {
            cursor.moveToPosition(i)
            val artistValue = cursor.getString(artistColumn)
            val titleValue = cursor.getString(titleColumn)
            val albumValue = cursor.getString(albumColumn)
            val albumId = cursor.getLong(albumIdColumn)
            val id = cursor.getLong(audioIdColumn)
            val genre = getGenreForMusic(id)
            val duration = cursor.getDouble(durationColumn)
            tracks.add(
                ConcreteMediaItem(
                    "$id",
                    MediaType.Song,
                    MediaItemSourceLocalAndroid(),
                    duration / 1000.0,
                    titleValue,
                    albumValue,
                    genre,
                    artistValue,
                    artistValue
                )
            )
        }
        cursor.close()
        return tracks
    }

    /**
     * The id must parse as an Int: a non-numeric or out-of-range string throws, the catch swallows
     * it, and null is returned. Example: "42" becomes the content URI for audio row 42.
     */
    fun getImage(id: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val longId = id.toInt() // Can Throw
            val contentUri =
                ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, longId.toLong())

            // release() sits in the finally block, so the retriever is freed even when
            // setDataSource throws on a missing path.
            val mmr = MediaMetadataRetriever()
            val arts = try {
                mmr.setDataSource(getRealPathFromURI(contentUri))
                mmr.embeddedPicture
            } finally {
                mmr.release()
            }
            val options = BitmapFactory.Options()
            // First pass decodes only the bounds into outWidth and outHeight;
            // calculateInSampleSize uses them to pick a factor, and the second pass decodes the
            // real pixels at that factor.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(arts, 0, arts?.size ?: 0, options)
            options.inSampleSize = calculateInSampleSize(options, 100, 100)
            options.inJustDecodeBounds = false
            bitmap = BitmapFactory.decodeByteArray(arts, 0, arts?.size ?: 0, options)
        } catch (e: Exception) {
            // Returns null when the artwork can't be read
        }
        return bitmap
    }

    /**
     * Example with 1000x800 and a 100x100 request: halves are 500 and 400; factor 1 passes (500 >
     * 100, 400 > 100), giving 2; factor 2 passes (250, 200), giving 4; at factor 4, 400 / 4 = 100
     * is not greater than 100, so 4 is returned and the bitmap decodes to 250x200.
     */
    fun calculateInSampleSize(
        options: BitmapFactory.Options, reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Images already within the requested size in both dimensions keep a factor of 1.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Maps a media content URI to its DATA file path. Returns null when no row matches; a missing
     * column throws through getColumnIndexOrThrow, which getImage catches.
     */
    private fun getRealPathFromURI(contentUri: Uri): String? {
        val proj = arrayOf(MediaStore.Audio.Media.DATA)
        val cursor = context
            .contentResolver
            .query(
                contentUri,
                proj,
                null,
                null,
                null,
            )!!
        val column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
        var res: String? = null
        if (cursor.count > 0) {
            cursor.moveToFirst()
            res = cursor.getString(column_index)
        }
        cursor.close()
        return res
    }


    /**
     * Picks the permission by SDK level: READ_MEDIA_AUDIO from TIRAMISU on, WRITE_EXTERNAL_STORAGE
     * below it.
     */
    private fun getNeededPermission(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) android.Manifest.permission.READ_MEDIA_AUDIO
        else android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    }

    /**
     * True only when the item comes from the local Android source, the permission is granted, a
     * row with the item's id exists, and both its title and artist equal the item's. A file that
     * was replaced under the same id but with other tags counts as unavailable.
     */
    fun isMediaItemAvailable(mediaItem: MediaItem): Boolean {
        if (mediaItem.source !is MediaItemSourceLocalAndroid) return false
        if (ContextCompat.checkSelfPermission(
                context,
                getNeededPermission()
            ) != PackageManager.PERMISSION_GRANTED
        )
            return false
        var exec = false
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE
            ),
            MediaStore.Audio.Media._ID + "=?",
            arrayOf(mediaItem.id),
            null,
        )
        if (cursor != null && cursor.count > 0) {
            cursor.moveToPosition(0)
            val titleValue = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))
            val artistValue = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))
            if (titleValue == mediaItem.title && artistValue == mediaItem.artist)
                exec = true
        }
        cursor?.close()
        return exec
    }

    /**
     * Sets the name plus both date columns to the same currentTimeMillis value. Returns the URI of
     * the new row, or null when the provider refuses the insert.
     */
    fun createPlaylist(name: String): Uri? {
        val contentValues = ContentValues().apply {
            put(MediaStore.Audio.Playlists.NAME, name)
            put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis())
            put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis())
        }

        return context.contentResolver.insert(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            contentValues
        )
    }

    /**
     * True only when exactly one row was deleted, so a missing id gives false.
     */
    fun removePlaylist(playlistId: Long): Boolean {
        return context.contentResolver.delete(
            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
            MediaStore.Audio.Playlists._ID + "=?",
            arrayOf(playlistId.toString())
        ) == 1
    }

    /**
     * Every song is inserted with PLAY_ORDER 0, so this code gives no ordering among members.
     * Returns the new member row's URI, or null.
     */
    fun addSongToPlaylist(playlistId: Long, songId: Long): Uri? {
        val uri = MediaStore.Audio.Playlists.Members.getContentUri(
            getVolumeName(), playlistId
        )
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId)
        contentValues.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, 0)
        return context.contentResolver.insert(
            uri,
            contentValues
        )
    }

    /**
     * Deletes every member row with this audio id, so a song listed twice is removed entirely and
     * the method returns false because two rows were deleted.
     */
    fun removeSongFromPlaylist(playlistId: Long, songId: Long): Boolean {
        val uri = MediaStore.Audio.Playlists.Members.getContentUri(
            getVolumeName(), playlistId
        )
        return context.contentResolver.delete(
            uri,
            MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?",
            arrayOf(songId.toString())
        ) == 1
    }
}
