/*
 * Applies the com.aspose.pdf license read from the classpath resource License.xml and records
 * success in a static flag shared by every instance, so later calls return true at once; any
 * exception yields false.
 */
package com.renrirex.nonEctd.utils;

import com.aspose.pdf.License;

import java.io.InputStream;

public class PdfUtils {

    static boolean result = false;

    public boolean getLicense() {
        try {
            if (result) {
                return true;
            }
            InputStream strLicense = PdfUtils.class.getClassLoader().getResourceAsStream("License.xml");
            License aposePdf = new License();
            aposePdf.setLicense(strLicense);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("获取aspose证书失败！");
            return false;
        }
        return result;
    }
}
