/*
 * Stand-in for the AnyShare document-access SDK (not served by any registry), written over okhttp 2 and gson:
 * only the members the validator calls.
 */
package io.contentBusAPI.docAccess.client.model;

import java.util.ArrayList;
import java.util.List;

public class DirListRes {
    private List<DirListResDir> dirs = new ArrayList<>();
    private List<DirListResFile> files = new ArrayList<>();

    public List<DirListResDir> getDirs() {
        return dirs;
    }

    public List<DirListResFile> getFiles() {
        return files;
    }
}
