/*
 * Runs the whole rule validation over generated submissions and checks one rule or counter per
 * test: a clean submission, a dirty one with one known fault per group, a missing folder, PDFs
 * altered with PDFBox, and a profile with group 1 switched off. Each test gets its own temporary
 * folder and fixture. run() passes an empty seal list and records the progress callbacks in the
 * shared list, with group callbacks prefixed by "group ".
 */
package com.renrirex.nonEctd.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.renrirex.nonEctd.SubmissionFixture.lines;
import static com.renrirex.nonEctd.SubmissionFixture.rule;
import static com.renrirex.nonEctd.SubmissionFixture.standardProfile;

import com.renrirex.nonEctd.SubmissionFixture;
import com.renrirex.nonEctd.entity.structure.Profile;
import com.renrirex.nonEctd.entity.structure.Rule;
import com.renrirex.nonEctd.service.ValidatedFileService;
import com.renrirex.nonEctd.utils.ProfileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDJavascriptNameTreeNode;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidateByRuleTest {

    @TempDir
    Path tmp;

    /**
     * Group and detail callbacks land here in call order, and JUnit makes a new instance per test,
     * so the list starts empty each time.
     */
    private final List<String> callbacks = new ArrayList<>();

    private Profile run(Path root) throws Exception {
        return new ValidateByRule(ValidatedFileService.IOFILE).validate(root.toString(), standardProfile(), new ArrayList<>(),
                groupInfo -> callbacks.add("group " + groupInfo), callbacks::add);
    }

    @Test
    void cleanSubmissionPassesEveryRuleAndWritesItsLog() throws Exception {
        // The logs folder is listed before the run so that the one log file a run adds can be
        // counted; listFiles gives null while the folder does not exist, and that counts as zero.
        File[] logsBefore = new File("logs").listFiles();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Profile profile = run(SubmissionFixture.clean(tmp));

        for (Rule rule : new ProfileUtils().getRule(profile)) {
            // In the clean submission only rules 1.1 and 1.2 end with FAIL, yet the profile result
            // stays SUCCESS, so these rules carrying information messages do not fail the
            // validation.
            boolean counts = rule.getSequence().equals("1.1") || rule.getSequence().equals("1.2");
            assertEquals(counts ? ValidateByFile.FAIL : ValidateByFile.SUCCESS, rule.getResult(), rule.toString());
        }
        assertEquals(ValidateByFile.SUCCESS, profile.getValidationResult());
        // The 8 files give a single message that matches getFileNum below; 6 of them are PDFs, and
        // 6 directories are counted.
        assertEquals("[文件数量：8]", lines(rule(profile, "1.1")).toString());
        assertEquals(1, rule(profile, "1.1").getMessageNum());
        assertEquals(8, profile.getFileNum());
        assertEquals(6, profile.getDirectoryNum());
        assertEquals(6, profile.getPdfNum());
        // Group 1 counts 2 information entries, matching the two FAIL rules above, and no error.
        assertEquals(2, profile.getGroupList().get(0).getInfoNum());
        assertEquals(0, profile.getGroupList().get(0).getErrorNum());
        assertTrue(profile.getApplicationPath().endsWith("/YPD12345678"));
        assertTrue(callbacks.contains("group 1 基础识别"));
        // A detail callback carries the rule sequence, its title and the file's relative path, as
        // checked here for rule 4.24.
        assertTrue(callbacks.contains("4.24 如使用非标准字体，需嵌入在PDF文件中：./m2/gy.pdf"));
        assertEquals((logsBefore == null ? 0 : logsBefore.length) + 1, new File("logs").listFiles().length);
        assertTrue(context.isStarted(), "the application's loggers still log after the run");
    }

    @Test
    void group1ReportsAnUnsealedApplicationFile() throws Exception {
        // Rule 1.4 reports the unsealed application form with the seal error code and its text,
        // rule 1.3 still passes, and group 1 counts that single error.
        Profile profile = run(SubmissionFixture.dirty(tmp));
        assertEquals("[./申请信息/sqb.pdf(bjca错误代码1003：文件中没有电子签章)]", lines(rule(profile, "1.4")).toString());
        assertEquals(ValidateByFile.SUCCESS, rule(profile, "1.3").getResult());
        assertEquals(1, profile.getGroupList().get(0).getErrorNum());
        assertEquals(ValidateByFile.FAIL, profile.getValidationResult());
    }

    @Test
    void group2ReportsAWrongChecksum() throws Exception {
        Profile profile = run(SubmissionFixture.dirty(tmp));
        List<String> lines = lines(rule(profile, "2.10"));
        assertEquals(1, lines.size());
        // Only the start of the message is compared, because the message goes on past the file
        // name.
        assertTrue(lines.get(0).startsWith("文件（./m1/xzwj.pdf）的checksum"), lines.get(0));
        assertEquals(1, profile.getGroupList().get(1).getErrorNum());
    }

    @Test
    void group3ReportsATemplateCatalogMissing() throws Exception {
        Profile profile = run(SubmissionFixture.dirty(tmp));
        // The missing catalog is reported by its number and name with no space between them, and
        // it counts as one information entry in group 3.
        assertEquals("[3药学研究资料]", lines(rule(profile, "3.1")).toString());
        assertEquals(1, profile.getGroupList().get(2).getInfoNum());
    }

    @Test
    void group4ReportsALongPdfWithoutBookmarks() throws Exception {
        Profile profile = run(SubmissionFixture.dirty(tmp));
        assertEquals("[./m2/gy.pdf]", lines(rule(profile, "4.7")).toString());
        assertEquals(1, profile.getGroupList().get(3).getInfoNum());
    }

    @Test
    void missingFolderReportsTheIndexMissing() throws Exception {
        // The folder is never created, so there is no index.xml: rule 2.7 reports that, nothing is
        // counted, and the result is FAIL.
        Profile profile = run(tmp.resolve("absent"));
        assertEquals("[根目录下不包含索引文件！]", lines(rule(profile, "2.7")).toString());
        assertEquals(0, profile.getFileNum());
        assertEquals(ValidateByFile.FAIL, profile.getValidationResult());
    }

    @Test
    void passwordProtectedPdfGoesToFunc26Only() throws Exception {
        Path root = SubmissionFixture.clean(tmp);
        Path pdf = root.resolve("m4/fl.pdf");
        try (PDDocument document = PDDocument.load(pdf.toFile())) {
            // With a user password set, the file cannot be opened without it, and the check below
            // expects no PDF rule other than 4.2 to report it.
            StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", "user", new AccessPermission());
            document.protect(policy);
            document.save(pdf.toFile());
        }
        Profile profile = run(root);
        assertEquals("[./m4/fl.pdf]", lines(rule(profile, "4.2")).toString());
        assertOnlyPdfRuleWithMessages(profile, "4.2");
    }

    @Test
    void unreadablePdfGoesToFunc25WithNoDocument() throws Exception {
        Path root = SubmissionFixture.clean(tmp);
        // Plain text saved under a .pdf name cannot be parsed, so only rule 4.1 is expected to
        // report it.
        Files.write(root.resolve("m5/lc.pdf"), "not a pdf".getBytes(StandardCharsets.UTF_8));
        Profile profile = run(root);
        assertEquals("[./m5/lc.pdf]", lines(rule(profile, "4.1")).toString());
        assertOnlyPdfRuleWithMessages(profile, "4.1");
    }

    @Test
    void contentRuleReports3DAndJavaScriptByRelativePath() throws Exception {
        Path root = SubmissionFixture.clean(tmp);
        Path pdf = root.resolve("m4/fl.pdf");
        try (PDDocument document = PDDocument.load(pdf.toFile())) {
            COSDictionary annotation = new COSDictionary();
            // A bare annotation dictionary with subtype 3D on page 0 is enough for the content
            // rule; the JavaScript goes into the document-level names tree.
            annotation.setName(COSName.SUBTYPE, "3D");
            List<PDAnnotation> annotations = document.getPage(0).getAnnotations();
            annotations.add(PDAnnotation.createAnnotation(annotation));
            document.getPage(0).setAnnotations(annotations);
            PDJavascriptNameTreeNode javascript = new PDJavascriptNameTreeNode();
            javascript.setNames(Collections.singletonMap("init", new PDActionJavaScript("app.alert('a');")));
            PDDocumentNameDictionary names = new PDDocumentNameDictionary(document.getDocumentCatalog());
            names.setJavascript(javascript);
            document.getDocumentCatalog().setNames(names);
            document.save(pdf.toFile());
        }
        Rule rule = rule(run(root), "4.8");
        // The file is listed once per finding, and the JavaScript message comes first even though
        // the 3D annotation was added first.
        assertEquals("[./m4/fl.pdf, ./m4/fl.pdf]", lines(rule).toString());
        assertEquals("使用包含JavaScript的PDF文件：", rule.getMessageList().get(0).getTitle());
        assertEquals("使用包含3D内容的PDF文件：", rule.getMessageList().get(1).getTitle());
    }

    @Test
    void unselectedGroupsAreNotRun() throws Exception {
        Profile profile = standardProfile();
        // With group 1 switched off, its rules keep an empty result and no messages, while group 2
        // still runs and fails on the checksum.
        profile.getGroupList().get(0).setSelected(false);
        new ValidateByRule(ValidatedFileService.IOFILE).validate(SubmissionFixture.dirty(tmp).toString(), profile,
                new ArrayList<>(), callbacks::add, callbacks::add);
        assertEquals("", rule(profile, "1.4").getResult());
        assertTrue(rule(profile, "1.1").getMessageList().isEmpty());
        assertEquals(ValidateByFile.FAIL, rule(profile, "2.10").getResult());
        // Both callbacks go to add without a prefix here, and group 1 callbacks would start with 1
        // (as in "1 基础识别" or "1.4"), so none may appear.
        assertTrue(callbacks.stream().noneMatch(c -> c.startsWith("1")));
    }

    /**
     * Walks the rules of group 4 (index 3) and requires messages on exactly the named rule and on
     * no other.
     */
    private static void assertOnlyPdfRuleWithMessages(Profile profile, String sequence) {
        for (Rule rule : new ProfileUtils().getRule(profile.getGroupList().get(3))) {
            assertEquals(rule.getSequence().equals(sequence), !rule.getMessageList().isEmpty(), rule.toString());
        }
    }
}
