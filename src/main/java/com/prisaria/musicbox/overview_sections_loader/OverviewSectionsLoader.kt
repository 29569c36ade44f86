/*
 * Lets each music source deliver its overview sections, or an error, through one callback.
 */
package com.prisaria.musicbox.overview_sections_loader

import com.prisaria.musicbox.overview_section.OverviewSection

interface OverviewSectionsLoader {
    fun fetchSections(completion: (sections: List<OverviewSection>?, error: Error?) -> Unit)
}
