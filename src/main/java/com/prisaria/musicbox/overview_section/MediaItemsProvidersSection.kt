package com.prisaria.musicbox.overview_section

import android.os.Bundle
import com.prisaria.musicbox.interfaces.MediaItemsProvider

/**
 * The three action flags below follow from whether their Bundle generators were supplied.
 */
class MediaItemsProvidersSection(
    override val title: String,
    val items: List<MediaItemsProvider>,
    val detailActivityIntentGenerator: ((MediaItemsProvider) -> Bundle)?,
    val moreActivityIntentGenerator: (() -> Bundle)?,
    val createActivityIntentGenerator: (() -> Bundle)?,
    val editActivityIntentGenerator: (() -> Bundle)?) : OverviewSection {
    /**
     * True only when a generator was supplied. The same rule holds for create and edit.
     */
    val hasMoreAction : Boolean get() = moreActivityIntentGenerator != null
    val hasCreateAction : Boolean get() = createActivityIntentGenerator != null
    val hasEditAction : Boolean get() = editActivityIntentGenerator != null
}
