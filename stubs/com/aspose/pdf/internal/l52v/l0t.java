/*
 * Stand-in for the annotation iterator type of a commercial PDF library (see com.aspose.pdf.Document).
 */
package com.aspose.pdf.internal.l52v;

import java.util.Iterator;

public class l0t implements Iterator<Object> {
    private final Iterator<?> iterator;

    public l0t(Iterator<?> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }
}
