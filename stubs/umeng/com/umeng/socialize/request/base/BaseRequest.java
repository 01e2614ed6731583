// Stand-in for the share SDK's BaseRequest (not served by any registry): the URL and form of a share service request.
package com.umeng.socialize.request.base;

import android.content.Context;
import android.util.Base64;

import com.umeng.socialize.bean.SocializeEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest {

	public static enum HttpMethod {
		GET, POST
	}

	protected Context context;

	/** Byte-array params (the image), sent Base64-encoded with the others. */
	protected Map<String, byte[]> params;

	/** The request's action code. */
	public final int logType;

	public final HttpMethod method;

	public final Class<? extends BaseResponse> responseClass;

	private String baseUrl = "http://api.share-service.example";

	/** The empty second argument and the entity (the subclasses keep it) are not used here. */
	public BaseRequest(Context context, String url, Class<? extends BaseResponse> responseClass,
			SocializeEntity entity, int logType, HttpMethod method) {
		this.responseClass = responseClass;
		this.logType = logType;
		this.method = method;
	}

	protected abstract String getPath();

	protected abstract Map<String, Object> buildParams(Map<String, Object> params);

	void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getUrl() {
		return baseUrl + getPath();
	}

	/** The params URL-encoded, leaving out null values. */
	public String getQuery() throws UnsupportedEncodingException {
		Map<String, Object> all = buildParams(new HashMap<String, Object>());
		if (params != null) {
			for (Map.Entry<String, byte[]> param : params.entrySet()) {
				all.put(param.getKey(), Base64.encodeToString(param.getValue(), Base64.NO_WRAP));
			}
		}
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, Object> param : all.entrySet()) {
			if (param.getValue() != null) {
				query.append(query.length() == 0 ? "" : "&").append(param.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
		}
		return query.toString();
	}
}
