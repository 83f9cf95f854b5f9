package com.renrirex.nonEctd.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrirex.nonEctd.SubmissionFixture;
import com.renrirex.nonEctd.entity.pdf.ValidatedBookmark;
import com.renrirex.nonEctd.entity.pdf.ValidatedHylink;
import com.renrirex.nonEctd.entity.pdf.ValidatedPdfAction;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfServicesTest {

    @Test
    void bookmarksAndLinksOfAPdf(@TempDir Path tmp) throws Exception {
        Path file = tmp.resolve("a.pdf");
        SubmissionFixture.pdf(file, 2, true);
        try (PDDocument document = PDDocument.load(file.toFile())) {
            List<ValidatedBookmark> bookmarks = new ValidatedBookmarkService().getBookmarks(document);
            List<ValidatedHylink> links = new ValidatedHylinkService().getHylinks(document);

            ValidatedPdfAction goTo = ValidatedPdfAction.builder().actionType("GoTo").to(1).destinationType("XYZ").zoom(0).build();
            assertEquals(Arrays.asList(ValidatedBookmark.builder().title("Page 1").actions(Arrays.asList(goTo)).build()), bookmarks);
            assertEquals(Arrays.asList(ValidatedHylink.builder().pageNum(1).rectangle(Arrays.asList(72f, 700f, 172f, 720f))
                    .actions(Arrays.asList(goTo)).build()), links);
        }
    }
}
