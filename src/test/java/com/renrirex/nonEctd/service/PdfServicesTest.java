/*
 * Checks what ValidatedBookmarkService and ValidatedHylinkService extract from a loaded PDF:
 * bookmarks with titles and actions, links with page number, rectangle and actions, and launch
 * actions with the name of the file they open. Expected values are built with the entity builders
 * and compared with equals, so every field must match.
 */
package com.renrirex.nonEctd.service;

import static java.util.stream.Collectors.toList;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrirex.nonEctd.SubmissionFixture;
import com.renrirex.nonEctd.entity.pdf.ValidatedBookmark;
import com.renrirex.nonEctd.entity.pdf.ValidatedHylink;
import com.renrirex.nonEctd.entity.pdf.ValidatedPdfAction;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDSimpleFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionLaunch;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfServicesTest {

    @TempDir
    Path tmp;

    @Test
    void bookmarksAndLinksOfAPdf() throws Exception {
        Path file = tmp.resolve("a.pdf");
        SubmissionFixture.pdf(file, 2, true);
        try (PDDocument document = PDDocument.load(file.toFile())) {
            List<ValidatedBookmark> bookmarks = new ValidatedBookmarkService().getBookmarks(document);
            List<ValidatedHylink> links = new ValidatedHylinkService().getHylinks(document);

            // One GoTo action to page 1 with destination type XYZ and zoom 0 is expected from both
            // the bookmark and the link.
            ValidatedPdfAction goTo = ValidatedPdfAction.builder().actionType("GoTo").to(1).destinationType("XYZ").zoom(0).build();
            assertEquals(Arrays.asList(ValidatedBookmark.builder().title("Page 1").actions(Arrays.asList(goTo)).build()), bookmarks);
            // The link rectangle comes back as four floats, 72, 700 for one corner and 172, 720
            // for the other, so the link is 100 wide and 20 high.
            assertEquals(Arrays.asList(ValidatedHylink.builder().pageNum(1).rectangle(Arrays.asList(72f, 700f, 172f, 720f))
                    .actions(Arrays.asList(goTo)).build()), links);
        }
    }

    /**
     * A plain-string file specification (a GBK name the charset detector does not recognise) is the
     * target itself; a dictionary with only /F keeps its action with an empty target.
     */
    @Test
    void launchActionsAreKeptWithTheirTargetFile() throws Exception {
        Path file = tmp.resolve("launch.pdf");
        // The one-page fixture is loaded, changed in memory and saved under a second name,
        // launch.pdf, which is reloaded below so that the services read what was actually written.
        SubmissionFixture.pdf(tmp.resolve("a.pdf"), 1, false);
        try (PDDocument document = PDDocument.load(tmp.resolve("a.pdf").toFile())) {
            PDComplexFileSpecification onlyF = new PDComplexFileSpecification();
            onlyF.setFile("b.pdf");
            PDDocumentOutline outline = new PDDocumentOutline();
            List<PDAnnotation> annotations = document.getPage(0).getAnnotations();
            // The simple specification holds the GBK bytes of the name as a raw PDF string, with
            // no byte-order mark.
            for (PDFileSpecification target : Arrays.asList(new PDSimpleFileSpecification(new COSString("申请表.pdf".getBytes("GBK"))), onlyF)) {
                PDActionLaunch launch = new PDActionLaunch();
                // The same launch action object goes on both an outline item and a link
                // annotation, so bookmarks and links should report the same two actions in the
                // same order.
                launch.setFile(target);
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle("launch");
                item.setAction(launch);
                outline.addLast(item);
                PDAnnotationLink link = new PDAnnotationLink();
                // This constructor takes x, y, width and height: 72, 700 with a size of 100 by 20.
                link.setRectangle(new PDRectangle(72, 700, 100, 20));
                link.setAction(launch);
                annotations.add(link);
            }
            document.getDocumentCatalog().setDocumentOutline(outline);
            document.getPage(0).setAnnotations(annotations);
            document.save(file.toFile());
        }
        try (PDDocument document = PDDocument.load(file.toFile())) {
            List<ValidatedPdfAction> launches = Arrays.asList(ValidatedPdfAction.builder().actionType("Launch").file("申请表.pdf").build(),
                    ValidatedPdfAction.builder().actionType("Launch").file("").build());
            // The actions of all bookmarks are flattened in outline order, and the first target
            // comes back as the decoded name.
            assertEquals(launches, new ValidatedBookmarkService().getBookmarks(document).stream()
                    .flatMap(bookmark -> bookmark.getActions().stream()).collect(toList()));
            assertEquals(launches, new ValidatedHylinkService().getHylinks(document).stream()
                    .flatMap(link -> link.getActions().stream()).collect(toList()));
        }
    }
}
