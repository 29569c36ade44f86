/*
 * Parses and formats timestamps with one shared formatter, whose Z pattern letter expects a
 * numeric offset such as +0000. Only parse sets the formatter to UTC, so format uses the default
 * zone until parse has run once.
 */
package com.prisaria.audiusAPI

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object AudiusDateFormatter {
    private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

    private val simpleDateFormat: SimpleDateFormat = SimpleDateFormat(DATE_FORMAT)

    @Throws(ParseException::class)
    fun parse(dateString: String?): Date {
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateFormat.parse(dateString)
    }

    fun format(date: Date?): String {
        return simpleDateFormat.format(date)
    }
}
