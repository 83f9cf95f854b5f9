/*
 * Builds the list of Application models once, when the pool is constructed, from XML templates.
 * The constructor asks getTemplateInputStream for one stream per template, taken either from
 * entries of the running jar or from files under config/template in the working directory, each
 * passed through XMLParsingUtils.decryptXML. Each stream then goes to template2Application, which
 * has TransformFormat parse it into Catalog objects, and is closed afterwards. getTemplates and
 * the path-based template2Application form a separate route that lists .xml files by path and
 * takes the application type from the file name; the constructor does not call them.
 */
package com.renrirex.nonEctd.entity.structure;

import com.renrirex.nonEctd.core.TransformFormat;
import com.renrirex.nonEctd.entity.enums.ConfigEnum;
import com.renrirex.nonEctd.entity.enums.Metadata;
import com.renrirex.nonEctd.utils.PropertiesUtils;
import com.renrirex.nonEctd.utils.XMLParsingUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Field initializers run before the constructor body, so rootPath and templateDirectroyPath are
 * fixed from the working directory at construction time, and the parser and logger are ready when
 * templates are loaded.
 */
public class StructurePool {
    /**
     * 日志
     */
    private Logger logger = LogManager.getLogger(StructurePool.class);

    /**
     * 模型对象集合
     */
    private List<Application> applications = new ArrayList<>();

    /**
     * 项目根路径
     */
    private String rootPath = System.getProperty("user.dir");

    /**
     * 存放template的目录
     */
    private String templateDirectroyPath = this.rootPath + "/config/template";

    // 模型解析组件
    private final TransformFormat transformFormat = new TransformFormat();

    /**
     * The constructor has already loaded every template by the time this can be called, so its log
     * messages go to the default logger and only later calls use the one set here.
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Returns the field itself rather than a copy, so a caller that changes this list changes the
     * pool's contents.
     */
    public List<Application> getApplications() {
        return applications;
    }

    public StructurePool() {
        // An empty list, for example when reading fails, leaves the pool with no applications
        // rather than throwing; the order follows jar entry order or the order of the folder
        // listing.
        List<InputStream> templates = this.getTemplateInputStream();
        for (InputStream template : templates) {
            this.applications.add(this.template2Application(template));
            try {
                // Each stream is closed only after it has been parsed; a close failure is logged
                // and the loop goes on to the next template.
                template.close();
            } catch (Exception e) {
                logger.error("IO异常：获取template流异常！");
            }
        }
    }


    /**
     * 将模板文件转为Application对象
     * @param templatePath
     * @return
     */
    public Application template2Application(String templatePath) {
        // Application对象建造者
        Application application = Application.builder().build();

        // xml文件
        File templateFile = new File(templatePath);

        // 设置入组类型
        Metadata applicationType = Metadata.SYSINIT.getMetaData(templateFile.getName().substring(0,templateFile.getName().lastIndexOf(".")));
        // The type key is the file name without its extension, so "sysCnt.xml" gives "sysCnt"; a
        // name with no dot makes lastIndexOf return -1 and substring throw
        // StringIndexOutOfBoundsException.
        application.setApplicationType(applicationType);

        // 读取xml文件转为Catalog对象集合
        List<Catalog> catalogs = transformFormat.xml2Catalog(templatePath);
        // Unlike the stream variant, this one sets the application type here, before the catalogs
        // are attached.
        application.setCatalogList(catalogs);
        return application;
    }

    /**
     * 将模板文件转为Application对象
     * @param templateFile
     * @return
     */
    public Application template2Application(InputStream templateFile) {
        // Application对象建造者
        Application application = Application.builder().build();

        // 读取xml文件转为Catalog对象集合
        List<Catalog> catalogs = transformFormat.xml2Catalog(templateFile,application);
        // The Application is handed to the parser together with the stream, and this method sets
        // no type on it itself.
        application.setCatalogList(catalogs);
        return application;
    }


    /**
     * 获取template目录下的所有xml文件的路径集合
     * @return
     */
    public List<String> getTemplates() {
        List<String> paths = new ArrayList<>();
        try {
            File templateDir = new File(this.templateDirectroyPath);
            // A missing directory, or a path that is a plain file, is logged and gives an empty
            // list, not an exception.
            if (templateDir.exists() && templateDir.isDirectory()) {
                File[] templateFileList = templateDir.listFiles();
                for (File templateFile : templateFileList) {
                    String path = templateFile.getAbsolutePath();
                    // The extension test ignores case, so "A.XML" is accepted; subdirectories fail
                    // isFile and are only logged as warnings.
                    if (templateFile.isFile() && templateFile.getName().toLowerCase().endsWith(".xml")) {
                        paths.add(path);
                    } else {
                        logger.warn("getTemplates --> template中混入了奇怪的非模板的文件：" + path);
                    }
                }
                return paths;
            } else {
                logger.error("getTemplates --> 找不到template文件夹:" + this.templateDirectroyPath);
                return paths;
            }
        } catch (Exception e) {
            // On any exception the paths collected so far are returned, so a caller can receive a
            // partial list.
            e.printStackTrace();
            logger.error("getTemplates --> 获取模板文件异常：" + e.getMessage());
            return paths;
        }

    }
    public List<InputStream> getTemplateInputStream() {
        List<InputStream> list = new ArrayList<>();
        try {
            // Any value other than exactly "JAR" selects the working-directory folder branch.
            if (ConfigEnum.CONFIG_READ_MODE.getValue().equals("JAR")) {
                // 获取jar包的路径
                String jarPath = PropertiesUtils.class.getProtectionDomain().getCodeSource().getLocation().getPath();
                // The code source location is URL-encoded, so a sequence such as "%20" must become
                // a space before File can find the jar on disk.
                jarPath = URLDecoder.decode(jarPath, "UTF-8");
                logger.info("jar包的路径：" + jarPath);
                // 创建JarFile对象
                JarFile jarFile = new JarFile(new File(jarPath));
                // 枚举jar包中的所有文件和文件夹
                Enumeration<JarEntry> entries = jarFile.entries();
                // 遍历所有文件和文件夹
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    String entryName = entry.getName();
                    // 判断是否为sysCnt相关的xml模板文件
                    if (entryName.endsWith(".xml") && entryName.contains("sysCnt")) {
                        logger.info("entryName" + entryName);
                        // 读取并解密模板文件
                        InputStream inputStream = jarFile.getInputStream(entry);
                        inputStream  = new XMLParsingUtils().decryptXML(inputStream);
                        list.add(inputStream);
                    }
                }
                // The decrypted streams are in memory, so the jar can be closed here.
                jarFile.close();
            } else {
                // This is the same folder as templateDirectroyPath, but it is rebuilt here from
                // the system property instead of being read from the field.
                String templateFolder = System.getProperty("user.dir") + "/config/template";
                logger.info("config/template所属文件夹:" + System.getProperty("user.dir") + "/config/template");

                File folder = new File(templateFolder);
                File[] files = folder.listFiles();
                // Unlike getTemplates, this takes every file without checking the extension. A
                // file that fails to open or decrypt is skipped with only a stack trace. The file
                // stream is closed either way; the decrypted stream is in memory.
                for (File file : files) {
                    try (InputStream fis = new FileInputStream(file)) {
                        list.add(new XMLParsingUtils().decryptXML(fis));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            return list;
        } catch (Exception e) {
            // As in getTemplates, a failure part-way returns whatever streams were collected
            // before it.
            e.printStackTrace();
            logger.error("getTemplates --> 获取模板文件异常：" + e.getMessage());
            return list;
        }
    }



}
