/*
 * Runs numbered submission checks, each a public funcN that takes a Rule, adds findings through
 * addMessage and returns that same Rule. Folder-level rules read lists of ValidatedFile entries,
 * the root path and the dom4j index Document. Per-PDF rules take a PDFBox PDDocument, an Aspose
 * Document, or bookmark and link lists, one file per call. The rules catch exceptions and report
 * them as "验证异常", so a rule returns normally instead of throwing. Paths in findings go through
 * relativePath, length limits use getcharacterLength, and the template rules share neesTypePool
 * and structurePool to find the expected folder tree.
 */
package com.renrirex.nonEctd.core;

import cn.hutool.core.util.ObjectUtil;

import com.aspose.pdf.Annotation;
import com.aspose.pdf.JavaScriptCollection;
import com.aspose.pdf.PDF3DAnnotation;
import com.aspose.pdf.Page;
import com.aspose.pdf.RichMediaAnnotation;
import com.aspose.pdf.facades.DocumentPrivilege;
import com.aspose.pdf.facades.PdfFileInfo;
import com.renrirex.common.entity.Tdrde0103;
import com.renrirex.nonEctd.entity.NeesTypePool;
import com.renrirex.nonEctd.entity.ValidatedFile;
import com.renrirex.nonEctd.entity.enums.ConfigEnum;
import com.renrirex.nonEctd.entity.enums.Metadata;
import com.renrirex.nonEctd.entity.pdf.ValidatedBookmark;
import com.renrirex.nonEctd.entity.pdf.ValidatedHylink;
import com.renrirex.nonEctd.entity.pdf.ValidatedPdfAction;
import com.renrirex.nonEctd.entity.structure.Application;
import com.renrirex.nonEctd.entity.structure.Catalog;
import com.renrirex.nonEctd.entity.structure.Rule;
import com.renrirex.nonEctd.entity.structure.StructurePool;
import com.renrirex.nonEctd.service.ValidatedFileService;
import com.renrirex.nonEctd.utils.CAUtils;
import com.renrirex.nonEctd.utils.FileFactory;
import com.renrirex.nonEctd.utils.PdfUtils;
import com.renrirex.nonEctd.utils.ReleaseResourceUtils;
import com.renrirex.nonEctd.utils.StringUtils;
import com.renrirex.nonEctd.utils.XMLParsingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1CFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.PDType3Font;
import org.apache.pdfbox.text.PDFTextStripper;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 规则处理类
 */
public class ValidateByFile {

    /**
     * Default logger for this class. setLogger replaces it together with the loggers of the two
     * collaborators.
     */
    private Logger logger = LogManager.getLogger(ValidateByFile.class);

