/*
 * True only when the customer ID is exactly "1"; null or any other value gives false.
 */
package com.jaltetix.utils;

public class AppUtils {

    public static boolean isNotCustomApp(String customerID) {
        return "1".equals(customerID);
    }

}
