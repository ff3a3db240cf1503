/*
 * Holds millisecond and byte multiples as int constants, plus enums that name those units.
 */
package com.galdarix.lufy.sdk.util;

/**
 * 常量工具类
 */
public class ConstUtils {
    // 毫秒与毫秒的倍数
    public static final int MSEC = 1;
    /**
     * Each time constant is a count of milliseconds built from the one before: MIN = 60 * SEC =
     * 60000, HOUR = 60 * MIN, DAY = 24 * HOUR.
     */
    public static final int SEC = 1000;
    public static final int MIN = 60000;
    public static final int HOUR = 3600000;
    public static final int DAY = 86400000;
    // 字节与字节的倍数
    public static final int BYTE = 1;
    /**
     * Byte sizes grow by 1024 per step. GB is 1024^3 = 1073741824, which still fits in an int.
     */
    public static final int KB = 1024;
    public static final int MB = 1048576;
    public static final int GB = 1073741824;

    private ConstUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 定义数据单位的枚举类
     */
    public enum MemoryUnit {
        // 字节
        BYTE,
        // kb
        KB,
        // mb
        MB,
        // gb
        GB
    }

    /**
     * 定义时间单位的枚举类
     */
    public enum TimeUnit {
        // 毫秒
        MSEC,
        // 秒
        SEC,
        // 分
        MIN,
        // 小时
        HOUR,
        // 天
        DAY
    }

}
