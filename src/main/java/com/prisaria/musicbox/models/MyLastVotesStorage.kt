/*
 * Keeps a persistent record, per musicbox id, of which media items the user voted for and when,
 * and answers which of them were voted within a recent window. Each vote is serialized to JSON and
 * kept as one string in a SharedPreferences string set, under a key built from the musicbox id.
 * store rewrites the whole set after merging in the new vote, and lastVotedMediaItems decodes the
 * set again on every call.
 */
package com.prisaria.musicbox.models

import android.content.Context
import android.content.SharedPreferences
import com.prisaria.muboCoreKit.exceptions.JSONParseException
import com.prisaria.muboCoreKit.gson
import com.prisaria.muboCoreKit.models.ConcreteMediaItem
import com.prisaria.musicbox.Musicbox
import org.json.JSONException
import java.util.Date

class MyLastVotesStorage private constructor() {
    companion object {
        var shared = MyLastVotesStorage()
    }

    private val sharedPreferences: SharedPreferences = Musicbox.appContext.getSharedPreferences("lastVotes", Context.MODE_PRIVATE)

    private fun key(musicboxId: String): String {
        return "myLastVotes_$musicboxId"
    }

    /**
     * A missing key yields an empty set, and entries that fail with either caught exception are
     * skipped, so one bad entry does not hide the rest.
     */
    private fun loadStoredItems(musicboxId: String): HashSet<VoteItem> {
        val existingItems = HashSet<VoteItem>()

        for (json in sharedPreferences.getStringSet(key(musicboxId), HashSet<String>())!!) {
            try {
                val voteItem: VoteItem = gson.fromJson(json, VoteItem::class.java)
                existingItems.add(voteItem)
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: JSONParseException) {
                e.printStackTrace()
            }
        }

        return existingItems
    }

    fun lastVotedMediaItems(time: Double, musicboxId: String): List<ConcreteMediaItem> {
        val existingItems = loadStoredItems(musicboxId)

        val result = ArrayList<ConcreteMediaItem>()

        // Newest votes first
        val existingItemsList = existingItems.toTypedArray().sortedWith(Comparator<VoteItem> { o1, o2 ->
            -1 * o1.voteDate.compareTo(o2.voteDate)
        })

        for (voteItem in existingItemsList) {
            // time is a window in milliseconds: with time 60000 and the clock at 1,000,000 ms,
            // only votes dated after 940,000 ms are returned.
            if (voteItem.voteDate.time > System.currentTimeMillis() - time) {
                result.add(voteItem.mediaItem)
            }
        }

        return result
    }

    fun store(mediaItem: ConcreteMediaItem, voteDate: Date, musicboxId: String) {
        val existingItems = loadStoredItems(musicboxId)

        val editor = sharedPreferences.edit()

        // Stored entries are never pruned here, so the set keeps growing. VoteItem equality ignores
        // the date, so an item voted again replaces its older entry.
        val voteItem = VoteItem(mediaItem, voteDate)
        existingItems.remove(voteItem)
        existingItems.add(voteItem)
        val itemsToStore = HashSet<String>()

        for (item in existingItems) {
            val itemJson = gson.toJson(item)
            itemsToStore.add(itemJson)
        }

        editor.putStringSet(key(musicboxId), itemsToStore)
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // set, so a following load sees it.
        editor.apply()
    }
}
