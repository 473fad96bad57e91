/*
 * Declares the app-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.chat.android.continental;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.chat.android.continental.permission.C2D_MESSAGE";
    }
}
