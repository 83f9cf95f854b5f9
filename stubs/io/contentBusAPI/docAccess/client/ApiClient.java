/*
 * Stand-in for the AnyShare document-access SDK (not served by any registry), written over okhttp 2 and gson:
 * only the members the validator calls.
 */
package io.contentBusAPI.docAccess.client;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import io.contentBusAPI.docAccess.client.auth.Authentication;

public class ApiClient {
    private static final Gson GSON = new Gson();

    private final OkHttpClient httpClient = new OkHttpClient();
    private final Map<String, Authentication> authentications = new HashMap<>();
    private String basePath = "";
    private boolean verifyingSsl = true;

    public String getBasePath() {
        return basePath;
    }

    public ApiClient setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    public ApiClient setVerifyingSsl(boolean verifyingSsl) {
        this.verifyingSsl = verifyingSsl;
        return this;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public Map<String, Authentication> getAuthentications() {
        return authentications;
    }

    public Gson getJSON() {
        return GSON;
    }

    /**
     * Runs the call and reads its JSON body as the given type; a status outside 2xx throws.
     */
    public <T> ApiResponse<T> execute(Call call, Type returnType) throws ApiException {
        try {
            Response response = call.execute();
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new ApiException(response.code(), response.headers().toMultimap(), body);
            }
            T data = GSON.fromJson(body, returnType);
            return new ApiResponse<>(data);
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }
}
