/*
 * Stand-in for SWT's OLE Variant: an empty value, a string or an int.
 */
package org.eclipse.swt.ole.win32;

public class Variant {
    private final Object value;

    public Variant() {
        this.value = null;
    }

    public Variant(String value) {
        this.value = value;
    }

    public Variant(int value) {
        this.value = value;
    }

    public int getInt() {
        return value instanceof Integer ? (Integer) value : Integer.parseInt(String.valueOf(value));
    }

    public String getString() {
        return value == null ? "" : String.valueOf(value);
    }
}
