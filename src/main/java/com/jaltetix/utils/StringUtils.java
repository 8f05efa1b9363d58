/*
 * Static string helpers that URL-encode text as UTF-8 and format doubles to at most one decimal
 * digit. The private constructor throws, so the class is only used through its static methods.
 */
package com.jaltetix.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class StringUtils {

    private final static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.#");

    private StringUtils() {
        throw new RuntimeException("Cannot instantiate class " + StringUtils.class.getSimpleName());
    }

    public static String urlEncode(String string) {
        // Stays empty if the encoder throws, so callers get "" rather than null after the error is
        // logged.
        String encodedString = "";

        try {
            encodedString = URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("Error encoding string \"" + string + "\" :" + e.getMessage());
        }

        return encodedString;
    }

    public static String format(double value) {
        // "#.#" keeps at most one fraction digit: 2.0 gives "2" and 2.46 gives "2.5".
        return DECIMAL_FORMAT.format(value);
    }
}
