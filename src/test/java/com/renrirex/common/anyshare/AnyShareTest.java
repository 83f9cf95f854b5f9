/*
 * Checks that validating a submission through the library service in ASFILE mode finds the same
 * messages as reading it as a local folder. It also checks that the service's listing, size and
 * download calls match the files on disk. The dirty fixture is written fresh and the server is
 * started once for the class, serving the working directory on the as.url port; the server is
 * stopped after all tests.
 */
package com.renrirex.common.anyshare;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import anyshare.StandInServer;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import com.renrirex.nonEctd.SubmissionFixture;
import com.renrirex.nonEctd.core.ValidateByRule;
import com.renrirex.nonEctd.entity.structure.Profile;
import com.renrirex.nonEctd.entity.structure.Rule;
import com.renrirex.nonEctd.service.ValidatedFileService;
import com.renrirex.nonEctd.utils.ProfileUtils;
import com.renrirex.nonEctd.utils.PropertiesUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the AnyShare stand-in on the configured port, serving the working directory, so that a
 * namepath is also the submission's local path (the seal control of func4 reads local files).
 */
class AnyShareTest {

    /**
     * A relative path, so it serves both as the library name path and as the local path under the
     * working directory.
     */
    private static final String NAMEPATH = "target/anyshare-library/YPD12345678";
    private static HttpServer server;

    @BeforeAll
    static void startServer() throws Exception {
        // Deletes the library first, so files from earlier runs cannot change the listings or
        // counts.
        FileUtil.del("target/anyshare-library");
        SubmissionFixture.dirty(Paths.get("target/anyshare-library"));
        // The port is read from as.url, so the server listens where ASFILE mode sends its
        // requests.
        int port = new URL(new PropertiesUtils().getConfigProperties().getProperty("as.url")).getPort();
        server = StandInServer.start(Paths.get("."), port);
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    private static Profile run(String path, String mode) throws Exception {
        // Each call gets a fresh standard profile and no-op callbacks, so the results of the two
        // runs stay separate.
        return new ValidateByRule(mode).validate(path, SubmissionFixture.standardProfile(), new ArrayList<>(), g -> { }, d -> { });
    }

    @Test
    void asfileRunFindsWhatTheLocalRunFinds() throws Exception {
        Profile asfile = run(NAMEPATH, ValidatedFileService.ASFILE);
        Profile iofile = run(NAMEPATH, ValidatedFileService.IOFILE);

        List<Rule> asRules = new ProfileUtils().getRule(asfile);
        List<Rule> ioRules = new ProfileUtils().getRule(iofile);
        // Rules are compared pairwise by position; the rule's sequence is the assertion message
        // and names the rule that differs.
        for (int i = 0; i < asRules.size(); i++) {
            assertEquals(ioRules.get(i).getMessageList(), asRules.get(i).getMessageList(), asRules.get(i).getSequence());
        }
        // 7 = five PDFs (the dirty fixture omits m3) plus index.xml and index-sm3.txt.
        assertEquals(7, asfile.getFileNum());
        assertEquals(iofile.getApplicationSize(), asfile.getApplicationSize());
        assertEquals("0", asfile.getValidationResult());
    }

    @Test
    void namepathTheServerLacksReportsTheIndexMissing() throws Exception {
        // The server has no such path, so the index cannot be read; getIndexDocument returns null,
        // the run completes, and rule 2.7 reports the missing index.
        Profile profile = run("target/no-such-submission", ValidatedFileService.ASFILE);
        assertEquals("[根目录下不包含索引文件！]", SubmissionFixture.lines(SubmissionFixture.rule(profile, "2.7")).toString());
    }

    @Test
    void listsAndReadsTheLibrary() throws Exception {
        // getAsAllFile lists recursively, with paths relative to NAMEPATH; getAsFile and
        // getAsFolder list only the root level.
        assertEquals(Arrays.asList("m1/xzwj.pdf", "m2/gy.pdf", "m4/fl.pdf", "m5/lc.pdf", "申请信息/sqb.pdf", "index-sm3.txt", "index.xml"),
                AishuServiceApi.getAsAllFile(NAMEPATH, ""));
        assertEquals(Arrays.asList("m1", "m2", "m4", "m5", "申请信息"), AishuServiceApi.getAsAllFolder(NAMEPATH, ""));
        assertEquals(Arrays.asList("index-sm3.txt", "index.xml"), AishuServiceApi.getAsFile(NAMEPATH, ""));
        assertEquals(Arrays.asList("m1", "m2", "m4", "m5", "申请信息"), AishuServiceApi.getAsFolder(NAMEPATH, ""));
        Path index = Paths.get(NAMEPATH, "index.xml");
        // Both the reported size and the downloaded bytes must equal the file on disk.
        assertEquals(Files.size(index), AishuServiceApi.getSize(NAMEPATH + "/index.xml", ""));
        try (InputStream is = AishuServiceApi.getInputStream(AishuServiceApi.getDocId(NAMEPATH + "/index.xml", ""), "")) {
            assertArrayEquals(Files.readAllBytes(index), IoUtil.readBytes(is));
        }
    }
}
