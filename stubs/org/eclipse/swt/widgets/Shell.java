/*
 * Stand-in for SWT's Shell (a top-level window); nothing is shown.
 */
package org.eclipse.swt.widgets;

public class Shell {

    public Shell(Display display) {
        if (display == null) {
            throw new IllegalArgumentException("Argument cannot be null");
        }
    }

    public void setText(String text) {
    }

    public void close() {
    }
}
