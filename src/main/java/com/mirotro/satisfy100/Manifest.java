/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package com.mirotro.satisfy100;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.mirotro.satisfy100.permission.JPUSH_MESSAGE";
    }
}
