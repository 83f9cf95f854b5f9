/*
 * Creates a per-run log4j2 logger that writes only to its own timestamped file, and removes it
 * again afterwards. The constructor runs three steps in order: fetch the shared LoggerContext,
 * build and start a FileAppender named after the logger, then register a LoggerConfig with that
 * name that references the appender. getSubLogger hands out the resulting Logger. close reverses
 * the registration and stops the appender, so it belongs after the last use of that logger.
 */
package com.renrirex.nonEctd.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.AppenderRef;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class LogUtils {
    private static final Logger logger = LogManager.getLogger(LogUtils.class);

    /**
     * Set by the constructor steps and read by close; each stays null if its step fails.
     */
    LoggerContext loggerContext = null;
    FileAppender fileAppender = null;
    LoggerConfig loggerConfig = null;
    Logger subLogger = null;

    /**
     * 获取子日志对象
     * @return
     */
    public Logger getSubLogger() {
        return this.subLogger;
    }

    /**
     * @param loggerName 用于生成ectd子目录层级日志文件名称的参数，生成的实际日志名称为 logs/{loggerName}_{yyyyMMddHHmmss.SSS}.log
     */
    public LogUtils(String loggerName) {
        // Each step catches its own exceptions, so a failed step leaves later steps working with
        // null fields, and getSubLogger may then return null.
        try {
            //获取当前的loggerContext (Api方式配置)
            getLoggerContext();
            //创建文件输出器
            creatFileAppender(loggerName);
            //创建子目录层级
            createLoggerConfig(loggerName,fileAppender);

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("构造LogUtils异常：" + e.toString());
        }
    }

    /**
     * 获取当前的loggerContext
     */
    private void getLoggerContext() {
        try {
            // false asks for the context of the caller's class loader; the cast needs log4j-core
            // to be the logging implementation in use.
            this.loggerContext = (LoggerContext) LogManager.getContext(false);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("LogUtils.getLoggerContext异常：" + e.toString());
        }
    }

    /**
     * 创建文件输出器
     * @param loggerName 用于生成ectd子目录层级日志文件名称的参数，生成的实际路径与日志名称为 logs/{loggerName}_{yyyyMMddHHmmss.SSS}.log
     */
    private void creatFileAppender(String loggerName) {
        try {
            // The file name embeds the creation time to the millisecond, as
            // logs/<loggerName>_yyyyMMddHHmmss.SSS.log. The appender is named loggerName so that
            // the AppenderRef built in createLoggerConfig matches it.
            this.fileAppender = FileAppender.newBuilder()
                    .setLayout(PatternLayout.newBuilder().withPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} [%t] %-5level %logger{36} - %msg%n").build())
                    .withFileName("logs/" + loggerName + "_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss.SSS")) + ".log").setName(loggerName)
                    .setConfiguration(loggerContext.getConfiguration())
                    .build();
            // Started here, before it is attached, so that the first event routed to it can be
            // written.
            fileAppender.start();

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("LogUtils.creatFileAppender异常：" + e.toString());
        }
    }

    /**
     * 创建子目录层级
     * @param loggerName 子日志名称
     * @param fileAppender 日志文件输出器
     */
    public void createLoggerConfig(String loggerName,FileAppender fileAppender){
        try {
            //创建子目录层级
            loggerConfig = LoggerConfig.createLogger(
                    false, //additivity 表示日志事件是否向父级转播
                    Level.TRACE, // logger级别
                    loggerName,//日志名称
                    "true", //是否包含位置
                    new AppenderRef[]{AppenderRef.createAppenderRef(loggerName, null, null)}, //日志文件输出器
                    null, //属性
                    loggerContext.getConfiguration(), //Configuration
                    null); //过滤器

            //给子日志添加输出器
            loggerConfig.addAppender(fileAppender, null, null);
            // updateLoggers makes existing Logger objects pick up the new config, and getLogger is
            // called only afterwards so it resolves to this config. ThreadContext is per thread,
            // so the ThreadID entry put below is visible only to the constructing thread.
            loggerContext.getConfiguration().addLogger(loggerName, loggerConfig);
            // 更新配置信息
            loggerContext.updateLoggers();
            // 获取子日志对象
            this.subLogger = loggerContext.getLogger(loggerName);

            //记录当前线程id
            ThreadContext.put("ThreadID", String.valueOf(Thread.currentThread().getId()));

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("LogUtils.createLoggerConfig异常：" + e.toString());
        }
    }

    /**
     * logUtils结束后需要按顺序调用的关闭方法
     */
    public void close(){
        try {
            // The appender and logger config are removed before the appender is stopped, so no
            // event is routed to a stopped appender. The ThreadID entry is removed only when close
            // runs on the thread that built this object.
            loggerConfig.removeAppender(fileAppender.getName());
            loggerContext.getConfiguration().removeLogger(loggerConfig.getName());
            loggerContext.updateLoggers();

            ThreadContext.remove("ThreadID"); //日志id置空
            // Only this run's appender is stopped. The context from getContext(false) is shared by
            // every logger of the application and stays started.
            fileAppender.stop();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("LogUtils.close异常：" + e.toString());
        }
    }
}
