/*
 * Stand-in for a page of a commercial PDF library (see Document).
 */
package com.aspose.pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

public class Page {
    private final PDPage page;

    Page(PDPage page) {
        this.page = page;
    }

    public AnnotationCollection getAnnotations() {
        List<Annotation> annotations = new ArrayList<>();
        try {
            for (PDAnnotation annotation : page.getAnnotations()) {
                String subtype = annotation.getSubtype();
                if ("3D".equals(subtype)) {
                    annotations.add(new PDF3DAnnotation());
                } else if ("RichMedia".equals(subtype)) {
                    annotations.add(new RichMediaAnnotation());
                } else {
                    annotations.add(new Annotation());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("无法读取页面注释：" + e.getMessage(), e);
        }
        return new AnnotationCollection(annotations);
    }
}
