/*
 * Computes the MD5 digest of a byte array and returns it as lowercase hexadecimal text, two
 * characters per digest byte, or null if the MD5 algorithm is unavailable.
 */
package com.selnelix.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkSignatureVerifier {
        //获取 md5值
        public static String md5(byte[] body) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(body);
                StringBuilder stringBuilder = new StringBuilder();
                for (byte b : digest) {
                    // The 0xff mask turns the signed byte into an int from 0 to 255, so the byte
                    // -1 prints as "ff".
                    stringBuilder.append(String.format("%02x", b & 0xff));
                }
                return stringBuilder.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            }
        }
}
