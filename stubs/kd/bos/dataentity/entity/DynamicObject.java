package kd.bos.dataentity.entity;

import com.alibaba.fastjson.util.TypeUtils;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

/**
 * 平台替身（stand-in）：kd.bos 的业务数据对象，无仓库提供。字段存放在有序 Map 中，打印即为其字段 Map。
 */
public class DynamicObject extends LinkedHashMap<String, Object> {

    private final String entityName;

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Object getPkValue() {
        return get("id");
    }

    public void set(String key, Object value) {
        put(key, value);
    }

    public String getString(String key) {
        return TypeUtils.castToString(get(key));
    }

    public int getInt(String key) {
        Integer value = TypeUtils.castToInt(get(key));
        return value == null ? 0 : value;
    }

    public long getLong(String key) {
        Long value = TypeUtils.castToLong(get(key));
        return value == null ? 0L : value;
    }

    public BigDecimal getBigDecimal(String key) {
        return TypeUtils.castToBigDecimal(get(key));
    }

    /** 分录集合，不存在时新建并挂到对象上 */
    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return (DynamicObjectCollection) computeIfAbsent(key, k -> new DynamicObjectCollection());
    }
}
