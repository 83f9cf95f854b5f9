/*
 * Stand-in for SWT's constants (SWT is a Windows/GTK widget toolkit; its OLE bridge exists on Windows only).
 */
package org.eclipse.swt;

public class SWT {
    public static final int NONE = 0;
}