    /**
     * Forwards the same logger to the service and the file factory so all output from one run goes
     * to one place. fileFactory is copied from the service in the constructor, so a service whose
     * fileFactory was null makes this call throw.
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
        validatedFileService.setLogger(logger);
        fileFactory.setLogger(logger);
    }

    public static final String SUCCESS = "1";
    public static final String FAIL = "0";
    /**
     * 200 × 1024 × 1024 = 209,715,200 bytes. The product still fits in an int, and func7 lists
     * only sizes strictly above it.
     */
    private static final long MAX_FILE_SIZE = 200 * 1024 * 1024; // 200 MB
    /**
     * The 4L forces long arithmetic. 4 × 1024³ = 4,294,967,296 is larger than Integer.MAX_VALUE
     * (2,147,483,647), so an int product would overflow before widening.
     */
    private static final long MAX_SAS_XPT_SIZE = 4L * 1024 * 1024 * 1024; // 4 GB
    /**
     * Matches only a bare http or https address: dot-separated labels of letters, digits and
     * hyphens, then optional /segments. A port such as ":8080" right after the host, a "?" query
     * or a "#" makes the match fail. func35 and func42 test lower-cased link targets against it.
     */
    Pattern _http_pattern = Pattern.compile("^https?://[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(/[a-zA-Z0-9-._~:]+)*$");
    /**
     * Email test that allows whitespace around the address: word characters joined by dots before
     * "@", domain labels joined by "-" or ".", and a final letters-only suffix. For example
     * "a.b@mail-x.cn" matches, but "a@b" does not because no dot follows the domain.
     */
    Pattern _email_pattern = Pattern.compile("^\\s*\\w+(?:\\.\\w+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
    Pattern _other_pattern = Pattern.compile("^(ftp|file)://[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(/[a-zA-Z0-9-._~:]+)*$");

    /**
     * Font names accepted when a font is not embedded. func48 strips whitespace from each entry
     * and lower-cases it, then tests whether the font's normalized base name contains it. So
     * "Times New Roman" becomes "timesnewroman" and also accepts "TimesNewRomanPS-BoldMT".
     */
    private List<String> fonts = new ArrayList<String>(Arrays.asList(
            "宋体", "黑体",
            "Times New Roman",
            "Times New Roman Italic",
            "Times New Roman Bold",
            "Times New Roman Bold Italic",
            "Arial",
            "Arial Italic",
            "Arial Bold",
            "Arial Bold Italic",
            "Courier New",
            "Courier New Italic",
            "Courier New Bold",
            "Courier New Bold Italic",
            "Symbol",
            "Zapf Dingbats")
    );
    /**
     * Element lookups on the index XML, used by func4 and func49.
     */
    private XMLParsingUtils xmlParsingUtils = new XMLParsingUtils();
    /**
     * Maps an application type plus a submission type to the template Metadata whose sysCode the
     * structure rules compare.
     */
    private NeesTypePool neesTypePool = new NeesTypePool();
    /**
     * Supplies the template Application trees whose catalogs the structure rules treat as
     * required.
     */
    private StructurePool structurePool = new StructurePool();
    /**
     * Gives file sizes, the application number, index references and sub-file listings to the
     * rules. It is set once, in the constructor.
     */
    private ValidatedFileService validatedFileService;
    private FileFactory fileFactory;
    /**
     * func4 uses it in the client environment to verify signatures and to turn a non-zero return
     * code into text.
     */
    public CAUtils caUtils = new CAUtils();

    /**
     * Calls getLicense on a fresh PdfUtils before anything else, and that instance is not kept.
     * The service is required: reading its fileFactory field throws NullPointerException on a null
     * argument.
     */
    public ValidateByFile(ValidatedFileService validatedFileService) {
        PdfUtils pdfUtils = new PdfUtils();
        pdfUtils.getLicense();
        this.validatedFileService = validatedFileService;
        this.fileFactory = validatedFileService.fileFactory;
    }

    /**
     * 请求中包含的所有文件的数量
     *
     * @param rule:       规则对象
     * @param fileList：文件对象的集合
     * @return
     * @Rule 1
     * @ExceptionWarn 异常
     */
    public Rule func1(Rule rule, List<ValidatedFile> fileList) {
        try {
            // Always adds one message, even for an empty list ("文件数量：0"). A null list throws
            // inside the try and is reported as "验证异常" instead.
            rule.addMessage("当前序列中包含的所有文件的数量：", Arrays.asList("文件数量：" + fileList.size()));
            logger.info("func1验证结果：" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun1 Error:" + e.getMessage(), e);
            logger.info("func1验证结果：" + rule.toString());
            return rule;
        }
    }

    /**
     * 请求中包含的所有文件的总大小
     *
     * @param rule:       规则对象
     * @param fileList：文件对象的集合
     * @return
     * @Rule 2
     * @ExceptionWarn 异常
     */
    public Rule func2(Rule rule, List<ValidatedFile> fileList) {
        try {
            // The service computes and formats the total, so the unit in the message is whatever
            // countFileSize returns. Like func1, this adds a message whenever no exception occurs.
            String sizeInMB = validatedFileService.countFileSize(fileList);
            rule.addMessage("当前序列中包含的所有文件的大小：", Arrays.asList("文件大小：" + sizeInMB));
            logger.info("func2验证结果：" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun2 Error:" + e.getMessage(), e);
            logger.info("func2验证结果：" + rule.toString());
            return rule;
        }
    }

    /**
     * 骨架文件中的申请号命名规则符合《申报资料电子光盘技术要求》的规定
     *
     * @param rule:     规则对象
     * @param document：骨架文件
     * @return
     * @Rule 3
     * @ExceptionWarn 异常
     */
    public Rule func3(Rule rule, Document document) {
        // Without a parsed index there is nothing to check, so the rule comes back unchanged.
        // func10 is the rule that reports a missing or unreadable index.
        if (document == null) {
            logger.info("func3验证结果：" + rule.toString());
            return rule;
        }
        try {
            List<String> list = new ArrayList<>();
            //验证格式：Y[PFBL]D+8位数字
            String regex = "^Y[PFBL]D\\d{8}$";
            // Whole-string, case-sensitive match: "Y", one of P/F/B/L, "D", then exactly eight
            // digits. "YPD12345678" passes, while "YPD1234567" (seven digits) and "ypd12345678"
            // both fail.
            Pattern pattern = Pattern.compile(regex);
            //申请号
            String applicationNo = validatedFileService.getApplicationNo(document);
            // The service signals a read failure by returning text that contains "异常". That text
            // is reported as the finding and is not run through the pattern. A null return throws
            // here and ends in the catch.
            if (applicationNo.contains("异常")) {
                list.add(applicationNo);
            } else {
                Matcher matcher = pattern.matcher(applicationNo);
                if (!matcher.matches()) {
                    list.add(applicationNo);
                }
            }
            // At most one entry can be listed, since only one application number is read.
            if (list.size() > 0) {
                rule.addMessage("骨架文件中的申请号的命名规则不符合《申报资料电子光盘技术要求》的规定:", list);
            }
            logger.info("func3验证结果：" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun3 Error:" + e.getMessage(), e);
            logger.info("func3验证结果：" + rule.toString());
            return rule;
        }
    }

    /**
     * 申请信息文件夹下的文件必须通过签章验证
     *
     * @param rule:       规则对象
     * @param path：路径
     * @param fileList：文件集合
     * @param document：索引文件
     * @return
     * @Rule 4
     * @ExceptionWarn 异常
     */
    public Rule func4(Rule rule, String path, List<ValidatedFile> fileList, Document document, List<Tdrde0103> de0103s) {
        // Collects the findings. Each early exit below puts a single explanatory entry here before
        // returning.
        List<String> invalidList = new ArrayList<>();
        InputStream is = null;
        try {
            // Unlike func3, a missing index is reported here, because the files to verify can only
            // be found through the index.
            if (document == null) {
                invalidList.add("缺失索引文件或根目录下不包含索引文件。");
                rule.addMessage("索引文件缺失:", invalidList);
                return rule;
            }

            Element root = xmlParsingUtils.getRootElement(document);
            List<Element> catalogsList = xmlParsingUtils.getElementsByELementName("catalogs", root);
            // Searches below the first catalogs element when one exists, otherwise under the whole
            // document.
            Element catalogs = catalogsList.size() > 0 ? catalogsList.get(0) : root;

            // Catalog nodes whose title attribute is exactly "申请信息". Their fileReference children
            // name the files whose signatures must be checked.
            List<Element> applist = xmlParsingUtils.getElementsByAttributeValue("title", "申请信息", catalogs);
            if (applist.size() <= 0) {
                // With no such folder, the submission type decides. The text "cnsst02" passes
                // silently, and any other value, including empty text, is reported as a missing
                // folder. A missing submissionType element is reported as a missing type.
                List<Element> submissionTypeList = xmlParsingUtils.getElementsByELementName("submissionType", root);
                if (submissionTypeList.size() <= 0) {
                    invalidList.add("缺失资料类型。");
                    rule.addMessage("类型缺失:", invalidList);
                    return rule;
                }
                Element submissionType = submissionTypeList.get(0);
                String submissionTypeCode = StringUtils.isEmpty(submissionType.getText()) ? "" : submissionType.getText();
                if ("cnsst02".equals(submissionTypeCode)) {
                    return rule;
                }
                invalidList.add("非补正类型的资料缺失“申请信息”文件夹。");
                rule.addMessage("缺失文件夹:", invalidList);
                return rule;
            }

            List<String> signList = new ArrayList<>();
            List<Element> catalogList = new ArrayList<>();
            // Gathers every fileReference under all matched folders, so several "申请信息" nodes merge
            // into one list.
            for (Element e : applist) {
                catalogList.addAll(xmlParsingUtils.getElementsByELementName("fileReference", e));
            }
            List<Element> allFiles = xmlParsingUtils.getElementsByELementName("files", root);
            List<Element> list2 = new ArrayList<>();
            // Resolves each reference id against every files element, so the cost is references ×
            // files sections. An id defined twice yields two entries and so two verifications of
            // the same file.
            for (Element e1 : catalogList) {
                String eID = e1.attributeValue("id");
                for (Element e2 : allFiles) {
                    list2.addAll(xmlParsingUtils.getElementsByAttributeValue("id", eID, e2));
                }
            }

            // The reference attribute holds the file path relative to the submission root. The
            // client branch joins it to path.
            for (Element file : list2) {
                signList.add(file.attributeValue("reference"));
            }
            // The folder exists but resolves to no file, so it is reported as missing files and
            // the verifier is never called.
            if (signList.size() <= 0) {
                invalidList.add("申请信息文件夹下未检测到文件。");
                rule.addMessage("缺失文件:", invalidList);
                return rule;
            }

            // RUN_ENV selects how signatures are judged. The client branch verifies files on disk,
            // and the server branch reads stored results from de0103s. If RUN_ENV matches neither
            // value, the rule returns with no finding.
            if (ConfigEnum.RUN_ENV.getValue().equals(ConfigEnum.CLIENT.getValue())) {
                logger.warn("fun4 有文件client端处理。");
                for (String signpath : signList) {
                    // Joins root and reference with "/" and normalizes, so "/sub" + "./申请信息/a.pdf"
                    // gives "/sub/申请信息/a.pdf". The result is passed through formatSlash before
                    // relativePath, which splits on "/".
                    signpath = Paths.get(path + "/" + signpath).normalize().toString();
                    // Zero means the signature verified. -9999 is kept apart as a failure of the
                    // verifying software itself, and every other code is shown with the text
                    // getCodeMessage gives for it.
                    int returnCode = caUtils.verifySign(signpath);
                    if (returnCode != 0) {
                        String returnMessage = "";
                        if (returnCode == -9999) {
                            logger.error(signpath + "(验证软件异常)");
                            returnMessage = relativePath(path, StringUtils.formatSlash(signpath)) + "(验证软件异常)";
                        } else {
                            logger.error(signpath + "(bjca错误代码" + returnCode + "：" + caUtils.getCodeMessage(returnCode) + ")");
                            returnMessage = relativePath(path, StringUtils.formatSlash(signpath)) + "(bjca错误代码" + returnCode + "：" + caUtils.getCodeMessage(returnCode) + ")";
                        }
                        invalidList.add(returnMessage);
                    }
                }
                if (invalidList.size() > 0) {
                    rule.addMessage("存在验章未通过的文件:", invalidList);
                }
                return rule;
            }

            if (ConfigEnum.RUN_ENV.getValue().equals(ConfigEnum.SERVER.getValue())) {
                // With no stored signature results, the files under a "/申请信息/" path segment are
                // counted. One or more gives "未获取到签章信息". Zero is reported as the folder and its
                // files missing.
                if (de0103s.size() <= 0) {
                    int count = 0;
                    for (ValidatedFile file : fileList) {
                        // Null paths become empty, and formatSlash runs before the test so the
                        // "/申请信息/" segment check sees "/" separators.
                        String filePath = StringUtils.isEmpty(file.getPath()) ? "" : file.getPath();
                        filePath = StringUtils.formatSlash(filePath);
                        if (filePath.contains("/申请信息/")) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        List<String> eMes = new ArrayList<>();
                        eMes.add("未获取到签章信息！");
                        rule.addMessage("验证异常", eMes);
                        return rule;
                    }
                    List<String> eMes = new ArrayList<>();
                    eMes.add("缺少“申请信息”文件夹和其子文件！");
                    rule.addMessage("缺少文件：", eMes);
                    return rule;
                }
                logger.warn("func4 有文件server端处理。");
                // Each stored result whose dataType is not the string "200" is reported, with its
                // dataType shown as the error code. A null dataType throws and ends the whole rule
                // in the catch, and so does a null de0103s list at the size check above.
                for (Tdrde0103 de0103 : de0103s) {
                    if (!de0103.getDataType().equals("200")) {
                        invalidList.add(relativePath(path, de0103.getFilePath()) + "(bjca错误代码" + de0103.getDataType() + ")");
                    }
                }
                if (invalidList.size() > 0) {
                    rule.addMessage("存在验章未通过的文件:", invalidList);
                }
                return rule;
            }
            return rule;
        } catch (Exception e) {
            // The exception text becomes the only detail. Findings gathered before the failure
            // stay in invalidList and are not added.
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun4 Error:" + e.getMessage(), e);
            return rule;
        }
    }

    /**
     * 文件夹目录结构中不允许出现空文件夹
     *
     * @param rule:       规则对象
     * @param path:       路径
     * @param fileList:   文件集合
     * @param folderList: 文件夹集合
     * @return
     * @Rule 5
     * @ExceptionWarn 异常
     */
    public Rule func5(Rule rule, String path, List<ValidatedFile> fileList, List<ValidatedFile> folderList) {
        // A folder counts as empty when no file and no other folder has it as its direct parent.
        // Each folder is compared with every entry, so the work is folders × (files + folders).
        try {
            List list = new ArrayList();
            List<ValidatedFile> all = new ArrayList<>();
            all.addAll(fileList);
            all.addAll(folderList);
            for (ValidatedFile folder : folderList) {
                String folderPath = folder.getPath();
                int count = 0;
                for (ValidatedFile file : all) {
                    String filepath = file.getPath();
                    // The parent is cut at the last backslash, or at the last "/" when there is
                    // none. A path with neither makes substring(0, -1) throw and sends the rule to
                    // the catch. The cut position comes from the raw path but is applied to the
                    // formatSlash copy, so both must line up character for character.
                    int index = filepath.lastIndexOf("\\");
                    if (index == -1) {
                        index = filepath.lastIndexOf("/");
                    }
                    String filepathTemp = StringUtils.formatSlash(filepath).substring(0, index);
                    // Example: folder "/sub/a" and file "/sub/a/x.pdf" give parent "/sub/a", so
                    // count becomes 1 and the folder is not reported. A folder holding only an
                    // empty subfolder counts as non-empty, and the subfolder is reported on its
                    // own.
                    if (StringUtils.formatSlash(filepathTemp).equals(StringUtils.formatSlash(folderPath))) {
                        count++;
                    }
                }
                if (count == 0) {
                    list.add(relativePath(path, folderPath));
                }
            }

            if (list.size() > 0) {
                rule.addMessage("文件夹目录结构中存在空文件夹:", list);
            }
            logger.info("func5验证结果：" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun5 Error:" + e.getMessage(), e);
            logger.info("func5验证结果：" + rule.toString());
            return rule;
        }
    }

    /**
     * 文件夹与文件在同一级目录
     *
     * @param rule:       规则对象
     * @param path:       路径
     * @param fileList:   文件集合
     * @param folderList: 文件夹集合
     * @return
     * @Rule 6
     * @ExceptionWarn 异常
     */
    public Rule func6(Rule rule, String path, List<ValidatedFile> fileList, List<ValidatedFile> folderList) {
        try {
            List<String> list = new ArrayList<>();
            path = StringUtils.formatSlash(path);
            // Index files are dropped so that the root-level index.xml and index-sm3.txt never
            // count as files sitting beside folders. The suffix test ignores case and matches any
            // path ending that way.
            fileList = fileList.stream().filter(s -> !s.getPath().toLowerCase().endsWith("index.xml") && !s.getPath().toLowerCase().endsWith("index-sm3.txt")).collect(Collectors.toList());

            for (ValidatedFile file : fileList) {
                String filepath = file.getPath();
                int index = filepath.lastIndexOf("\\");
                if (index == -1) {
                    index = filepath.lastIndexOf("/");
                }
                // Parent directory including its trailing separator, so "/sub/a/x.pdf" gives
                // "/sub/a/".
                String filepathTemp = StringUtils.formatSlash(filepath).substring(0, index + 1);
                int count = 0;
                for (ValidatedFile folder : folderList) {
                    String folderPath = folder.getPath();
                    int index2 = folderPath.lastIndexOf("\\");
                    if (index2 == -1) {
                        index2 = folderPath.lastIndexOf("/");
                    }
                    // The same cut is made for each folder, so folder "/sub/a/b" also gives
                    // "/sub/a/". Equal prefixes mean the file and the folder share a level, and
                    // the file is reported. A file is listed once however many sibling folders it
                    // has.
                    String fileFolderTemp = StringUtils.formatSlash(folderPath).substring(0, index2 + 1);
                    if (filepathTemp.equals(fileFolderTemp)) {
                        count++;
                    }
                }

                if (count > 0) {
                    list.add(relativePath(path, filepath));
                }
            }
            if (list.size() > 0) {
                rule.addMessage("存在文件夹与文件在同一级目录:", list);
            }
            logger.info("func6验证结果：" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun6 Error:" + e.getMessage(), e);
            logger.info("func6验证结果：" + rule.toString());
            return rule;
        }
    }

    /**
     * 单个文件不超过200MB，单个SAS的xpt文件不超过4G
     *
     * @param rule:     规则对象
     * @param path：路径
     * @param fileList：文件集合
     * @return
     * @Rule 7
     * @ExceptionWarn 异常
     */
    public Rule func7(Rule rule, String path, List<ValidatedFile> fileList) {
        InputStream fileInputStream = null;
        try {
            List<String> list = new ArrayList<>();
            List<String> list2 = new ArrayList<>();
            // Only the root is formatted here. Each file path is passed to relativePath as stored.
            path = StringUtils.formatSlash(path);
            for (ValidatedFile file : fileList) {
                // Null paths become empty so the suffix test never throws.
                String filePath = StringUtils.isEmpty(file.getPath()) ? "" : file.getPath();
                long totalRead = file.getSize();
                // An .xpt file (any case) is held only to the 4 GB limit and skips the 200 MB test
                // through continue. So a 300 MB .xpt passes, while a 300 MB .pdf is listed. Both
                // limits are strict, so exactly 209,715,200 bytes passes.
                if (filePath.toLowerCase().endsWith(".xpt")) {
                    if (totalRead > MAX_SAS_XPT_SIZE) {
                        list2.add(relativePath(path, filePath));
                    }
                    continue;
                }
                if (totalRead > MAX_FILE_SIZE) {
                    list.add(relativePath(path, filePath));
                }
            }

            if (list.size() > 0) {
                rule.addMessage("普通单个文件超过200MB：", list);
            }

            if (list2.size() > 0) {
                rule.addMessage("单个SAS XPT文件超过4GB：", list2);
            }
            logger.info("func7验证结果：" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun7 Error:" + e.getMessage(), e);
            logger.info("func7验证结果：" + rule.toString());
            return rule;
        } finally {
            ReleaseResourceUtils releaseResourceUtils = new ReleaseResourceUtils();
            releaseResourceUtils.safeClose(fileInputStream);
        }
    }

    /**
     * 文件扩展名必须是合规的
     *
     * @param rule     ：规则对象
     * @param path：   路径
     * @param fileList ：文件对象的集合
     * @return
     * @Rule 8
     */
    public Rule func8(Rule rule, String path, List<ValidatedFile> fileList) {
        try {
            List<String> fileTypeErrorList = new ArrayList<>();
            path = StringUtils.formatSlash(path);
            for (ValidatedFile file : fileList) {
                String filePath = StringUtils.isEmpty(file.getPath()) ? "" : file.getPath();
                // Takes the text after the last dot and compares it case-sensitively: "a.PDF" is
                // rejected, and "a.tar.gz" yields "gz". With no dot, lastIndexOf is -1, so the
                // whole path becomes the extension and is rejected unless it equals one of the
                // five.
                String fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1);
                if (!fileExtension.equals("pdf") && !fileExtension.equals("xml") && !fileExtension.equals("txt") && !fileExtension.equals("xsl") && !fileExtension.equals("xpt")) {
                    fileTypeErrorList.add(relativePath(path, filePath));
                }
            }
            if (fileTypeErrorList.size() > 0) {
                rule.addMessage("错误的文件扩展名：", fileTypeErrorList);
            }
            logger.info("func8验证结果：" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun8 Error:" + e.getMessage(), e);
            logger.info("func8验证结果：" + rule.toString());
            return rule;
        }
    }

    /**
     * 文件及文件夹名仅允许中文、英文小写、数字、星号、下划线及连字符，且长度不超过64个字符
     *
     * @param rule:       规则对象
     * @param path：路径
     * @param fileList：文件对象的集合
     * @param folderList：  文件夹对象的集合
     * @return
     * @Rule 9
     */
    public Rule func9(Rule rule, String path, List<ValidatedFile> fileList, List<ValidatedFile> folderList) {
        try {
            List<String> fileNameErrorList = new ArrayList<>();
            List<String> directoryNameErrorList = new ArrayList<>();
            // Allows letters in the CJK range U+4E00–U+9FA5, lower-case a–z, digits, "*", "_" and
            // "-". The * quantifier also accepts an empty name. Upper case, spaces and dots fail,
            // so a file's extension must be removed before matching.
            String regex = "[\\u4e00-\\u9fa5a-z\\d*_-]*";
            Pattern pattern = Pattern.compile(regex);
            path = StringUtils.formatSlash(path);

            for (ValidatedFile file : fileList) {
                String fileName = StringUtils.isEmpty(file.getPath()) ? "" : file.getPath();
                fileName = StringUtils.formatSlash(fileName);
                String fileNametemp = fileName;
                int lastIndex = fileName.lastIndexOf("/");
                fileName = fileName.substring(lastIndex + 1);
                int dotIndex = fileName.lastIndexOf(".");
                // A file name with no dot is skipped entirely: neither the character rule nor the
                // length rule is applied to it.
                if (dotIndex == -1) {
                    continue;
                }
                // Length of the extension including its dot: "报告.pdf" gives 6 − 2 = 4.
                int kzm = fileName.length() - dotIndex;
                fileName = fileName.substring(0, dotIndex);
                Matcher matcher = pattern.matcher(fileName);
                if (!matcher.matches()) {
                    fileNameErrorList.add(relativePath(path, fileNametemp));
                }
                // Counts the name part with getcharacterLength and adds the plain extension
                // length. 30 Chinese characters plus ".pdf" give 60 + 4 = 64 and pass, while 31
                // give 66 and fail. A file that breaks both rules is listed twice.
                if (getcharacterLength(fileName) + kzm > 64) {
                    fileNameErrorList.add(relativePath(path, fileNametemp));
                }
            }

            for (ValidatedFile folder : folderList) {
                String folderName = StringUtils.formatSlash(folder.getPath());
                String folderNametemp = folderName;
                int lastIndex = folderName.lastIndexOf("/");
                // Folder names are matched whole with no extension split off, so a dot anywhere in
                // a folder name fails the pattern.
                folderName = folderName.substring(lastIndex + 1);
                Matcher matcher = pattern.matcher(folderName);
                if (!matcher.matches()) {
                    directoryNameErrorList.add(relativePath(path, folderNametemp));
                }

                if (getcharacterLength(folderName) > 64) {
                    directoryNameErrorList.add(relativePath(path, folderNametemp));
                }
            }
            if (fileNameErrorList.size() > 0) {
                rule.addMessage("文件命名规范错误的文件:", fileNameErrorList);
            }
            if (directoryNameErrorList.size() > 0) {
                rule.addMessage("文件夹命名规范错误的文件:", directoryNameErrorList);
            }
            logger.info("func9验证结果：" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun9 Error:" + e.getMessage(), e);
            logger.info("func9验证结果：" + rule.toString());
            return rule;
        }
    }

    /**
     * 骨架/索引文件必须存在
     *
     * @param rule:       规则对象
     * @param path：路径
     * @param fileList：文件对象的集合
     * @return
     * @Rule 10
     */
    public Rule func10(Rule rule, String path, List<ValidatedFile> fileList, Document document) {
        try {
            path = StringUtils.formatSlash(path);
            boolean hasIndexFile = false;
            for (ValidatedFile file : fileList) {
                String fileName = file.getPath();
                // Needs both conditions: the path ends with "index.xml" in any case, and removing
                // the root leaves exactly "/index.xml" (case-sensitive). With root "/sub",
                // "/sub/index.xml" counts, but "/sub/x/index.xml" does not.
                if (fileName.toLowerCase().endsWith("index.xml") && fileName.replace(path, "").equals("/index.xml")) {
                    hasIndexFile = true;
                    break;
                }
            }
            if (!hasIndexFile) {
                rule.addMessage("骨架/索引文件必须存在：", Arrays.asList("根目录下不包含索引文件！"));
            } else {
                // A root index.xml that exists but was not parsed into a Document is reported as
                // unreadable, so the two failures get different texts.
                if (document == null) {
                    rule.addMessage("骨架/索引文件必须存在：", Arrays.asList("索引文件不可读！"));
                }
            }
            logger.info("func10验证结果：" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun10 error:" + e.getMessage(), e);
            logger.info("func10验证结果：" + rule.toString());
            return rule;
        }


    }

    /**
     * 所有文件必须在索引文件中被引用
     *
     * @param rule:       规则对象
     * @param path：路径
     * @param fileList：文件路径集合
     * @param document：索引文件
     * @return
     * @Rule 11
     */
    public Rule func11(Rule rule, String path, List<ValidatedFile> fileList, Document document) {
        // Returns silently when the index is missing, since func10 reports that case.
        if (document == null) {
            logger.info("func11验证结果：" + rule.toString());
            return rule;
        }
        try {
            List<String> unReferencedList = new ArrayList<>();
            path = StringUtils.formatSlash(path);

            List<String> referencedFilesInIndex = validatedFileService.getReferencedFilesInIndex(document);
            // Matching runs when the index lists references or when there are no files at all.
            // When the index references nothing but files exist, the else branch lists every
            // non-empty file path as unreferenced, with index files included and paths
            // unformatted.
            if (referencedFilesInIndex.size() != 0 || fileList.size() == 0) {
                // Dropped so that index.xml and index-sm3.txt are never reported as unreferenced.
                fileList = fileList.stream().filter(s -> !s.getPath().toLowerCase().endsWith("index.xml") && !s.getPath().toLowerCase().endsWith("index-sm3.txt")).collect(Collectors.toList());
                for (ValidatedFile vfile : fileList) {
                    String file = vfile.getPath();
                    int size = 0;
                    for (String reference : referencedFilesInIndex) {
                        // Turns each reference into an absolute path: "./a/b.pdf" under "/sub"
                        // becomes "/sub/a/b.pdf". replace acts on every "./" in the string. A
                        // reference without the leading "./", such as "a/b.pdf", becomes
                        // "/suba/b.pdf" and matches no file.
                        String filepath = path + reference.replace("./", "/");
                        filepath = StringUtils.formatSlash(filepath);
                        file = StringUtils.formatSlash(file);
                        if (filepath.equals(file)) {
                            // Only a non-zero count matters, so a file referenced several times
                            // still passes.
                            size += 1;
                        }
                    }
                    if (size == 0) {
                        unReferencedList.add(relativePath(path, file));
                    }
                }

                if (unReferencedList.size() > 0) {
                    rule.addMessage("未被索引文件引用的文件：", unReferencedList);
                }
            } else {
                // Logs before the message is added, so this log line does not show the
                // unreferenced list.
                logger.info("func11验证结果：" + rule.toString());
                List<String> ufs = new ArrayList<>();
                for (ValidatedFile file : fileList) {
                    if (ObjectUtil.isNotEmpty(file.getPath())) {
                        ufs.add(file.getPath());
                    }
                }
                rule.addMessage("未被索引文件引用的文件：", ufs);
                return rule;
            }

            logger.info("func11验证结果：" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun11 error:" + e.getMessage(), e);
            logger.info("func11验证结果：" + rule.toString());
            return rule;
        }
    }

    /**
     * 索引文件引用的文件必须存在
     *
     * @param rule:       规则对象
     * @param path：路径
     * @param fileList：文件对象的集合
     * @param document：索引文件
     * @return
     * @Rule 12
     */
    public Rule func12(Rule rule, String path, List<ValidatedFile> fileList, Document document) {
        if (document == null) {
            logger.info("func12验证结果：" + rule.toString());
            return rule;
        }
        try {
            List<String> referenceFileNotExitList = new ArrayList<>();
            path = StringUtils.formatSlash(path);

            List<String> referencedFilesInIndex = validatedFileService.getReferencedFilesInIndex(document);
            // With no references in the index there is nothing to test, and the rule returns with
            // no finding. func11 reports the resulting unreferenced files.
            if (referencedFilesInIndex.size() != 0) {
                for (String reference : referencedFilesInIndex) {
                    int count = 0;
                    // Built the same way as in func11, so the two rules agree on how a reference
                    // maps to a path.
                    String filepath = StringUtils.formatSlash(path + reference.replace("./", "/"));
                    // Each reference is searched across the whole file list, so the work is
                    // references × files. Zero matches means the index points to a path missing
                    // from fileList, and the resolved relative path is listed.
                    count += fileList.stream().filter(s -> StringUtils.formatSlash(s.getPath()).equals(StringUtils.formatSlash(filepath))).count();
                    if (count == 0) {
                        referenceFileNotExitList.add(relativePath(path, filepath));
                    }
                }
                if (referenceFileNotExitList.size() > 0) {
                    rule.addMessage("索引文件引用的文件不存在：", referenceFileNotExitList);
                }
            } else {
                logger.info("func12验证结果：" + rule.toString());
                return rule;
            }


            logger.info("func12验证结果：" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun12 error:" + e.getMessage(), e);
            logger.info("func12验证结果：" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 13
     */
    public Rule func13(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // Template codes this rule is responsible for. func14 to func24 and func52 to func54
            // repeat the same steps, each with its own set of codes.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP01,
                    Metadata.SYSCNTP02,
                    Metadata.SYSCNTP03,
                    Metadata.SYSCNTP04,
                    Metadata.SYSCNTP23,
                    Metadata.SYSCNTP24);
            // Makes a new TransformFormat on each call, which turns the index XML into an
            // Application tree. A null result is reported as a malformed index.
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func13验证结果" + rule.toString());
                return rule;
            }

            // Chooses the template from application type and submission type together. If the pool
            // returns null, getSysCode below throws and the rule ends as "验证异常".
            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            // Codes are compared as sysCode strings, so membership depends on those values rather
            // than on which enum constant was returned.
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                // Every pool template with the matching code is compared. If two templates share a
                // code, their missing nodes are reported in two messages.
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        // Both trees are flattened so nesting depth does not matter.
                        // getMissCatalog compares only the structureNo + name pairs.
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        // rule is reassigned here, but getMissCatalog gives back the same object
                        // it received.
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func13验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func13 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func13验证结果" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 14
     */
    public Rule func14(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // Same flow as func13, for the SYSCNTP05–08 and SYSCNTP27 templates. A submission
            // whose template is outside this list passes with no message.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP05,
                    Metadata.SYSCNTP06,
                    Metadata.SYSCNTP07,
                    Metadata.SYSCNTP08,
                    Metadata.SYSCNTP27
            );
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func14验证结果" + rule.toString());
                return rule;
            }

            // tobe only gates the comparison and never produces a message of its own.
            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func14验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func14 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func14验证结果" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 15
     */
    public Rule func15(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // Single-code form of the func13 steps, for SYSCNTP09. The membership loop still runs
            // over a one-element list.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP09);
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func15验证结果" + rule.toString());
                return rule;
            }

            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func15验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func15 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func15验证结果" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 16
     */
    public Rule func16(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // func13 flow limited to SYSCNTP10. The conversion runs before the template test, so
            // an index that cannot be converted gets the format message even when its type is not
            // checked here.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP10
            );
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func16验证结果" + rule.toString());
                return rule;
            }

            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func16验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func16 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func16验证结果" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 17
     */
    public Rule func17(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // Covers SYSCNTP11 and SYSCNTP26. Missing catalogs are reported as "可能缺失以下结构：" entries
            // made of structure number followed by name.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP11,
                    Metadata.SYSCNTP26
            );
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func17验证结果" + rule.toString());
                return rule;
            }

            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func17验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func17 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func17验证结果" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 18
     */
    public Rule func18(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // Covers SYSCNTP12 and SYSCNTP25 with the func13 steps. A null document returns at
            // once, with no message and no log line.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP12,
                    Metadata.SYSCNTP25
            );
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func18验证结果" + rule.toString());
                return rule;
            }

            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func18验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func18 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func18验证结果" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 19
     */
    public Rule func19(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // SYSCNTP13 only. Extra folders in the submission are never reported; only template
            // nodes absent from it are.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP13
            );
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func19验证结果" + rule.toString());
                return rule;
            }

            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func19验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func19 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func19验证结果" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 20
     */
    public Rule func20(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // SYSCNTP14 only. An exception anywhere in conversion or comparison is caught and
            // reported as "验证异常" with the exception text.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP14
            );
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func20验证结果" + rule.toString());
                return rule;
            }

            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func20验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func20 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func20验证结果" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 21
     */
    public Rule func21(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // SYSCNTP16 only, with the same conversion, template lookup and catalog comparison as
            // func13.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP16
            );
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func21验证结果" + rule.toString());
                return rule;
            }

            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func21验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func21 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func21验证结果" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 22
     */
    public Rule func22(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // SYSCNTP17 only. Each call converts the index again, so running every structure rule
            // converts the same Document once per rule.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP17
            );
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func22验证结果" + rule.toString());
                return rule;
            }

            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func22验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func22 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func22验证结果" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 23
     */
    public Rule func23(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // SYSCNTP18 only, with the same null-document early return as func13.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP18
            );
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func23验证结果" + rule.toString());
                return rule;
            }

            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func23验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func23 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func23验证结果" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 24
     */
    public Rule func24(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // SYSCNTP19 only. Findings are appended to the rule passed in.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP19
            );
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func24验证结果" + rule.toString());
                return rule;
            }

            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func24验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func24 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func24验证结果" + rule.toString());
            return rule;
        }
    }

    /**
     * 使用的PDF文件无损坏
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 25
     */
    public Rule func25(Rule rule, String submissinPath, String filePath, PDDocument document) {
        // Raw lists of strings. Each non-empty list becomes one message, and a healthy file leaves
        // the rule untouched.
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            //判断文件是否损坏
            if (ObjectUtil.isNull(document)) {
                invalidList.add(relativePath(submissinPath, filePath));
            } else {
                try {
                    //获取pdf总页数
                    int pageNumber = document.getNumberOfPages();
                    if (pageNumber <= 0) {
                        invalidList.add(relativePath(submissinPath, filePath));
                    }
                } catch (Exception e) {
                    invalidList.add(relativePath(submissinPath, filePath));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func25 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("已损坏的pdf文件：", invalidList);
        }
        logger.info(filePath + " --> func25验证结果" + rule.toString());
        return rule;
    }

    /**
     * 不提交使用密码保护的PDF文件
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 26
     */
    public Rule func26(Rule rule, String submissinPath, String filePath) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            // Contains no test: the file is always added, so calling this method is itself the
            // finding. The message is always added unless relativePath throws.
            invalidList.add(relativePath(submissinPath, filePath));
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func26 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("使用密码保护的PDF文件：", invalidList);
        }
        logger.info(filePath + " --> func26验证结果" + rule.toString());
        return rule;
    }

