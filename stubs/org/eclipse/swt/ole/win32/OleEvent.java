/*
 * Stand-in for SWT's OLE event.
 */
package org.eclipse.swt.ole.win32;

public class OleEvent {
}
