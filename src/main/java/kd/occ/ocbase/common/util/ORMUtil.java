/*
 * Joins field names with commas into a select-field string, for example id and number give
 * "id,number".
 */
package kd.occ.ocbase.common.util;

/**
 * ORM 工具
 */
public class ORMUtil {

    /**
     * 字段名以逗号拼接为查询字段串
     */
    public static String appendFieldsToStr(String... fields) {
        return String.join(",", fields);
    }
}
