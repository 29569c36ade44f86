/*
 * Each property converts a length in its unit to metres, e.g. 2.0.km is 2000.0.
 */
package com.prisaria.musicbox.extension

val Double.mm: Double get() = this / 1000.0

val Double.cm: Double get() = this / 100.0

val Double.m: Double get() = this

val Double.km: Double get() = this * 1000.0

val Double.ft: Double get() = this / 3.28084
