package kd.bos.servicehelper;

import java.util.Date;

/**
 * 平台替身（stand-in）：kd.bos 的服务器时间。
 */
public class TimeServiceHelper {

    public static Date now() {
        return new Date();
    }
}
