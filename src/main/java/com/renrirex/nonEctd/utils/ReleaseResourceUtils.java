/*
 * Closes a Closeable without letting a failure reach the caller. A null argument is ignored, and
 * any exception from close is logged as a warning and then dropped, so the caller carries on.
 */
package com.renrirex.nonEctd.utils;

import java.io.Closeable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 资源释放工具
 */
public class ReleaseResourceUtils {
    private static final Logger logger = LogManager.getLogger(ReleaseResourceUtils.class);

    /**
     * 安全关闭资源：为null时跳过，关闭异常只记录日志
     */
    public void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            logger.warn("关闭资源异常：" + e.getMessage());
        }
    }
}
