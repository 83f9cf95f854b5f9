/*
 * Stand-in for a page's annotation collection of a commercial PDF library (see Document).
 */
package com.aspose.pdf;

import java.util.Iterator;
import java.util.List;

public class AnnotationCollection {
    private final List<Annotation> annotations;

    AnnotationCollection(List<Annotation> annotations) {
        this.annotations = annotations;
    }

    public Iterator<Annotation> iterator() {
        return annotations.iterator();
    }
}
