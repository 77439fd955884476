/*
 * Builds a signature by ordering three strings with ComparatorUtils.sort, joining them with
 * StringUtils.arrToString and hashing that string with SHA1Utils.
 */
package com.welbelor.fuqidao.utils;

/**
 * 为获取signature，签名工具类
 * 通过使用ComparatorUtils类及SHA1Utils获得signature
 */
public class EncryUtils {
    private static final String TAG = "EncryUtils";

    public static String encry(String ...strings){
        String[] sort = ComparatorUtils.sort(strings);
        String signatureStr = StringUtils.arrToString(sort);
        String signature = SHA1Utils.encryptToSHA(signatureStr);
        return signature;
    }
}
