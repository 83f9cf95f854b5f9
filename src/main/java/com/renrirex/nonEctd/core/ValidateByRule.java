/*
 * Runs the selected rules of a Profile against one submission folder and writes the results back
 * into that same profile. Each rule is run by calling the public method of ValidateByFile that has
 * the rule's func name, using reflection. validate lists the files and folders once and reads
 * index.xml, then places them in a RuleContext that every rule shares. A rule whose method takes
 * two String parameters is a PDF rule: it runs once per PDF, after the group's other rules, with
 * that PDF's parsed documents, bookmarks and links placed in the same context. On the client, the
 * seal control is opened before the groups run and closed afterwards, even when a rule throws.
 */
package com.renrirex.nonEctd.core;

import cn.hutool.core.io.IoUtil;

import com.renrirex.common.entity.Tdrde0103;
import com.renrirex.nonEctd.callbackfuc.DetailCallback;
import com.renrirex.nonEctd.callbackfuc.GroupCallback;
import com.renrirex.nonEctd.entity.ProfilePool;
import com.renrirex.nonEctd.entity.ValidatedFile;
import com.renrirex.nonEctd.entity.enums.ConfigEnum;
import com.renrirex.nonEctd.entity.enums.SeverityLevel;
import com.renrirex.nonEctd.entity.pdf.ValidatedBookmark;
import com.renrirex.nonEctd.entity.pdf.ValidatedHylink;
import com.renrirex.nonEctd.entity.structure.Group;
import com.renrirex.nonEctd.entity.structure.Profile;
import com.renrirex.nonEctd.entity.structure.Rule;
import com.renrirex.nonEctd.entity.structure.RuleMessage;
import com.renrirex.nonEctd.service.ValidatedBookmarkService;
import com.renrirex.nonEctd.service.ValidatedFileService;
import com.renrirex.nonEctd.service.ValidatedHylinkService;
import com.renrirex.nonEctd.utils.LogUtils;
import com.renrirex.nonEctd.utils.ProfileUtils;
import com.renrirex.nonEctd.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.dom4j.Document;

/**
 * 按Profile中选中的规则组校验申报资料
 */
public class ValidateByRule {

    private static final Logger logger = LogManager.getLogger(ValidateByRule.class);

    /**
     * Decides whether validate turns the given path into an absolute local path (IOFILE) or keeps
     * it as a library name path.
     */
    private final String mode;
    private final ValidatedFileService validatedFileService;
    private final ValidateByFile validateByFile;
    private final ProfileUtils profileUtils = new ProfileUtils();
    private final ValidatedBookmarkService validatedBookmarkService = new ValidatedBookmarkService();
    private final ValidatedHylinkService validatedHylinkService = new ValidatedHylinkService();

    /**
     * @param mode 文件读取模式：ValidatedFileService.IOFILE（本地）或ValidatedFileService.ASFILE（爱数）
     */
    public ValidateByRule(String mode) {
        this.mode = mode;
        // ValidateByFile is built on this same service, so the file listing and every rule's file
        // reads use the same mode.
        this.validatedFileService = new ValidatedFileService(mode);
        this.validateByFile = new ValidateByFile(validatedFileService);
    }

