package kd.bos.dataentity.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 平台替身（stand-in）：kd.bos 的对象工具。
 */
public class ObjectUtils {

    public static boolean isEmpty(Object obj) {
        return obj == null || obj instanceof Map && ((Map<?, ?>) obj).isEmpty()
                || obj instanceof Collection && ((Collection<?>) obj).isEmpty()
                || obj instanceof CharSequence && ((CharSequence) obj).length() == 0;
    }
}
