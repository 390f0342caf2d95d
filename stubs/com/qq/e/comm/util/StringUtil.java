package com.qq.e.comm.util;

/**
 * Stand-in for the string utility of Tencent's ad SDK (GDT, com.qq.e.comm.util.StringUtil),
 * which no registry serves. Only isEmpty, the one member the SDK calls.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
