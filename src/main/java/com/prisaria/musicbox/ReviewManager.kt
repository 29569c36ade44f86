package com.prisaria.musicbox

import android.app.Activity
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import java.util.Date
import java.util.GregorianCalendar
import java.util.Calendar

/**
 * This class helps to decide wether it would be the best to ask the play store for a review
 **/
object ReviewManager {

    // key for user defaults to keep track of count of actions done since the last review request
    private const val ACTION_COUNT_USER_DEFAULTS_KEY = "ReviewManager.ActionCountUserDefaultsKey"

    // key to asure not ask again for a review to often than once a month
    private const val LAST_REVIEW_REQUEST_DATE_USER_DEFAULTS_KEY =
        "ReviewManager.LastReviewRequestDateUserDefaultsKey"

    // count how many actions should be done until review request should be performed
    private const val ACTION_COUNT_REVIEW = 3

    /**
     * Read once when the object is first used, so Musicbox.appContext must already be set.
     */
    private val sharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(Musicbox.appContext)


    /**
     * call this function when every action is done, play store will only be asked if set length of recurring actions are reached and last ask is at least a month ago.
     */
    fun appositeActionForReviewRequestDone(activity: Activity) {
        val actionCount = sharedPreferences.getInt(ACTION_COUNT_USER_DEFAULTS_KEY, 0)
        val lastReviewRequestDateValue = sharedPreferences.getLong(
            LAST_REVIEW_REQUEST_DATE_USER_DEFAULTS_KEY, 0
        )
        val lastReviewRequestDate = Date(lastReviewRequestDateValue)
        // Counting starts at 0 and the check comes before the increment, so the first ask happens
        // on the fourth call. While a month has not passed, the count keeps growing past 3. A
        // stored 0 means never asked.
        if (actionCount >= ACTION_COUNT_REVIEW
            && (lastReviewRequestDateValue == 0L || monthSince(lastReviewRequestDate) >= 1)
        ) {
            // show play store page for rating
            var editor = sharedPreferences.edit()
            // Both the reset and the new timestamp are written before the store page opens.
            editor.putInt(ACTION_COUNT_USER_DEFAULTS_KEY, 0)
            editor.apply()
            editor = sharedPreferences.edit()
            editor.putLong(LAST_REVIEW_REQUEST_DATE_USER_DEFAULTS_KEY, Date().time)
            editor.apply()
            PlayStoreHelper.rateApp(activity)
        }
        else {
            // increase action count till next ask of review
            val editor = sharedPreferences.edit()
            editor.putInt(ACTION_COUNT_USER_DEFAULTS_KEY, actionCount + 1)
            editor.apply()
        }

    }

    /**
     * returns how many months are passed since the date
     * @param date
     * @return int month count
     */
    private fun monthSince(date: Date): Int {
        val then = GregorianCalendar()
        then.time = date
        val now = GregorianCalendar()
        now.time = Date()

        // Counts calendar-month boundaries, not elapsed time. From 31 January to 1 February gives
        // 1, from 1 to 31 January gives 0, and December to next January gives 12 + 0 - 11 = 1.
        val diffYear = now.get(Calendar.YEAR) - then.get(Calendar.YEAR)
        return diffYear * 12 + now.get(Calendar.MONTH) - then.get(Calendar.MONTH)
    }
}
