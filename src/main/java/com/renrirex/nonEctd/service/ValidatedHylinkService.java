/*
 * Extracts the link annotations of a loaded PDF into ValidatedHylink records, each with its page
 * number, rectangle and a list of ValidatedPdfAction targets. getHylinks walks the pages in order.
 * For each link it either flattens the action chain through loopAction and getVAction, or, when
 * the link has no action, turns its /Dest entry into one GoTo entry. Explicit destination arrays
 * go to analyzeDestinationType, which hands XYZ zoom to analyzeXYZType. File names stored as PDF
 * strings pass through getString, which re-decodes text that isGarbled flags, with help from
 * detectEncoding. main loads one file from the command line and prints how many links it found.
 */
package com.renrirex.nonEctd.service;

import cn.hutool.core.util.ObjectUtil;

import com.renrirex.nonEctd.entity.pdf.ValidatedHylink;
import com.renrirex.nonEctd.entity.pdf.ValidatedPdfAction;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionLaunch;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionRemoteGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.mozilla.universalchardet.UniversalDetector;

public class ValidatedHylinkService  {
    private static final Logger logger = LogManager.getLogger(ValidatedHylinkService.class);

    /**
     * Takes the PDF path from the first argument when one is given, prints a timestamp before and
     * after, and prints only the number of links found.
     */
    public static void main( String[] args ) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        System.out.println("-----------"+dateFormat.format(new Date()));

