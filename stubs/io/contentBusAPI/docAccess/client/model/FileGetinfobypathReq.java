/*
 * Stand-in for the AnyShare document-access SDK (not served by any registry), written over okhttp 2 and gson:
 * only the members the validator calls.
 */
package io.contentBusAPI.docAccess.client.model;

public class FileGetinfobypathReq {
    private String namepath;

    public void setNamepath(String namepath) {
        this.namepath = namepath;
    }
}
