/*
 * Stand-in for the file information facade of a commercial PDF library, over PDFBox (see com.aspose.pdf.Document).
 */
package com.aspose.pdf.facades;

import com.aspose.pdf.Document;

public class PdfFileInfo {
    private final Document document;

    public PdfFileInfo(Document document) {
        this.document = document;
    }

    public boolean isEncrypted() {
        return document.getPdDocument().isEncrypted();
    }

    public DocumentPrivilege getDocumentPrivilege() {
        return new DocumentPrivilege(document.getPdDocument().getCurrentAccessPermission());
    }
}
