/*
 * Stand-in for SWT's Display: no window system is used, it only tracks that it was made and closed.
 */
package org.eclipse.swt.widgets;

public class Display {
    private static Display current;

    public static synchronized Display getDefault() {
        if (current == null) {
            current = new Display();
        }
        return current;
    }

    public void close() {
        synchronized (Display.class) {
            if (current == this) {
                current = null;
            }
        }
    }
}
