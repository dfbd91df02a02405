/*
 * Tests the browser screen: how typed text becomes a URL, the refusal of YouTube, Refresh, Clear,
 * and the updates when a page finishes. It also covers how links and loaded resources are offered
 * for download, and Common's extension rules.
 */
package net.valretra.videodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebViewClient;
import android.widget.EditText;

import net.valretra.video.downloader.R;
import net.valretra.videodownloader.common.Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class BrowseTest extends AppTest {

	/**
	 * Types the text, fires the keyboard's Go action and returns the URL the WebView was last
	 * asked to load.
	 */
	static String go(MainActivity main, String text) {
		EditText edt = (EditText) main.findViewById(R.id.edt);
		edt.setText(text);
		edt.onEditorAction(EditorInfo.IME_ACTION_GO);
		return shadowOf(main.mWebView).getLastLoadedUrl();
	}

	@Test
	public void urlBarGoRefreshClearAndFinishedPage() {
		MainActivity main = start();
		ShadowWebView web = shadowOf(main.mWebView);
		assertEquals("http://www.google.com/m?q=cats", go(main, "cats"));
		assertEquals("http://www.google.com/m?q=funny%20cats", go(main, "funny cats"));
		assertEquals("http://example.com", go(main, "example.com"));
		assertEquals("https://example.org/a?b=c", go(main, "https://example.org/a?b=c"));

		// Loading about:blank first makes the refusal visible: after typing the YouTube address,
		// the last loaded URL is still about:blank and an alert is showing.
		main.mWebView.loadUrl("about:blank");
		assertEquals("about:blank", go(main, "www.YouTube.com"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Refresh reloads the address that Go last set. The direct about:blank load did not go
		// through Go, so Refresh ignores it.
		main.findViewById(R.id.layout_refresh).performClick();
		assertEquals("https://example.org/a?b=c", web.getLastLoadedUrl());
		main.findViewById(R.id.layout_clear).performClick();
		EditText edt = (EditText) main.findViewById(R.id.edt);
		assertEquals("", edt.getText().toString());

		// A finished page writes its URL into the address bar and into Common.SITE.
		web.getWebViewClient().onPageFinished(main.mWebView, "http://example.net/");
		assertEquals("http://example.net/", edt.getText().toString());
		assertEquals("http://example.net/", Common.SITE);
	}

	@Test
	public void videoLinkOpensDialogAndPageLinkLoads() {
		MainActivity main = start();
		ShadowWebView web = shadowOf(main.mWebView);
		web.getWebViewClient().shouldOverrideUrlLoading(main.mWebView, "http://example.com/page.html");
		assertEquals("http://example.com/page.html", web.getLastLoadedUrl());

		// A video link is not loaded; the last URL stays the page. Instead it opens the save
		// dialog, whose default name is HDV_ plus digits and the link's extension.
		web.getWebViewClient().shouldOverrideUrlLoading(main.mWebView, "http://example.com/clip.mp4");
		assertEquals("http://example.com/page.html", web.getLastLoadedUrl());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((EditText) dialog.findViewById(R.id.edt_save)).getHint().toString().matches("HDV_\\d+\\.mp4"));
		dialog.findViewById(R.id.layout_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loadedResourceIsOfferedOnlyWhenServerSaysVideo() throws Exception {
		MainActivity main = start();
		WebViewClient client = shadowOf(main.mWebView).getWebViewClient();
		Dialog before = ShadowDialog.getLatestDialog();
		// The content-type check is asynchronous, so the test sleeps and then runs the main
		// looper. A text/html answer must open no dialog, even though the path ends in .mp4.
		client.onLoadResource(main.mWebView, serve("text/html", new byte[1]) + "/v.mp4");
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, ShadowDialog.getLatestDialog());

		// The first server is stopped so serve can start a fresh one that answers video/mp4, which
		// must open the dialog.
		server.stop(0);
		client.onLoadResource(main.mWebView, serve("video/mp4", new byte[1]) + "/v.mp4");
		await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void videoRules() {
		// The extension must end the path. A .mp4 inside the query is not a video, while a query
		// or fragment after the path is ignored. Matching ignores case, and the result is
		// lowercased.
		assertEquals("novideo", Common.checkAvailableDownload("http://example.com/page.html"));
		assertEquals("novideo", Common.checkAvailableDownload("http://example.com/watch?file=a.mp4"));
		assertEquals("mp4", Common.checkAvailableDownload("http://example.com/a/clip.mp4?token=1"));
		assertEquals("webm", Common.checkAvailableDownload("https://example.com/CLIP.WEBM"));

		assertEquals(".3gp", Common.checkVideoExtension("http://example.com/x.3gp#t=1"));
		// A URL with no video extension falls back to .mp4.
		assertEquals(".mp4", Common.checkVideoExtension("http://example.com/stream"));
	}
}
