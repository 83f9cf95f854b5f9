/*
 * Stand-in for the AnyShare document-access SDK (not served by any registry), written over okhttp 2 and gson:
 * only the members the validator calls.
 */
package io.contentBusAPI.docAccess.client;

public class ApiResponse<T> {
    private final T data;

    public ApiResponse(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
