/*
 * Builds submission folders on disk for the tests. write creates one PDF per catalog row under
 * <parent>/YPD12345678, seals the first one when clean, and computes SM3 checksums. It then writes
 * index.xml, which references every file, and index-sm3.txt, which holds the SM3 of index.xml.
 * clean and dirty differ only through write's flag. The other static helpers give the standard
 * profile and pick out a rule and its message lines by sequence for assertions.
 */
package com.renrirex.nonEctd;

import com.renrirex.nonEctd.entity.ProfilePool;
import com.renrirex.nonEctd.entity.structure.Group;
import com.renrirex.nonEctd.entity.structure.Profile;
import com.renrirex.nonEctd.entity.structure.Rule;
import com.renrirex.nonEctd.utils.CAUtils;
import com.renrirex.nonEctd.utils.CipherFactory;
import com.renrirex.nonEctd.utils.ProfileUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PageMode;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

/**
 * Writes submission folders for the tests: index.xml, index-sm3.txt and searchable PDFs under one
 * folder per catalog of template sysCnt02.
 */
public final class SubmissionFixture {

    /**
     * Each row holds structureNo, title, folder and file name; the first row has an empty
     * structureNo. The row index becomes the id suffix in c<i> and f<i>.
     */
    private static final String[][] CATALOGS = {
            {"", "申请信息", "申请信息", "sqb.pdf"},
            {"1", "行政文件和药品信息", "m1", "xzwj.pdf"},
            {"2", "概要", "m2", "gy.pdf"},
            {"3", "药学研究资料", "m3", "yx.pdf"},
            {"4", "非临床研究资料", "m4", "fl.pdf"},
            {"5", "临床研究资料", "m5", "lc.pdf"}};

    private SubmissionFixture() {
    }

    /**
     * A submission that passes every rule: the file under 申请信息 is sealed, m2/gy.pdf has six pages
     * and a bookmark.
     */
    public static Path clean(Path parent) throws Exception {
        return write(parent, true);
    }

    /**
     * The same submission with four faults: catalog 3 is missing, m1/xzwj.pdf has a wrong checksum,
     * m2/gy.pdf has six pages and no bookmark, and 申请信息/sqb.pdf is not sealed.
     */
    public static Path dirty(Path parent) throws Exception {
        return write(parent, false);
    }

