/*
 * Holds the log type constant that BaseDao passes to LogUtil with every exception it logs.
 */
package cn.uc.gamesdk.lib.config;

/**
 * 日志配置
 */
public class LogConfig {
    /**
     * 默认的日志类型
     */
    public static final int DEFAULT_LOG_TYPE = 1;
    /**
     * Same value as DEFAULT_LOG_TYPE; the DAOs use both names.
     */
    public static final int DEFAULT = DEFAULT_LOG_TYPE;

    private LogConfig() {
    }
}
