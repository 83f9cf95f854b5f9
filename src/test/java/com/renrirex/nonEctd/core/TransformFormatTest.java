/*
 * Checks TransformFormat in both directions: a submission's index.xml, parsed through
 * ValidatedFileService, becomes an Application with its number, metadata codes and catalog tree; a
 * pooled Profile written to XML reads back with the same name, version and groups; and groups
 * nested three deep are rebuilt as a tree rather than flattened.
 */
package com.renrirex.nonEctd.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrirex.nonEctd.SubmissionFixture;
import com.renrirex.nonEctd.entity.ProfilePool;
import com.renrirex.nonEctd.entity.enums.Metadata;
import com.renrirex.nonEctd.entity.structure.Application;
import com.renrirex.nonEctd.entity.structure.Group;
import com.renrirex.nonEctd.entity.structure.Profile;
import com.renrirex.nonEctd.service.ValidatedFileService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransformFormatTest {

    @TempDir
    Path tmp;

    @Test
    void indexXmlBecomesAnApplication() throws Exception {
        Path root = SubmissionFixture.clean(tmp);
        // The clean fixture puts index.xml at the submission root, and getDocument takes that full
        // path as a string.
        Application application = new TransformFormat().indexXml2Application(
                new ValidatedFileService(ValidatedFileService.IOFILE).getDocument(root + "/index.xml"));

        assertEquals("YPD12345678", application.getApplicationNumber());
        assertEquals(Metadata.SYSCNPT01, application.getProdutType());
        assertEquals(Metadata.SYSCNAPT02, application.getApplicationType());
        assertEquals(Metadata.SYSCNSST01, application.getSubmissionType());
        // Six catalogs are expected, in file order, and the first one's text starts with a space,
        // so the expected string keeps it.
        assertEquals("[ 申请信息, 1 行政文件和药品信息, 2 概要, 3 药学研究资料, 4 非临床研究资料, 5 临床研究资料]",
                application.getCatalogList().toString());
        // The leaf of the catalog at index 1 keeps the relative location with the ./ prefix used
        // in index.xml.
        assertEquals("./m1/xzwj.pdf", application.getCatalogList().get(1).getFileLeafList().get(0).getLoc());
    }

    @Test
    void profileWrittenToXmlReadsBackTheSame() {
        Profile profile = new ProfilePool().getProfileList().get(0);
        TransformFormat transformFormat = new TransformFormat();

        // profile2Xml reports success as true and writes a file named profile.getFileName() plus
        // .xml into the out folder, which is the path read back next.
        assertTrue(transformFormat.profile2Xml(profile, tmp.resolve("out").toString()));
        Profile back = transformFormat.xml2Profile(tmp.resolve("out").resolve(profile.getFileName() + ".xml").toString());

        assertEquals(profile.getName(), back.getName());
        assertEquals(profile.getVersion(), back.getVersion());
        // Group lists are compared with equals, so nested groups and rules must come back equal,
        // not only the top level.
        assertEquals(profile.getGroupList(), back.getGroupList());
    }

    @Test
    void nestedGroupsAreReadAtTheirOwnLevel() throws Exception {
        Path xml = tmp.resolve("nested.xml");
        Files.write(xml, ("<cn-nees><profile name=\"p\" version=\"1\" lang=\"zh\"><group sequence=\"1\" name=\"a\">"
                + "<group sequence=\"1.1\" name=\"b\"><group sequence=\"1.1.1\" name=\"c\">"
                + "<rule sequence=\"1.1.1.1\" severityLevel=\"1\" func=\"ValidateByRule.func1\"><title>t</title></rule>"
                + "</group></group></group></profile></cn-nees>").getBytes(StandardCharsets.UTF_8));

        // Takes a, then its first child b; if nested groups were merged into their parent, b would
        // not hold c as its only subgroup.
        Group b = new TransformFormat().xml2Profile(xml.toString()).getGroupList().get(0).getGroupList().get(0);

        assertEquals("1.1", b.getSequence());
        assertEquals(1, b.getGroupList().size());
        assertEquals("1.1.1", b.getGroupList().get(0).getSequence());
        assertEquals("1.1.1.1", b.getGroupList().get(0).getRuleList().get(0).getSequence());
    }
}
