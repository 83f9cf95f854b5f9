/*
 * Stand-in for the 1-based page collection of a commercial PDF library (see Document).
 */
package com.aspose.pdf;

import org.apache.pdfbox.pdmodel.PDPageTree;

public class PageCollection {
    private final PDPageTree pages;

    PageCollection(PDPageTree pages) {
        this.pages = pages;
    }

    public int size() {
        return pages.getCount();
    }

    public Page get_Item(int index) {
        return new Page(pages.get(index - 1));
    }
}
