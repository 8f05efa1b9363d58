/*
 * Checks form input: email addresses through Apache Commons EmailValidator plus a rule that the
 * local part has a latin letter, matching and non-empty password confirmation, and emptiness
 * through Android's TextUtils.
 */
package com.jaltetix.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

import org.apache.commons.validator.routines.EmailValidator;

public class ValidationUtils {

    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    public static boolean isValidEmail(String email) {
        boolean result = false;
        try {
            // isValid returns false for null, so a null email never reaches split.
            if (EmailValidator.getInstance().isValid(email)) {
                // local part should contain at least one latin letter
                String[] emailParts = email.split("@");
                String emailLocal = emailParts[0];

                if (emailLocal.matches(".*[a-zA-Z]+.*")) {
                    result = true;
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the method returns false.
            e.printStackTrace();
        }

        return result;

    }

    public static boolean isPasswordEqual(String password, String confirmPassword) {
        // TextUtils.isEmpty treats both null and "" as empty, so two empty passwords do not count
        // as equal.
        return !TextUtils.isEmpty(password) &&
                !TextUtils.isEmpty(confirmPassword) &&
                password.equals(confirmPassword);
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

}
