/*
 * Lets a type supply its own parameters as a map for event tracking.
 */
package com.prisaria.muboClientKit.models

interface MapRepresentable{
    fun getMapRepresentation() : Map<String, Any>

}
