/*
 * Exercises CAUtils with the seal control: one test seals a fresh PDF and verifies both the sealed
 * copy and the original, and the other calls verifySign without createShell.
 */
package com.renrirex.nonEctd.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.renrirex.nonEctd.SubmissionFixture;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CAUtilsTest {

    @Test
    void sealedCopyVerifiesAndTheOriginalDoesNot(@TempDir Path tmp) throws Exception {
        Path original = tmp.resolve("申请表.pdf");
        Path sealed = tmp.resolve("申请表-sign.pdf");
        SubmissionFixture.pdf(original, 1, false);
        CAUtils caUtils = new CAUtils();
        // Both createShell and createOCX run before any signing call, and close runs in the
        // finally block even when an assertion fails.
        caUtils.createShell();
        caUtils.createOCX();
        try {
            assertEquals(0, caUtils.pdfSign(1, 200, 100, original.toString(), sealed.toString()));
            assertEquals(0, caUtils.verifySign(sealed.toString()));
            assertNotEquals(0, caUtils.verifySign(original.toString()));
            assertEquals("成功", caUtils.getCodeMessage(0));
        } finally {
            caUtils.close();
        }
    }

    @Test
    void withoutTheControlVerifyingFailsAsASoftwareError(@TempDir Path tmp) throws Exception {
        CAUtils caUtils = new CAUtils();
        caUtils.createOCX();
        // Without the shell, verification yields -9999, and getCodeMessage returns that code
        // itself as text.
        assertEquals(-9999, caUtils.verifySign(tmp.resolve("a.pdf").toString()));
        assertEquals("-9999", caUtils.getCodeMessage(-9999));
    }
}
