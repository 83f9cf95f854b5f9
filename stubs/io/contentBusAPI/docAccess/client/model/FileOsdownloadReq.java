/*
 * Stand-in for the AnyShare document-access SDK (not served by any registry), written over okhttp 2 and gson:
 * only the members the validator calls.
 */
package io.contentBusAPI.docAccess.client.model;

public class FileOsdownloadReq {
    private String docid;

    public void setDocid(String docid) {
        this.docid = docid;
    }
}
