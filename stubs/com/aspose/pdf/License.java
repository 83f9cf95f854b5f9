/*
 * Stand-in for the licence class of a commercial PDF library that no package registry serves.
 * It accepts no licence: setLicense always refuses, so the licence check in PdfUtils stays in force.
 */
package com.aspose.pdf;

import java.io.InputStream;

public class License {

    public void setLicense(InputStream licenseStream) {
        throw new IllegalStateException("替代实现不接受任何许可证");
    }
}
