/*
 * Sends each log call to every registered destination, in the order they were added, with the
 * call's level, message and context. Destinations sit in one process-wide list that is only ever
 * appended to, so a destination added twice gets each entry twice.
 */
package com.prisaria.muboClientKit.logger

import com.prisaria.muboClientKit.enums.Level
import com.prisaria.muboClientKit.interfaces.Destination
import com.prisaria.muboClientKit.models.LogContext

object Log {
    private val destinations =  mutableListOf<Destination>()

    fun addDestination(destination: Destination){
        destinations.add(destination)
    }

    fun error(message: String? = null, context: LogContext? = null ){
        // Errors skip the minLevel check and reach every destination.
        destinations.forEach() { it.sendLogging(Level.Error, message, context) }
    }

    fun warning(message: String? = null, context: LogContext? = null ){
        // Relies on Level being ordered from least to most severe: a destination gets the entry
        // only if its threshold is at or below this level.
        destinations.filter { it.minLevel <= Level.Warning }.forEach() { it.sendLogging(Level.Warning, message, context) }
    }

    fun info(message: String? = null, context: LogContext? = null ){
        destinations.filter { it.minLevel <= Level.Info }.forEach() { it.sendLogging(Level.Info, message, context) }
    }

    fun debug(message: String? = null, context: LogContext? = null ){
        destinations.filter { it.minLevel <= Level.Debug }.forEach() { it.sendLogging(Level.Debug, message, context) }
    }
    fun verbose(message: String? = null, context: LogContext? = null ){
        destinations.filter { it.minLevel <= Level.Verbose }.forEach() { it.sendLogging(Level.Verbose, message, context) }
    }

}
