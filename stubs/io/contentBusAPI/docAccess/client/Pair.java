/*
 * Stand-in for the AnyShare document-access SDK (not served by any registry), written over okhttp 2 and gson:
 * only the members the validator calls.
 */
package io.contentBusAPI.docAccess.client;

public class Pair {
    private final String name;
    private final String value;

    public Pair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
