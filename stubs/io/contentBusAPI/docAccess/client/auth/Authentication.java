/*
 * Stand-in for the AnyShare document-access SDK (not served by any registry), written over okhttp 2 and gson:
 * only the members the validator calls.
 */
package io.contentBusAPI.docAccess.client.auth;

import java.util.List;
import java.util.Map;

import io.contentBusAPI.docAccess.client.Pair;

public interface Authentication {
    /**
     * Adds this authentication's query parameters and headers to a request.
     */
    void applyToParams(List<Pair> queryParams, Map<String, String> headerParams);
}
