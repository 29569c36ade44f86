package com.prisaria.musicbox

import android.content.SharedPreferences
import java.text.DateFormat
import java.util.Date
import kotlin.reflect.KProperty

class SharedPreferencesDelegate<T>(val key: String, private val defaultValue: T) {

    /**
     * Resolved on first get or set rather than when the delegate is created.
     */
    private val preferences: SharedPreferences by lazy {
        Musicbox.sharedPreferences
    }

    private val dateFormatter : DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return when (defaultValue) {
            is Date -> {
                // Dates are kept as MEDIUM-style date strings, so only the day survives, not the
                // time; a missing key yields defaultValue.
                val dateString = preferences.getString(key, null)
                (dateString?.let { dateFormatter.parse(it) } as? T) ?: defaultValue
            }
            else -> {
                (preferences.all[key] as? T) ?: defaultValue
            }
        }
    }

    /**
     * Ints, Booleans and Longs keep their types, so getValue reads them back as they were; every
     * other value is written as a string. A Date goes through the same formatter that getValue
     * parses with.
     */
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        preferences.edit().apply {
            when (value) {
                is Date -> putString(key, dateFormatter.format(value))
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Long -> putLong(key, value)
                else -> putString(key, value.toString())
            }
            apply()
        }
    }
}
