package com.prisaria.muboCoreKit.models

/**
 * A slice of indices: length indices from startIndex on. endIndex is the first index after it.
 */
class Range(@JvmField val startIndex: Int, @JvmField val length: Int) {
    val endIndex: Int
        get() = startIndex + length
}
