/*
 * Supplies Bearer tokens for calls made through the docAccess ApiClient by running the OAuth2
 * client-credentials grant against the base URL's /oauth2/token endpoint. applyToParams runs
 * before each request and calls newToken once the cached deadline has passed. newToken is
 * synchronized and checks the deadline again, so threads that queue behind a refresh reuse its
 * result. token and expireAt are the shared state; expireAt starts at 0, so the first request
 * always fetches a token.
 */
package com.renrirex.common.anyshare.auth;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import io.contentBusAPI.docAccess.client.ApiClient;
import io.contentBusAPI.docAccess.client.ApiException;
import io.contentBusAPI.docAccess.client.ApiResponse;
import io.contentBusAPI.docAccess.client.Pair;
import io.contentBusAPI.docAccess.client.auth.Authentication;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ClientAuth implements Authentication {
    private ApiClient apiClient = new ApiClient();
    private String basicAuth;

    private String token;
    private long expireAt;

    public ClientAuth(String baseUrl, String clientId, String clientSecret) {
        apiClient.setVerifyingSsl(true);

        apiClient.setBasePath(baseUrl);
        // Encoded once as "Basic " plus base64 of id:secret, then reused on every token request.
        basicAuth = Credentials.basic(clientId, clientSecret);
    }

    public synchronized void newToken() {
        // 如果token未来得及更新，另一个线程已获取更新，就直接返回
        if (System.currentTimeMillis() < expireAt) {
            return;
        }

        try {
            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
            RequestBody body = RequestBody.create(mediaType, "grant_type=client_credentials");
            Request request = new Request.Builder()
                    .url(apiClient.getBasePath() + "/oauth2/token")
                    .method("POST", body)
                    .addHeader("Authorization", basicAuth)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .build();

            Type localVarReturnType = new TypeToken<AuthRes>() {}.getType();
            Call call = apiClient.getHttpClient().newCall(request);
            ApiResponse<AuthRes> res = apiClient.execute(call, localVarReturnType);
            AuthRes data = res.getData();
            token = data.accessToken;
            // With expires_in 3600 the deadline is now + 3,240,000 ms, i.e. 54 minutes, leaving 6
            // minutes of validity when the refresh happens.
            expireAt = System.currentTimeMillis() + data.expiresIn * 900; // 毫秒，有效期的90%后准备请求下一个token
        } catch (ApiException e) {
            System.out.println("获取 token 失败：" + e.getResponseBody());
            e.printStackTrace();
        }
    }

    @Override
    public void applyToParams(List<Pair> queryParams, Map<String, String> headerParams) {
        // The deadline is read here without the lock; newToken's own check makes a redundant call
        // return at once.
        if (System.currentTimeMillis() > expireAt) {
            newToken();
        }
        // This runs even after a failed refresh, so the header then carries the previous token, or
        // "Bearer null" before any success.
        headerParams.put("Authorization", "Bearer " + token);
    }

    /**
     * 认证结果
     */
    private class AuthRes {
        @SerializedName("access_token")
        public String accessToken = null;

        @SerializedName("expires_in") // 秒
        public Integer expiresIn = null;

        @SerializedName("scope")
        public String scope = null;

        @SerializedName("token_type")
        public String tokenType = null;
    }
}
