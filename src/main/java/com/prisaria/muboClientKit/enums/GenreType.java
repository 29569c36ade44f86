/*
 * Music genre categories, with unknown for those that cannot be matched.
 */
package com.prisaria.muboClientKit.enums;

public enum GenreType {
    unknown,
    alternative,
    blues,
    classic,
    country,
    dance,
    electronic,
    folk,
    hipHop,
    jazz,
    pop,
    rnb,
    reggae,
    rock,
}
