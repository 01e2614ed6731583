/*
 * Builds the text shared to Weibo, shortens links through Weibo's short-URL API, and loads images
 * from the network. To shorten a link, getShortUrlFromLongUrl builds a GET request, and NetHelper
 * sends it. Before it does, NetHelper installs a process-wide default TLS socket factory and
 * hostname verifier for HttpsURLConnection; its trust manager defers to the platform's default
 * trust store. jsonParser then reads the reply with Gson into ShortEntity. Any failure falls back
 * to the original long link. The static downloadUrl is appended to every share text.
 */
package com.seltaro.visionmagazine.common.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.LinkedList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * 分享微博相关方法
 */
public class WeiboTool {

	/**
	 * Only used to derive the connect timeout in NetHelper: 10000 - 6000 gives 4000 ms.
	 */
	private static final int TIMEOUT = 10000; // 10秒超时

	/**
	 * Sent as the "source" query parameter of the shorten request.
	 */
	public static final String SINA_WEIBO_KEY = "YOUR_WEIBO_APP_KEY";

	/**
	 * Public, static and not final, so its value at call time is appended to each share text.
	 */
	public static String downloadUrl = "http://download.picmag.example/app";

	/**
	 * 获取微博分享的字符串
	 * 
	 * @param subtitle
	 *            副标题，如某商品
	 * @param url
	 *            详情链接
	 * @return 分享信息字符串
	 */
	public static String getWeiboContent(String subtitle, String url) {
		// A null or empty subtitle replaces both subtitle and url, so any url passed in is ignored
		// and the site domain is used instead.
		if (subtitle == null || "".equals(subtitle)) {
			subtitle = "听说这个网站很有趣，不信你看看~~~";
			url = ConstTool.DOMAIN_URL;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(subtitle);
		sb.append(" 详情见:").append(url);
		sb.append(" @示例网 ( 发自: #创意画报# Android版 " + downloadUrl + " )");
		return sb.toString();
	}

	/** 校验证书和主机名的网络请求辅助类 */
	private class NetHelper {
		/**
		 * The verifier and the TLS context are applied as defaults for all HTTPS connections, not
		 * to a single connection.
		 */
		X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		SSLContext sslContext = null;
		InputStream in = null;

		/** 初始化方法 */
		public NetHelper() {
			try {
				MyX509TrustManager mtm = new MyX509TrustManager();
				TrustManager[] tms = { mtm };
				sslContext = SSLContext.getInstance("TLS");
				// If any step here throws, sslContext stays null and the default socket factory is
				// left as it was; the hostname verifier below is still set.
				sslContext.init(null, tms, new SecureRandom());
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (sslContext != null) {
				// This changes the defaults for every HttpsURLConnection opened later in the
				// process, not only for this helper's requests.
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
						.getSocketFactory());
			}
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		}

		/** 请求数据 */
		public InputStream getInputStream(String path) throws Exception {
			// For an https path, the connection picks up the defaults set in the constructor; the
			// cast also covers plain http.
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setRequestMethod(ConstTool.GET_METHOD);
			conn.setDoOutput(false); // 有输出时GET会变成POST
			conn.setDoInput(true);
			// Sets a connect timeout of 4000 ms; no read timeout is set.
			conn.setConnectTimeout(TIMEOUT - 6000);
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.connect();
			in = conn.getInputStream();
			return in;
		}
	}

	private class MyX509TrustManager implements X509TrustManager {
		X509TrustManager myJSSEX509TrustManager;

		public MyX509TrustManager() throws Exception {
			// The platform trust manager found first is kept, and all three overrides below
			// delegate to it.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			// 使用系统默认的受信任证书
			tmf.init((KeyStore) null);
			TrustManager tms[] = tmf.getTrustManagers();
			for (int i = 0; i < tms.length; i++) {
				if (tms[i] instanceof X509TrustManager) {
					myJSSEX509TrustManager = (X509TrustManager) tms[i];
					return;
				}
			}
		}

		@Override
		public void checkClientTrusted(java.security.cert.X509Certificate[] x509Certificates, String s)
				throws java.security.cert.CertificateException {
			myJSSEX509TrustManager.checkClientTrusted(x509Certificates, s);
		}

		@Override
		public void checkServerTrusted(java.security.cert.X509Certificate[] x509Certificates, String s)
				throws java.security.cert.CertificateException {
			myJSSEX509TrustManager.checkServerTrusted(x509Certificates, s);
		}

		@Override
		public java.security.cert.X509Certificate[] getAcceptedIssuers() {
			return myJSSEX509TrustManager.getAcceptedIssuers();
		}
	}

	/**
	 * Gson fills these fields by reflection from the reply's "urls" array, matching each element's
	 * field names.
	 */
	private class ShortEntity {
		private LinkedList<ShortResultEntity> urls;
	}

	private class ShortResultEntity {
		private String url_short;
		private String url_long;
		private int type;
		private boolean result;

		public boolean isResult() {
			return result;
		}

		public void setResult(boolean result) {
			this.result = result;
		}

		public String getUrl_short() {
			return url_short;
		}

		public void setUrl_short(String url_short) {
			this.url_short = url_short;
		}

		public String getUrl_long() {
			return url_long;
		}

		public void setUrl_long(String url_long) {
			this.url_long = url_long;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	/**
	 * Returns url_short of the first element of "urls"; an empty list throws, and
	 * getShortUrlFromLongUrl catches that.
	 */
	public String jsonParser(InputStream in) throws Exception {
		Gson gson = new Gson();
		ShortEntity short_urls = gson.fromJson(new InputStreamReader(in),
				ShortEntity.class);
		return short_urls.urls.getFirst().url_short;
	}

	public String getShortUrlFromLongUrl(String strLongUrl) {
		String result = null;
		if (strLongUrl == null || "".equals(strLongUrl)
				|| "http://".equals(strLongUrl)) {
			return "http://www.picmag.example";
		}
		try {
			String encodedUrl = URLEncoder.encode(strLongUrl, "UTF-8");
			StringBuilder sbUrl = new StringBuilder();
			sbUrl.append("https://api.weibo.com/2/short_url/shorten.json");
			sbUrl.append("?source=").append(SINA_WEIBO_KEY);
			sbUrl.append("&url_long=").append(encodedUrl);
			NetHelper netHelper = new NetHelper();
			InputStream in = netHelper.getInputStream(sbUrl.toString());

			try {
				// A parse failure is only logged and leaves result null, which the next step
				// handles.
				result = jsonParser(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 解析失败时返回原链接
			if (result == null) {
				result = strLongUrl;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Encoding or network failures also return the original link, so callers always get a
			// non-null string.
			result = strLongUrl;
		}
		return result;
	}

	/**
	 * 获取网络图片
	 * 
	 * @param Url
	 *            图片地址
	 * @return 图片
	 * @throws Exception
	 *             图片不存在或读取失败
	 */
	public static Bitmap getNetImage(String Url) throws Exception {
		try {
			URL url = new URL(Url);
			URLConnection conn = url.openConnection();
			// 获取http响应状态行
			String responseCode = conn.getHeaderField(0);
			// The status line is checked by substring, e.g. "HTTP/1.1 200 OK" passes while
			// "HTTP/1.1 404 Not Found" throws.
			if (responseCode.indexOf("200") < 0)
				throw new Exception("图片文件不存在或路径错误，错误代码：" + responseCode);
			// The bitmap is decoded from a second stream opened on the same URL, not from conn.
			return BitmapFactory.decodeStream(url.openStream());
		} catch (java.io.IOException e) {
			// Only IOExceptions are rewrapped, and they keep their message only; the status-line
			// Exception above passes through unchanged.
			throw new Exception(e.getMessage());
		}

	}

}
