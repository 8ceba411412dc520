package kd.bos.logging;

/**
 * 平台替身（stand-in）：kd.bos 的日志工厂，日志写到标准错误。
 */
public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return msg -> System.err.println(clazz.getSimpleName() + " " + msg);
    }
}
