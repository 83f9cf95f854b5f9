/*
 * Stand-in for the document class of a commercial PDF library that no package registry serves,
 * written over PDFBox. It answers only the members the validator calls.
 */
package com.aspose.pdf;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;

public class Document implements Closeable {

    /** Page layouts in the order of their numbers; a catalog without /PageLayout gives 6, the default. */
    private static final List<String> PAGE_LAYOUTS = Arrays.asList(
            "SinglePage", "OneColumn", "TwoColumnLeft", "TwoColumnRight", "TwoPageLeft", "TwoPageRight");
    /** Page modes in the order of their numbers; a catalog without /PageMode gives 0 like UseNone. */
    private static final List<String> PAGE_MODES = Arrays.asList(
            "UseNone", "UseOutlines", "UseThumbs", "FullScreen", "UseOC", "UseAttachments");

    private final PDDocument pdDocument;

    public Document(InputStream stream) {
        try {
            pdDocument = PDDocument.load(stream);
        } catch (IOException e) {
            throw new IllegalStateException("无法读取PDF文件：" + e.getMessage(), e);
        }
    }

    /** The PDFBox document behind this one, for the facades of this stand-in. */
    public PDDocument getPdDocument() {
        return pdDocument;
    }

    public List<String> getEmbeddedFiles() {
        PDDocumentNameDictionary names = pdDocument.getDocumentCatalog().getNames();
        return names == null ? new ArrayList<>() : nameTreeKeys(names.getEmbeddedFiles());
    }

    public int getPageLayout() {
        String layout = pdDocument.getDocumentCatalog().getCOSObject().getNameAsString(COSName.PAGE_LAYOUT);
        return layout == null ? 6 : PAGE_LAYOUTS.indexOf(layout);
    }

    public int getPageMode() {
        String mode = pdDocument.getDocumentCatalog().getCOSObject().getNameAsString(COSName.PAGE_MODE);
        return mode == null ? 0 : PAGE_MODES.indexOf(mode);
    }

    public JavaScriptCollection getJavaScript() {
        PDDocumentNameDictionary names = pdDocument.getDocumentCatalog().getNames();
        return new JavaScriptCollection(names == null ? new ArrayList<>() : nameTreeKeys(names.getJavaScript()));
    }

    public PageCollection getPages() {
        return new PageCollection(pdDocument.getPages());
    }

    @Override
    public void close() {
        try {
            pdDocument.close();
        } catch (IOException ignored) {
        }
    }

    private static List<String> nameTreeKeys(PDNameTreeNode<?> node) {
        List<String> keys = new ArrayList<>();
        if (node == null) {
            return keys;
        }
        try {
            Map<String, ?> names = node.getNames();
            if (names != null) {
                keys.addAll(names.keySet());
            }
            if (node.getKids() != null) {
                for (PDNameTreeNode<?> kid : node.getKids()) {
                    keys.addAll(nameTreeKeys(kid));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("无法读取名称树：" + e.getMessage(), e);
        }
        return keys;
    }
}
