/*
 * A closed set of three constants, LICENCE, MOVIES and PERSONALTIY, in declaration order.
 */
package com.jalteto.coresdk.enums;

public enum DirEnumType {
    LICENCE,
    MOVIES,
    PERSONALTIY
}
