/*
 * Hashing and encoding helpers. An instance hashes a password with SHA-512 and keeps the hex
 * result for getPassword. Static methods produce hex MD5 or other digests, decode Base64 text and
 * compute SHA hashes of the app's signing certificates. byteArrayToHex builds hex by masking each
 * byte through a lookup table, while the loops in encryption and md51_ pad Integer.toHexString
 * output.
 */
package com.jaltetix.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encryption {

    /**
     * Holds the last hex digest from encryption; null until that succeeds.
     */
    private String userPassword;

    private static char[] hextable = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public boolean encryption(String password) {

        try {

            // On NoSuchAlgorithmException the method returns false and the stored password keeps
            // its previous value.
            MessageDigest sha512 = MessageDigest.getInstance("SHA-512");

            // getBytes without a charset uses the platform default encoding.
            sha512.update(password.getBytes());

            // It creates this cute array of bytes.
            byte[] hash = sha512.digest();

            String shaID = "";
            for (int i = 0; i < hash.length; i++) {
                // A negative byte sign-extends, so -1 gives "ffffffff" and the substring keeps its
                // last two characters, "ff"; a byte of 10 gives "a", padded to "0a".
                String hex = Integer.toHexString(new Byte(hash[i]).intValue());
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                shaID += hex.substring(hex.length() - 2);
            }

            // The stored value is 128 hex characters, two for each of the 64 bytes of a SHA-512
            // digest.
            setPassword(shaID);


            return true;
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }


    public static String byteArrayToHex(byte[] ba) {
        StringBuilder str = new StringBuilder();
        int b;

        for (int i = 0; i < ba.length; i++) {
            // Adding 256 and masking with 255 maps a signed byte to 0..255; -1 becomes 255, which
            // prints as "ff" through its high and low nibbles.
            b = ((int) ba[i] + 256) & 255;
            str.append(hextable[b >> 4 & 15]);
            str.append(hextable[b & 15]);
        }

        return str.toString();
    }


    public static String digest(String str, String algstr) {
        MessageDigest alg;

        try {
            alg = MessageDigest.getInstance(algstr);
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
            // An unknown algorithm name returns the input text unhashed.
            return str;
        }

        try {
            // Hashes the US-ASCII bytes; the default-charset fallback runs only if that charset is
            // reported missing.
            alg.update(str.getBytes("US-ASCII"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            alg.update(str.getBytes());
        }

        byte[] digest = alg.digest();
        return byteArrayToHex(digest);
    }

    public static String md5(String str) {
        return digest(str, "MD5");
    }


    /**
     * Gives the same MD5 hex as md5 for ASCII input, but hashes default-charset bytes and returns
     * an empty string if MD5 is unavailable.
     */
    public static String md51_(String s) {
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());

            byte[] bytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                String hex = Integer.toHexString(0xFF & aByte);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);

            }
            digest = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    public static String decode(String encoded) {
        byte[] valueDecoded = Base64.decode(encoded, Base64.DEFAULT);
        // Stays null if UTF-8 is reported unsupported.
        String decoded = null;
        try {
            decoded = new String(valueDecoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decoded;
    }

    private void setPassword(String password) {
        userPassword = password;
    }

    public String getPassword() {
        return userPassword;
    }

    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            String packageName = context.getApplicationContext().getPackageName();
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                // "SHA" is the JCA alias for SHA-1. Each signing certificate is hashed and
                // Base64-encoded, and only the last one is kept in key; null comes back on any
                // failure.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
                Log.e("Key_Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return key;
    }
}
