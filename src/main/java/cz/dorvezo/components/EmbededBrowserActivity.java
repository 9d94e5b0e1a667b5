/*
 * Opens a screen that is filled by a single WebView and loads the URL given as the starting
 * intent's data.
 */
package cz.dorvezo.components;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the intent's URL in a WebView.
 */
public class EmbededBrowserActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getDataString());
	}
}
