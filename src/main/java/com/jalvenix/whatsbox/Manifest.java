/*
 * Holds the package's C2D_MESSAGE permission name as a constant, so code can refer to it without
 * repeating the string.
 */
package com.jalvenix.whatsbox;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalvenix.whatsbox.permission.C2D_MESSAGE";
    }
}
