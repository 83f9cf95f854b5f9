/*
 * Loads config/config.properties once, when the class initializes, into one static Properties
 * object that every instance returns. With ConfigEnum.CONFIG_READ_MODE set to JAR it opens the
 * running jar file and reads that entry; otherwise it reads the classpath resource. An IOException
 * is only printed, leaving the properties empty or partly filled.
 */
package com.renrirex.nonEctd.utils;

import com.renrirex.nonEctd.entity.enums.ConfigEnum;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PropertiesUtils {

  private static Logger logger = LogManager.getLogger(PropertiesUtils.class);

  private static Properties CONFIG_PROPERTIES = new Properties();

  static {
    InputStream fis = null;
    try {
      // 判断配置文件读取模式
      if(ConfigEnum.CONFIG_READ_MODE.getValue().equals("JAR")) {
        String jarPath = PropertiesUtils.class.getProtectionDomain().getCodeSource().getLocation().getPath();// 获取jar路径
        // The code-source path is URL-encoded, so decoding restores spaces and non-ASCII
        // characters before File opens it.
        jarPath = URLDecoder.decode(jarPath, "UTF-8");// 转换处理中文及空格
        logger.info("jar包的路径："+jarPath);

        // 获取jar包中的指定文件流
        JarFile jarFile = new JarFile(new File(jarPath));
        JarEntry entry = jarFile.getJarEntry("config/config.properties");
        if (entry != null) {
          fis = jarFile.getInputStream(entry);
          CONFIG_PROPERTIES.load(fis);
        }
        jarFile.close();

      } else {
        fis = PropertiesUtils.class.getResourceAsStream("/config/config.properties");
        CONFIG_PROPERTIES.load(fis);
      }

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if(fis != null) {
        ReleaseResourceUtils releaseResourceUtils = new ReleaseResourceUtils();
        releaseResourceUtils.safeClose(fis);
      }
    }

  }

  /**
   * Callers share this object, so any change one of them makes is seen everywhere.
   */
  public Properties getConfigProperties() {
    return CONFIG_PROPERTIES;
  }
  
}
