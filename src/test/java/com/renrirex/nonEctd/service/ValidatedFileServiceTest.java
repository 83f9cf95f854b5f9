/*
 * Checks the file scan of ValidatedFileService and the stream digests of CipherFactory on tiny
 * known inputs, using one shared expected SM3 digest of the three bytes abc.
 */
package com.renrirex.nonEctd.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renrirex.nonEctd.entity.ValidatedFile;
import com.renrirex.nonEctd.utils.CipherFactory;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidatedFileServiceTest {

    private static final String ABC_SM3 = "66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0";

    @Test
    void listsFilesWithSizeAndSm3AndFolders(@TempDir Path tmp) throws Exception {
        Files.createDirectories(tmp.resolve("m1/sub"));
        Files.write(tmp.resolve("m1/sub/a.txt"), "abc".getBytes(StandardCharsets.UTF_8));
        Files.write(tmp.resolve("index-sm3.txt"), "abc\n".getBytes(StandardCharsets.UTF_8));
        ValidatedFileService service = new ValidatedFileService(ValidatedFileService.IOFILE);

        // getAllFile finds files in nested folders, and getAllFolder lists the folders below the
        // root: here m1 and m1/sub, with the root itself not counted.
        List<ValidatedFile> files = service.getAllFile(tmp.toString());
        List<ValidatedFile> folders = service.getAllFolder(tmp.toString());

        ValidatedFile a = files.stream().filter(f -> f.getPath().endsWith("/m1/sub/a.txt")).findFirst().get();
        ValidatedFile index = files.stream().filter(f -> f.getPath().endsWith("index-sm3.txt")).findFirst().get();
        assertEquals(2, files.size());
        assertEquals(3, a.getSize());
        assertEquals(ABC_SM3, a.getChecksum());
        // Only index-sm3.txt gets a value, its content read as abc without the trailing newline,
        // while an ordinary file's value stays empty.
        assertEquals("", a.getValue());
        assertEquals("abc", index.getValue());
        assertEquals(2, folders.size());
        // The two files hold 3 + 4 = 7 bytes, shown as 0.000007 MB; the replace accepts a locale
        // that writes a decimal comma.
        assertEquals("0.000007 MB", service.countFileSize(files).replace(',', '.'));
    }

    @Test
    void digestsOfAStream() throws Exception {
        CipherFactory cipherFactory = new CipherFactory();
        assertEquals(ABC_SM3, cipherFactory.encryptInputStream(new ByteArrayInputStream("abc".getBytes(StandardCharsets.UTF_8)), CipherFactory.SM3));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", cipherFactory.encryptInputStream(new ByteArrayInputStream("abc".getBytes(StandardCharsets.UTF_8)), CipherFactory.MD5));
        // An empty stream is expected to end in a RuntimeException rather than giving the digest
        // of no bytes.
        assertThrows(RuntimeException.class, () -> cipherFactory.encryptInputStream(new ByteArrayInputStream(new byte[0]), "MD5"));
    }
}
