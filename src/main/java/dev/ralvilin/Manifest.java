/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package dev.ralvilin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "dev.ralvilin.sinthanee.permission.C2D_MESSAGE";
    }
}
