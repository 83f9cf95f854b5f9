/*
 * Runs one validation of the dirty fixture with two seal results supplied by the caller, and
 * checks that rule 1.4 lists the file given code 500, with that code in brackets, and not the file
 * given 200.
 */
package com.renrirex.nonEctd.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrirex.common.entity.Tdrde0103;
import com.renrirex.nonEctd.SubmissionFixture;
import com.renrirex.nonEctd.entity.enums.ConfigEnum;
import com.renrirex.nonEctd.entity.structure.Profile;
import com.renrirex.nonEctd.service.ValidatedFileService;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs in its own forked run with -DrunEnv=SERVER (see pom.xml): func4 reads the seal results
 * handed in instead of asking the seal control.
 */
class ValidateByRuleServerTest {

    @Test
    void serverReportsTheSealResultsHandedIn(@TempDir Path tmp) throws Exception {
        // Stops early when the fork did not set runEnv, because otherwise the seal control would
        // be asked instead of the list below.
        assertEquals("SERVER", ConfigEnum.RUN_ENV.getValue());
        Path root = SubmissionFixture.dirty(tmp);
        Tdrde0103 failed = new Tdrde0103();
        failed.setFilePath(root + "/申请信息/sqb.pdf");
        failed.setDataType("500");
        Tdrde0103 passed = new Tdrde0103();
        passed.setFilePath(root + "/m1/xzwj.pdf");
        passed.setDataType("200");

        // The two lambdas drop the group and detail progress callbacks, since only the returned
        // profile is checked.
        Profile profile = new ValidateByRule(ValidatedFileService.IOFILE).validate(root.toString(),
                SubmissionFixture.standardProfile(), Arrays.asList(failed, passed), g -> { }, d -> { });

        // The paths handed in are absolute, yet the message shows the path relative to the
        // submission root, with a ./ prefix.
        assertEquals("[./申请信息/sqb.pdf(bjca错误代码500)]", SubmissionFixture.lines(SubmissionFixture.rule(profile, "1.4")).toString());
    }
}
