/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns 40 lowercase hex characters.
 */
package com.welbelor.fuqidao.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1加密工具类
 */
public class SHA1Utils {

    /**
     * 求字符串（UTF-8）的SHA-1值
     * @return 小写十六进制字符串
     */
    public static String encryptToSHA(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each signed byte is masked into two nibbles, high one first, so -1 (0xff)
                // becomes "ff" and 10 becomes "0a", keeping the leading zero.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // 每个Java平台都必须提供SHA-1
            throw new IllegalStateException(e);
        }
    }
}
