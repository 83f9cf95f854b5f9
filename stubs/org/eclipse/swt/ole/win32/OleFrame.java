/*
 * Stand-in for SWT's OleFrame, the container of an OLE control on Windows.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Shell;

public class OleFrame {

    public OleFrame(Shell parent, int style) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument cannot be null");
        }
    }
}
