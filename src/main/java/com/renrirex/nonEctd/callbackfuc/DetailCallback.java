/*
 * Callback contract that hands one detail string to its implementer.
 */
package com.renrirex.nonEctd.callbackfuc;

public interface DetailCallback {

    void callback(String detailInfo);
}
