package kd.bos.logging;

/**
 * 平台替身（stand-in）：kd.bos 的日志接口。
 */
public interface Log {

    void info(String msg);
}
