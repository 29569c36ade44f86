package com.prisaria.musicbox

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

// Default Image Transformation for title covers
val titleCoverTransformation: BitmapTransformation get() = RoundedCorners(4)

// Default Image Transformation for genre covers
val genreCoverTransformation: BitmapTransformation get() = RoundedCorners(8)

@JvmName("titleCoverTransformationOf") fun getTitleCoverTransformation() = titleCoverTransformation
