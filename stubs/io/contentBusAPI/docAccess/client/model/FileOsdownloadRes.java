/*
 * Stand-in for the AnyShare document-access SDK (not served by any registry), written over okhttp 2 and gson:
 * only the members the validator calls.
 */
package io.contentBusAPI.docAccess.client.model;

import java.util.List;

public class FileOsdownloadRes {
    private Long size;
    /**
     * The download request: method, URL, then "Name: value" header lines.
     */
    private List<String> authrequest;

    public Long getSize() {
        return size;
    }

    public List<String> getAuthrequest() {
        return authrequest;
    }
}