    /**
     * 用Profile中选中的规则校验申报资料
     *
     * @param path           申报资料根目录（本地路径或爱数路径）
     * @param profile        校验标准
     * @param de0103s        服务端传入的签章验证结果（客户端为空）
     * @param groupCallback  开始校验每个规则组时回调
     * @param detailCallback 开始执行每条规则时回调
     * @return 填入校验结果的profile
     */
    public Profile validate(String path, Profile profile, List<Tdrde0103> de0103s, GroupCallback groupCallback, DetailCallback detailCallback) throws Exception {
        // Taken before any listing or parsing, so the recorded duration covers the whole run.
        String startTime = now();
        // Keeps the path as the caller gave it, with only the slashes normalized, while path
        // itself may become absolute below; the profile stores both.
        String applicationPath = StringUtils.formatSlash(path);
        // Only local paths are resolved and normalized, e.g. "./a/../YPD1" becomes "<working
        // dir>/YPD1"; an ASFILE name path is kept as given.
        if (ValidatedFileService.IOFILE.equals(mode)) {
            path = new File(path).getAbsoluteFile().toPath().normalize().toString();
        }
        path = StringUtils.formatSlash(path);
        // Strips trailing slashes but keeps a lone "/", e.g. "data/YPD1//" becomes "data/YPD1";
        // otherwise path + "/index.xml" would hold a double slash and the log name below would be
        // empty.
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // The log is named after the last path segment, e.g. "YPD12345678" for ".../YPD12345678",
        // and its sub-logger is handed to ValidateByFile before any rule runs.
        LogUtils logUtils = new LogUtils(path.substring(path.lastIndexOf("/") + 1));
        validateByFile.setLogger(logUtils.getSubLogger());
        try {
            List<ValidatedFile> fileList = validatedFileService.getAllFile(path);
            List<ValidatedFile> folderList = validatedFileService.getAllFolder(path);
            // Null when the index cannot be read; rules that take a Document parameter then
            // receive null.
            Document document = getIndexDocument(path + "/index.xml");
            List<ValidatedFile> pdfList = new ArrayList<>();
            for (ValidatedFile file : fileList) {
                // The extension is matched case-insensitively, so "A.PDF" also counts as a PDF.
                if (file.getPath().toLowerCase().endsWith(".pdf")) {
                    pdfList.add(file);
                }
            }
            RuleContext context = new RuleContext(path, fileList, folderList, document, de0103s);

            // The seal control is opened only on a client run where a rule returned for the
            // profile's selected groups has the method name func4; servers and runs without that
            // rule skip it.
            boolean useSealControl = ConfigEnum.RUN_ENV.getValue().equals(ConfigEnum.CLIENT.getValue())
                    && profileUtils.getRuleBySelectedGroup(profile).stream().anyMatch(r -> "func4".equals(methodName(r)));
            if (useSealControl) {
                validateByFile.caUtils.createShell();
                validateByFile.caUtils.createOCX();
            }
            // Only an ERROR-level rule that fails clears this flag; failed INFO and WARN rules
            // leave the overall result unchanged.
            boolean passed = true;
            try {
                for (Group group : profile.getGroupList()) {
                    List<Rule> rules = profileUtils.getRuleBySelectedGroup(group);
                    // A group with no selected rules gets no callback and no counts, so its info,
                    // warn and error numbers keep their previous values.
                    if (rules.isEmpty()) {
                        continue;
                    }
                    groupCallback.callback(group.getSequence() + " " + group.getName());
                    List<Rule> pdfRules = new ArrayList<>();
                    // Non-PDF rules run at once, in list order. PDF rules are collected and run
                    // after them, grouped by file, so every PDF rule of the group runs on one file
                    // before the next file.
                    for (Rule rule : rules) {
                        if (isPdfRule(rule)) {
                            pdfRules.add(rule);
                        } else {
                            detailCallback.callback(rule.getSequence() + " " + rule.getTitle());
                            runRule(rule, context);
                        }
                    }
                    // Each PDF is read and parsed again for every group that has PDF rules, not
                    // once per run.
                    if (!pdfRules.isEmpty()) {
                        for (ValidatedFile pdf : pdfList) {
                            runPdfRules(pdfRules, context, pdf.getPath(), detailCallback);
                        }
                    }
                    // Indexed by SeverityLevel.ordinal(); a rule's message count goes to the level
                    // whose number equals the rule's severity, and a severity that matches no
                    // level is counted nowhere.
                    int[] nums = new int[SeverityLevel.values().length];
                    for (Rule rule : rules) {
                        // Counts message lines across all RuleMessages, e.g. two RuleMessages with
                        // 3 lines and 1 line give 4.
                        int messageNum = 0;
                        for (RuleMessage ruleMessage : rule.getMessageList()) {
                            messageNum += ruleMessage.getMessage().size();
                        }
                        rule.setMessageNum(messageNum);
                        // The result depends only on whether any RuleMessage exists, not on the
                        // line count, so a RuleMessage with no lines still makes the rule fail.
                        rule.setResult(rule.getMessageList().isEmpty() ? ValidateByFile.SUCCESS : ValidateByFile.FAIL);
                        for (SeverityLevel level : SeverityLevel.values()) {
                            if (level.getLevel() == rule.getSeverityLevel()) {
                                nums[level.ordinal()] += messageNum;
                            }
                        }
                        if (rule.getSeverityLevel() == SeverityLevel.ERROR.getLevel() && ValidateByFile.FAIL.equals(rule.getResult())) {
                            passed = false;
                        }
                    }
                    group.setInfoNum(nums[SeverityLevel.INFO.ordinal()]);
                    group.setWarnNum(nums[SeverityLevel.WARN.ordinal()]);
                    group.setErrorNum(nums[SeverityLevel.ERROR.ordinal()]);
                }
            } finally {
                // Runs even when a rule throws, so the seal control opened above is always closed.
                if (useSealControl) {
                    validateByFile.caUtils.close();
                }
            }
            // These totals are set only after every group has finished; if a rule throws, they are
            // not updated, although the per-rule results already set remain.
            profile.setApplicationPath(applicationPath);
            profile.setAbsolutePath(path);
            profile.setFileNum(fileList.size());
            profile.setDirectoryNum(folderList.size());
            profile.setPdfNum(pdfList.size());
            profile.setApplicationSize(validatedFileService.countFileSize(fileList));
            profile.setStartTime(startTime);
            profile.setEndTime(now());
            profile.setValidationResult(passed ? ValidateByFile.SUCCESS : ValidateByFile.FAIL);
            return profile;
        } finally {
            // Closes the per-run log on both success and failure.
            logUtils.close();
        }
    }

