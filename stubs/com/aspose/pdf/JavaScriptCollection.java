/*
 * Stand-in for the document-level JavaScript collection of a commercial PDF library (see Document).
 */
package com.aspose.pdf;

import java.util.List;

public class JavaScriptCollection {
    private final List<String> keys;

    JavaScriptCollection(List<String> keys) {
        this.keys = keys;
    }

    public List<String> getKeys() {
        return keys;
    }
}
