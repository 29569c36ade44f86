/*
 * Holds a titled overview section backed by a list of media item providers. It carries optional
 * callbacks that build Bundles for opening one provider's details, all items, a create screen and
 * an edit screen. Each has* flag is true exactly when its matching callback is non-null.
 */
package com.prisaria.musicbox.overview_section

import android.os.Bundle
import com.prisaria.musicbox.interfaces.MediaItemsProvider

class MediaItemsProvidersSection(
    override val title: String,
    dataSource: List<MediaItemsProvider>,
    categoryBundleBuilder: ((MediaItemsProvider) -> Bundle)?,
    allItemsBundleBuilder: (() -> Bundle)?,
    val createActivityIntentGenerator: (() -> Bundle)? = null,
    val editActivityIntentGenerator: (() -> Bundle)? = null) : OverviewSection {
    /**
     * Shortcut for a section that needs a per-provider Bundle builder but has no more, create or
     * edit action.
     */
    constructor(title: String, mediaItemsProviders: List<MediaItemsProvider>, mediaItemsProviderExtras: (MediaItemsProvider) -> Bundle) : this(title, mediaItemsProviders, mediaItemsProviderExtras, null)
    val items = dataSource
    val detailActivityIntentGenerator = categoryBundleBuilder
    val moreActivityIntentGenerator = allItemsBundleBuilder
    val hasMoreAction : Boolean get() = moreActivityIntentGenerator != null
    val hasCreateAction : Boolean get() = createActivityIntentGenerator != null
    val hasEditAction : Boolean get() = editActivityIntentGenerator != null
}
