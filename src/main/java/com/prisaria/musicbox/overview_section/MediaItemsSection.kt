/*
 * A titled section whose only optional action is "more", which is available when its Bundle
 * callback is non-null.
 */
package com.prisaria.musicbox.overview_section

import android.os.Bundle

class MediaItemsSection(override val title: String, val moreActivityIntentGenerator: (() -> Bundle)?) : OverviewSection {
    val hasMoreAction : Boolean get() = moreActivityIntentGenerator != null
}
