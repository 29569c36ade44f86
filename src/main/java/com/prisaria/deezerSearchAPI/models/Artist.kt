/*
 * Holds only the artist name; @Parcelize generates the parcel code.
 */
package com.prisaria.deezerSearchAPI.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class Artist(val name: String) : Parcelable
