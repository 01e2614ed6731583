/*
 * WebChromeClient that passes page-load progress straight to the default handling.
 */
package com.seltaro.visionmagazine.common.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WSWebChromeClient extends WebChromeClient {
	@Override
	public void onProgressChanged(WebView view, int progress) {
		super.onProgressChanged(view, progress);
	}
}