    /**
     * 读取索引文件，不存在或不可读时返回null（由func10报告）
     */
    private Document getIndexDocument(String indexPath) {
        try {
            // Any failure here, including a missing file, becomes a warning and a null Document
            // instead of ending the run.
            return validatedFileService.getDocument(indexPath);
        } catch (Exception e) {
            logger.warn("读取索引文件（" + indexPath + "）失败：" + e.getMessage());
            return null;
        }
    }

    /**
     * 对一个PDF文件执行PDF规则：密码保护的文件只执行func26，无法读取的文件只执行func25
     */
    private void runPdfRules(List<Rule> pdfRules, RuleContext context, String pdfPath, DetailCallback detailCallback) throws Exception {
        // Used only in the callback text, relative to the submission root.
        String relativePath = ValidateByFile.relativePath(context.path, StringUtils.formatSlash(pdfPath));
        byte[] bytes = null;
        PDDocument pdDocument = null;
        com.aspose.pdf.Document asposeDocument = null;
        String onlyFunc = null;
        try {
            // The whole file is read into memory once, so PDFBox and Aspose both parse the same
            // bytes without a second read from the file service.
            try (InputStream is = validatedFileService.fileFactory.getFileInputStream(pdfPath)) {
                bytes = IoUtil.readBytes(is);
            }
            pdDocument = PDDocument.load(bytes);
        } catch (InvalidPasswordException e) {
            onlyFunc = "func26";
        } catch (Exception e) {
            logger.warn("读取PDF文件（" + pdfPath + "）失败：" + e.getMessage());
            onlyFunc = "func25";
        }
        try {
            if (pdDocument != null) {
                try {
                    // Aspose is tried only after PDFBox has loaded the file; an Aspose failure is
                    // only logged and leaves asposeDocument null for the rules.
                    asposeDocument = new com.aspose.pdf.Document(new ByteArrayInputStream(bytes));
                } catch (Exception e) {
                    logger.warn("Aspose读取PDF文件（" + pdfPath + "）失败：" + e.getMessage());
                }
            }
            // The context is overwritten for each PDF, so rules see only the current file; an
            // unreadable file gives empty bookmark and link lists and null documents.
            context.bookmarks = pdDocument == null ? Collections.emptyList() : validatedBookmarkService.getBookmarks(pdDocument);
            context.hylinks = pdDocument == null ? Collections.emptyList() : validatedHylinkService.getHylinks(pdDocument);
            context.pdfPath = pdfPath;
            context.pdDocument = pdDocument;
            context.asposeDocument = asposeDocument;
            for (Rule rule : pdfRules) {
                String func = methodName(rule);
                // A readable file runs every PDF rule except func26, func25 included; a
                // password-protected file runs only func26; an unreadable file runs only func25.
                boolean run = onlyFunc == null ? !"func26".equals(func) : onlyFunc.equals(func);
                if (run) {
                    detailCallback.callback(rule.getSequence() + " " + rule.getTitle() + "：" + relativePath);
                    runRule(rule, context);
                }
            }
        } finally {
            // Both parsers are closed after the rules of this file have run, even when a rule
            // throws.
            if (asposeDocument != null) {
                asposeDocument.close();
            }
            if (pdDocument != null) {
                pdDocument.close();
            }
        }
    }

