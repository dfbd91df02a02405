/*
 * Loads the page named by the intent's url extra in a WebView with zoom and JavaScript enabled.
 */
package net.valretra.videodownloader;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import net.valretra.video.downloader.R;

public class PlayActivity extends Activity {
	
	String URL;
	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		// The intent must carry extras holding a url string; without extras, getExtras returns
		// null and this line throws.
		URL = getIntent().getExtras().getString("url");
		
		mWebView = (WebView) findViewById(R.id.webview_play);
		mWebView.loadUrl(URL);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
	}

	
}
