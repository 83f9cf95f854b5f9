/*
 * Stand-in for the AnyShare document-access SDK (not served by any registry), written over okhttp 2 and gson:
 * only the members the validator calls.
 */
package io.contentBusAPI.docAccess.client.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import io.contentBusAPI.docAccess.client.ApiClient;
import io.contentBusAPI.docAccess.client.ApiException;
import io.contentBusAPI.docAccess.client.Pair;
import io.contentBusAPI.docAccess.client.auth.Authentication;
import io.contentBusAPI.docAccess.client.model.DirListReq;
import io.contentBusAPI.docAccess.client.model.DirListRes;
import io.contentBusAPI.docAccess.client.model.FileGetinfobypathReq;
import io.contentBusAPI.docAccess.client.model.FileGetinfobypathRes;
import io.contentBusAPI.docAccess.client.model.FileOsdownloadReq;
import io.contentBusAPI.docAccess.client.model.FileOsdownloadRes;

public class DefaultApi {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final ApiClient apiClient;

    public DefaultApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public DirListRes efastV1DirListPost(DirListReq body) throws ApiException {
        return post("/efast/v1/dir/list", body, DirListRes.class);
    }

    public FileGetinfobypathRes efastV1FileGetinfobypathPost(FileGetinfobypathReq body) throws ApiException {
        return post("/efast/v1/file/getinfobypath", body, FileGetinfobypathRes.class);
    }

    public FileOsdownloadRes efastV1FileOsdownloadPost(FileOsdownloadReq body) throws ApiException {
        return post("/efast/v1/file/osdownload", body, FileOsdownloadRes.class);
    }

    private <T> T post(String path, Object body, Class<T> returnType) throws ApiException {
        List<Pair> queryParams = new ArrayList<>();
        Map<String, String> headerParams = new HashMap<>();
        for (Authentication auth : apiClient.getAuthentications().values()) {
            auth.applyToParams(queryParams, headerParams);
        }
        HttpUrl.Builder url = HttpUrl.parse(apiClient.getBasePath() + path).newBuilder();
        for (Pair pair : queryParams) {
            url.addQueryParameter(pair.getName(), pair.getValue());
        }
        Request.Builder request = new Request.Builder().url(url.build())
                .post(RequestBody.create(JSON, apiClient.getJSON().toJson(body)));
        for (Map.Entry<String, String> header : headerParams.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        return apiClient.<T>execute(apiClient.getHttpClient().newCall(request.build()), returnType).getData();
    }
}