    /**
     * 按参数类型把上下文交给func方法：Rule、资料路径、PDF路径（第二个String）、文件列表、文件夹列表（第二个List<ValidatedFile>）、
     * 索引文件、签章结果、PDFBox文档、Aspose文档、书签与超链接
     */
    private void runRule(Rule rule, RuleContext context) throws Exception {
        // The arguments come only from parameter types; the method is found by name alone.
        Method method = findMethod(rule);
        Type[] types = method.getGenericParameterTypes();
        Object[] args = new Object[types.length];
        // Parameters of the same type are told apart by position: the first String gets the root
        // path and the second gets the PDF path; the first List<ValidatedFile> gets the files and
        // the second gets the folders. Example: func(Rule, String, String,
        // List<ValidatedBookmark>) receives rule, path, pdfPath and bookmarks.
        int strings = 0;
        int fileLists = 0;
        for (int i = 0; i < types.length; i++) {
            Type type = types[i];
            // The element type comes from the first generic argument; a non-generic parameter gets
            // null here and can only match the exact-class checks.
            Type element = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
            if (type == Rule.class) {
                args[i] = rule;
            } else if (type == String.class) {
                args[i] = strings++ == 0 ? context.path : context.pdfPath;
            } else if (type == Document.class) {
                args[i] = context.document;
            } else if (type == PDDocument.class) {
                args[i] = context.pdDocument;
            } else if (type == com.aspose.pdf.Document.class) {
                args[i] = context.asposeDocument;
            } else if (element == ValidatedFile.class) {
                args[i] = fileLists++ == 0 ? context.fileList : context.folderList;
            } else if (element == Tdrde0103.class) {
                args[i] = context.de0103s;
            } else if (element == ValidatedBookmark.class) {
                args[i] = context.bookmarks;
            } else if (element == ValidatedHylink.class) {
                args[i] = context.hylinks;
            }
        }
        // An exception thrown by the rule method reaches the caller wrapped in
        // InvocationTargetException, as Method.invoke does.
        method.invoke(validateByFile, args);
    }

    /**
     * Exactly two String parameters mark a PDF rule; methods with zero, one or three or more
     * String parameters run once per group.
     */
    private boolean isPdfRule(Rule rule) {
        int strings = 0;
        for (Class<?> type : findMethod(rule).getParameterTypes()) {
            if (type == String.class) {
                strings++;
            }
        }
        return strings == 2;
    }

