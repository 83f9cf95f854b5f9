/*
 * Stand-in for SWT's OleAutomation: dispatches method calls by id to the hosted control.
 */
package org.eclipse.swt.ole.win32;

import sealcontrol.SealControl;

public class OleAutomation {
    private final SealControl control;

    public OleAutomation(OleControlSite site) {
        this.control = site.control;
    }

    /**
     * Returns null when a name is unknown, as the real bridge does.
     */
    public int[] getIDsOfNames(String[] names) {
        int id = control.getId(names[0]);
        return id < 0 ? null : new int[]{id};
    }

    public Variant invoke(int dispId, Variant[] args) {
        return control.invoke(dispId, args);
    }

    /**
     * Nothing is held that needs releasing.
     */
    public void dispose() {
    }
}
