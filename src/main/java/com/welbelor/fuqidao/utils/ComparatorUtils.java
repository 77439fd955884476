/*
 * Sorts the first three arguments with an English-locale Collator and returns them in a new array.
 * Extra arguments are ignored, and fewer than three throw ArrayIndexOutOfBoundsException.
 */
package com.welbelor.fuqidao.utils;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * 将相关参数按照字典序排序
 * 原理是基于表中字母的位置顺序
 */
public class ComparatorUtils {

    public static String[] sort(String...strings){
        String token = strings[0];
        String timestamp = strings[1];
        String nonce = strings[2];

        Comparator<Object> cmp = Collator.getInstance(Locale.ENGLISH);
        String[] arrays = {token, timestamp, nonce};
        Arrays.sort(arrays, cmp);

        return arrays;
    }
}
