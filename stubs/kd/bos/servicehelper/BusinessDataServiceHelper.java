package kd.bos.servicehelper;

import com.alibaba.fastjson.util.TypeUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

/**
 * 平台替身（stand-in）：kd.bos 的业务数据服务。数据存放在内存中（实体名 -> id -> 行），
 * 查询按 QFilter 逐行过滤，保存时为新行分配 Long 型 id。
 */
public class BusinessDataServiceHelper {

    /**
     * Rows live only in this static map inside one JVM, and save numbers new ids 1, 2, 3 and so
     * on; the platform service reads and writes the database instead. clear() resets both the rows
     * and the id counter.
     */
    private static final Map<String, Map<Long, DynamicObject>> STORE = new HashMap<>();
    private static long nextId = 1L;

    /** 只取 selectProperties 列出的字段（主键 id 总会带上），多个 filter 之间为 and */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        String[] properties = selectProperties.split(",");
        return rows(entityName).values().stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .map(row -> {
                    DynamicObject obj = new DynamicObject(entityName);
                    obj.set("id", row.getPkValue());
                    for (String property : properties) {
                        if (row.containsKey(property.trim())) {
                            obj.set(property.trim(), row.get(property.trim()));
                        }
                    }
                    return obj;
                }).toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        DynamicObject row = rows(entityName).get(TypeUtils.castToLong(pk));
        if (row == null) {
            throw new KDBizException("数据不存在：" + entityName + " " + pk);
        }
        DynamicObject obj = new DynamicObject(entityName);
        obj.putAll(row);
        return obj;
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    /** 首次保存时分配 id（写回对象），再次保存按 id 覆盖所给字段 */
    public static void save(DynamicObject... objs) {
        for (DynamicObject obj : objs) {
            Long id = TypeUtils.castToLong(obj.getPkValue());
            if (id == null || id == 0L) {
                id = nextId;
            }
            nextId = Math.max(nextId, id + 1);
            obj.set("id", id);
            rows(obj.getEntityName()).computeIfAbsent(id, k -> new DynamicObject(obj.getEntityName())).putAll(obj);
        }
    }

    public static void clear() {
        STORE.clear();
        nextId = 1L;
    }

    private static Map<Long, DynamicObject> rows(String entityName) {
        return STORE.computeIfAbsent(entityName, k -> new LinkedHashMap<>());
    }
}
