/*
 * Lists the ways an event can end, each with a lowercase rawName.
 */
package com.prisaria.muboClientKit.enums

enum class EventEndState(val rawName: String) {
    Fail("fail"),
    Finish("finish"),
    Cancel("cancel"),
    Reject("reject")
}
