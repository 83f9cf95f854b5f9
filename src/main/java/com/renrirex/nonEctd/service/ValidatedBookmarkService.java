/*
 * Reads a PDF's outline and turns each bookmark into a ValidatedBookmark, whose ValidatedPdfAction
 * entries record the action type, target page, file, destination fit type and zoom. getBookmarks
 * walks the outline tree depth-first and flattens it into one list. A bookmark with an action goes
 * through loopAction, which follows the action's Next chain and has getVAction decode each GoTo,
 * remote GoTo, Launch or URI action; a bookmark with only a destination is decoded inline in the
 * same way as GoTo. Explicit destination arrays go through analyzeDestinationType and, for XYZ,
 * analyzeXYZType. File names stored as PDF strings are re-decoded by getString, which uses
 * isGarbled and detectEncoding to choose a charset.
 */
package com.renrirex.nonEctd.service;

import cn.hutool.core.util.ObjectUtil;

import com.renrirex.nonEctd.entity.pdf.ValidatedBookmark;
import com.renrirex.nonEctd.entity.pdf.ValidatedPdfAction;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionLaunch;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionRemoteGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.mozilla.universalchardet.UniversalDetector;

/**
 * @类名: ValidatedBookmarkService
 * @说明: 获取PDF书签并检验书签动作
 */
public class ValidatedBookmarkService {

    private static final Logger logger = LogManager.getLogger(ValidatedBookmarkService.class);

    /**
     * Command-line check that loads the PDF named by the first argument, or a built-in path when
     * there is none, and prints only the number of bookmarks found between two timestamps.
     */
    public static void main(String[] args) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        System.out.println("-----------" + dateFormat.format(new Date()));
        ValidatedBookmarkService validatedBookmarkService = new ValidatedBookmarkService();
        String path = args.length > 0 ? args[0] : "C:\\Users\\user\\Desktop\\0002\\49-16-3-2-递交的其他crf-5.pdf";
        // try-with-resources closes the document even when extraction fails; the failure is then
        // logged and rethrown as a RuntimeException.
        try (PDDocument document = PDDocument.load(new File(path))) {
            List<ValidatedBookmark> bookmarks = validatedBookmarkService.getBookmarks(document);
            System.out.println(bookmarks.size());
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("获取文件（" + path + "）下的超链接数据异常：" + e.getMessage(), e);
            throw new RuntimeException("获取文件（" + path + "）下的超链接数据异常：" + e.getMessage(), e);
        }

