/*
 * Stand-in for the Windows CA seal ActiveX control that CAUtils hosts through SWT's OLE bridge
 * (Windows only, not served by any registry). It seals a PDF by adding a PDFBox signature whose
 * /Contents holds the SM3 digest of the bytes its /ByteRange covers (no certificate), and verifies
 * such a seal by recomputing that digest. Paths arrive as Base64 of their UTF-8 bytes.
 */
package sealcontrol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.eclipse.swt.ole.win32.Variant;

public class SealControl {
    public static final String CLSID = "{1A5F8EA9-5A10-47EF-81E7-DF7AD23955BC}";
    private static final List<String> METHODS = Arrays.asList("FileSealByCoordinate", "FileVerify", "FileGetErrInfo");
    private static final COSName FILTER = COSName.getPDFName("StandIn.Seal");
    private static final COSName SUB_FILTER = COSName.getPDFName("SM3.Digest");

    static final int OK = 0;
    static final int FILE_MISSING = 1001;
    static final int NOT_PDF = 1002;
    static final int NO_SEAL = 1003;
    static final int CHANGED = 1004;
    static final int SEAL_FAILED = 1005;

    /**
     * The dispatch id of a method, or -1 when the control has no such method.
     */
    public int getId(String name) {
        return METHODS.indexOf(name);
    }

    public Variant invoke(int dispId, Variant[] args) {
        switch (dispId) {
            case 0:
                return new Variant(seal(path(args[0]), path(args[1]), args[2].getInt()));
            case 1:
                return new Variant(verify(path(args[0])));
            case 2:
                return new Variant(message(args[0].getInt()));
            default:
                throw new IllegalArgumentException("未知的方法：" + dispId);
        }
    }

    private static String path(Variant variant) {
        return new String(Base64.getDecoder().decode(variant.getString()), StandardCharsets.UTF_8);
    }

    private int seal(String inPath, String outPath, int pageNum) {
        File in = new File(inPath);
        if (!in.isFile()) {
            return FILE_MISSING;
        }
        PDDocument document;
        try {
            document = PDDocument.load(in);
        } catch (IOException e) {
            return NOT_PDF;
        }
        try (PDDocument doc = document; SignatureOptions options = new SignatureOptions()) {
            PDSignature signature = new PDSignature();
            signature.setFilter(FILTER);
            signature.setSubFilter(SUB_FILTER);
            signature.setName("电子签章");
            signature.setSignDate(Calendar.getInstance());
            options.setPreferredSignatureSize(64);
            options.setPage(Math.max(0, Math.min(pageNum - 1, doc.getNumberOfPages() - 1)));
            doc.addSignature(signature, SealControl::digest, options);
            ByteArrayOutputStream sealed = new ByteArrayOutputStream();
            doc.saveIncremental(sealed);
            Files.write(new File(outPath).toPath(), sealed.toByteArray());
            return OK;
        } catch (IOException | RuntimeException e) {
            return SEAL_FAILED;
        }
    }

    private int verify(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return FILE_MISSING;
        }
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            try (PDDocument doc = PDDocument.load(bytes)) {
                for (PDSignature signature : doc.getSignatureDictionaries()) {
                    if (!FILTER.getName().equals(signature.getFilter())) {
                        continue;
                    }
                    int[] byteRange = signature.getByteRange();
                    // 签章后追加的内容不在签名范围内，也视为被修改
                    if (byteRange.length != 4 || byteRange[2] + byteRange[3] != bytes.length) {
                        return CHANGED;
                    }
                    byte[] digest = digest(new ByteArrayInputStream(signature.getSignedContent(bytes)));
                    byte[] contents = signature.getContents(bytes);
                    return Arrays.equals(digest, Arrays.copyOf(contents, digest.length)) ? OK : CHANGED;
                }
                return NO_SEAL;
            }
        } catch (IOException e) {
            return NOT_PDF;
        }
    }

    private static String message(int code) {
        switch (code) {
            case OK:
                return "成功";
            case FILE_MISSING:
                return "文件不存在";
            case NOT_PDF:
                return "文件不是可读取的PDF文件";
            case NO_SEAL:
                return "文件中没有电子签章";
            case CHANGED:
                return "签章后文件内容已被修改";
            case SEAL_FAILED:
                return "签章失败";
            default:
                return "未知的错误代码：" + code;
        }
    }

    private static byte[] digest(InputStream content) throws IOException {
        SM3Digest sm3 = new SM3Digest();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = content.read(buffer)) > 0) {
            sm3.update(buffer, 0, len);
        }
        byte[] hash = new byte[sm3.getDigestSize()];
        sm3.doFinal(hash, 0);
        return hash;
    }
}
