/*
 * Accepts any password of eight or more characters and checks nothing else.
 */
package com.prisaria.musicbox.models

class PasswordValidator {

    fun validatePassword(password: String): Boolean {
        return password.length >= 8
    }
}
