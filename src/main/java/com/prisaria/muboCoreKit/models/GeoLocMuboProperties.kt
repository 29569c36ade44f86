/*
 * Holds a GeoLoc's reverse-geocoded street, city and country, and equality compares all three
 * fields.
 */
package com.prisaria.muboCoreKit.models

data class GeoLocMuboProperties(
    var street: String?,
    var city: String?,
    var country: String?
) : java.io.Serializable {
    override fun equals(other: Any?): Boolean {
        if (other is GeoLocMuboProperties) {
            val properties = other as GeoLocMuboProperties?
            return properties!!.street == street && properties!!.city == city && properties!!.country == country
        }

        return false
    }
}
