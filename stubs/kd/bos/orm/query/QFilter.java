package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 平台替身（stand-in）：kd.bos 的查询条件。支持 "=" 与 "in"，用 and 追加的条件须同时成立，
 * 由内存数据存储逐行求值。
 */
public class QFilter {

    private final List<Condition> conditions = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        conditions.add(new Condition(property, cp, value));
    }

    public QFilter and(String property, String cp, Object value) {
        conditions.add(new Condition(property, cp, value));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        return conditions.stream().allMatch(condition -> condition.test(row.get(condition.property)));
    }

    private record Condition(String property, String cp, Object value) {

        boolean test(Object fieldValue) {
            switch (cp) {
                case "=":
                    return same(fieldValue, value);
                case "in":
                    Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
                    return values.stream().anyMatch(v -> same(fieldValue, v));
                // This stub accepts only = and in and throws for any other operator, unlike the
                // platform's QFilter, which also takes operators such as >, <, != and like.
                default:
                    throw new UnsupportedOperationException(cp);
            }
        }

        /** 数值按值比较（Integer 与 Long 相等），null 不等于任何值，同数据库 */
        private static boolean same(Object a, Object b) {
            if (a instanceof Number && b instanceof Number) {
                return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
            }
            return a != null && a.equals(b);
        }
    }
}
