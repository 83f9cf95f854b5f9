/*
 * Fixes two settings once, at class load: whether the code runs from a jar, and whether the runEnv
 * system property selects the server. CLIENT and SERVER are the constants compared with RUN_ENV.
 */
package com.renrirex.nonEctd.entity.enums;

/**
 * 运行配置：配置读取模式与运行环境
 */
public enum ConfigEnum {
    /**
     * 配置读取模式：类从jar包加载时为JAR（配置与模板从jar包中读取），否则为FILE
     */
    CONFIG_READ_MODE(readMode()),
    /**
     * 运行环境：系统属性runEnv为SERVER时为服务端，否则为客户端
     */
    RUN_ENV("SERVER".equals(System.getProperty("runEnv")) ? "SERVER" : "CLIENT"),
    CLIENT("CLIENT"),
    SERVER("SERVER");

    private final String value;

    ConfigEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Looks only at the ending of the code-source path, ignoring case, e.g. "app.JAR" gives JAR
     * and a classes folder gives FILE.
     */
    private static String readMode() {
        String location = ConfigEnum.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        return location.toLowerCase().endsWith(".jar") ? "JAR" : "FILE";
    }
}
