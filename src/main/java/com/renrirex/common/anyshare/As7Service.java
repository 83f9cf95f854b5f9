/*
 * Wraps the generated document API client for one AS server. The constructor points the client at
 * baseUrl plus /api, setAuth must be called before requests, and the methods map path and docId
 * lookups onto efast endpoints. A download takes two steps: fetch a signed storage request from
 * the server, then execute it with the same HTTP client.
 */
package com.renrirex.common.anyshare;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.contentBusAPI.docAccess.client.ApiClient;
import io.contentBusAPI.docAccess.client.ApiException;
import io.contentBusAPI.docAccess.client.api.DefaultApi;
import io.contentBusAPI.docAccess.client.auth.Authentication;
import io.contentBusAPI.docAccess.client.model.FileGetinfobypathReq;
import io.contentBusAPI.docAccess.client.model.FileGetinfobypathRes;
import io.contentBusAPI.docAccess.client.model.FileOsdownloadReq;
import io.contentBusAPI.docAccess.client.model.FileOsdownloadRes;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class As7Service {
	private String baseUrl;
	private ApiClient apiClient;
	/**
	 * Public so AishuServiceApi can call the dir-list endpoint directly.
	 */
	public DefaultApi api;
	
	 private Logger logger = LogManager.getLogger(As7Service.class);

	public As7Service(String baseUrl) {
		this.baseUrl = baseUrl;

		apiClient = new ApiClient();		
		apiClient.setBasePath(baseUrl+"/api");
		apiClient.setVerifyingSsl(true);

		api = new DefaultApi(apiClient);
	}

	public void setAuth(Authentication auth) {
		// Stored under the name "OAuth2.0" in the client's authentication map, replacing any
		// earlier entry with that name.
		apiClient.getAuthentications().put("OAuth2.0",  auth);
	}


	/**
	 * Returns an open body stream on a 2xx reply, and null on a non-2xx reply or an ApiException.
	 * The warning log is only reached on the failure branch, and its timings are whole seconds
	 * since the start.
	 */
	public InputStream downloadStream(String docId) throws IOException {
		 	
		try {
			long t = System.currentTimeMillis();
			String logMsg = "开始下载";
			FileOsdownloadReq req = new FileOsdownloadReq();
			req.setDocid(docId);
			FileOsdownloadRes res = api.efastV1FileOsdownloadPost(req);
			long length = res.getSize();
			
			logMsg =logMsg+ "总长度kb:"+(length/1024.0) +  ",c:" + (System.currentTimeMillis() - t) / 1000;
			// Layout of authrequest used here: index 0 is the HTTP method, index 1 the URL, and
			// later entries are headers.
			String callurl = res.getAuthrequest().get(1);
			logMsg =logMsg+  callurl ;
			Request.Builder builder = buildOss(res.getAuthrequest());
			// The null body sends the signed request without a payload.
			builder.method(res.getAuthrequest().get(0), null);
			Request request = builder.build();
			
			logMsg =logMsg+   ",a:" + (System.currentTimeMillis() - t) / 1000;
			Response response = apiClient.getHttpClient().newCall(request).execute();
			logMsg =logMsg+   ",b:" + (System.currentTimeMillis() - t) / 1000;
			if (response.code() < 200 || response.code() >= 300) {
				logMsg =logMsg+ "下载失败";
				// The body is closed here because no stream is handed back on this branch.
				response.body().close();
			}else {
				logMsg =logMsg+ "结束耗时:" + (System.currentTimeMillis() - t) / 1000+"秒";
				return response.body().byteStream();
			}
			logger.warn(logMsg);
		} catch (ApiException e) {
			logger.warn("下载文件失败："+e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	private Request.Builder buildOss(List<String> reqInfo) throws IOException {
		Request.Builder builder = new Request.Builder().url(reqInfo.get(1));
		for (int i = 2; i < reqInfo.size(); i++) {
			String header = reqInfo.get(i);
			// The split happens at the first colon only, so "Content-Type: text/plain" gives name
			// "Content-Type" and value "text/plain", while a value containing colons stays whole.
			// Entries without a colon are dropped.
			String[] h = header.split(":", 2);
			if (h.length == 2) {
				builder.addHeader(h[0].trim(), h[1].trim());
			}
		}
		return builder;
	}
	
	/**
	 * As系统根据文件路径获取docId
	 * */
	public String getDocId(String path) throws ApiException {
		try {
			FileGetinfobypathReq req = new FileGetinfobypathReq();
			req.setNamepath(path);
			FileGetinfobypathRes res = api.efastV1FileGetinfobypathPost(req);
			return res.getDocid();
		} catch (ApiException e) {
			e.printStackTrace();
			logger.error("getDocId方法参数：["+path+"]，执行异常："+
					 e.getCode() + " " +
					 e.getResponseBody() + " " +
					 e.getResponseHeaders());
			// Logged with status code, response body and headers, then rethrown unchanged so
			// AishuServiceApi.getDocId can wrap it.
			throw e;
		}
	}
	
	/**
	 * As系统根据docId获取文件大小
	 * 
	 * */
	public long getSize(String docId) throws ApiException {
		try {
			FileOsdownloadReq req = new FileOsdownloadReq();
			req.setDocid(docId);
			// The size comes from the download metadata, so no file content is transferred.
			FileOsdownloadRes res = api.efastV1FileOsdownloadPost(req);
			return res.getSize();
		} catch (ApiException e) {
			logger.warn("获取文件大小失败："+e.getMessage());
			e.printStackTrace();
			throw e;
		}
	}
		
}
