/*
 * Callback contract that hands one group string to its implementer.
 */
package com.renrirex.nonEctd.callbackfuc;

public interface GroupCallback {

    void callback(String groupInfo);
}
