/*
 * Stand-in for the AnyShare document-access SDK (not served by any registry), written over okhttp 2 and gson:
 * only the members the validator calls.
 */
package io.contentBusAPI.docAccess.client;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ApiException extends Exception {
    private final int code;
    private final Map<String, List<String>> responseHeaders;
    private final String responseBody;

    public ApiException(Throwable cause) {
        super(cause);
        this.code = 0;
        this.responseHeaders = Collections.emptyMap();
        this.responseBody = null;
    }

    public ApiException(int code, Map<String, List<String>> responseHeaders, String responseBody) {
        super("HTTP " + code + ": " + responseBody);
        this.code = code;
        this.responseHeaders = responseHeaders;
        this.responseBody = responseBody;
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
