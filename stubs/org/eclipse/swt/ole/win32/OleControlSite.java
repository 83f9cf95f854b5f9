/*
 * Stand-in for SWT's OleControlSite: instead of a registered Windows ActiveX control it hosts the
 * stand-in seal control (sealcontrol.SealControl) when asked for that control's class id.
 */
package org.eclipse.swt.ole.win32;

import sealcontrol.SealControl;

public class OleControlSite {
    final SealControl control;

    public OleControlSite(OleFrame frame, int style, String progId) {
        if (!SealControl.CLSID.equalsIgnoreCase(progId)) {
            throw new IllegalArgumentException("无法创建控件：" + progId);
        }
        this.control = new SealControl();
    }

    public int doVerb(int verb) {
        return 0;
    }

    public void addEventListener(int eventID, OleListener listener) {
    }
}
