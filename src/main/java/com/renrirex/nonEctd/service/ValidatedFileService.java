/*
 * Builds file listings and parses XML index documents for validation, reading from the local file
 * system or through AishuServiceApi depending on the mode string. The mode given to the
 * constructor selects the FileFactory and also the branch that each dispatcher (getAllFolder,
 * getAllFile, getSubFiles and getDocument by path) takes at call time. Listings produce
 * ValidatedFile records with a "/"-formatted path, a size, an SM3 checksum and, for some text
 * files, their content; countFileSize sums those sizes into a megabyte label. A parsed index
 * Document feeds getApplicationNo and getReferencedFilesInIndex. Most failures are logged and
 * rethrown as RuntimeException carrying the path.
 */
package com.renrirex.nonEctd.service;

import cn.hutool.core.util.ObjectUtil;

import com.renrirex.common.anyshare.AishuServiceApi;
import com.renrirex.nonEctd.entity.ValidatedFile;
import com.renrirex.nonEctd.utils.CipherFactory;
import com.renrirex.nonEctd.utils.FileFactory;
import com.renrirex.nonEctd.utils.ReleaseResourceUtils;
import com.renrirex.nonEctd.utils.StringUtils;
import com.renrirex.nonEctd.utils.XMLParsingUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ValidatedFileService {
    /**
     * Instance logger that setLogger can replace; every catch block in the class reports through
     * it.
     */
    private Logger logger = LogManager.getLogger(ValidatedFileService.class);
    /**
     * Mode value that routes dispatchers to the java.io.File based methods and the local stream of
     * fileFactory.
     */
    public static final String IOFILE = "IOFILE";
    /**
     * Mode value that routes dispatchers to the AishuServiceApi based methods and the remote
     * stream of fileFactory.
     */
    public static final String ASFILE = "ASFILE";

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Read by the dispatchers on every call, while fileFactory keeps the mode it was built with,
     * so the two agree only when both are set together as the constructor does.
     */
    public String mode = IOFILE;

    /**
     * The initializer runs before the constructor body with the default IOFILE mode; the
     * constructor then replaces it with a factory built for the requested mode.
     */
    public FileFactory fileFactory = new FileFactory(mode);

    public CipherFactory cipherFactory = new CipherFactory();


    public XMLParsingUtils xmlParsingUtils = new XMLParsingUtils();

    /**
     * Sets the mode and rebuilds fileFactory from it, so routing decisions and stream sources
     * share one mode.
     */
    public ValidatedFileService(String mode){
        this.mode = mode;
        fileFactory = new FileFactory(mode);
    }

    /**
     * 统计文件（夹）大小
     *
     * @param files 文件（夹）清单
     * @return 文件夹大小
     */
    public String countFileSize(List<ValidatedFile> files) {
        // Sizes are summed as long bytes before any conversion, so an empty list gives 0 and the
        // label "0.000000 MB".
        long totalSize = 0L;
        for (ValidatedFile file : files) {
            totalSize += file.getSize();
        }
        // Dividing by 1024.0 forces floating-point math; for example 2048 bytes gives 0.001953125
        // MB.
        double number = totalSize / 1024.0 / 1024.0;
        // Each smaller threshold adds a decimal place so small totals still show a non-zero digit:
        // 2048 bytes falls to the %.3f branch and prints "0.002 MB", and 1 byte (about 0.00000095
        // MB) reaches the %.6f fallback and prints "0.000001 MB".
        if (number >= 0.01) {
            return String.format("%.2f", number) + " MB";
        } else if (number >= 0.001) {
            return String.format("%.3f", number) + " MB";
        } else if (number >= 0.0001) {
            return String.format("%.4f", number) + " MB";
        } else if (number >= 0.00001) {
            return String.format("%.5f", number) + " MB";
        }
        return String.format("%.6f", number) + " MB";
    }

    /**
     * @return String 申请号, 没有返回空串
     */
    public String getApplicationNo(Document indexDoc) {
        // This local helper is used instead of the xmlParsingUtils field; both come from the same
        // no-argument constructor.
        XMLParsingUtils xmlParsingUtils = new XMLParsingUtils();
        String applicationNoStr = "";
        try {
            //在index中获取申请号
            Element root = xmlParsingUtils.getRootElement(indexDoc);
            // Only the first matching element is read; any later applicationNo elements are
            // ignored.
            List<Element> applicationNos = xmlParsingUtils.getElementsByELementName("applicationNo", root);
            // If the index has no applicationNo element, get(0) throws, and the method returns an
            // empty string.
            Element applicationNo = applicationNos.get(0);
            // Empty element text is turned into "", the same value returned on failure, so callers
            // cannot tell a blank number from a missing one.
            applicationNoStr = StringUtils.isEmpty(applicationNo.getText()) ? "" : applicationNo.getText();
        } catch (Exception e) {
            // Any exception, including a missing element or a failure in the root lookup, is
            // logged and turned into an empty string rather than propagated.
            e.printStackTrace();
            logger.error("getApplicationNo异常：" + e.getMessage(), e);
            return "";
        }
        return applicationNoStr;
    }

    /**
     * @param filepath
     * @return Document
     * @throws Exception 根据索引文件的文件路径，dom4j返回 Document 对象
     */
    public Document getDocument(String filepath) throws Exception {
        // The check is case-insensitive, so "INDEX.XML" passes; any other extension fails before a
        // stream is opened.
        if (!filepath.toLowerCase().endsWith(".xml")) {
            throw new RuntimeException("读取文件（" + filepath + "）不是xml文件，获取不到Docment对象！");
        }

        // Declared outside the try blocks so the finally clause can close it on every exit,
        // including the null return.
        InputStream is = null;
        Document document;
        try {
            try {
                // The constant is the receiver here, so a null mode falls through to the
                // unknown-mode error instead of failing on the comparison.
                if(IOFILE.equals(mode)){
                    is = fileFactory.getLocalFileInputStream(filepath);
                }else if(ASFILE.equals(mode)){
                    is = fileFactory.getAsFileInputStream(filepath);
                }else{
                    throw new RuntimeException("读取文件（" + filepath + "）流异常：未知的mode:"+mode);
                }

            } catch (Exception e) {
                e.printStackTrace();
                logger.error("文件（" + filepath + "）获取文件流异常：" + e.getMessage(), e);
                // This RuntimeException is caught again by the outer catch below, which logs it a
                // second time and wraps it in another RuntimeException.
                throw new RuntimeException("文件（" + filepath + "）获取文件流异常：" + e);
            }
            try {
                document = getDocument(is);
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("解析xml（" + filepath + "）文件获取Document对象失败：" + e.getMessage(), e);
                // Parse failures return null instead of throwing, so callers of the path-based
                // overload must check for null; the stream is still closed in the finally clause.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("文件（" + filepath + "）获取Document异常：" + e.getMessage(), e);
            throw new RuntimeException("文件（" + filepath + "）获取Document异常：" + e);
        } finally {
            //释放资源
            ReleaseResourceUtils releaseResourceUtils = new ReleaseResourceUtils();
            releaseResourceUtils.safeClose(is);
        }
        return document;
    }

    /**
     * @return dom4j返回的 Document 对象
     * @throws Exception
     */
    public Document getDocument(InputStream is) throws Exception {
        try {
            // A new reader is built on each call, so the feature settings below never leak between
            // parses.
            SAXReader indexReader = new SAXReader();
            // 不解析外部实体和外部DTD
            indexReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            indexReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            indexReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The stream is not closed here; when reached from the path-based overload its finally
            // clause closes it.
            return indexReader.read(is);
        } catch (Exception e) {
            logger.error("解析Document异常:" + e.getMessage(), e);
            throw new RuntimeException("获取Document异常:" + e);
        }
    }


    /**
     * 获取根目录（）下所有子文件夹
     *
     * @param rootpath
     * @return
     * @throws Exception
     */
    public List<ValidatedFile> getAllFolder(String rootpath) throws Exception {
        List<ValidatedFile> result = new ArrayList<ValidatedFile>();
        try {
            // Unlike getDocument, mode is the receiver here, so a null mode raises a
            // NullPointerException that the catch logs and wraps.
            if (mode.equals(IOFILE)) {
                result = getLocalAllFolder(rootpath);
            } else if (mode.equals(ASFILE)) {
                // An empty ext is passed through to the remote listing.
                result = getAsAllFolder(rootpath, "");

            } else {
                throw new RuntimeException("获取根目录（" + rootpath + "）下所有子文件夹的方法异常：未知的mode:" + mode);
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("获取根目录（" + rootpath + "）下所有子文件夹的方法异常：" + e.getMessage(), e);
            throw new RuntimeException("获取根目录（" + rootpath + "）下所有子文件夹的方法异常：" + e);
        }
    }

    /**
     * @param rootpath
     * @return 获取根目录（）下所有子文件
     * @throws Exception
     */
    public List<ValidatedFile> getAllFile(String rootpath) throws Exception {
        List<ValidatedFile> result = new ArrayList<ValidatedFile>();
        try {
            // In IOFILE mode getLocalAllFile calls back into this dispatcher for each subfolder,
            // so every nesting level logs and wraps an error once more.
            if (mode.equals(IOFILE)) {
                result = getLocalAllFile(rootpath);
            } else if (mode.equals(ASFILE)) {
                result = getAsAllFile(rootpath, "");

            } else {
                throw new RuntimeException("获取根目录（" + rootpath + "）下所有子文件的方法异常：未知的mode:" + mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("获取根目录（" + rootpath + "）下所有子文件的方法异常：" + e.getMessage(), e);
            throw new RuntimeException("获取根目录（" + rootpath + "）下所有子文件的方法异常：" + e);
        }
        return result;
    }

    /**
     * @param
     * @return 获取文件（夹）下面所有一级子文件
     * @throws Exception
     */
    public List<String> getSubFiles(String folder) throws Exception {
        List<String> result = new ArrayList<String>();
        try {
            if (mode.equals(IOFILE)) {
                result = getLocalSubFiles(folder);
            } else if (mode.equals(ASFILE)) {
                // Only files directly inside the folder are listed; neither branch descends into
                // subfolders.
                result = getAsSubFiles(folder, "");
            } else {
                throw new RuntimeException("获取文件夹（" + folder + "）下所有一级子文件的方法异常：未知的mode:" + mode);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("获取文件夹（" + folder + "）下所有一级子文件的方法异常：" + e.getMessage(), e);
            throw new RuntimeException("获取文件夹（" + folder + "）下所有一级子文件的方法异常：" + e);
        }


    }

    /**
     * 获取本地根目录（）下所有子文件夹(递归)
     *
     * @param rootpath
     * @return
     * @throws Exception
     */
    public List<ValidatedFile> getLocalAllFolder(String rootpath) throws Exception {
        try {
            List<ValidatedFile> directories = new ArrayList<>();

            // 用于递归遍历文件夹中的子文件夹和文件
            File dir = new File(rootpath);
            // listFiles returns null when the path is not a readable directory, and that case
            // yields an empty list.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Folders are added depth-first, parent before descendants: root/a
                        // containing b yields [root/a, root/a/b]. Paths are absolute, unlike the
                        // file listings, which use getPath.
                        ValidatedFile vf = ValidatedFile.builder()
                                .path(StringUtils.formatSlash(file.getAbsolutePath()))
                                .build();
                        directories.add(vf);
                        // 递归遍历
                        directories.addAll(getLocalAllFolder(file.getAbsolutePath()));
                    }
                }
            }
            return directories;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("获取本地根目录（" + rootpath + "）下所有子文件夹的方法异常：" + e.getMessage(), e);
            throw new RuntimeException("获取本地根目录（" + rootpath + "）下所有子文件夹的方法异常：" + e);
        }
    }


    /**
     * 获取文件夹（）下所有文件夹
     *
     * @param rootpath
     * @return
     * @throws Exception
     */
    public List<ValidatedFile> getAsAllFolder(String rootpath, String ext) throws Exception {
        List<ValidatedFile> result = new ArrayList<>();
        try {
//            获取到的list是所有的文件夹路径
            List<String> filePathList = AishuServiceApi.getAsAllFolder(rootpath, ext);
            for (String fPath : filePathList) {
                ValidatedFile vf = ValidatedFile.builder()
                        .path(StringUtils.formatSlash(rootpath + "/" + fPath))
                        .build();
                result.add(vf);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("获取爱数根目录（" + rootpath + "）下所有子文件夹的方法异常：" + e.getMessage(), e);
            throw new RuntimeException("获取本地根目录（" + rootpath + "）下所有子文件夹的方法异常：" + e);
        }
    }


    /**
     * 根据根目录下所有文件
     *
     * @param rootpath
     * @return
     */
    public List<ValidatedFile> getLocalAllFile(String rootpath) throws Exception {
        List<ValidatedFile> result = new ArrayList<>();
        File file = new File(rootpath);
        try {
            // A missing root returns an empty list rather than throwing.
            if (file.exists()) {
                File[] files = file.listFiles();
                if (null == files || files.length == 0) {
                    return new ArrayList<>();
                }
                for (File sfile : files) {
                    if (sfile.isDirectory()) {
                        // Recursion goes through the getAllFile dispatcher, not getLocalAllFile
                        // directly, so it follows the current mode field.
                        result.addAll(getAllFile(sfile.getAbsolutePath()));
                    } else {
                        // getPath keeps the form of rootpath, so a relative rootpath gives
                        // relative paths in the records.
                        String loc = StringUtils.formatSlash(sfile.getPath());

                        long size = 0;
                        String sm3 = "";
                        InputStream fis = null;
                        String val = "";
                        try {
                            // The size comes from fileFactory rather than File.length, so a
                            // failure there aborts the whole listing.
                            size = fileFactory.getSize(loc);
                        } catch (Exception e) {
                            e.printStackTrace();
                            logger.error("获取本地根目录（" + rootpath + "）下所有子文件的方法异常，计算文件（" + loc + "）大小异常：" + e.getMessage(), e);
                            throw new RuntimeException("获取本地根目录（" + rootpath + "）下所有子文件的方法异常，计算文件（" + loc + "）大小异常：" + e);
                        }
                        try {
                            fis = fileFactory.getFileInputStream(loc);
                            try (BufferedInputStream bis = new BufferedInputStream(fis);) {
                                // The mark limit lets the buffer grow to hold the whole file, so
                                // reset can rewind after hashing and the content is read without
                                // reopening; memory use therefore grows with file size.
                                bis.mark(Integer.MAX_VALUE);
                                // The SM3 digest consumes the stream to its end, which is why the
                                // reset on the next line must come before any content read.
                                sm3 = cipherFactory.encryptInputStream(bis, "sm3");
                                bis.reset();
                                // Only files whose names end in index-sm3.txt (any case) keep
                                // their text content; every other file gets an empty value.
                                if (loc.toLowerCase().endsWith("index-sm3.txt")) {

                                    val = fileFactory.getTxTContent(bis);
                                }
                            }
                        } catch (Exception e) {
                            logger.error("获取本地根目录（" + rootpath + "）下所有子文件的方法异常，计算文件（" + loc + "）SM3值异常：" + e.getMessage(), e);
                            throw new RuntimeException("获取本地根目录（" + rootpath + "）下所有子文件的方法异常，计算文件（" + loc + "）SM3值异常：" + e);
                        } finally {
                            //释放资源
                            ReleaseResourceUtils releaseResourceUtils = new ReleaseResourceUtils();
                            // This also runs when getFileInputStream throws, in which case fis is
                            // still null; otherwise the stream was already closed through bis.
                            releaseResourceUtils.safeClose(fis);
                        }

                        // Each record joins the path, byte size, SM3 checksum and the optional
                        // text read above.
                        ValidatedFile validatedFile = ValidatedFile.builder()
                                .path(loc)
                                .size(size)
                                .checksum(sm3)
                                .value(val)
                                .build();
                        result.add(validatedFile);
                    }
                }
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("获取本地根目录（" + rootpath + "）下所有子文件的方法异常：" + e.getMessage(), e);
            throw new RuntimeException("获取本地根目录（" + rootpath + "）下所有子文件的方法异常：" + e);
        }
        return result;
    }


    /**
     * 爱数根目录下所有文件
     *
     * @param rootpath
     * @return
     */
    public List<ValidatedFile> getAsAllFile(String rootpath, String ext) throws Exception {
        List<ValidatedFile> result = new ArrayList<>();
        try {
            // Remote paths are joined onto rootpath with "/" below, as in getAsAllFolder.
            List<String> filePathList = AishuServiceApi.getAsAllFile(rootpath, ext);

            for (String fPath : filePathList) {
                String loc = StringUtils.formatSlash(rootpath + "/" + fPath);
                long size = 0;
                String sm3 = "";
                String val = "";
                InputStream fis = null;
                try {
                    // Size and stream both come from fileFactory, which was built from the
                    // constructor's mode.
                    size = fileFactory.getSize(loc);
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.error("获取爱数根目录（" + rootpath + "）下所有子文件的方法异常，计算文件（" + loc + "）大小异常：" + e.getMessage(), e);
                    throw new RuntimeException("获取爱数根目录（" + rootpath + "）下所有子文件的方法异常，计算文件（" + loc + "）大小异常：" + e);
                }
                try {
                    fis = fileFactory.getFileInputStream(loc);
                    try (BufferedInputStream bis = new BufferedInputStream(fis);) {
                        // Same mark and reset technique as the local listing: hash first, then
                        // rewind to read the text.
                        bis.mark(Integer.MAX_VALUE);
                        sm3 = cipherFactory.encryptInputStream(bis, "sm3");
                        bis.reset();
                        // Unlike the local listing, every .txt file (any case) has its content
                        // read here, not only index-sm3.txt.
                        if (loc.toLowerCase().endsWith(".txt")) {
                            // 获取txt内容
                            val = fileFactory.getTxTContent(bis);

                        }
                    }
                } catch (Exception e) {
                    logger.error("获取爱数根目录（" + rootpath + "）下所有子文件的方法异常，计算文件（" + loc + "）SM3值异常：" + e.getMessage(), e);
                    throw new RuntimeException("获取爱数本地根目录（" + rootpath + "）下所有子文件的方法异常，计算文件（" + loc + "）SM3值异常：" + e);
                } finally {
                    //释放资源
                    ReleaseResourceUtils releaseResourceUtils = new ReleaseResourceUtils();
                    releaseResourceUtils.safeClose(fis);
                }
                // The first file that fails stops the loop, and the records already built are
                // discarded with the exception.
                ValidatedFile validatedFile = ValidatedFile.builder()
                        .path(loc)
                        .size(size)
                        .checksum(sm3)
                        .value(val)
                        .build();
                result.add(validatedFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("获取爱数根目录（" + rootpath + "）下所有子文件的方法异常：" + e.getMessage(), e);
            throw new RuntimeException("获取爱数根目录（" + rootpath + "）下所有子文件的方法异常：" + e);
        }
        return result;
    }


    /**
     * 获取本地文件（夹）下面所有一级子文件
     *
     * @param
     * @return
     * @throws Exception
     */
    public List<String> getLocalSubFiles(String folder) throws Exception {

        List<String> result = new ArrayList<String>();
        File file = new File(folder);
        try {
            // A missing folder gives an empty list; an existing empty folder also gives an empty
            // list just below.
            if (!file.exists()) {
                return result;
            }
            File[] files = file.listFiles();
            if (null == files || files.length == 0) {
                return result;
            }
            for (File sfile : files) {
                // Subfolders are skipped and not descended into, so only first-level regular files
                // are returned.
                if (sfile.isFile()) {
                    result.add(StringUtils.formatSlash(sfile.getPath()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("获取文件夹（" + folder + "）下所有一级子文件的方法异常：" + e.getMessage(), e);
            throw new RuntimeException("获取文件夹（" + folder + "）下所有一级子文件的方法异常：" + e);
        }
        return result;
    }

    /**
     * 爱数 获取文件（夹）下面所有一级子文件
     *
     * @param
     * @return
     * @throws Exception
     */
    public List<String> getAsSubFiles(String folder, String ext) throws Exception {
        List<String> result = new ArrayList<String>();
        try {
            // Results are joined onto folder with "/" to form full paths, matching the local
            // listing's format.
            List<String> filePathList = AishuServiceApi.getAsFile(folder, ext);
            for (String fPath : filePathList) {
                result.add(StringUtils.formatSlash(folder + "/" + fPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("获取文件夹（" + folder + "）下所有一级子文件的方法异常：" + e.getMessage(), e);
            throw new RuntimeException("获取文件夹（" + folder + "）下所有一级子文件的方法异常：" + e);
        }

        return result;
    }

    /**
     * 在 Index文件中获取含有reference属性的file标签，该属性的值就是关联文件路径
     *
     * @param document
     * @return 含有file标签的list
     */
    public List<String> getReferencedFilesInIndex(Document document) {
        // Raw list type; it only ever receives String references.
        List referenceFileList = new ArrayList();
        try {
            //在index中获取file标签对象
            Element root = xmlParsingUtils.getRootElement(document);
            List<Element> files = xmlParsingUtils.getElementsByELementName("file", root);
            for (Element file : files) {
                //获取reference属性的值
                String reference = StringUtils.isEmpty(file.attributeValue("reference")) ? "" : file.attributeValue("reference");
                // ObjectUtil.isEmpty treats both null and "" as empty, so only non-empty
                // references are kept.
                if (!ObjectUtil.isEmpty(reference)) {
                    // 统一为"/"
                    reference = StringUtils.formatSlash(reference);

                    referenceFileList.add(reference);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("getReferencedFilesInIndex异常：" + e.getMessage(), e);
        }
        return referenceFileList;
    }
}
