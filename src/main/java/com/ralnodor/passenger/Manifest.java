/*
 * Holds one permission name string, reached as Manifest.permission.passenger.
 */
package com.ralnodor.passenger;

public final class Manifest {

    public static final class permission {
        public static final String passenger = "getui.permission.GetuiService.com.jiangxi.passenger";
    }
}
