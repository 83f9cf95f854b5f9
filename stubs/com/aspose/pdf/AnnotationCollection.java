/*
 * Stand-in for a page's annotation collection of a commercial PDF library (see Document).
 */
package com.aspose.pdf;

import java.util.List;

import com.aspose.pdf.internal.l52v.l0t;

public class AnnotationCollection {
    private final List<Annotation> annotations;

    AnnotationCollection(List<Annotation> annotations) {
        this.annotations = annotations;
    }

    public l0t iterator() {
        return new l0t(annotations.iterator());
    }
}
