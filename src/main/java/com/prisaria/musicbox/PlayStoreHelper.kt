package com.prisaria.musicbox

import android.app.Activity

import com.google.android.play.core.review.ReviewManagerFactory

object PlayStoreHelper {

    fun rateApp(activity: Activity){

        val reviewManager = ReviewManagerFactory.create(activity)
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = task.result
                val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener { _ ->
                    // The flow has finished; its result is ignored.
                }
            }
        }
    }
}
