/*
 * Adds Activity helpers that start or finish an activity and then set paired enter and exit
 * animations. present and dissmiss slide vertically, while push and both pop overloads slide
 * horizontally. Each helper calls overridePendingTransition right after startActivity or finish.
 */
package com.prisaria.muboClientKit.extensions

import android.app.Activity
import android.content.Intent
import com.prisaria.muboClientKit.R

fun Activity.present(
    intent: Intent,
    requestCode: Int? = null
) {
    // With a request code the result returns to this activity's onActivityResult; with none, no
    // result is delivered.
    if (requestCode != null) {
        this.startActivityForResult(
            intent,
            requestCode
        )
    } else {
        this.startActivity(intent)
    }
    this.overridePendingTransition(
        R.anim.bottom_to_top,
        R.anim.stay
    )
}

fun Activity.dissmiss() {
    this.finish()
    this.overridePendingTransition(
        R.anim.stay,
        R.anim.top_to_bottom
    )
}

fun Activity.push(
    intent: Intent,
    requestCode: Int? = null
) {
    if (requestCode != null) {
        this.startActivityForResult(
            intent,
            requestCode
        )
    } else {
        this.startActivity(intent)
    }
    this.overridePendingTransition(
        R.anim.right_in,
        R.anim.left_out
    )
}

fun Activity.pop(intent: Intent) {
    this.startActivity(intent)
    this.overridePendingTransition(
        R.anim.left_in,
        R.anim.right_out
    )
}

/**
 * With close false, nothing is started or finished, and only the pending transition is set.
 */
fun Activity.pop(close: Boolean) {
    if (close) {
        this.finish()
    }
    this.overridePendingTransition(
        R.anim.left_in,
        R.anim.right_out
    )
}
