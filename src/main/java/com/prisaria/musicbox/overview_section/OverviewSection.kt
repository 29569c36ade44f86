/*
 * Common type of both section classes, requiring only a read-only title.
 */
package com.prisaria.musicbox.overview_section

interface OverviewSection {
    val title: String
}
