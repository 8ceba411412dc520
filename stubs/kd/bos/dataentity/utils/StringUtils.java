package kd.bos.dataentity.utils;

/**
 * 平台替身（stand-in）：kd.bos 的字符串工具。
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