    private static Path write(Path parent, boolean clean) throws Exception {
        Path root = parent.resolve("YPD12345678");
        StringBuilder catalogs = new StringBuilder();
        StringBuilder files = new StringBuilder();
        for (int i = 0; i < CATALOGS.length; i++) {
            String[] c = CATALOGS[i];
            // dirty skips structureNo "3", so there is no m3 folder and no catalog or file entry;
            // ids keep the row index, so the dirty index goes from c2 straight to c4.
            if (!clean && "3".equals(c[0])) {
                continue;
            }
            // The reference is relative to the root, e.g. "./m2/gy.pdf".
            String reference = "./" + c[2] + "/" + c[3];
            Path file = root.resolve(c[2]).resolve(c[3]);
            // Only catalog 2 gets six pages, and it gets a bookmark only when clean; every other
            // PDF has one page and no bookmark.
            pdf(file, "2".equals(c[0]) ? 6 : 1, "2".equals(c[0]) && clean);
            // Row 0 is 申请信息. Sealing comes before the checksum, so the digest covers the sealed
            // file.
            if (i == 0 && clean) {
                seal(file);
            }
            // dirty writes 64 zeros for catalog 1 in place of the file's real SM3 digest.
            String checksum = !clean && "1".equals(c[0]) ? repeat('0', 64) : sm3(file);
            // For row 2 this writes <catalog id="c2" title="概要" structureNo="2"> containing
            // <fileReference id="f2"/>.
            catalogs.append("    <catalog id=\"c").append(i).append("\" title=\"").append(c[1])
                    .append("\" structureNo=\"").append(c[0]).append("\">\n      <fileReference id=\"f").append(i)
                    .append("\"/>\n    </catalog>\n");
            files.append("    <file id=\"f").append(i).append("\" title=\"").append(c[1]).append("\" reference=\"")
                    .append(reference).append("\" checksumType=\"sm3\" checksum=\"").append(checksum).append("\"/>\n");
        }
        Path index = root.resolve("index.xml");
        // Encoded as UTF-8 to match the XML declaration, since the titles are Chinese.
        Files.write(index, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<application>\n"
                + "  <applicationNo>YPD12345678</applicationNo>\n  <productType>cnpt01</productType>\n"
                + "  <applicationType>cnapt02</applicationType>\n  <submissionType>cnsst01</submissionType>\n"
                + "  <catalogs>\n" + catalogs + "  </catalogs>\n  <files>\n" + files + "  </files>\n</application>\n")
                .getBytes(StandardCharsets.UTF_8));
        // Written after index.xml is complete, so the digest covers its final bytes; the file
        // holds the digest with no newline.
        Files.write(root.resolve("index-sm3.txt"), sm3(index).getBytes(StandardCharsets.UTF_8));
        return root;
    }

    /**
     * A searchable PDF with an embedded font; with a bookmark, one GoTo bookmark and one GoTo link
     * (XYZ, zoom 0) and the bookmark panel shown on open.
     */
    public static void pdf(Path file, int pages, boolean bookmark) throws Exception {
        // Creates the catalog folder, e.g. root/m2, before saving.
        Files.createDirectories(file.getParent());
        try (PDDocument document = new PDDocument();
             InputStream ttf = PDDocument.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf")) {
            PDType0Font font = PDType0Font.load(document, ttf);
            // Pages are numbered from 1; each A4 page shows "Page i" starting at (72, 720) points
            // from the bottom-left corner.
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(font, 12);
                    content.newLineAtOffset(72, 720);
                    content.showText("Page " + i);
                    content.endText();
                }
            }
            if (bookmark) {
                // An XYZ destination to the first page with zoom 0; the same GoTo action is shared
                // by the outline item and the link.
                PDPageXYZDestination destination = new PDPageXYZDestination();
                destination.setPage(document.getPage(0));
                destination.setZoom(0);
                PDDocumentOutline outline = new PDDocumentOutline();
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle("Page 1");
                PDActionGoTo goTo = new PDActionGoTo();
                goTo.setDestination(destination);
                item.setAction(goTo);
                outline.addLast(item);
                document.getDocumentCatalog().setDocumentOutline(outline);
                // Makes viewers show the bookmark panel when the file opens.
                document.getDocumentCatalog().setPageMode(PageMode.USE_OUTLINES);
                PDAnnotationLink link = new PDAnnotationLink();
                // PDRectangle(x, y, width, height) covers x 72–172 and y 700–720, the band just
                // under the text baseline.
                link.setRectangle(new PDRectangle(72, 700, 100, 20));
                link.setAction(goTo);
                document.getPage(0).getAnnotations().add(link);
            }
            document.save(file.toFile());
        }
    }

    /**
     * Seals the file in place through CAUtils and the seal control.
     */
    public static void seal(Path file) throws Exception {
        // Signing writes to a separate output file, sealed.tmp beside the input, which then
        // replaces the original.
        Path sealed = file.resolveSibling("sealed.tmp");
        CAUtils caUtils = new CAUtils();
        caUtils.createShell();
        caUtils.createOCX();
        int code = caUtils.pdfSign(1, 100, 100, file.toString(), sealed.toString());
        // The control is closed before the return code is checked, so a failed seal does not leave
        // it open.
        caUtils.close();
        // Any nonzero code fails the fixture, and the original file is left unsealed.
        if (code != 0) {
            throw new IllegalStateException("seal failed: " + code);
        }
        Files.move(sealed, file, StandardCopyOption.REPLACE_EXISTING);
    }

    public static String sm3(Path file) throws Exception {
        try (InputStream is = Files.newInputStream(file)) {
            // The stream is closed after the digest is computed.
            return new CipherFactory().encryptInputStream(is, CipherFactory.SM3);
        }
    }

    /**
     * The standard profile with all its groups selected, as the start runs it.
     */
    public static Profile standardProfile() {
        // Selects only the top-level groups, as ValidateByRule.main does.
        Profile profile = new ProfilePool().getProfileList().get(0);
        for (Group group : profile.getGroupList()) {
            group.setSelected(true);
        }
        return profile;
    }

    public static Rule rule(Profile profile, String sequence) {
        // Matches the exact sequence string, e.g. "2.7"; get() throws NoSuchElementException when
        // no rule has it.
        return new ProfileUtils().getRule(profile).stream().filter(r -> r.getSequence().equals(sequence)).findFirst().get();
    }

    /**
     * Every message line of a rule, in order.
     */
    public static List<String> lines(Rule rule) {
        // Flattens all RuleMessages in order, so their titles are dropped and only the lines
        // remain.
        return rule.getMessageList().stream().flatMap(m -> m.getMessage().stream()).collect(Collectors.toList());
    }

    /**
     * Builds c repeated n times; n = 0 gives an empty string.
     */
    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Writes a clean and a dirty submission under the given folders, for trying the program by hand.
     */
    public static void main(String[] args) throws Exception {
        // Needs two arguments: args[0] is the parent for the clean copy and args[1] for the dirty
        // one. Missing folders are created, and each submission root is printed.
        System.out.println(clean(Files.createDirectories(java.nio.file.Paths.get(args[0]))));
        System.out.println(dirty(Files.createDirectories(java.nio.file.Paths.get(args[1]))));
    }
}
