/*
 * A Parcelable pairing of a preview URL with optional artwork.
 */
package com.prisaria.appleMusicSearchAPI.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.net.URL

@Parcelize
class Preview(val url: URL, val artwork: Artwork?) : Parcelable
