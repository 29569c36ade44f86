/*
 * GeoLoc models a GeoJSON-style feature: a type, a geometry, address properties and an optional
 * Android Location. The Location constructor builds a Point geometry and empty properties.
 * loadProperties later reverse-geocodes that Location to fill in street, city and country.
 * Equality and hashing use only type, geometry and properties, so the raw Location is ignored. The
 * coordinate getters and distanceFrom read from geometry and throw if it is null.
 */
package com.prisaria.muboCoreKit.models

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import com.prisaria.muboCoreKit.enums.GeoJSONType
import com.prisaria.muboCoreKit.enums.GeometryType
import java.math.BigDecimal
import java.util.Locale

data class GeoLoc(
    var type: GeoJSONType? = null,
    private var geometry: Geometry? = null,
    var properties: GeoLocMuboProperties? = null,
    private var location: Location? = null
) : java.io.Serializable {

    constructor(location: Location) : this(type = GeoJSONType.Feature) {
        this.location = location
        // Coordinates are stored in GeoJSON order, with longitude before latitude.
        this.geometry = Geometry(
            GeometryType.Point,
            doubleArrayOf(location.longitude, location.latitude)
        )
        this.properties = GeoLocMuboProperties(null, null, null)
    }

    override fun equals(other: Any?): Boolean {
        if (other is GeoLoc) {
            return other.type == type && other.geometry == geometry && other.properties == properties
        }
        return false
    }

    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (geometry?.hashCode() ?: 0)
        result = 31 * result + (properties?.hashCode() ?: 0)
        return result
    }

    fun getLongitude(): Double = geometry!!.getLongitude()!!
    fun getLatitude(): Double = geometry!!.getLatitude()!!

    companion object {
        /**
         * Builds the BigDecimal from the float's string form, so round(2.675f, 2) starts from
         * exactly 2.675 and rounds half-up to 2.68.
         */
        fun round(d: Float, decimalPlace: Int): Float {
            var bd = BigDecimal(d.toString())
            bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP)
            return bd.toFloat()
        }
    }

    fun distanceFrom(geoLoc: GeoLoc): Double {
        // Only Point geometries are measured, and the result is Location.distanceTo in metres.
        when (geometry!!.type) {
            GeometryType.Point -> {
                val startLocation = Location("mubo")
                startLocation.latitude = geometry!!.getLatitude()!!
                startLocation.longitude = geometry!!.getLongitude()!!

                val endLocation = Location("mubo")
                endLocation.latitude = geoLoc.geometry!!.getLatitude()!!
                endLocation.longitude = geoLoc.geometry!!.getLongitude()!!

                return startLocation.distanceTo(endLocation).toDouble()
            }
        }
    }

    fun loadProperties(context: Context?) {
        var street: String? = null
        var city: String? = null
        var country: String? = null
        try {
            val myLocale = Locale.getDefault()
            val geocoder = Geocoder(context!!, myLocale)
            // Only the first match is used. A null context, a missing location, an empty result or
            // a geocoder error is swallowed and leaves the fields null.
            val addresses: List<Address>? = geocoder.getFromLocation(location!!.latitude, location!!.longitude, 1)
            val address = addresses!![0]

            street = address.getAddressLine(0)
            // This block has its own catch, so a failure here still keeps the street already read.
            try {
                city = addresses[0].locality
                country = addresses[0].countryName
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }

        // The properties are replaced even after a failed lookup, which wipes earlier values to
        // all nulls.
        this.properties = GeoLocMuboProperties(street, city, country)
    }
}
