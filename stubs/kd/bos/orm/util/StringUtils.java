package kd.bos.orm.util;

/**
 * 平台替身（stand-in）：kd.bos ORM 的字符串工具。
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
