/*
 * Reads typed values from a DynamicObject, converting with fastjson TypeUtils where the stored
 * type can vary.
 */
package kd.occ.ocbase.common.util;

import com.alibaba.fastjson.util.TypeUtils;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 业务数据对象的取值工具
 */
public class DynamicObjectUtils {

    /**
     * 引用字段的主键：字段可以是引用的对象，也可以直接是 id；为空时为 0
     */
    public static long getPkValue(DynamicObject obj, String key) {
        Object value = obj.get(key);
        // A reference field holds the referenced object, so its primary key is taken; a plain id
        // passes through unchanged.
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        // Null becomes 0, so a caller cannot tell an empty reference apart from id 0.
        return value == null ? 0L : TypeUtils.castToLong(value);
    }

    public static String getString(DynamicObject obj, String key) {
        return obj.getString(key);
    }

    public static int getInt(DynamicObject obj, String key) {
        return obj.getInt(key);
    }

    /**
     * 日期字段，可为 Date 或 yyyy-MM-dd 文本
     */
    public static Date getDate(DynamicObject obj, String key) {
        return TypeUtils.castToDate(obj.get(key));
    }
}