    /**
     * 使用的PDF文件版本必须是1.4或1.5或1.6或1.7，推荐PDF/A-1或PDF/A-2版本
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 27
     */
    public Rule func27(Rule rule, String submissinPath, String filePath, PDDocument document) {
        List exceptionList = new ArrayList();
        List invalidVersionList = new ArrayList();
        List invalidTypeList = new ArrayList();
        try {
            document.getDocumentInformation();
            document.getVersion();
            float version = document.getVersion();//文件版本号
            // Exact float comparison against 1.4f to 1.7f, so a header version of 1.3 or 2.0 is
            // listed. A null document throws, and the exception message goes into exceptionList.
            if (Float.compare(version, 1.4f) != 0 && Float.compare(version, 1.5f) != 0 && Float.compare(version, 1.6f) != 0 && Float.compare(version, 1.7f) != 0) {
                invalidVersionList.add(relativePath(submissinPath, filePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func27 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidVersionList.size() > 0) {
            rule.addMessage("版本不为1.4，1.5，1.6，1.7的PDF：", invalidVersionList);
        }
        if (invalidTypeList.size() > 0) {
            rule.addMessage("类型不为PDF/A-1，PDF/A-2的PDF：", invalidTypeList);
        }
        logger.info(filePath + " --> func27验证结果" + rule.toString());
        return rule;
    }

    /**
     * 不能使用包含附件的PDF文件
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 28
     */
    public Rule func28(Rule rule, String submissinPath, String filePath, com.aspose.pdf.Document document) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            // Any embedded file makes the PDF fail, and a null collection counts as none.
            if (document.getEmbeddedFiles() != null && document.getEmbeddedFiles().size() > 0) {
                invalidList.add(relativePath(submissinPath, filePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func28 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("使用包含附件的PDF文件：", invalidList);
        }
        logger.info(filePath + " --> func28验证结果" + rule.toString());
        return rule;
    }

    /**
     * 使用的PDF文件不能有安全设置
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 29
     */
    public Rule func29(Rule rule, String submissinPath, String filePath, com.aspose.pdf.Document document) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            // An encrypted file fails outright. Otherwise the file fails only when all seven
            // privileges are denied: print, copy, assembly, fill-in, annotation changes, content
            // changes and screen readers. Allowing any single one passes.
            PdfFileInfo fileInfo = new PdfFileInfo(document);
            if (fileInfo.isEncrypted()) {
                invalidList.add(relativePath(submissinPath, filePath));
            } else {
                DocumentPrivilege documentPrivilege = fileInfo.getDocumentPrivilege();
                if (!documentPrivilege.isAllowPrint() && !documentPrivilege.isAllowCopy()
                        && !documentPrivilege.isAllowAssembly() && !documentPrivilege.isAllowFillIn()
                        && !documentPrivilege.isAllowModifyAnnotations() && !documentPrivilege.isAllowModifyContents()
                        && !documentPrivilege.isAllowScreenReaders()) {
                    invalidList.add(relativePath(submissinPath, filePath));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func29 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("PDF文件有安全设置的集合：", invalidList);
        }
        logger.info(filePath + " --> func29验证结果" + rule.toString());
        return rule;
    }

    /**
     * 页面布局应设置为“默认”
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 30
     */

    public Rule func30(Rule rule, String submissinPath, String filePath, com.aspose.pdf.Document document, List<ValidatedBookmark> bookmarks) {
        List notDefaultLayoutList = new ArrayList();
        List existInvalidBookmarkList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            // Both values are read before either test, so an exception from either read skips both
            // tests.
            int layout = document.getPageLayout();
            int pageMode = document.getPageMode();
            // 6：默认页面布局
            if (layout != 6) {
                if (!notDefaultLayoutList.contains(StringUtils.formatSlash(filePath))) {
                    // The stored entry is the slash-formatted path relative to the submission
                    // root.
                    notDefaultLayoutList.add(StringUtils.formatSlash(relativePath(submissinPath, filePath)));
                }
            }
            //存在书签是否初始视图中显示书签（1：显示书签面板）
            if (bookmarks.size() > 0 && pageMode != 1
                    && !existInvalidBookmarkList.contains(StringUtils.formatSlash(filePath))) {

                // Only files that have bookmarks are held to the page-mode test; a file without
                // bookmarks passes whatever its page mode. A null bookmarks list throws after the
                // layout finding was recorded, so both the layout message and 验证异常 are added.
                existInvalidBookmarkList.add(StringUtils.formatSlash(relativePath(submissinPath, filePath)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func30 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (notDefaultLayoutList.size() > 0) {
            rule.addMessage("页面布局未设置为默认：", notDefaultLayoutList);
        }
        if (existInvalidBookmarkList.size() > 0) {
            rule.addMessage("有书签的文件在初始视图中未显示书签：", existInvalidBookmarkList);
        }
        logger.info(filePath + " --> func30验证结果" + rule.toString());
        return rule;
    }

    /**
     * 大于5页的PDF文档必须有书签
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 31
     */

    public Rule func31(Rule rule, String submissinPath, String filePath, PDDocument document, List<ValidatedBookmark> bookmarks) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            //书签数大于0
            boolean hasBookmarks = bookmarks.size() > 0;
            // The page count must be strictly above five: a 5-page file without bookmarks passes,
            // while a 6-page one is listed.
            if (document.getNumberOfPages() > 5 && !hasBookmarks
                    && !invalidList.contains(StringUtils.formatSlash(filePath))) {

                invalidList.add(StringUtils.formatSlash(relativePath(submissinPath, filePath)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func31 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("大于5页没有书签的PDF文件：", invalidList);
        }
        logger.info(filePath + " --> func31验证结果" + rule.toString());
        return rule;
    }

    /**
     * 不能使用包含JavaScript、3D内容或动态内容（音频/视频）的PDF文件
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 32
     */
    public Rule func32(Rule rule, String submissinPath, String filePath, com.aspose.pdf.Document document) {
        List hasJavaScriptList = new ArrayList();
        List has3DList = new ArrayList();
        List hasMediaList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            JavaScriptCollection javaScriptCollection = document.getJavaScript();
            try {
                // A null collection or key set throws NullPointerException, which is caught right
                // here. The JavaScript test is then skipped without stopping the page scan.
                if (javaScriptCollection.getKeys().size() > 0 && !hasJavaScriptList.contains(StringUtils.formatSlash(filePath))) {

                    hasJavaScriptList.add(StringUtils.formatSlash(relativePath(submissinPath, filePath)));
                }
            } catch (NullPointerException npe) {
            }
            // Aspose page indexes start at 1, so the loop runs from 1 to size inclusive. Each
            // page's annotations are walked twice, once for 3D and once for rich media, and each
            // kind lists the file at most once.
            for (int i = 1; i <= document.getPages().size(); i++) {
                Page page = document.getPages().get_Item(i);
                Iterator<Annotation> annotationIterator = page.getAnnotations().iterator();
                while (annotationIterator.hasNext()) {
                    Annotation annotation = annotationIterator.next();
                    // 检查注释是否为3D注释
                    if (annotation instanceof PDF3DAnnotation) {
                        if (!has3DList.contains(StringUtils.formatSlash(relativePath(submissinPath, filePath)))) {
                            has3DList.add(StringUtils.formatSlash(relativePath(submissinPath, filePath)));
                        }
                    }
                }
                // 检查注释是否为音频/视频注释
                Iterator<Annotation> richMediaIterator = page.getAnnotations().iterator();
                while (richMediaIterator.hasNext()) {
                    Annotation annotation = richMediaIterator.next();
                    if (annotation instanceof RichMediaAnnotation && !hasMediaList.contains(StringUtils.formatSlash(relativePath(submissinPath, filePath)))) {
                        hasMediaList.add(StringUtils.formatSlash(relativePath(submissinPath, filePath)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func32 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (hasJavaScriptList.size() > 0) {
            rule.addMessage("使用包含JavaScript的PDF文件：", hasJavaScriptList);
        }
        if (has3DList.size() > 0) {
            rule.addMessage("使用包含3D内容的PDF文件：", has3DList);
        }
        if (hasMediaList.size() > 0) {
            rule.addMessage("使用包含动态内容（音频/视频）的PDF文件：", hasMediaList);
        }
        logger.info(filePath + " --> func32验证结果" + rule.toString());
        return rule;
    }

    /**
     * 所有由扫描页面生成的PDF必须使用OCR提供可搜索的文本
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 33
     */
    public Rule func33(Rule rule, String submissinPath, String filePath, PDDocument document) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            //获取pdf总页数
            if (document.getNumberOfPages() <= 0) {
                logger.info(filePath + " --> func33验证结果" + rule.toString());
                return rule;
            }
            // Text is taken from pages 1 through 60 only, so a file with any text there passes
            // even if its later pages are images without text.
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(1);
            stripper.setEndPage(60);
            String text = stripper.getText(document);
            try {
                text = text.trim();
            } catch (Exception e) {
                text = "";
            }
            // Empty text after trimming means nothing could be extracted, and a trim failure is
            // treated as empty. A zero-page file has already returned above without a finding.
            if (ObjectUtil.isEmpty(text)) {
                invalidList.add(relativePath(submissinPath, filePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func33 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("未使用OCR提供可搜索的文本的扫描页面：", invalidList);
        }
        logger.info(filePath + " --> func33验证结果" + rule.toString());
        return rule;
    }

    /**
     * 书签必须指向相对路径
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 34
     */
    public Rule func34(Rule rule, String submissinPath, String filePath, List<ValidatedBookmark> bookmarks) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            for (ValidatedBookmark bookmark : bookmarks) {
                String title = bookmark.getTitle();
                List<ValidatedPdfAction> actions = bookmark.getActions();
                for (ValidatedPdfAction action : actions) {
                    try {
                        String actionFile = action.getFile();
                        actionFile = StringUtils.formatSlash(actionFile);
                        // isAbsolute follows the file system the code runs on, so "C:/x.pdf" is
                        // absolute on Windows but not on Unix, while "/x.pdf" is absolute on Unix.
                        // Strings that are not valid paths throw here and are skipped by the inner
                        // catch, so this rule does not report them.
                        Path path = Paths.get(actionFile);// URL_URI_EXCEPTION
                        if (path.isAbsolute()) {
                            invalidList.add(relativePath(submissinPath, filePath) + "</br>书签：[" + title + "]，外部链接：" + path.normalize().toString());
                        }
                    } catch (Exception e) {
                        //不能用绝对路径 但是可以用超链接 一定有filed字段 可能会抛出异常 捕获忽略即可
                        System.out.println("这里过滤了超链接的URI");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func34 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("未指向相对路径的书签：", invalidList);
        }
        logger.info(filePath + " --> func34验证结果" + rule.toString());
        return rule;
    }

    /**
     * 不能使用外部应用程序链接的书签
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 35
     */
    public Rule func35(Rule rule, String submissinPath, String filePath, List<ValidatedBookmark> bookmarks) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            for (ValidatedBookmark bookmark : bookmarks) {
                String title = bookmark.getTitle();
                List<ValidatedPdfAction> actions = bookmark.getActions();
                for (ValidatedPdfAction action : actions) {
                    String pathString = "";
                    try {
                        // The target is normalized and lower-cased before the pattern tests. If it
                        // is not a valid path, the raw value is used unchanged and keeps its case.
                        Path path = Paths.get(action.getFile());// URL_URI_EXCEPTION
                        pathString = path.normalize().toString().toLowerCase();
                    } catch (Exception e) {
                        //无法解析为路径时使用原始值
                        pathString = action.getFile();
                    }
                    // An action typed exactly "URI" (case-sensitive) is always reported. Other
                    // types are reported only when their target matches the http, email or
                    // ftp/file pattern. A null target on a non-URI action makes matcher throw,
                    // which ends the loop in the outer catch as 验证异常.
                    if ("URI".equals(action.getActionType())) {
                        invalidList.add(relativePath(submissinPath, filePath) + "</br>书签：[" + title + "]，外部链接：" + pathString);
                    } else if (
                            _http_pattern.matcher(pathString).matches() ||
                                    _email_pattern.matcher(pathString).matches() ||
                                    _other_pattern.matcher(pathString).matches()
                    ) {
                        invalidList.add(relativePath(submissinPath, filePath) + "</br>书签：[" + title + "]，外部链接：" + pathString);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func35 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("存在网页、邮箱地址或其他外部链接的书签的PDF：", invalidList);
        }
        logger.info(filePath + " --> func35验证结果" + rule.toString());
        return rule;
    }

    /**
     * 书签的动作类型必须为GoTo, GoToR或Launch
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 36
     */
    public Rule func36(Rule rule, String submissinPath, String filePath, List<ValidatedBookmark> bookmarks) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            for (ValidatedBookmark bookmark : bookmarks) {
                String title = bookmark.getTitle();
                List<ValidatedPdfAction> actions = bookmark.getActions();
                for (ValidatedPdfAction action : actions) {
                    // The test ignores case, so "GoTo", "GOTOR" and "launch" all pass. Any other
                    // type, such as "URI" or "JavaScript", is listed once per action. A null type
                    // throws and ends the whole rule in the catch.
                    String actionType = action.getActionType().toLowerCase();
                    if (!"goto".equals(actionType) && !"gotor".equals(actionType) && !"launch".equals(actionType)) {
                        invalidList.add(relativePath(submissinPath, filePath) + "</br>书签：[" + title + "]");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func36 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("存在失效书签的PDF文件：", invalidList);
        }
        logger.info(filePath + " --> func36验证结果" + rule.toString());
        return rule;
    }

    /**
     * 不能使用包含无效目标的书签
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 37
     */
    public Rule func37(Rule rule, String submissinPath, String filePath, List<ValidatedBookmark> bookmarks) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            // Only the number of actions is inspected; where GoToR and Launch actions point is
            // checked by func38.
            for (ValidatedBookmark bookmark : bookmarks) {
                String title = bookmark.getTitle();
                List<ValidatedPdfAction> actions = bookmark.getActions();
                //没有动作的书签视为失效
                if (actions.size() <= 0) {
                    invalidList.add(relativePath(submissinPath, filePath) + "</br>书签：[" + title + "]");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func37 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("存在失效书签的PDF文件：", invalidList);
        }
        logger.info(filePath + " --> func37验证结果" + rule.toString());
        return rule;
    }

    /**
     * 不能使用GoToR或Launch打开错误文件目标的书签
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 38
     */
    public Rule func38(Rule rule, String submissinPath, String filePath, List<ValidatedBookmark> bookmarks) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            for (ValidatedBookmark bookmark : bookmarks) {
                String title = bookmark.getTitle();
                List<ValidatedPdfAction> actions = bookmark.getActions();
                for (ValidatedPdfAction action : actions) {
                    String actionType = action.getActionType().toLowerCase();
                    // Only GoToR and Launch name another file. GoTo actions stay inside the PDF
                    // and are not checked here.
                    if ("gotor".equals(actionType) || "launch".equals(actionType)) {
                        if (ObjectUtil.isEmpty(action.getFile())) {
                            invalidList.add(relativePath(submissinPath, filePath) + "</br>书签：[" + title + "]");
                        } else { // 检查目标文件是否存在
                            try {
                                // Resolves the target against the PDF's own folder: "/sub/a/x.pdf"
                                // with "../b/y.pdf" gives "/sub/b/y.pdf". The folder "/sub/b" is
                                // then listed through the service.
                                String targetFile = Paths.get(Paths.get(filePath).getParent().normalize().toString() + "/" + action.getFile()).normalize().toString(); // URL_URI_EXCEPTION
                                String targetFolder = Paths.get(targetFile).getParent().normalize().toString();
                                List<String> targetFiles = validatedFileService.getSubFiles(targetFolder);
                                boolean has = false;
                                for (String fileP : targetFiles) {
                                    // The target counts as present when any listed path contains
                                    // its file name, "y.pdf" in the example.
                                    if (fileP.contains(Paths.get(targetFile).getFileName().normalize().toString())) {
                                        has = true;
                                        break;
                                    }
                                }
                                if (!has) {
                                    invalidList.add(relativePath(submissinPath, filePath) + "</br>书签：[" + title + "]");
                                }
                            } catch (Exception fex) {
                                // Any failure while resolving or listing, such as a target string
                                // that cannot be parsed as a path, is reported as a broken
                                // bookmark rather than as 验证异常.
                                invalidList.add(relativePath(submissinPath, filePath) + "</br>书签：[" + title + "]");
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func38 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("存在损坏书签的PDF文件：", invalidList);
        }
        logger.info(filePath + " --> func38验证结果" + rule.toString());
        return rule;
    }

    /**
     * 不能使用具有多个动作的书签
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 39
     */
    public Rule func39(Rule rule, String submissinPath, String filePath, List<ValidatedBookmark> bookmarks) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            // A bookmark with several actions is listed once, not once for each extra action.
            for (ValidatedBookmark bookmark : bookmarks) {
                String title = bookmark.getTitle();
                List<ValidatedPdfAction> actions = bookmark.getActions();
                //对于书签来说，动作的数目最多只能是一个。
                if (actions.size() > 1) {
                    invalidList.add(relativePath(submissinPath, filePath) + "</br>书签：[" + title + "]");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func39 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("有多个动作的书签的PDF文件：", invalidList);
        }
        logger.info(filePath + " --> func39验证结果" + rule.toString());
        return rule;
    }

    /**
     * 书签放大率必须设置为承前缩放
     * <p>
     * XYZ：缩放级别由指定的缩放因子给定。如果缩放因子为 0 或为 null，则当前缩放级别保持不变。
     * 否则，缩放因子必须大于零，并且必须是以正值开头的数字字符串（中间没有空格）
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 40
     */
    public Rule func40(Rule rule, String submissinPath, String filePath, List<ValidatedBookmark> bookmarks) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            for (ValidatedBookmark bookmark : bookmarks) {
                String title = bookmark.getTitle();
                List<ValidatedPdfAction> actions = bookmark.getActions();
                for (ValidatedPdfAction action : actions) {
                    // Actions with no destination type are ignored. An XYZ destination passes only
                    // with zoom 0, so zoom 1.5 fails. Every other destination type, such as Fit or
                    // FitH, fails regardless of zoom.
                    if (StringUtils.isNotEmpty(action.getDestinationType())) {
                        if ("xyz".equals(action.getDestinationType().toLowerCase())) {
                            if (action.getZoom() != 0) {
                                invalidList.add(relativePath(submissinPath, filePath) + "</br>书签：[" + title + "]");
                            }
                        } else {
                            invalidList.add(relativePath(submissinPath, filePath) + "</br>书签：[" + title + "]");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func40 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("书签放大率未设置为承前缩放：", invalidList);
        }
        logger.info(filePath + " --> func40验证结果" + rule.toString());
        return rule;
    }

    /**
     * 超文本链接必须使用相对路径
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 41
     */
    public Rule func41(Rule rule, String submissinPath, String filePath, List<ValidatedHylink> links) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            for (ValidatedHylink link : links) {
                List<ValidatedPdfAction> actions = link.getActions();
                for (ValidatedPdfAction action : actions) {
                    try {
                        String actionFile = action.getFile();
                        actionFile = StringUtils.formatSlash(actionFile);
                        // Same absolute-path test as func34, but each finding names the page
                        // number and the link rectangle instead of a title. Unparsable targets are
                        // skipped by the inner catch.
                        Path path = Paths.get(actionFile);// URL_URI_EXCEPTION
                        if (path.isAbsolute()) {
                            invalidList.add(relativePath(submissinPath, filePath) + "</br>页码：[" + link.getPageNum() + "]，超链接：" + link.getRectangle());
                        }
                    } catch (Exception e) {
                        //不能用绝对路径 但是可以用超链接 一定有filed字段 可能会抛出异常 捕获忽略即可
                        System.out.println("这里过滤了超链接的URI");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func41 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("未使用相对路径的超文本链接：", invalidList);
        }
        logger.info(filePath + " --> func41验证结果" + rule.toString());
        return rule;
    }

    /**
     * 不能使用外部应用程序链接的超文本链接
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 42
     */
    public Rule func42(Rule rule, String submissinPath, String filePath, List<ValidatedHylink> links) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            for (ValidatedHylink link : links) {
                List<ValidatedPdfAction> actions = link.getActions();
                for (ValidatedPdfAction action : actions) {
                    try {
                        // Unlike func35, all the work for one action sits inside the inner try, so
                        // a null target on a non-URI action is skipped silently instead of ending
                        // the rule. URI findings also show the raw target value.
                        if ("URI".equals(action.getActionType())) {
                            invalidList.add(relativePath(submissinPath, filePath) + "</br>页码：[" + link.getPageNum() + "]，超链接：" + link.getRectangle() + "，值：" + action.getFile());
                        } else {
                            String pathString = "";
                            try {
                                Path path = Paths.get(action.getFile());// URL_URI_EXCEPTION
                                pathString = path.normalize().toString().toLowerCase();
                            } catch (Exception e) {
                                //无法解析为路径时使用原始值
                                pathString = action.getFile();
                            }
                            if (_http_pattern.matcher(pathString).matches() ||
                                    _email_pattern.matcher(pathString).matches() ||
                                    _other_pattern.matcher(pathString).matches()
                            ) {
                                invalidList.add(relativePath(submissinPath, filePath) + "</br>页码：[" + link.getPageNum() + "]，超链接：" + link.getRectangle() + "，值：" + action.getFile());
                            }
                        }
                    } catch (Exception e) {
                        //不能用绝对路径 但是可以用超链接 一定有filed字段 可能会抛出异常 捕获忽略即可
                        System.out.println("这里过滤了超链接的URI");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func42 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("有网页、邮箱地址或其他外部链接的超文本链接的PDF文件：", invalidList);
        }
        logger.info(filePath + " --> func42验证结果" + rule.toString());
        return rule;
    }

    /**
     * 超文本链接的动作类型必须为GoTo, GoToR或Launch
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 43
     */
    public Rule func43(Rule rule, String submissinPath, String filePath, List<ValidatedHylink> links) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            for (ValidatedHylink link : links) {
                List<ValidatedPdfAction> actions = link.getActions();
                for (ValidatedPdfAction action : actions) {
                    String actionType = action.getActionType().toLowerCase();
                    // Same allowed set as func36 uses for bookmarks. The finding also shows the
                    // action type in its original case.
                    if (!"goto".equals(actionType) && !"gotor".equals(actionType) && !"launch".equals(actionType)) {
                        invalidList.add(relativePath(submissinPath, filePath) + "</br>页码：[" + link.getPageNum() + "]，动作类型：[" + action.getActionType() + "]，超链接：" + link.getRectangle());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func43 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("使用了除GoTo, GoToR和Launch以外动作类型的超文本链接：", invalidList);
        }
        logger.info(filePath + " --> func43验证结果" + rule.toString());
        return rule;
    }

    /**
     * 不能使用包含无效目标的超文本链接
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 44
     */
    public Rule func44(Rule rule, String submissinPath, String filePath, List<ValidatedHylink> links) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            for (ValidatedHylink link : links) {
                List<ValidatedPdfAction> actions = link.getActions();
                //没有动作的超链接视为失效
                if (actions.size() <= 0) {
                    // A link with an empty action list is listed once, with its page and
                    // rectangle. The contents of the actions are not examined.
                    invalidList.add(relativePath(submissinPath, filePath) + "</br>页码：[" + link.getPageNum() + "]，超链接：" + link.getRectangle());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func44 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("处于失效状态的超链接：", invalidList);
        }
        logger.info(filePath + " --> func44验证结果" + rule.toString());
        return rule;
    }

    /**
     * 不能使用GoToR或Launch打开错误文件目标的超文本链接
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 45
     */
    public Rule func45(Rule rule, String submissinPath, String filePath, List<ValidatedHylink> links) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            for (ValidatedHylink link : links) {
                List<ValidatedPdfAction> actions = link.getActions();
                for (ValidatedPdfAction action : actions) {
                    String actionType = action.getActionType().toLowerCase();
                    // Mirrors func38 for links: GoToR and Launch targets are resolved against the
                    // PDF's folder and looked up through getSubFiles.
                    if ("gotor".equals(actionType) || "launch".equals(actionType)) {
                        if (ObjectUtil.isEmpty(action.getFile())) {
                            invalidList.add(relativePath(submissinPath, filePath) + "</br>页码：[" + link.getPageNum() + "]，超链接：" + link.getRectangle());
                        } else {
                            //检查目标文件是否存在
                            try {
                                String targetFile = Paths.get(Paths.get(filePath).getParent().normalize().toString() + "/" + action.getFile()).normalize().toString(); // URL_URI_EXCEPTION
                                String targetFolder = Paths.get(targetFile).getParent().normalize().toString();
                                List<String> targetFiles = validatedFileService.getSubFiles(targetFolder);
                                boolean has = false;
                                for (String fileP : targetFiles) {
                                    if (fileP.contains(Paths.get(targetFile).getFileName().normalize().toString())) {
                                        has = true;
                                        break;
                                    }
                                }
                                if (!has) {
                                    invalidList.add(relativePath(submissinPath, filePath) + "</br>页码：[" + link.getPageNum() + "]，超链接：" + link.getRectangle());
                                }
                            } catch (Exception fex) {
                                // A target that cannot be resolved or listed counts as broken.
                                invalidList.add(relativePath(submissinPath, filePath) + "</br>页码：[" + link.getPageNum() + "]，超链接：" + link.getRectangle());
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func45 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("被损坏的超文本链接：", invalidList);
        }
        logger.info(filePath + " --> func45验证结果" + rule.toString());
        return rule;
    }

    /**
     * 不能使用具有多个动作的超文本链接
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 46
     */
    public Rule func46(Rule rule, String submissinPath, String filePath, List<ValidatedHylink> links) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            for (ValidatedHylink link : links) {
                List<ValidatedPdfAction> actions = link.getActions();
                //对于超文本链接来说，动作的数目最多只能是一个。
                if (actions.size() > 1) {
                    // Listed once for each link that has more than one action.
                    invalidList.add(relativePath(submissinPath, filePath) + "</br>页码：[" + link.getPageNum() + "]，超链接：" + link.getRectangle());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func46 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("有多个指定动作的超文本链接：", invalidList);
        }
        logger.info(filePath + " --> func46验证结果" + rule.toString());
        return rule;
    }

    /**
     * 超文本链接放大率必须设置为承前缩放
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @return
     * @Rule 47
     */
    public Rule func47(Rule rule, String submissinPath, String filePath, List<ValidatedHylink> links) {
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            for (ValidatedHylink link : links) {
                List<ValidatedPdfAction> actions = link.getActions();
                for (ValidatedPdfAction action : actions) {
                    // Same zoom rule as func40: XYZ must have zoom 0, other destination types are
                    // always listed, and actions without a destination type are skipped.
                    if (StringUtils.isNotEmpty(action.getDestinationType())) {
                        if ("xyz".equals(action.getDestinationType().toLowerCase())) {
                            if (action.getZoom() != 0) {
                                invalidList.add(relativePath(submissinPath, filePath) + "</br>页码：[" + link.getPageNum() + "]，超链接：" + link.getRectangle());
                            }
                        } else {
                            invalidList.add(relativePath(submissinPath, filePath) + "</br>页码：[" + link.getPageNum() + "]，超链接：" + link.getRectangle());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func47 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("未承前缩放的超文本链接：", invalidList);
        }
        logger.info(filePath + " --> func47验证结果" + rule.toString());
        return rule;
    }

    /**
     * PDF中未内嵌的字体必须为标准字体
     *
     * @param rule：规则对象
     * @param filePath：文件路径
     * @param document：文件对象
     * @return
     * @Rule 48
     */
    public Rule func48(Rule rule, String submissinPath, String filePath, PDDocument document) {
        System.out.println("执行func48");
        List invalidList = new ArrayList();
        List exceptionList = new ArrayList();
        try {
            // A set, so a non-standard font used on many pages, or under several resource names
            // with the same font name, is reported once. The file gets a single combined entry.
            Set<String> isErrorFont = new HashSet<String>();
            //循环遍历所有页
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                //遍历该页所有字体
                PDPage page = document.getPage(i);
                PDResources res = page.getResources();
                // Pages are read by 0-based index. Only the fonts named in each page's own
                // resources are examined, not fonts reached through form XObjects or annotations.
                for (COSName cosName : res.getFontNames()) {
                    PDFont font = res.getFont(cosName);
                    //字体名
                    String fontName = font.getName();
                    //判断字体是否内嵌
                    boolean isEmbedded = font.isEmbedded();
                    if (!isEmbedded) {
                        // Embedded fonts are never questioned. For the others, the base name is
                        // normalized by dropping whitespace and hyphens and lower-casing it:
                        // "Arial-BoldMT" becomes "arialboldmt", which contains "arial" and passes.
                        String postScriptName = getBaseFontName(font);
                        postScriptName = postScriptName.replaceAll("\\s+", "").toLowerCase();
                        postScriptName = postScriptName.replace("-", "");
                        boolean isOk = false;
                        for (String standard : fonts) {
                            standard = standard.replaceAll("\\s+", "").toLowerCase();
                            // Substring test against each normalized standard name. An empty name
                            // from getBaseFontName matches none of them, so that font is reported
                            // under font.getName().
                            if (postScriptName.contains(standard)) {
                                isOk = true;
                                break;
                            }
                        }
                        if (!isOk) {
                            isErrorFont.add(fontName);
                        }
                    }
                }
            }
            if (isErrorFont.size() > 0) {
                invalidList.add(relativePath(submissinPath, filePath) + "</br>不合规字体：" + isErrorFont.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("func48 Error：" + e.getMessage(), e);
            exceptionList.add(e.getMessage());
        }
        if (exceptionList.size() > 0) {
            rule.addMessage("验证异常：", exceptionList);
        }
        if (invalidList.size() > 0) {
            rule.addMessage("存在非标准字体：", invalidList);
        }
        logger.info(filePath + " --> func48验证结果" + rule.toString());
        return rule;
    }

    /**
     * 所有文件的SM3 checksum必须和骨架文件中提供的checksum值保持一致
     *
     * @param rule     ：规则对象
     * @param path：路径
     * @param fileList ：文件路径集合
     * @param document ：索引文件
     * @return
     * @Rule 49
     */
    public Rule func49(Rule rule, String path, List<ValidatedFile> fileList, Document document) {
        if (document == null) {
            logger.info("func49验证结果：" + rule.toString());
            return rule;
        }
        try {
            List mesList = new ArrayList();

            Element root = document.getRootElement();
            // Every element that carries a checksum attribute, wherever it sits under the root, is
            // treated as a file entry.
            List<Element> leafList = xmlParsingUtils.getElementsByAttributeName("checksum", root);
            for (Element element : leafList) {
                String reference = element.attributeValue("reference") != null ? element.attributeValue("reference") : "";
                String checksum = element.attributeValue("checksum") != null ? element.attributeValue("checksum") : "";
                // Elements without a reference are skipped. The reference is resolved as in
                // func11, so "./a.pdf" under "/sub" gives "/sub/a.pdf".
                if (ObjectUtil.isNotEmpty(reference)) {
                    String filepath = StringUtils.formatSlash(path + reference.replace("./", "/"));
                    for (ValidatedFile file : fileList) {
                        String vFilepath = StringUtils.formatSlash(file.getPath());
                        // Exact, case-sensitive string comparison with the checksum already
                        // computed for the file. A file listed in the index but missing from
                        // fileList produces nothing here; func12 covers that case.
                        if (vFilepath.equals(filepath) && !checksum.equals(file.getChecksum())) {
                            String mes = "文件（" + relativePath(path, filepath) + "）的checksum（" + file.getChecksum() + "）" + " <==> " + "索引文件中的checksum（" + checksum + "）";
                            mesList.add(mes);
                        }
                    }
                }
            }

            if (mesList.size() > 0) {
                rule.addMessage("所有文件的SM3 checksum必须和骨架文件中提供的checksum值保持一致!", mesList);
            }

            // The normal path returns without logging the result, unlike the catch below.
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun49 error:" + e.getMessage(), e);
            logger.info("func49 验证结果：" + rule.toString());
            return rule;
        }
    }

    /**
     * 骨架文件中checksum必须与index-sm3.txt提供的checksum保持一致
     *
     * @param rule     ：规则对象
     * @param fileList ：文件路径集合
     * @return
     * @Rule 50
     */
    public Rule func50(Rule rule, List<ValidatedFile> fileList) {
        try {
            // The suffix tests ignore case and can match at any depth in the list. When several
            // files match, only the first of each kind is used.
            List<ValidatedFile> xmls = fileList.stream().filter(s -> s.getPath().toLowerCase().endsWith("index.xml")).collect(Collectors.toList());
            List<ValidatedFile> txts = fileList.stream().filter(s -> s.getPath().toLowerCase().endsWith("index-sm3.txt")).collect(Collectors.toList());

            // index-sm3.txt is looked for only once index.xml is found, so when both are absent
            // only index.xml is reported.
            if (xmls.size() <= 0) {
                rule.addMessage("文件获取失败：", Arrays.asList("index.xml"));
            } else {
                if (txts.size() <= 0) {
                    rule.addMessage("文件获取失败：", Arrays.asList("index-sm3.txt"));
                } else {
                    List<String> invalidList = new ArrayList<>();
                    ValidatedFile xml = xmls.get(0);
                    ValidatedFile txt = txts.get(0);
                    // The computed checksum of index.xml must equal the value read from
                    // index-sm3.txt as an exact string. A null checksum throws and ends in the
                    // catch.
                    if (!xml.getChecksum().equals(txt.getValue())) {
                        invalidList.add("index.xml的校验和：" + xml.getChecksum() + " <==> " + "index-sm3.txt记录的校验和： " + txt.getValue());
                        rule.addMessage("骨架文件的checksum和index-sm3.txt中提供的值不一致:", invalidList);
                    }
                }
            }
            logger.info("func50 验证结果：" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun50 error:" + e.getMessage(), e);
            logger.info("func50 验证结果：" + rule.toString(), e);
            return rule;
        }
    }

    /**
     * 文件夹及文件名称总长度的限制
     *
     * @param rule：规则对象
     * @param path：路径
     * @param fileList：文件集合
     * @return
     * @Rule 51
     */
    public Rule func51(Rule rule, String path, List<ValidatedFile> fileList) {
        try {
            List<String> pathLenthOverList = new ArrayList<>();
            path = StringUtils.formatSlash(path);
            for (ValidatedFile file : fileList) {
                String filepath = StringUtils.isEmpty(file.getPath()) ? "" : file.getPath();
                filepath = StringUtils.formatSlash(filepath);
                // Relative path without the root or its leading "/". replace removes every
                // occurrence of the root string, and each separator counts as one character.
                String relativePath = filepath.replace(path, "");
                if (relativePath.startsWith("/")) {
                    relativePath = relativePath.replaceFirst("/", "");
                }
                // The limit is 180, with non-ASCII characters counted double: 90 Chinese
                // characters give 180 and pass, while 91 give 182 and fail.
                if (getcharacterLength(relativePath) > 180) {
                    pathLenthOverList.add(relativePath(path, filepath));
                }
            }
            if (pathLenthOverList.size() > 0) {
                rule.addMessage("根目录文件夹开始的所有文件夹和文件名（含扩展名）路径长度不应超过180个字符（90个汉字）:", pathLenthOverList);
            }

            logger.info("func51验证结果：" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("fun51 Error:" + e.getMessage(), e);
            logger.info("func51验证结果：" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 52
     */
    public Rule func52(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // SYSCNTP20 only, with the same structure comparison as func13.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP20
            );
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func52验证结果" + rule.toString());
                return rule;
            }

            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func52验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func52 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func52验证结果" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 53
     */
    public Rule func53(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // SYSCNTP21 only; only template nodes missing from the submission are reported.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP21
            );
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func53验证结果" + rule.toString());
                return rule;
            }

            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func53验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func53 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func53验证结果" + rule.toString());
            return rule;
        }
    }

    /**
     * 不能少给目录及其下级目录结构，必须包含标准结构中的目录
     *
     * @param rule
     * @param document ：索引文件
     * @return
     * @Rule 54
     */
    public Rule func54(Rule rule, Document document) {
        if (document == null) {
            return rule;
        }
        try {
            // SYSCNTP22 only, compared the same way as the other template rules.
            List<Metadata> checkTemplates = Arrays.asList(
                    Metadata.SYSCNTP22
            );
            TransformFormat transformFormat = new TransformFormat();
            Application submission = transformFormat.indexXml2Application(document);

            if (submission == null) {
                rule.addMessage("index.xml文件格式不规范!", new ArrayList<>());
                logger.info("index.xml --> func54验证结果" + rule.toString());
                return rule;
            }

            Metadata submissionTemplate = neesTypePool.getTemplata(submission.getApplicationType(), submission.getSubmissionType());
            boolean tobe = false;
            for (Metadata ct : checkTemplates) {
                if (submissionTemplate.getSysCode().equals(ct.getSysCode())) {
                    tobe = true;
                    break;
                }
            }
            if (tobe) {
                List<Application> allTemplates = structurePool.getApplications();
                for (Application template : allTemplates) {
                    if (template.getApplicationType().getSysCode().equals(submissionTemplate.getSysCode())) {
                        List<Catalog> submissionCatalogList = getCatalogList(submission.getCatalogList());
                        List<Catalog> templateCatalogList = getCatalogList(template.getCatalogList());
                        rule = getMissCatalog(submissionCatalogList, templateCatalogList, rule);
                    }
                }
            }
            logger.info("index.xml --> func54验证结果" + rule.toString());
            return rule;
        } catch (Exception e) {
            e.printStackTrace();
            List<String> eMes = new ArrayList<>();
            eMes.add(e.toString());
            rule.addMessage("验证异常", eMes);
            logger.error("func54 Error:" + e.getMessage(), e);
            logger.info("index.xml --> func54验证结果" + rule.toString());
            return rule;
        }
    }

    public String getBaseFontName(PDFont font) throws IOException {
        // Picks the name source by font class. Type 1, TrueType, Type 3 and Type 1C use the
        // FontBox font's name, and Type 0 uses the BaseFont entry. Any other class yields an empty
        // string, which matches no standard font in func48.
        String postScript = "";
        if (font instanceof PDType1Font) {
            PDType1Font tfont = (PDType1Font) font;
            postScript = tfont.getFontBoxFont().getName();
        } else if (font instanceof PDTrueTypeFont) {
            PDTrueTypeFont tfont = (PDTrueTypeFont) font;
            postScript = tfont.getFontBoxFont().getName();
        } else if (font instanceof PDType0Font) {
            PDType0Font tfont = (PDType0Font) font;
            // Type 0 fonts are read from BaseFont directly, without consulting a FontBox font.
            postScript = tfont.getBaseFont();
        } else if (font instanceof PDType3Font) {
            PDType3Font tfont = (PDType3Font) font;
            postScript = tfont.getFontBoxFont().getName();
        } else if (font instanceof PDType1CFont) {
            PDType1CFont tfont = (PDType1CFont) font;
            postScript = tfont.getFontBoxFont().getName();
        } else {
            postScript = "";
        }
        return postScript;
    }

    /**
     * 将树结构的目录转化成一级结构
     *
     * @param catalogList
     * @return
     */
    private List<Catalog> getCatalogList(List<Catalog> catalogList) {
        // Flattens depth-first with each parent before its children: A with children A1 and A2,
        // then B, gives [A, A1, A2, B]. Every node must return a non-null child list, since size()
        // is called on it.
        List<Catalog> result = new ArrayList<>();
        for (Catalog catalog : catalogList) {
            result.add(catalog);
            if (catalog.getCatalogList().size() > 0) {
                result.addAll(getCatalogList(catalog.getCatalogList()));
            }
        }
        return result;
    }

    /**
     * 获取模板中存在而提交资料中缺失的目录
     *
     * @param submissionCatalogList
     * @param templateCatalogList
     * @return
     */
    private Rule getMissCatalog(List<Catalog> submissionCatalogList, List<Catalog> templateCatalogList, Rule rule) {
        List<String> missCatalogList = new ArrayList<>();
        for (Catalog templateCt : templateCatalogList) {
            // Nodes are identified by structureNo and name joined together, so a folder that keeps
            // both counts as present wherever it sits in the tree. A null part is joined as "null"
            // on both sides alike.
            String tempNode = templateCt.getStructureNo() + templateCt.getName();
            boolean isExist = false;
            // The inner loop does not stop at a match, so the cost is always template × submission
            // nodes.
            for (Catalog subCt : submissionCatalogList) {
                String submNode = subCt.getStructureNo() + subCt.getName();
                if (tempNode.equals(submNode)) {

                    isExist = true;
                }
            }
            if (!isExist) {

                // A node that appears twice in the template and is missing from the submission is
                // listed twice.
                missCatalogList.add(tempNode);
            }
        }
        if (missCatalogList.size() > 0) {
            rule.addMessage("可能缺失以下结构：", missCatalogList);
        }
        return rule;
    }

    public static String relativePath(String path, String filepathTemp) {
        // 将根路径和文件路径拆分成目录层级
        String[] pathParts = path.split("/");
        String[] filepathParts = filepathTemp.split("/");

        // 计算共同前缀的长度
        int commonPrefixLength = 0;
        // Counts the equal leading parts: ["", "sub"] and ["", "sub", "a", "x.pdf"] share 2.
        while (commonPrefixLength < pathParts.length && commonPrefixLength < filepathParts.length && pathParts[commonPrefixLength].equals(filepathParts[commonPrefixLength])) {
            commonPrefixLength++;
        }

        // 构建相对路径字符串
        StringBuilder relativePathBuilder = new StringBuilder();
        // Joins the file's remaining parts, so the example gives "a/x.pdf" and the result
        // "./a/x.pdf". A file outside the root keeps every part after the shared ones:
        // "/other/x.pdf" under "/sub" gives "./other/x.pdf". Identical paths give "./".
        for (int i = 0; i < filepathParts.length - commonPrefixLength; i++) {
            if (i > 0) {
                relativePathBuilder.append("/");
            }
            relativePathBuilder.append(filepathParts[i + commonPrefixLength]);
        }
        return "./" + relativePathBuilder.toString();
    }

    public int getcharacterLength(String str) {
        // Example: "药品a" has length 3 with two chars above 127, so the result is 5. Counting works
        // per UTF-16 char, so a character outside the Basic Multilingual Plane, stored as two
        // chars, counts as 4.
        int chineseCount = 0;
        for (int i = 0; i < str.length(); i++) {
            // 编码大于127的字符按两个字符计算
            if (str.charAt(i) > 127) {
                chineseCount++;
            }
        }
        return str.length() + chineseCount;
    }


}
