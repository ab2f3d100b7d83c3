/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package com.jalnelin.citypoint.mulyo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.jalnelin.citypoint.mulyo.permission.C2D_MESSAGE";
    }
}