        System.out.println("-----------" + dateFormat.format(new Date()));
    }

    /**
     * 获取Bookmark对象集合
     *
     * @param document 文档对象
     * @return
     * @throws Exception
     */
    public List<ValidatedBookmark> getBookmarks(PDDocument document) throws Exception {
        // A document without an outline gives an empty list rather than null.
        List<ValidatedBookmark> bookmarks = new ArrayList<>();
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        if (ObjectUtil.isNotEmpty(outline)) {
            // The outline root is passed at depth 0, so its direct children are the top-level
            // bookmarks.
            bookmarks = getBookmarks(outline, 0);
        }
        return bookmarks;
    }

    /**
     * 递归遍历书签树
     *
     * @return
     */
    private List<ValidatedBookmark> getBookmarks(PDOutlineNode bookmark, int deep) throws Exception {
        // The result is in pre-order: each bookmark is followed by all its descendants. Items at
        // depths 0 through 8 are collected and a call at depth 9 returns empty, so nine nesting
        // levels are kept and anything deeper is dropped silently.
        List<ValidatedBookmark> bookmarks = new ArrayList<>();
        // 超过8层的书签不再向内遍历
        if (deep > 8) {
            return bookmarks;
        }
        // 当前节点
        for (PDOutlineItem current = bookmark.getFirstChild(); ObjectUtil.isNotEmpty(current); current = current.getNextSibling()) {

            // The loop moves from first child to next sibling, so siblings keep their order in the
            // outline.
            PDAction action = current.getAction();

            // 不存在action字典时从Destination解析，否则直接解析action对象
            if (action == null) {
                // A bookmark with neither an action nor a destination is still added, with only
                // its title and no actions set.
                ValidatedBookmark vBookmark = ValidatedBookmark.builder().title(current.getTitle()).build();
                PDDestination destination = null;
                try {
                    // A failure to read the destination is only logged; destination then stays
                    // null and the bookmark keeps just its title.
                    destination = current.getDestination();
                } catch (IOException e) {
                    logger.info(current.getTitle() + " 没有action字典和Destination！");
                }
                // 没有action字典则查看是否有Destination
                if (ObjectUtil.isNotEmpty(destination)) {
                    // There is no action dictionary to give a subtype, so the type is recorded as
                    // "GoTo".
                    ValidatedPdfAction vAction = ValidatedPdfAction.builder().actionType("GoTo").build();
                    COSBase cosBase = destination.getCOSObject();
                    if (cosBase instanceof COSArray) {
                        COSArray cosArray = (COSArray) cosBase;
                        vAction = analyzeDestinationType(cosArray, vAction);
                    }

                    if (destination instanceof PDPageDestination) {
                        PDPageDestination pageDestination = (PDPageDestination) destination;
                        // Order matters: the array parse above sets To from element 0 plus one,
                        // and a page destination then overrides it with the page number looked up
                        // in the document plus one.
                        vAction.setTo((pageDestination.retrievePageNumber()) + 1);
                    } else if (destination instanceof PDNamedDestination) {
                        PDNamedDestination namedDestination = (PDNamedDestination) destination;
                        try {
                            // Only a numeric name is used, taken as is without the plus one: "5"
                            // gives 5, while a name such as "chapter1" leaves To as it was.
                            vAction.setTo(Integer.parseInt(namedDestination.getNamedDestination()));
                        } catch (NumberFormatException ignored) {

                        }
                    }
                    List<ValidatedPdfAction> vActions = new ArrayList<>();
                    vActions.add(vAction);
                    vBookmark.setActions(vActions);
                }
                bookmarks.add(vBookmark);
            } else {
                List<ValidatedPdfAction> allActions = loopAction(action);
                ValidatedBookmark vBookmark = ValidatedBookmark.builder().title(current.getTitle()).actions(allActions).build();
                bookmarks.add(vBookmark);
            }

            // 递归处理子书签
            bookmarks.addAll(getBookmarks(current, deep + 1));
        }
        return bookmarks;
    }

    /**
     * 遍历action字典
     *
     * @param action
     * @return
     */
    public List<ValidatedPdfAction> loopAction(PDAction action) throws Exception {
        List<ValidatedPdfAction> result = new ArrayList<>();
        // A null action gives an empty list, which also ends the recursion over Next entries.
        if (action == null) {
            return new ArrayList<>();
        }
        try {
            // 解析action
            ValidatedPdfAction vAction = getVAction(action);
            result.add(vAction);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("解析超链接action异常：" + e.getMessage(), e);
        }

        // 解析next字典
        List<PDAction> nextActions = action.getNext();
        if (nextActions != null) {
            for (PDAction nextAction : nextActions) {
                result.addAll(loopAction(nextAction));
            }
        }

        return result;
    }

    /**
     * 解析action字典
     *
     * @param action 字典
     * @return 返回超链接对象
     * @throws Exception
     */
    public ValidatedPdfAction getVAction(PDAction action) throws Exception {
        // The subtype is recorded before any branch, so subtypes that match none of the branches
        // below come back with only actionType set.
        ValidatedPdfAction vAction = ValidatedPdfAction.builder().actionType(action.getSubType()).build();

        if (action instanceof PDActionGoTo) {
            // 字典是GoTo类型的action
            try {
                PDActionGoTo gotoAction = (PDActionGoTo) action;
                PDDestination destination = gotoAction.getDestination();

                // The steps follow the inline destination handling in getBookmarks: the array
                // gives To and the fit type, then a page or numeric named destination can override
                // To.
                COSBase cosBase = destination.getCOSObject();
                if (cosBase instanceof COSArray) {
                    COSArray cosArray = (COSArray) cosBase;
                    vAction = analyzeDestinationType(cosArray, vAction);
                }

                if (destination instanceof PDPageDestination) {
                    PDPageDestination pageDestination = (PDPageDestination) destination;
                    vAction.setTo((pageDestination.retrievePageNumber()) + 1);
                } else if (destination instanceof PDNamedDestination) {
                    PDNamedDestination namedDestination = (PDNamedDestination) destination;
                    try {
                        vAction.setTo(Integer.parseInt(namedDestination.getNamedDestination()));
                    } catch (NumberFormatException ignored) {

                    }
                }
            } catch (IOException e) {
                // An IOException here is only logged and the partly filled action is returned,
                // while any other exception is rethrown as a RuntimeException.
                logger.info("action字典没有获取到destination！");
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("解析GoTo动作错误：" + e.getMessage(), e);
                throw new RuntimeException("解析GoToAction动作错误：" + e.getMessage(), e);
            }

        } else if (action instanceof PDActionRemoteGoTo) {
            // RemoteGoToAction类型的action
            try {
                PDActionRemoteGoTo gotorAction = (PDActionRemoteGoTo) action;
                PDFileSpecification targetFile = gotorAction.getFile();
                COSBase cosObject = targetFile.getCOSObject();
                // A file specification given as a plain string is re-decoded with getString; any
                // other form uses PDFBox's file name from the specification.
                if (cosObject instanceof COSString) {
                    COSString fileNameString = (COSString) cosObject;
                    vAction.setFile(getString(fileNameString));
                } else {
                    vAction.setFile(targetFile.getFile());
                }

                // The raw D entry is read, so only an explicit array is analysed; for a remote
                // document element 0 is read as a page number, giving To as that number plus one.
                COSBase cosBase = gotorAction.getD();
                if (cosBase instanceof COSArray) {
                    COSArray cosArray = (COSArray) cosBase;
                    vAction = analyzeDestinationType(cosArray, vAction);
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("解析RemoteGoTo动作错误：" + e.getMessage(), e);
                throw new RuntimeException("解析GoToAction动作错误：" + e.getMessage(), e);
            }
        } else if (action instanceof PDActionLaunch) {
            // Launch类型的action
            try {
                PDActionLaunch launchAction = (PDActionLaunch) action;
                // A plain-string file specification is the path itself. Of a dictionary only the
                // UF entry is read. When it or the specification is absent, the path stays "".
                PDFileSpecification fileSpecification = launchAction.getFile();
                // A null specification leaves cosBase null, so neither test below matches and the
                // path stays "".
                COSBase cosBase = fileSpecification == null ? null : fileSpecification.getCOSObject();
                if (cosBase instanceof COSDictionary) {
                    cosBase = ((COSDictionary) cosBase).getDictionaryObject(COSName.UF);
                }

                // 超链接的目标的的文件的路径
                String filePath = "";
                if (cosBase instanceof COSString) {
                    COSString fileNameString = (COSString) cosBase;
                    filePath = getString(fileNameString);
                }
                // The pattern is matched against at most the first three characters, so it checks
                // for a one-letter drive segment only at the start of the path.
                String pattern = "^/[A-Za-z]/$";
                // "/C/Users/a.pdf" has prefix "/C/", which becomes "C/Users/a.pdf" and then
                // "C:/Users/a.pdf". Other paths, shorter ones too, pass through unchanged.
                String prefix = filePath.length() < 3 ? filePath : filePath.substring(0, 3);
                // 将形如/C/的盘符前缀转为C:/
                if (prefix.matches(pattern)) {
                    filePath = filePath.substring(1, filePath.length());
                    filePath = filePath.replaceFirst("/", ":/");
                }
                vAction.setFile(filePath);
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("解析Launch动作错误：" + e.getMessage(), e);
                throw new RuntimeException("解析Launch动作错误：" + e.getMessage(), e);
            }
        } else if (action instanceof PDActionURI) {
            // URI类型的action
            try {
                PDActionURI uriAction = (PDActionURI) action;
                String url = uriAction.getURI();
                // The URI is stored in the file field, so callers read link targets of every kind
                // from the same property.
                vAction.setFile(url);
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("解析URI动作错误：" + e.getMessage(), e);
                throw new RuntimeException("解析URI动作错误：" + e.getMessage(), e);
            }
        }
        return vAction;
    }


    /**
     * 解析目标节点类型，设置该类型和To属性
     *
     * @param destArray   目标数组
     * @param vPdfAction  初始化的action
     * @return            设置好的action
     * @throws Exception
     */
    public ValidatedPdfAction analyzeDestinationType(COSArray destArray, ValidatedPdfAction vPdfAction) throws Exception {
        // Fewer than two elements means there is no fit name, and the action is returned
        // unchanged.
        if (destArray == null || destArray.size() < 2) {
            return vPdfAction;
        }
        try {
            // Element 1 must be a name; anything else fails the cast, and the error is rethrown as
            // a RuntimeException.
            COSName type = (COSName) destArray.get(1);
            // For the array [3 /Fit] this sets To to 4 and the destination type to "Fit".
            vPdfAction.setTo(destArray.getInt(0) + 1);
            switch (type.getName()) {
                case "Fit":
                    vPdfAction.setDestinationType(type.getName());
                    break;
                case "FitH":
                    vPdfAction.setDestinationType(type.getName());
                    break;
                case "FitV":
                    vPdfAction.setDestinationType(type.getName());
                    break;
                case "FitR":
                    vPdfAction.setDestinationType(type.getName());
                    break;
                case "FitB":
                    vPdfAction.setDestinationType(type.getName());
                    break;
                case "FitBH":
                    vPdfAction.setDestinationType(type.getName());
                    break;
                case "FitBV":
                    vPdfAction.setDestinationType(type.getName());
                    break;
                case "XYZ":
                    vPdfAction.setDestinationType(type.getName());
                    // Only XYZ carries a zoom, so only this case reads further elements.
                    vPdfAction = analyzeXYZType(destArray, vPdfAction);
                    break;
                default:
                    // A name outside the list is recorded as "unknow", while To has already been
                    // set from element 0.
                    vPdfAction.setDestinationType("unknow");
                    break;
            }
            return vPdfAction;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("解析action的Destination对象错误：" + e.getMessage(), e);
            throw new RuntimeException("解析action的Destination对象错误：" + e.getMessage(), e);
        }
    }

    /**
     * 解析类型为XYZ的destination对象
     *
     * @param destArray   目标数组
     * @param vPdfAction  初始化的action
     * @return            设置好的action
     * @throws Exception
     */
    public ValidatedPdfAction analyzeXYZType(COSArray destArray, ValidatedPdfAction vPdfAction) throws Exception {
        // The XYZ layout is page, /XYZ, left, top, zoom, so zoom is element 4: [0 /XYZ 72 720 1.5]
        // gives zoom 1.5, while a shorter array or a null zoom leaves the zoom unset.
        if (destArray.size() < 5) {
            return vPdfAction;
        }
        try {
            COSBase zoomBase = destArray.get(4);
            if (!(zoomBase instanceof COSNumber)) {
                return vPdfAction;
            }
            float zoom = ((COSNumber) zoomBase).floatValue();
            vPdfAction.setZoom(zoom);
            return vPdfAction;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("解析XYX类型的action错误：" + e.getMessage(), e);
            throw new RuntimeException("解析XYX类型的action错误：" + e.getMessage(), e);
        }

    }


    /**
     * 解析COSString字典对象中值为乱码字符串的问题
     *
     * @param fileNameString
     * @return
     */
    public String getString(COSString fileNameString) {

        // The fallback order is the detected charset, then UTF-8, then GBK. The last decoding is
        // kept even if it still looks garbled. If nothing is detected, UTF-8 and GBK are tried.
        String output = fileNameString.getString();
        try {
            // Re-decoding is tried only when the default decoding already looks garbled, so clean
            // ASCII or CJK names keep their first decoding.
            if (isGarbled(output)) {
                byte[] fileNameBytes = fileNameString.getBytes();
                String encoding = detectEncoding(fileNameBytes);
                output = encoding == null ? output : new String(fileNameBytes, Charset.forName(encoding));
                if (isGarbled(output)) {
                    output = new String(fileNameBytes, StandardCharsets.UTF_8);
                    if (isGarbled(output)) {
                        output = new String(fileNameBytes, "GBK");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in detection or decoding, such as an unavailable charset name, falls
            // back to the default decoding.
            output = fileNameString.getString();
        }
        return output;
    }


    /**
     * 判断字符串的真实编码
     *
     * @param data
     * @return
     */
    public String detectEncoding(byte[] data) {
        // The whole array is given to the detector in one call; getDetectedCharset returns null
        // when no guess was reached, which getString treats as "skip this step".
        UniversalDetector detector = new UniversalDetector(null);
        detector.handleData(data, 0, data.length);
        detector.dataEnd();
        String encoding = detector.getDetectedCharset();
        detector.reset();
        return encoding;
    }


    /**
     * 判断字符串是否存在乱码问题
     *
     * @param text
     * @return
     */
    public boolean isGarbled(String text) {
        // 如果字符串既不是纯ASCII字符，也不包含中文、日文或韩文字符，则认为字符串是乱码
        if (!text.matches("^[\\x00-\\x7F]*$") && !text.matches(".*[\\u4e00-\\u9fa5]+.*")
                && !text.matches(".*[\\u3040-\\u309f\\u30a0-\\u30ff]+.*") && !text.matches(".*[\\uac00-\\ud7a3]+.*")) {
            // For example "report.pdf" is pure ASCII and passes this test, while a string with
            // accented Latin letters but no CJK characters is reported as garbled at once.
            return true;
        }

        // 如果字符串包含的可打印字符比例过低，则认为字符串存在乱码问题
        int printableCharCount = 0;
        int nonPrintableCharCount = 0;
        for (char c : text.toCharArray()) {
            if (!Character.isISOControl(c) && Character.isDefined(c)) {
                printableCharCount++;
            } else {
                nonPrintableCharCount++;
            }
        }
        // For example 4 control or undefined characters among 10 give 40 and count as garbled,
        // while 3 among 10 give exactly 30 and do not. An empty string gives 0/0, which is NaN in
        // double arithmetic, so the test is false and the string goes on to the last check.
        if ((double) nonPrintableCharCount * 100 / (printableCharCount + nonPrintableCharCount) > 30) {
            return true;
        }

        // 如果字符串无法正确解析为指定的字符集，则认为字符串存在乱码问题
        try {
            // A UTF-8 round trip changes a string only when it has unpaired surrogates, which
            // become "?", so only such strings fail this last check.
            byte[] bytes = text.getBytes("UTF-8");
            String decodedString = new String(bytes, "UTF-8");
            if (text.equals(decodedString)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }

}
