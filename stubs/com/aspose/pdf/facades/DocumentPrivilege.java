/*
 * Stand-in for the access privileges of a commercial PDF library, read from the PDF's access permissions by PDFBox.
 */
package com.aspose.pdf.facades;

import org.apache.pdfbox.pdmodel.encryption.AccessPermission;

public class DocumentPrivilege {
    private final AccessPermission permission;

    DocumentPrivilege(AccessPermission permission) {
        this.permission = permission;
    }

    public boolean isAllowPrint() {
        return permission.canPrint();
    }

    public boolean isAllowCopy() {
        return permission.canExtractContent();
    }

    public boolean isAllowAssembly() {
        return permission.canAssembleDocument();
    }

    public boolean isAllowFillIn() {
        return permission.canFillInForm();
    }

    public boolean isAllowModifyAnnotations() {
        return permission.canModifyAnnotations();
    }

    public boolean isAllowModifyContents() {
        return permission.canModify();
    }

    public boolean isAllowScreenReaders() {
        return permission.canExtractForAccessibility();
    }
}