        ValidatedHylinkService validatedHylinkService = new ValidatedHylinkService();
        String path = args.length > 0 ? args[0] : "C:\\Users\\exampleuser\\Desktop\\0002\\49-16-3-2-递交的其他crf-5.pdf";
        try {
            // try-with-resources closes the document even when getHylinks throws.
            try (PDDocument document = PDDocument.load(new File(path))) {
                List<ValidatedHylink> hylinks = validatedHylinkService.getHylinks(document);

                System.out.println(hylinks.size());
            }
        }catch (Exception e){
            e.printStackTrace();
            logger.error("获取文件（"+path+"）下的超链接数据异常："+e.getMessage(),e);
            // The failure is logged and rethrown, so the closing timestamp is printed only after a
            // successful run.
            throw new RuntimeException("获取文件（"+path+"）下的超链接数据异常："+e.getMessage(),e);
        }
        System.out.println("-----------"+dateFormat.format(new Date()));
    }

    /**
     * 获取PDF文件的超链接
     * @param document
     * @return
     */
    public  List<ValidatedHylink> getHylinks(PDDocument document) throws Exception{
        List<ValidatedHylink> hylinks = new ArrayList<>();

        // pageNum is one-based and counts every page, including pages without links, so a link on
        // the third page gets 3.
        int pageNum = 0;
        for (PDPage page : document.getPages()) {
            pageNum ++;
            List<PDAnnotation> annotations = page.getAnnotations();
            for (PDAnnotation annotation : annotations) {
                // Only link annotations are kept; every other annotation kind on the page is
                // skipped.
                if (annotation instanceof PDAnnotationLink) {
                    PDAnnotationLink link = (PDAnnotationLink) annotation;

                    PDAction action = link.getAction();
                    PDRectangle rect = link.getRectangle();
                    // The rectangle is stored as [lowerLeftX, lowerLeftY, upperRightX,
                    // upperRightY], for example [72.0, 700.0, 200.0, 715.0].
                    List<Float> rectList = Arrays.asList(rect.getLowerLeftX(),rect.getLowerLeftY(),rect.getUpperRightX(),rect.getUpperRightY());
                    // A link without an action falls back to its /Dest entry. The record is added
                    // even when no destination is found, and then it has a rectangle and page but
                    // no actions.
                    if(ObjectUtil.isEmpty(action)){
                        ValidatedHylink vHylink = ValidatedHylink.builder().rectangle(rectList).pageNum(pageNum).build();
                        PDDestination destination = null;
                        try {
                            // If reading the destination throws IOException, destination stays
                            // null and the link is recorded without actions.
                            destination = link.getDestination();
                        }catch (IOException e){
                            logger.info(link.getRectangle()+" 没有action字典和Destination！");
                        }
                        if (ObjectUtil.isNotEmpty(destination)) {
                            // A destination-only link is reported as a single action of type GoTo,
                            // so callers can treat it the same way as a real GoTo action.
                            ValidatedPdfAction vAction = ValidatedPdfAction.builder().actionType("GoTo").build();
                            COSBase cosBase = destination.getCOSObject();
                            // An explicit destination array yields the target page and the view
                            // mode. A named destination is a string or name, so this step is
                            // skipped for it.
                            if (cosBase instanceof COSArray){
                                // 1.获取Destination数组，其中，索引0为跳转页码（从0开始的），索引1为跳转模式
                                COSArray cosArray = (COSArray) cosBase;
                                vAction = analyzeDestinationType(cosArray,vAction);
                            }
                            // For a page destination, the zero-based page index plus one
                            // overwrites the value taken from the array. For example, index 4
                            // gives page 5. This also covers arrays whose first element is a page
                            // reference rather than a number.
                            if (destination instanceof PDPageDestination) {
                                PDPageDestination pageDestination = (PDPageDestination) destination;
                                // 2.获取页码，并转non-ectd目标页码
                                vAction.setTo(pageDestination.retrievePageNumber()+1);
                            }else if (destination instanceof PDNamedDestination){
                                PDNamedDestination namedDestination = (PDNamedDestination) destination;
                                try {
                                    // A name made only of digits, such as "12", is used as the
                                    // page number as it is, without adding 1. Any other name
                                    // throws NumberFormatException and leaves the target
                                    // untouched.
                                    vAction.setTo(Integer.parseInt(namedDestination.getNamedDestination()));
                                }catch (NumberFormatException e){

                                }
                            }
                            List<ValidatedPdfAction> vActions = new ArrayList<>();
                            vActions.add(vAction);
                            vHylink.setActions(vActions);
                        }
                        hylinks.add(vHylink);
                        // Skips the action path below, because this link was fully handled through
                        // its destination.
                        continue;
                    }
                    // Every action in the chain becomes one entry, in the order loopAction visits
                    // them.
                    List<ValidatedPdfAction> allActions = loopAction(action);
                    ValidatedHylink vHylink = ValidatedHylink.builder().rectangle(rectList).pageNum(pageNum).actions(allActions).build();
                    hylinks.add(vHylink);

                }
            }
        }
        return hylinks;
    }

    /**
     * pdf的action链接对象可能存在next字典，所以需要循环获取数据
     * @param action
     * @return
     * @throws Exception
     */
    public List<ValidatedPdfAction> loopAction(PDAction action) throws Exception{
        List<ValidatedPdfAction> result = new ArrayList<>();
        // A null action, including a null entry in a /Next list, contributes nothing.
        if (action == null) {
            return new ArrayList<>();
        }
        try {
            // If one action fails to parse, the error is logged and that action is left out, but
            // its /Next chain below is still walked.
            ValidatedPdfAction vAction = getVAction(action);
            result.add(vAction);
        }catch (Exception e){
            e.printStackTrace();
            logger.error("解析超链接action异常："+e.getMessage(),e);
        }
        // The walk is depth-first. For example, action A with next [B, C], where B has next [D],
        // gives A, B, D, C.
        List<PDAction> nextActions = action.getNext();
        if (nextActions != null) {
            for (PDAction nextAction : nextActions) {
                // 递归调用方法来检查嵌套的动作
                result.addAll(loopAction(nextAction));
            }
        }
        return result;
    }

    /**
     * 封装action数据到ValidatedPdfAction对象
     * @param action
     * @return
     * @throws Exception
     */
    public ValidatedPdfAction getVAction(PDAction action) throws Exception{
        // actionType is the action's /S subtype, such as GoTo, GoToR, Launch or URI. Action kinds
        // not handled below keep only this field.
        ValidatedPdfAction vAction = ValidatedPdfAction.builder().actionType(action.getSubType()).build();
        if (action instanceof PDActionGoTo){
            // An IOException here is only logged, and the action keeps just its type. Any other
            // failure is rethrown, so loopAction logs it and leaves this action out.
            try{
                PDActionGoTo gotoAction = (PDActionGoTo) action;
                PDDestination destination =  gotoAction.getDestination();

                COSBase cosBase = destination.getCOSObject();
                if (cosBase instanceof COSArray){
                    // 1.获取Destination数组，其中，索引0为跳转页码（从0开始的），索引1为跳转模式
                    COSArray cosArray = (COSArray) cosBase;
                    vAction = analyzeDestinationType(cosArray,vAction);
                }
                if (destination instanceof PDPageDestination) {
                    PDPageDestination pageDestination = (PDPageDestination) destination;
                    // 2.获取页码，并转non-ectd目标页码
                    vAction.setTo(pageDestination.retrievePageNumber()+1);
                }else if (destination instanceof PDNamedDestination){
                    PDNamedDestination namedDestination = (PDNamedDestination) destination;
                    try {
                        vAction.setTo(Integer.parseInt(namedDestination.getNamedDestination()));
                    }catch (NumberFormatException e){

                    }
                }
            }catch (IOException e){
                logger.info("action字典没有获取到destination！");
            } catch (Exception e){
                e.printStackTrace();
                logger.error("解析GoTo动作错误："+e.getMessage(),e);
                throw new RuntimeException("解析GoToAction动作错误："+ e.getMessage(),e);
            }
        }
        // 2 远程GoTo动作
        else if (action instanceof PDActionRemoteGoTo){
            try{
                // 获取目标文件名
                PDActionRemoteGoTo gotorAction = (PDActionRemoteGoTo) action;
                PDFileSpecification targetFile = gotorAction.getFile();

                // A plain-string file specification is decoded with getString to repair its
                // encoding. The dictionary form is read through getFile.
                COSBase cosObject = targetFile.getCOSObject();
                if(cosObject instanceof COSString){
                    COSString fileNameString = (COSString) cosObject;
                    vAction.setFile(getString(fileNameString));
                }else {
                    vAction.setFile(targetFile.getFile());
                }


                // The raw /D entry is read instead of a resolved destination. In a remote
                // destination array, index 0 is a page number. A named or string /D is not
                // examined, so no target or mode is set from it.
                COSBase cosBase = gotorAction.getD();
                if (cosBase instanceof COSArray){
                    // 1.获取Destination数组，其中，索引0为跳转页码（从0开始的），索引1为跳转模式
                    COSArray cosArray = (COSArray) cosBase;
                    vAction = analyzeDestinationType(cosArray,vAction);
                }
            }catch (Exception e){
                e.printStackTrace();
                logger.error("解析RemoteGoTo动作错误："+e.getMessage(),e);
                throw new RuntimeException("解析GoToAction动作错误："+ e.getMessage(),e);
            }
        }
        // 3 命令行动作
        else if (action instanceof PDActionLaunch){
            try{
                PDActionLaunch launchAction = (PDActionLaunch) action;
                // A plain-string file specification is the path itself. Of the dictionary form only
                // the /UF entry is read, and without it, or without a specification, filePath stays
                // empty.
                PDFileSpecification fileSpecification = launchAction.getFile();
                COSBase cosBase = fileSpecification == null ? null : fileSpecification.getCOSObject();
                if (cosBase instanceof COSDictionary) {
                    cosBase = ((COSDictionary) cosBase).getDictionaryObject(COSName.UF);
                }
                String filePath = "";
                if (cosBase instanceof COSString){
                    COSString cosString = (COSString) cosBase;
                    filePath = getString(cosString);
                }
                // 将 /C/... 形式的盘符路径转换为 C:/...
                String pattern = "^/[A-Za-z]/$";
                // A path shorter than three characters, such as the empty default, is kept as it is.
                // Example: "/C/Docs/a.pdf" gives "/C/", which matches, so the result is
                // "C:/Docs/a.pdf".
                String str = filePath.length() < 3 ? filePath : filePath.substring(0, 3);

                // The leading slash is removed first, so the first remaining slash is the one
                // after the drive letter. That slash is then replaced by ":/".
                if (str.matches(pattern) ){
                    filePath = filePath.substring(1, filePath.length());
                    filePath = filePath.replaceFirst("/", ":/");
                }
                vAction.setFile(filePath);
            }catch (Exception e){
                e.printStackTrace();
                logger.error("解析Launch动作错误："+e.getMessage(),e);
                throw new RuntimeException("解析Launch动作错误："+ e.getMessage(),e);
            }
        }
        // 统一资源标识符（URI）动作
        else if (action instanceof PDActionURI){
            try{
                PDActionURI uriAction = (PDActionURI) action;
                String url =uriAction.getURI();
                // The URI string is stored unchanged in the file field.
                vAction.setFile(url);
            }catch (Exception e){
                e.printStackTrace();
                logger.error("解析Launch动作错误："+e.getMessage(),e);
                throw new RuntimeException("解析Launch动作错误："+ e.getMessage(),e);
            }
        }
        return vAction;
    }

    /**
     * 判断Destination对象中跳转模式的类型
     */
    public ValidatedPdfAction analyzeDestinationType(COSArray destArray,ValidatedPdfAction vPdfAction) throws Exception{
        // Arrays with fewer than two entries have no mode, so the action is returned without a
        // target or destination type.
        if(destArray == null || destArray.size() < 2){
            return vPdfAction;
        }
        try{
            // 2.获取跳转模式
            // /Fit,/FitH或/FitV,/XYZ，/FitR等
            COSName type = (COSName) destArray.get(1);
            // The target is the zero-based index plus one. For example, [3 /XYZ 0 792 1.5] gives 4
            // here and then XYZ with zoom 1.5.
            vPdfAction.setTo(destArray.getInt(0)+1);

            // Each recognised mode is stored under its own name. Only XYZ goes on to read further
            // entries, and an unmatched mode is stored as "unknow".
            switch (type.getName()){
                case "Fit":
                    vPdfAction.setDestinationType("Fit");
                    return vPdfAction ;
                case "FitH":    //  /FitH模式，需要一个坐标。只能填充水平方向，缩放以适应容棨。必须要有一个位移量top。
                    vPdfAction.setDestinationType("FitH");
                    return vPdfAction ;
                case "FitV":    //  /FitV模式，需要一个坐标。只能填充垂直方向，缩放以适应容棨。必须要有一个位移量left。
                    vPdfAction.setDestinationType("FitV");
                    return vPdfAction ;
                case "FitR":    //    /FitR模式(水平适应，垂直适应）依赖于4个坐标。
                    vPdfAction.setDestinationType("FitR");
                    return vPdfAction ;
                case "FitB":
                    vPdfAction.setDestinationType("FitB");
                    return vPdfAction ;
                case "FitBH":   //  /FitBH模式，缩放可以使得页面的宽度适应窗口的宽度，同时使得编文字适应窗口的高度。
                    vPdfAction.setDestinationType("FitBH");
                    return vPdfAction ;
                case "FitBV":
                    vPdfAction.setDestinationType("FitBV");
                    return vPdfAction ;
                case "XYZ":     //    /XYZ模式依赖于3个坐标。他的位置和缩放比例可以明确定制。如果指定某个坐标为null（使用delete key），那个值就不修改。那么，viewer程序在页面上定位的值“当前”是相同的变量值。如果缩放比例为0，则与指定“当前”值一样。
                    vPdfAction.setDestinationType("XYZ");
                    return analyzeXYZType(destArray,vPdfAction);
                default:
                    // 如果没有找到匹配的 Type，根据实际情况处理
                    vPdfAction.setDestinationType("unknow");
            }
        }catch (Exception e){
            e.printStackTrace();
            logger.error("解析action的Destination对象错误："+e.getMessage(),e);
            throw new RuntimeException("解析action的Destination对象错误："+ e.getMessage(),e);
        }
        return vPdfAction;
    }

    /**
     * 解析XYZ类型的格式
     * @param destArray
     * @param vPdfAction
     * @return
     * @throws Exception
     */
    public ValidatedPdfAction analyzeXYZType(COSArray destArray,ValidatedPdfAction vPdfAction) throws Exception{
        // An XYZ array is [page /XYZ left top zoom]. With fewer than five entries there is no zoom
        // to read, so the action is returned unchanged.
        if(destArray.size() < 5){
            return vPdfAction;
        }
        try{
            COSBase zoomBase =destArray.get(4);
            // Zoom is set only when the fifth entry is a number. A null entry leaves the zoom
            // unset.
            if(zoomBase instanceof COSNumber){
                float zoom = ((COSNumber)zoomBase).floatValue();
                vPdfAction.setZoom(zoom);
                return vPdfAction;
            }
        }catch (Exception e){
            e.printStackTrace();
            logger.error("解析XYX类型的action错误："+e.getMessage(),e);
            throw new RuntimeException("解析XYX类型的action错误："+ e.getMessage(),e);
        }
        return vPdfAction;
    }

    public String getString(COSString fileNameString){
        // 获取默认解码的字符串
        String output = fileNameString.getString();
        try {
            if (isGarbled(output)) {
                byte[] fileNameBytes = fileNameString.getBytes();
                // 检测编码
                String encoding = detectEncoding(fileNameBytes);
                // 使用检测到的编码解码，未检测到时继续尝试UTF-8与GBK
                output = encoding == null ? output : new String(fileNameBytes, Charset.forName(encoding));
                if (isGarbled(output)) {
                    output = new String(fileNameBytes, StandardCharsets.UTF_8);
                    if (isGarbled(output)) {
                        // The GBK result is kept without checking it again.
                        output = new String(fileNameBytes, "GBK");
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a charset name the JVM does not support, falls back to the
            // default decoding.
            output = fileNameString.getString();
        }
        return output;
    }

    // 编码检测方法
    public String detectEncoding(byte[] data) {
        // All the bytes are fed at once. getDetectedCharset returns a charset name, or null when
        // the detector reached no result.
        UniversalDetector detector = new UniversalDetector(null);
        detector.handleData(data, 0, data.length);
        detector.dataEnd();
        String encoding = detector.getDetectedCharset();
        detector.reset();
        return encoding;
    }

    /**
     * 判断有没有乱码
     * @param str
     * @return
     */
    public boolean isGarbled(String str) {
        // 既不是纯 ASCII，也不包含中日韩文字，视为乱码
        if (!str.matches("^[\\x00-\\x7F]*$") && !str.matches(".*[\\u4e00-\\u9fa5]+.*") // CJK Unified Ideographs (Chinese characters)
                && !str.matches(".*[\\u3040-\\u309f\\u30a0-\\u30ff]+.*") // Japanese Hiragana & Katakana
                && !str.matches(".*[\\uac00-\\ud7a3]+.*") // Korean Hangul
        ) {
            return true;
        }

        // 检查是否包含不可打印字符
        int printableCharCount = 0;
        int nonPrintableCharCount = 0;
        for (char c : str.toCharArray()) {
            if (!Character.isISOControl(c) && Character.isDefined(c)) {
                printableCharCount++;
            } else {
                nonPrintableCharCount++;
            }
        }
        // A string counts as garbled when more than 30% of its characters are control or undefined
        // characters. For example, 4 of 10 (40%) fails, while 3 of 10 (30%) passes.
        if (nonPrintableCharCount * 100.0 / (printableCharCount + nonPrintableCharCount) > 30) {
            return true;
        }

        // 检查是否能正确解码
        try {
            // The UTF-8 round trip changes the string only when it holds characters UTF-8 cannot
            // encode, such as a lone surrogate. Those are replaced, so the comparison fails.
            byte[] bytes = str.getBytes("UTF-8");
            String decodedString = new String(bytes, "UTF-8");
            if (str.equals(decodedString)) {
                return false;
            }else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }
}
