package com.seltaro.visionmagazine.common.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seltaro.visionmagazine.AppTestCase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The short url falls back to the long one; getNetImage fetches an image or throws. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeiboToolTest extends AppTestCase {

	@Test
	public void shortUrlFallsBackToTheLongUrlWhenTheServiceFails() {
		String longUrl = "http://www.magazine.example/page/news/3";
		// The first call uses the default trust store and must reach the short-url service, so
		// this test needs the network.
		assertTrue(new WeiboTool().getShortUrlFromLongUrl(longUrl).startsWith("http://t.cn/"));
		// The service's certificate is not in the JDK's own trust store: the TLS handshake fails.
		String trustStore = System.getProperty("javax.net.ssl.trustStore");
		System.setProperty("javax.net.ssl.trustStore", System.getProperty("java.home") + "/lib/security/cacerts");
		try {
			// When the service call fails, the long url comes back unchanged instead of an
			// exception.
			assertEquals(longUrl, new WeiboTool().getShortUrlFromLongUrl(longUrl));
		} finally {
			// Restore the property so later tests in the same JVM get the default store back.
			System.setProperty("javax.net.ssl.trustStore", trustStore);
		}
	}

	@Test
	public void getNetImageFetchesAnImageAndThrowsForAMissingOne() throws Exception {
		// With NATIVE graphics the real pixels are decoded, so the width is the file's own.
		assertEquals(160, WeiboTool.getNetImage("http://cache.images.magazine.example/img/p1.png").getWidth());
		try {
			WeiboTool.getNetImage("http://cache.images.magazine.example/img/missing.png");
			fail("no exception for a missing image");
		} catch (Exception e) {
			// The failure message carries the HTTP status, which is 404 for a missing file.
			assertTrue(e.getMessage(), e.getMessage().contains("404"));
		}
	}
}
