/*
 * Converts between XML documents and the in-memory Profile, Catalog and Application structures.
 * Profiles go both ways. profile2Xml builds a W3C DOM tree through getProfileElement and
 * getSeveritiesElement and serialises it. xml2Profile parses a file and rebuilds nested groups and
 * rules recursively through getGroupByGroupElemnt. Catalog template files are read with the W3C
 * parser into recursive Catalog and FileLeaf trees, while an index document already loaded by
 * dom4j is read into an Application with its catalogs through the shared XMLParsingUtils instance.
 * The W3C readers catch parser configuration, I/O and SAX failures, log them and return an empty
 * or partly filled result instead of throwing.
 */
package com.renrirex.nonEctd.core;

import com.renrirex.nonEctd.entity.enums.Metadata;
import com.renrirex.nonEctd.entity.enums.SeverityLevel;
import com.renrirex.nonEctd.entity.structure.Application;
import com.renrirex.nonEctd.entity.structure.Catalog;
import com.renrirex.nonEctd.entity.structure.FileLeaf;
import com.renrirex.nonEctd.entity.structure.Group;
import com.renrirex.nonEctd.entity.structure.Profile;
import com.renrirex.nonEctd.entity.structure.Rule;
import com.renrirex.nonEctd.utils.XMLParsingUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TransformFormat {

    private static final Logger logger = LogManager.getLogger(TransformFormat.class);
    /**
     * Helper used only by the dom4j path (indexXml2Application and the two-argument getCatalogs)
     * to search elements by name or by attribute value.
     */
    private XMLParsingUtils xmlParsingUtils = new XMLParsingUtils();


    /**
     * Command-line entry that parses the index document named by the first argument, or a built-in
     * default path when no argument is given, and prints the Application built from it; a printed
     * null means the conversion failed.
     */
    public static void main(String[] args) throws IOException, DocumentException {
        TransformFormat tf = new TransformFormat();
        SAXReader reader = new SAXReader();
        try {
            // Turns off external general entities, external parameter entities and external DTD
            // loading before reading, so references to content outside the file are not fetched
            // during the parse.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // A reader that rejects one of these features fails here, before any file is opened,
            // and the failure surfaces as the DocumentException that main declares.
            throw new DocumentException(e.getMessage(), e);
        }
        Document document;
        // try-with-resources closes the stream as soon as reader.read returns, since the dom4j
        // Document is fully built in memory by then.
        try (FileInputStream is = new FileInputStream(args.length > 0 ? args[0] : "C:\\Users\\someuser\\Desktop\\kkkk\\YPD23000001(publish)\\index.xml")) {
            document = reader.read(is);
        }
        System.out.println(tf.indexXml2Application(document));
    }

    /**
     * Writes the profile as a cn-nees root holding the profile tree followed by the fixed
     * severities block, pretty-printed with a two-space indent, into the output directory. Returns
     * false when the directory cannot be created or when building or transforming fails, and true
     * otherwise.
     */
    public boolean profile2Xml(Profile profile, String output) {
        try {
            //创建文档生成工厂
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            //创建文档生成器
            DocumentBuilder db = factory.newDocumentBuilder();
            //利用DocumentBuilder生成Dom的document对象
            org.w3c.dom.Document document = db.newDocument();
            //设置standalone=true
            document.setXmlStandalone(true);
            //创建xml文档元素
            Element cnNeesElement = document.createElement("cn-nees");
            //创建profile元素，以及创建其子元素
            Element profileElement = getProfileElement(profile, document);
            //添加到大的Element里
            cnNeesElement.appendChild(profileElement);
            //创建severities元素，以及创建其子元素
            Element severitiesElement = getSeveritiesElement(document);
            //添加到大的Element里
            cnNeesElement.appendChild(severitiesElement);
            //添加到document里
            document.appendChild(cnNeesElement);
            //设置美化规则
            //创建Transformer工厂
            TransformerFactory tff = TransformerFactory.newInstance();
            //设置缩进
            tff.setAttribute("indent-number", new Integer(2));
            //生成Transformer对象
            Transformer tf = tff.newTransformer();
            //指定输出内容为换行
            tf.setOutputProperty(OutputKeys.INDENT, "yes");

            // output names a directory, not the file itself; a missing directory tree is created
            // first.
            File file = new File(output);
            if (!file.exists()) {
                boolean hasDir = file.mkdirs();
                // If mkdirs reports failure, nothing is written and the caller gets false.
                if (!hasDir)
                    return false;
                // The target is fileName and ".xml" inside output: output "out" with fileName "p1"
                // gives "out/p1.xml".
                tf.transform(new DOMSource(document), new StreamResult(new File(output, profile.getFileName() + ".xml")));
            } else
                tf.transform(new DOMSource(document), new StreamResult(new File(output, profile.getFileName() + ".xml")));
        } catch (ParserConfigurationException | TransformerException e) {
            // Only parser configuration and transform failures are caught here; the stack trace is
            // printed and the message logged before reporting false.
            e.printStackTrace();
            logger.error("profile2Xml异常：" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Builds the profile element with name, version and lang attributes and nests its groups two
     * levels deep; returns null, after logging, when either argument is null.
     */
    private Element getProfileElement(Profile profile, org.w3c.dom.Document document) {
        if (profile == null) {
            logger.error("getProfileElement方法profile参数为null");
            return null;
        }
        if (document == null) {
            logger.error("getProfileElement方法document参数为null");
            return null;
        }
        //创建profile并设置属性
        Element profileElement = document.createElement("profile");
        profileElement.setAttribute("name", profile.getName());
        profileElement.setAttribute("version", profile.getVersion());
        profileElement.setAttribute("lang", profile.getLang());

        //创建一级group结点，并设置属性，添加到profile元素
        List<Group> groupList = profile.getGroupList();
        // Each first-level group gets its sequence and name, then its subgroups, then its rules,
        // each in list order, so the written XML keeps the Profile's ordering.
        for (Group group : groupList) {
            Element groupElement = document.createElement("group");
            groupElement.setAttribute("sequence", group.getSequence());
            groupElement.setAttribute("name", group.getName());
            //处理二级子group结点,添加到一级group结点中去
            List<Group> subGroupList = group.getGroupList();
            // Second-level groups are written with their sequence and name only; any groups or
            // rules held inside them are not emitted.
            for (Group subGroup : subGroupList) {
                Element subGroupElement = document.createElement("group");
                subGroupElement.setAttribute("sequence", subGroup.getSequence());
                subGroupElement.setAttribute("name", subGroup.getName());
                groupElement.appendChild(subGroupElement);
            }
            //处理规则定义结点，添加到一级group结点中
            List<Rule> ruleList = group.getRuleList();
            for (Rule rule : ruleList) {
                Element ruleElement = document.createElement("rule");
                ruleElement.setAttribute("sequence", rule.getSequence());
                // The int level is written as decimal text, e.g. 2 becomes "2", which
                // getGroupByGroupElemnt later reads back with Integer.parseInt.
                ruleElement.setAttribute("severityLevel", String.valueOf(rule.getSeverityLevel()));
                ruleElement.setAttribute("func", rule.getFunc());
                // Each rule holds a title element followed by a description element; when reading,
                // the first title and description found under the rule are the ones used.
                Element titleElement = document.createElement("title");
                titleElement.setTextContent(rule.getTitle());
                Element descriptionElement = document.createElement("description");
                descriptionElement.setTextContent(rule.getDescription());
                ruleElement.appendChild(titleElement);
                ruleElement.appendChild(descriptionElement);
                //将rule节点放入group几点中
                groupElement.appendChild(ruleElement);
            }
            //将group节点放到profile节点中
            profileElement.appendChild(groupElement);
        }
        logger.info("getProfileElement获取成功：" + profileElement);
        return profileElement;
    }

    /**
     * Builds a severities element with one severity entry per SeverityLevel constant INFO, WARN
     * and ERROR, each holding level, name, remark and detail text taken from the enum; it depends
     * on no profile data.
     */
    private Element getSeveritiesElement(org.w3c.dom.Document document) {
        if (document == null) {
            logger.error("getSeveritiesElement方法document参数为null");
            return null;
        }
        //创建severities节点元素
        Element severitiesElement = document.createElement("severities");
        //创建severity节点元素
        Element severityElementInfo = document.createElement("severity");
        Element severityElementWarn = document.createElement("severity");
        Element severityElementError = document.createElement("severity");

        //创建level节点元素
        Element levelInfoElement = document.createElement("level");
        levelInfoElement.setTextContent(String.valueOf(SeverityLevel.INFO.getLevel()));
        Element levelWarnElement = document.createElement("level");
        levelWarnElement.setTextContent(String.valueOf(SeverityLevel.WARN.getLevel()));
        Element levelErrorElement = document.createElement("level");
        levelErrorElement.setTextContent(String.valueOf(SeverityLevel.ERROR.getLevel()));

        // 创建name节点元素
        Element nameInfoElement = document.createElement("name");
        nameInfoElement.setTextContent(SeverityLevel.INFO.getName());
        Element nameWarnElement = document.createElement("name");
        nameWarnElement.setTextContent(SeverityLevel.WARN.getName());
        Element nameErrorElement = document.createElement("name");
        nameErrorElement.setTextContent(SeverityLevel.ERROR.getName());
        // 创建remark节点元素
        Element remarkInfoElement = document.createElement("remark");
        remarkInfoElement.setTextContent(SeverityLevel.INFO.getRemark());
        Element remarkWarnElement = document.createElement("remark");
        remarkWarnElement.setTextContent(SeverityLevel.WARN.getRemark());
        Element remarkErrorElement = document.createElement("remark");
        remarkErrorElement.setTextContent(SeverityLevel.ERROR.getRemark());

        // 创建detail节点元素
        Element detailInfoElement = document.createElement("detail");
        detailInfoElement.setTextContent(SeverityLevel.INFO.getDetail());
        Element detailWarnElement = document.createElement("detail");
        detailWarnElement.setTextContent(SeverityLevel.WARN.getDetail());
        Element detailErrorElement = document.createElement("detail");
        detailErrorElement.setTextContent(SeverityLevel.ERROR.getDetail());

        //创建好的节点添加到父节点中
        severityElementInfo.appendChild(levelInfoElement);
        severityElementInfo.appendChild(nameInfoElement);
        severityElementInfo.appendChild(remarkInfoElement);
        severityElementInfo.appendChild(detailInfoElement);

        severityElementWarn.appendChild(levelWarnElement);
        severityElementWarn.appendChild(nameWarnElement);
        severityElementWarn.appendChild(remarkWarnElement);
        severityElementWarn.appendChild(detailWarnElement);

        severityElementError.appendChild(levelErrorElement);
        severityElementError.appendChild(nameErrorElement);
        severityElementError.appendChild(remarkErrorElement);
        severityElementError.appendChild(detailErrorElement);

        //将severity节点放置到severities几点中
        severitiesElement.appendChild(severityElementInfo);
        severitiesElement.appendChild(severityElementWarn);
        severitiesElement.appendChild(severityElementError);
        logger.info("getSeveritiesElement获取成功：" + severitiesElement);
        return severitiesElement;
    }

    /**
     * Parses the file at xmlPath and fills a new Profile from the profile elements directly under
     * the root. On a parser, I/O or SAX failure the error is logged, and the Profile is returned
     * with whatever was filled before the failure rather than null.
     */
    public Profile xml2Profile(String xmlPath) {
        Profile profile = new Profile();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 禁止加载外部实体
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // 创建DocumentBuilder对象
            DocumentBuilder db = dbf.newDocumentBuilder();
            // 解析XML文件，获取Document对象
            org.w3c.dom.Document doc = db.parse(xmlPath);
            // 获取XML文件的根元素
            Element root = doc.getDocumentElement();
            // 遍历XML文件中的元素节点
            NodeList profileNodes = root.getChildNodes();
            // Only direct element children of the root are examined; the node-type test skips text
            // and comment nodes between them.
            for (int i = 0; i < profileNodes.getLength(); i++) {
                if (profileNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element profileElement = (Element) profileNodes.item(i);
                    // 判断元素节点名称，并进行相应处理
                    if ("profile".equals(profileElement.getNodeName())) {
                        profile.setLang(profileElement.getAttribute("lang"));
                        profile.setName(profileElement.getAttribute("name"));
                        profile.setVersion(profileElement.getAttribute("version"));
                        File file = new File(xmlPath);
                        // fileName is the last path segment including its extension, e.g.
                        // "rules/p1.xml" gives "p1.xml".
                        profile.setFileName(file.getName());

                        NodeList groupNodes = profileElement.getChildNodes();
                        for (int j = 0; j < groupNodes.getLength(); j++) {
                            if (groupNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
                                Element groupElement = (Element) groupNodes.item(j);
                                // 判断元素节点名称，并进行相应处理
                                if ("group".equals(groupElement.getNodeName())) {
                                    // Each group element directly under profile is converted
                                    // recursively and appended, in document order, to the list the
                                    // Profile already holds.
                                    Group group = getGroupByGroupElemnt(groupElement);
                                    profile.getGroupList().add(group);
                                }
                            }
                        }
                    }
                }
            }
            logger.info("xml2Profile执行成功：" + profile);
        } catch (ParserConfigurationException e) {
            logger.error("xml2Profile异常：" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            logger.error("xml2Profile异常：" + e.getMessage());
            e.printStackTrace();
        } catch (SAXException e) {
            logger.error("xml2Profile异常：" + e.getMessage());
            e.printStackTrace();
        }
        return profile;
    }

    /**
     * 目录xml文件转Catalog对象
     */
    public List<Catalog> xml2Catalog(String xmlPath) {
        // Starts as an empty list so that any caught failure returns empty rather than null.
        List<Catalog> result = new ArrayList<>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 禁止加载外部实体
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // 创建DocumentBuilder对象
            DocumentBuilder db = dbf.newDocumentBuilder();
            // 解析XML文件，获取Document对象
            org.w3c.dom.Document doc = db.parse(new File(xmlPath));
            // 获取XML文件的根元素
            Element root = doc.getDocumentElement();
            // The root itself is passed in; when it is not named catalog it becomes a blank
            // wrapper whose child catalogs form the result, and any fileLeaf elements directly
            // under the root are dropped with the wrapper.
            Catalog catalogs = getCatalogs(root);
            result = catalogs.getCatalogList();
        } catch (
                ParserConfigurationException e) {
            logger.error("xml2Catalog异常：" + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            logger.error("xml2Catalog异常：" + e.toString());
            e.printStackTrace();
        } catch (SAXException e) {
            logger.error("xml2Catalog异常：" + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 目录xml文件转Catalog对象，并根据根元素设置申请类型
     */
    public List<Catalog> xml2Catalog(InputStream xmlFile, Application application) {
        // Parses the stream, sets the application's type from the root's applicationType
        // attribute, then returns the top-level catalogs as the path-based overload does. On a
        // caught failure the list is empty, and if parsing itself failed the application is left
        // unchanged.
        List<Catalog> result = new ArrayList<>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 禁止加载外部实体
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // 创建DocumentBuilder对象
            DocumentBuilder db = dbf.newDocumentBuilder();
            // 解析XML文件，获取Document对象
            org.w3c.dom.Document doc = db.parse(xmlFile);
            // 获取XML文件的根元素
            Element root = doc.getDocumentElement();
            //根据applicationType值的后两位获取申请类型
            String appType = root.getAttribute("applicationType");
            // The metadata key is "sysCnt" plus the attribute's last two characters, e.g. an
            // attribute value "xx07" looks up "sysCnt07".
            Metadata applicationType = Metadata.SYSINIT.getMetaData("sysCnt" + appType.substring(appType.length() - 2));
            application.setApplicationType(applicationType);

            Catalog catalogs = getCatalogs(root);
            result = catalogs.getCatalogList();
        } catch (
                ParserConfigurationException e) {
            logger.error("xml2Catalog异常：" + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            logger.error("xml2Catalog异常：" + e.toString());
            e.printStackTrace();
        } catch (SAXException e) {
            logger.error("xml2Catalog异常：" + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads an index document already parsed by dom4j into an Application: header values come from
     * the first matching element of each name, then one Catalog is built per child of the first
     * catalogs element. Any exception, such as a missing catalogs element or a missing attribute
     * on a catalog or referenced file, prints a stack trace and yields null instead of a partly
     * built Application.
     */
    public Application indexXml2Application(Document document) {
        Application application = Application.builder().build();
        try {
            //获取Index.xml文件的根元素
            org.dom4j.Element root = xmlParsingUtils.getRootElement(document);
            //获取applicationNo标签结点并设置应用编号
            if (xmlParsingUtils.getElementsByELementName("applicationNo", root).size() > 0)
                application.setApplicationNumber(xmlParsingUtils.getElementsByELementName("applicationNo", root).get(0).getText());
            //获取productType标签结点并设置产品类型
            if (xmlParsingUtils.getElementsByELementName("productType", root).size() > 0)
                application.setProdutType(Metadata.SYSINIT.getMetaDataByCode(xmlParsingUtils.getElementsByELementName("productType", root).get(0).getText()));
            //获取applicationType标签结点并设计申请类型
            if (xmlParsingUtils.getElementsByELementName("applicationType", root).size() > 0)
                application.setApplicationType(Metadata.SYSINIT.getMetaDataByCode(xmlParsingUtils.getElementsByELementName("applicationType", root).get(0).getText()));
            //获取submissionType标签结点并设置提交类型
            if (xmlParsingUtils.getElementsByELementName("submissionType", root).size() > 0)
                application.setSubmissionType(Metadata.SYSINIT.getMetaDataByCode(xmlParsingUtils.getElementsByELementName("submissionType", root).get(0).getText()));

            //获取目录信息
            List<Catalog> catalogs = new ArrayList<>();
            List<org.dom4j.Element> catalogEles = xmlParsingUtils.getElementsByELementName("catalogs", root);
            // The first catalogs element is required; with none, get(0) throws and the catch below
            // turns that into a null result.
            org.dom4j.Element catalogsEle = catalogEles.get(0);
            // Every child element becomes a Catalog whatever its name; a child not named catalog
            // becomes a blank Catalog that still collects its own fileReference and catalog
            // children.
            for (org.dom4j.Element sub : catalogsEle.elements()) {
                catalogs.add(getCatalogs(sub, root));
            }
            application.setCatalogList(catalogs);
            return application;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a Catalog from a dom4j element, taking id, title and structureNo when the element is
     * named catalog, and resolves each fileReference child against the whole document under root.
     * Catalog children are converted recursively, so nesting depth follows the document, and both
     * lists are set even when empty.
     */
    private Catalog getCatalogs(org.dom4j.Element element, org.dom4j.Element root) {
        Catalog catalog = Catalog.builder().build();
        if ("catalog".equals(element.getName())) {
            catalog = Catalog.builder()
                    .id(element.attribute("id").getText())
                    .name(element.attribute("title").getText())
                    .structureNo(element.attribute("structureNo").getText())
                    .build();
        }
        List<FileLeaf> subFileLeafs = new ArrayList<>();
        List<Catalog> subCatalogs = new ArrayList<>();
        List<org.dom4j.Element> subELeList = element.elements();
        for (org.dom4j.Element subELe : subELeList) {
            // A fileReference carries only an id; the file's details live on another element with
            // the same id elsewhere under root.
            if ("fileReference".equals(subELe.getName())) {
                // 按id查找被引用的文件结点，取最后一个匹配项
                String fId = subELe.attribute("id").getText();
                List<org.dom4j.Element> fEles = xmlParsingUtils.getElementsByAttributeValue("id", fId, root);
                // An empty result list would make get(-1) throw, which indexXml2Application turns
                // into a null result.
                org.dom4j.Element fEle = fEles.get(fEles.size() - 1);
                // In this format the file name comes from title and the location from reference,
                // unlike the fileLeaf elements read by the W3C overload, which use name and loc.
                FileLeaf fileLeaf = FileLeaf.builder()
                        .id(fEle.attribute("id").getText())
                        .name(fEle.attribute("title").getText())
                        .loc(fEle.attribute("reference").getText())
                        .checksumType(fEle.attribute("checksumType").getText())
                        .checksum(fEle.attribute("checksum").getText())
                        .build();
                subFileLeafs.add(fileLeaf);
            } else if ("catalog".equals(subELe.getName())) {
                // Child catalogs recurse with the same root, so references inside them resolve
                // against the whole document.
                subCatalogs.add(getCatalogs(subELe, root));
            }
        }
        catalog.setFileLeafList(subFileLeafs);
        catalog.setCatalogList(subCatalogs);
        return catalog;
    }


    /**
     * Builds a Catalog from a W3C element of the catalog template format, reading name rather than
     * title plus the permission flags; an element not named catalog yields a blank Catalog that
     * only carries the children found under it.
     */
    private Catalog getCatalogs(Element element) {
        Catalog catalog = Catalog.builder().build();
        if ("catalog".equals(element.getNodeName())) {
            // canDelete, canExtendFolder and canCreateFolder are true only for the exact text
            // true, so "TRUE" or "1" read as false, and a missing attribute reads as empty text
            // and therefore false.
            catalog = Catalog.builder()
                    .id(element.getAttribute("id"))
                    .name(element.getAttribute("name"))
                    .structureNo(element.getAttribute("structureNo"))
                    .canChangeName(element.getAttribute("isCanChangeName") == null ? false : "true".equals(element.getAttribute("isCanChangeName"))
                            ? true : (element.getAttribute("isCanExtendFolder") == null ? false : "true".equals(element.getAttribute("isCanExtendFolder"))))
                    .canDelete(element.getAttribute("isCanDelete") == null ? false : "true".equals(element.getAttribute("isCanDelete")))
                    .canExtendFolder(element.getAttribute("isCanExtendFolder") == null ? false : "true".equals(element.getAttribute("isCanExtendFolder")))
                    .canCreateFolder(element.getAttribute("isCanCreateFolder") == null ? false : "true".equals(element.getAttribute("isCanCreateFolder")))
                    .build();
        }
        List<FileLeaf> subFileLeaf = new ArrayList<>();
        // The pre-scan checks whether any direct child is a fileLeaf; the loop then collects each
        // one in document order.
        if (hasFileLeafNode(element)) {
            NodeList nodeList = element.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element subElement = (Element) node;
                    if (subElement.getNodeName().equals("fileLeaf")) {
                        FileLeaf fileLeaf = FileLeaf.builder()
                                .id(subElement.getAttribute("id"))
                                .name(subElement.getAttribute("name"))
                                .loc(subElement.getAttribute("loc"))
                                .checksumType(subElement.getAttribute("checksumType"))
                                .checksum(subElement.getAttribute("checksum"))
                                .canChangeName("true".equals(subElement.getAttribute("canChangeName")))
                                .build();
                        subFileLeaf.add(fileLeaf);
                    }
                }
            }
        }
        catalog.setFileLeafList(subFileLeaf);
        List<Catalog> subCatalogs = new ArrayList<Catalog>();
        // Child catalogs are converted recursively; fileLeaf and catalog children are gathered in
        // separate passes into separate lists, so their relative order in the document is not
        // kept.
        if (hasCatalogNode(element)) {
            NodeList nodeList = element.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element subElement = (Element) node;
                    if (subElement.getNodeName().equals("catalog")) {
                        subCatalogs.add(getCatalogs(subElement));
                    }
                }
            }
        }
        catalog.setCatalogList(subCatalogs);
        return catalog;
    }

    /**
     * Checks only direct children, walking the sibling chain from the first child; a catalog
     * nested deeper does not count.
     */
    private boolean hasCatalogNode(Element element) {
        Node node = element.getFirstChild();
        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element subElement = (Element) node;
                if (subElement.getNodeName().equals("catalog")) {
                    return true;
                }
            }
            node = node.getNextSibling();
        }
        return false;
    }

    /**
     * Uses the same sibling walk as hasCatalogNode, looking for a direct fileLeaf child and
     * returning at the first match.
     */
    private boolean hasFileLeafNode(Element element) {
        Node node = element.getFirstChild();
        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element subElement = (Element) node;
                if (subElement.getNodeName().equals("fileLeaf")) {
                    return true;
                }
            }
            node = node.getNextSibling();
        }
        return false;
    }

    /**
     * Converts a group element into a Group with its name and sequence, appending child groups and
     * rules in document order. Child groups recurse to any depth, so this reader keeps nesting
     * deeper than the two levels getProfileElement writes.
     */
    private Group getGroupByGroupElemnt(Element group) {
        Group output = Group.builder()
                .name(group.getAttribute("name"))
                .sequence(group.getAttribute("sequence"))
                .build();
        // When the element has no direct group or rule child, the group is returned with only its
        // name and sequence.
        if (hasGroupChildNodes(group) || hasRuleChildNodes(group)) {
            NodeList children = group.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element child = (Element) children.item(i);
                    // 判断元素节点名称，并进行相应处理
                    if ("group".equals(child.getNodeName())) {
                        Group childGroup = Group.builder()
                                .name(child.getAttribute("name"))
                                .sequence(child.getAttribute("sequence"))
                                .build();
                        // A child group holding subgroups or rules is rebuilt wholly by the
                        // recursive call, which replaces the object built just above it.
                        if (hasGroupChildNodes(child) || hasRuleChildNodes(child)) {
                            childGroup = getGroupByGroupElemnt(child);
                        }
                        output.getGroupList().add(childGroup);
                    }
                    if ("rule".equals(child.getNodeName())) {
                        // getElementsByTagName searches all descendants, so the first title or
                        // description anywhere under the rule is used, and a missing one gives an
                        // empty string.
                        NodeList titleList = child.getElementsByTagName("title");
                        NodeList descriptionList = child.getElementsByTagName("description");
                        String sequence = child.getAttribute("sequence");
                        String title = titleList.getLength() > 0 ? titleList.item(0).getTextContent() : "";
                        String description = descriptionList.getLength() > 0 ? descriptionList.item(0).getTextContent() : "";
                        // severityLevel must be integer text; an empty or non-numeric value throws
                        // NumberFormatException, which xml2Profile does not catch, so it reaches
                        // the caller.
                        int severityLevel = Integer.parseInt(child.getAttribute("severityLevel"));
                        String func = child.getAttribute("func");
                        Rule childRule = Rule.builder()
                                .sequence(sequence)
                                .title(title)
                                .description(description)
                                .severityLevel(severityLevel)
                                .func(func)
                                .build();
                        output.getRuleList().add(childRule);
                    }
                }
            }
        }
        return output;
    }

    /**
     * Reports whether any direct child element is named group; together with hasRuleChildNodes it
     * decides whether getGroupByGroupElemnt scans the children at all.
     */
    private boolean hasGroupChildNodes(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element child = (Element) children.item(i);
                // 判断元素节点名称，并进行相应处理
                if ("group".equals(child.getNodeName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops at the first direct rule child; rules inside subgroups are not seen by this check.
     */
    private boolean hasRuleChildNodes(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element child = (Element) children.item(i);
                // 判断元素节点名称，并进行相应处理
                if ("rule".equals(child.getNodeName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
