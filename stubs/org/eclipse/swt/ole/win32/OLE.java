/*
 * Stand-in for the constants of SWT's Windows OLE bridge.
 */
package org.eclipse.swt.ole.win32;

public class OLE {
    public static final int OLEIVERB_SHOW = -1;
}
