/*
 * A private constructor blocks instantiation; throwWrongInput builds a message from the class's
 * simple name and passes it to LogUtils.e without throwing.
 */
package com.jaltetix.utils;

public class ExceptionUtils {
    private ExceptionUtils() {
        String errorMessage = "Cannot instantiate class " + ExceptionUtils.class.getSimpleName();
        throw new RuntimeException(errorMessage);
    }

    public static void throwWrongInput(Class clazz) {
        String errorMessage = "Wrong input to class " + clazz.getSimpleName();
        LogUtils.e(errorMessage);
    }
}
