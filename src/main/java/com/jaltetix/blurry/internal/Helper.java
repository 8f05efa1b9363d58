/*
 * Static argument checks for the blur code; the private constructor keeps the class from being
 * instantiated.
 */
package com.jaltetix.blurry.internal;

/**
 * Checks shared by the blur classes.
 */
public final class Helper {

    private Helper() {
    }

    /**
     * Returns true at the first argument equal to 0; no arguments gives false.
     */
    public static boolean hasZero(int... args) {
        for (int arg : args) {
            if (arg == 0) {
                return true;
            }
        }
        return false;
    }
}