    /**
     * Checks public methods, inherited ones included, by name only, ignoring parameters. An
     * unknown name throws IllegalArgumentException naming the rule's sequence and func.
     */
    private static Method findMethod(Rule rule) {
        String name = methodName(rule);
        for (Method method : ValidateByFile.class.getMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        throw new IllegalArgumentException("规则（" + rule.getSequence() + "）的func方法不存在：" + rule.getFunc());
    }

    /**
     * Takes the text after the last dot, e.g. "x.ValidateByFile.func4" gives "func4"; with no dot,
     * the whole func string is used.
     */
    private static String methodName(Rule rule) {
        return rule.getFunc().substring(rule.getFunc().lastIndexOf(".") + 1);
    }

    /**
     * Local time in the JVM default time zone, to the second; used for the start and end times.
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 一次校验中交给func方法的数据
     */
    private static class RuleContext {
        final String path;
        final List<ValidatedFile> fileList;
        final List<ValidatedFile> folderList;
        final Document document;
        final List<Tdrde0103> de0103s;
        /**
         * Set by runPdfRules for each PDF in turn; before the first PDF they are null, and the
         * bookmark and link lists are empty.
         */
        String pdfPath;
        PDDocument pdDocument;
        com.aspose.pdf.Document asposeDocument;
        List<ValidatedBookmark> bookmarks = Collections.emptyList();
        List<ValidatedHylink> hylinks = Collections.emptyList();

        RuleContext(String path, List<ValidatedFile> fileList, List<ValidatedFile> folderList, Document document, List<Tdrde0103> de0103s) {
            this.path = path;
            this.fileList = fileList;
            this.folderList = folderList;
            this.document = document;
            this.de0103s = de0103s;
        }
    }

    /**
     * 命令行入口：java -jar non-ectd-validator.jar <申报资料路径> [IOFILE|ASFILE]
     */
    public static void main(String[] args) throws Exception {
        // The mode is upper-cased, so "asfile" is accepted; with only a path, IOFILE is used.
        String mode = args.length > 1 ? args[1].toUpperCase() : ValidatedFileService.IOFILE;
        // With no path or an unknown mode, the program prints the usage and returns without
        // validating.
        if (args.length == 0 || !ValidatedFileService.IOFILE.equals(mode) && !ValidatedFileService.ASFILE.equals(mode)) {
            System.out.println("用法：java -jar target/non-ectd-validator.jar <申报资料路径> [IOFILE|ASFILE]");
            System.out.println("  IOFILE（默认）：本地文件夹；ASFILE：爱数文档库中的路径（见config/config.properties）");
            return;
        }
        // Selects every top-level group of the first profile in the pool.
        Profile profile = new ProfilePool().getProfileList().get(0);
        for (Group group : profile.getGroupList()) {
            group.setSelected(true);
        }
        System.out.println("校验资料：" + args[0] + "（" + mode + "）");
        // validate fills this same profile object, so the report below reads profile without using
        // the return value.
        new ValidateByRule(mode).validate(args[0], profile, new ArrayList<>(),
                groupInfo -> System.out.println("== " + groupInfo),
                detailInfo -> System.out.println("   " + detailInfo));

        System.out.println();
        System.out.println("========== 校验结果 ==========");
        for (Group group : profile.getGroupList()) {
            System.out.println(group.getSequence() + " " + group.getName() + "（提示：" + group.getInfoNum()
                    + "，警告：" + group.getWarnNum() + "，错误：" + group.getErrorNum() + "）");
            // Any result other than SUCCESS prints 不通过.
            for (Rule rule : new ProfileUtils().getRule(group)) {
                System.out.println("  " + rule.getSequence() + " " + rule.getTitle() + " —— "
                        + (ValidateByFile.SUCCESS.equals(rule.getResult()) ? "通过" : "不通过"));
                for (RuleMessage ruleMessage : rule.getMessageList()) {
                    System.out.println("      " + ruleMessage.getTitle());
                    for (String message : ruleMessage.getMessage()) {
                        System.out.println("        " + message);
                    }
                }
            }
        }
        System.out.println("文件数：" + profile.getFileNum() + "，文件夹数：" + profile.getDirectoryNum()
                + "，PDF数：" + profile.getPdfNum() + "，总大小：" + profile.getApplicationSize());
        System.out.println("校验结论：" + (ValidateByFile.SUCCESS.equals(profile.getValidationResult()) ? "通过" : "不通过"));
    }
}
