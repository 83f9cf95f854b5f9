/*
 * Gets Bearer tokens from the server's SSO endpoint by posting a JSON credential whose as_code is
 * a short-lived JWT signed with the plugin secret. These tokens are then attached to outgoing
 * requests. applyToParams calls newToken when the cached deadline has passed. newToken is
 * synchronized and checks the deadline again, so concurrent callers share one refresh. jwtCode
 * runs once per refresh, while the request body is formatted. token and expireAt are the shared
 * state, and expireAt starts at 0, so the first request always fetches a token.
 */
package com.renrirex.common.anyshare.auth;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.algorithms.Algorithm;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import io.contentBusAPI.docAccess.client.ApiClient;
import io.contentBusAPI.docAccess.client.ApiException;
import io.contentBusAPI.docAccess.client.ApiResponse;
import io.contentBusAPI.docAccess.client.Pair;
import io.contentBusAPI.docAccess.client.auth.Authentication;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SsoAuth implements Authentication {
    private ApiClient apiClient = new ApiClient();

    private String username;
    private String clientId;
    private String redirectUrl;
    private String pluginId;
    private String pluginSecret;
    private String token;
    /**
     * Epoch milliseconds after which the token counts as stale; 0 until the first successful
     * fetch.
     */
    private long expireAt;

    public SsoAuth(String baseUrl, String username, String clientId, String redirectUrl, String pluginId, String pluginSecret) {
        apiClient.setVerifyingSsl(true);
        apiClient.setBasePath(baseUrl);

        this.username = username;
        this.clientId = clientId;
        this.redirectUrl = redirectUrl;
        this.pluginId = pluginId;
        this.pluginSecret = pluginSecret;
    }

    public synchronized void newToken() {
        // 如果token未来得及更新，另一个线程已获取更新，就直接返回
        if (System.currentTimeMillis() < expireAt) {
            return;
        }

        try {
            MediaType mediaType = MediaType.parse("application/json");
            // The four %s slots take clientId, redirectUrl, pluginId and a fresh JWT, in that
            // order, inserted verbatim. udids is sent as a one-element array holding a blank
            // string.
            String bodyStr = String.format(
                    "{\n" +
                            "    \"client_id\": \"%s\",\n" +
                            "    \"redirect_uri\": \"%s\",\n" +
                            "    \"response_type\": \"token id_token\",\n" +
                            "    \"scope\": \"offline openid all\",\n" +
                            "    \"udids\": [\n" +
                            "        \"\"\n" +
                            "    ],\n" +
                            "    \"credential\": {\n" +
                            "        \"id\": \"%s\",\n" +
                            "        \"params\": {\n" +
                            "            \"as_code\": \"%s\"\n" +
                            "        }\n" +
                            "    }\n" +
                            "}", clientId, redirectUrl, pluginId, jwtCode());
            RequestBody body = RequestBody.create(mediaType, bodyStr);
            // No Authorization header is sent; the signed JWT inside the body is the credential.
            Request request = new Request.Builder()
                    .url(apiClient.getBasePath() + "/api/authentication/v1/sso")
                    .method("POST", body)
                    .addHeader("Content-Type", "application/json")
                    .build();

            Type localVarReturnType = new TypeToken<AuthRes>() {}.getType();
            Call call = apiClient.getHttpClient().newCall(request);
            ApiResponse<AuthRes> res = apiClient.execute(call, localVarReturnType);
            AuthRes data = res.getData();
            token = data.accessToken;
            System.out.println("获取 token 成功");
            // The same 90% rule as the deadline comment elsewhere: expires_in 3600 gives now +
            // 3,240,000 ms.
            expireAt = System.currentTimeMillis() + data.expiresIn * 900;
        } catch (ApiException e) {
            System.out.println("获取 token 失败：" + e.getResponseBody());
            e.printStackTrace();
        }
    }

    /**
     * Signs a JWT with HMAC-SHA256 using pluginSecret, carrying the username claim and an expiry
     * 120 s after now. A new one is made for each token request, so none is reused.
     */
    private String jwtCode() {
        Date now = new Date();
        // The 120L literal keeps the product in long; 120,000 ms is two minutes from now.
        Date expireDate = new Date(now.getTime() + 120L * 1000);
        Algorithm algorithm = Algorithm.HMAC256(pluginSecret);
        JWTCreator.Builder builder = JWT.create()
                .withClaim("username", username)
                .withExpiresAt(expireDate);

        return builder.sign(algorithm);
    }

    @Override
    public void applyToParams(List<Pair> queryParams, Map<String, String> headerParams) {
        // The deadline is read here without the lock; if another thread has just refreshed, the
        // check inside newToken returns at once.
        if (System.currentTimeMillis() > expireAt) {
            newToken();
        }
        // This runs even when the refresh failed, so the header then holds the previous token, or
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
