/*
 * Hosts the app's single screen, where a drawer switches between an in-app browser and three
 * fragments (video, menu, download), while the browser watches loaded URLs for downloadable video.
 * The mode lives in the static SELECTMODE; the clickEvent methods set it, and uiChange posts a
 * message from a worker thread to MyHandler, which shows the browser or swaps in the matching
 * fragment on the UI thread. A tapped link is offered for download when
 * Common.checkAvailableDownload accepts it. A loaded resource is offered when it passes that check
 * and its Content-Type header starts with video. Both paths end in showDownloadDialog, which
 * queues a DownItem with DownManager.
 */
package net.valretra.videodownloader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import net.valretra.video.downloader.R;
import net.valretra.videodownloader.common.Common;
import net.valretra.videodownloader.download.DownItem;
import net.valretra.videodownloader.download.DownManager;
import net.valretra.videodownloader.fragment.DownloadFragment;
import net.valretra.videodownloader.fragment.MenuFragment;
import net.valretra.videodownloader.fragment.VideoFragment;

public class MainActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener {

	private static final String TAG = "MainActivity";

	/**
	 * Mode constants for SELECTMODE.
	 */
	public static final int SEARCH = 0, VIDEO = 1, DOWNLOAD = 2, MENU = 3;
	/**
	 * Static, so the mode survives across activity instances in the same process; MyHandler reads
	 * it when rendering, and onBackPressed treats SEARCH as the root mode.
	 */
	public static int SELECTMODE = SEARCH;

	public static TextView txtStatus;
	public WebView mWebView;

	FragmentManager mFragmentManager;
	RelativeLayout contentBrowser;
	Dialog exitDialog;

	ImageView ivDrawerShow;

	/**
	 * Built on the main thread, so messages sent from the probe thread in onLoadResource are
	 * handled on the UI thread, where a dialog may be shown. The message carries the probed URL.
	 */
	final Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showDownloadDialog(true, (String) msg.obj);
			}
		}
	};
	/**
	 * Name for the pending download, overwritten by each showDownloadDialog call; the Download
	 * button may replace it with the typed name.
	 */
	String fileName;

	ProgressBar mProgressBar;
	RelativeLayout btnClear, btnRefresh;
	RelativeLayout layoutNotice;
	EditText edtUrl;

	Uri URI;

	InterstitialAd mInterstitialAd;

	SharedPreferences sp;
	SharedPreferences.Editor editor;
	AudioManager audioManager;
	FrameLayout layoutBackground;
	/**
	 * Last URL handed to the video probe or the link dialog; onLoadResource skips a URL equal to
	 * it, and both dialog buttons reset it to empty so the same URL can be offered again.
	 */
	String checkUrl = "";
	FrameLayout contentFrame;
	SharedPreferences preferences;

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		preferences = getSharedPreferences("myPrefs", MODE_PRIVATE);

		final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ImageView fab = (ImageView) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawer.openDrawer(GravityCompat.START);
			}
		});

		ivDrawerShow = (ImageView) findViewById(R.id.iv_drawer_show);
		ivDrawerShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawer.openDrawer(GravityCompat.START);
			}
		});

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		// Clears the notification posted under Common.NOTI_ID, if any, whenever this screen is
		// created.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(Common.NOTI_ID);

		// Opened straight from another app's link, the intro never ran to set this up.
		DownManager.init(this);
		// init must run before initAds and showHelpActivity, which read sp and editor that init
		// assigns.
		init();
		initAds();
		initWebBrowser();
		showHelpActivity();
	}

	void init() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();

		// When launched with a data URI, the app opens in download mode, and any URI starting with
		// http is offered for download at once; fromBrowser is false, so confirming it calls
		// uiChange to re-render the current mode.
		if (getIntent().getData() != null) {
			SELECTMODE = DOWNLOAD;
			URI = getIntent().getData();
			Log.v("TAG", URI.toString());

			if (URI.toString().matches("http.*")) {
				// An exception from building the dialog is discarded so startup continues.
				try {
					showDownloadDialog(false, URI.toString());
				} catch (Exception e) {

				}
			}
		}

		layoutBackground = (FrameLayout) findViewById(R.id.layout_black);
		contentBrowser = (RelativeLayout) findViewById(R.id.content_browser);
		contentFrame = (FrameLayout) findViewById(R.id.content_frame);
		txtStatus = (TextView) findViewById(R.id.txt_status);
		VideoFragment videoFragment = new VideoFragment();

		mFragmentManager = getSupportFragmentManager();

		mFragmentManager.beginTransaction().replace(R.id.content_frame, videoFragment).commitAllowingStateLoss();
		// The posted message is handled only after onCreate returns, because the handler runs
		// later on the main thread.
		uiChange();
	}

	int downloadCount;
	/**
	 * Builds the exit confirmation dialog with a medium-rectangle ad, adds a banner to layout_ads,
	 * and prepares an interstitial. The exit ad request and the whole banner are skipped when
	 * Common.NOW_DEVELOP_OFF_ADS is set.
	 */
	protected void initAds() {
		AdView exitAdView = new AdView(this);
		exitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		exitAdView.setAdUnitId(Common.ADMOB_MID_EXIT);

		if(!Common.NOW_DEVELOP_OFF_ADS) {
			exitAdView.loadAd(Common.buildAd());
		}

		exitDialog = new Dialog(MainActivity.this);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_exit, null);

		RelativeLayout layoutNo = (RelativeLayout) dialogLayout.findViewById(R.id.layout_no);
		RelativeLayout layoutYes = (RelativeLayout) dialogLayout.findViewById(R.id.layout_yes);
		LinearLayout layoutAds = (LinearLayout) dialogLayout.findViewById(R.id.layout_ads);
		layoutAds.addView(exitAdView);

		exitDialog.setContentView(dialogLayout);
		exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				layoutBackground.setVisibility(View.GONE);
			}
		});

		layoutNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				layoutBackground.setVisibility(View.GONE);
			}
		});

		layoutYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				layoutBackground.setVisibility(View.GONE);
				finish();
			}
		});

		// Restores the running total that showDownloadDialog increments and persists on every
		// confirmed download.
		downloadCount = sp.getInt("download_count", 0);

		if (!Common.NOW_DEVELOP_OFF_ADS) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
			AdView ad = new AdView(this);
			ad.setAdSize(AdSize.SMART_BANNER);
			ad.setAdUnitId(Common.ADMOB_BANNER_MAIN);
			ad.loadAd(Common.buildAd());
			layout.addView(ad);
		}

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Each closed interstitial triggers a load for the next one, so a fresh ad is fetched
		// after every showing.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		requestNewInterstitial();
	}

	private void requestNewInterstitial() {
		mInterstitialAd.loadAd(Common.buildAd());
	}

	/**
	 * Wires the browser bar, which is the URL field plus the refresh and clear buttons, and sets
	 * up the WebView clients that report progress, track the current page in Common.SITE and
	 * detect video.
	 */
	public void initWebBrowser() {
		mWebView = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar) findViewById(R.id.prg);
		edtUrl = (EditText) findViewById(R.id.edt);
		btnClear = (RelativeLayout) findViewById(R.id.layout_clear);
		btnRefresh = (RelativeLayout) findViewById(R.id.layout_refresh);
		layoutNotice = (RelativeLayout) findViewById(R.id.layout_notice);

		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);

				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

		mWebView.requestFocus();
		edtUrl.setText(Common.SITE);
		edtUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus selects the text for quick replacement; losing it restores
				// Common.SITE, discarding an unsubmitted edit.
				if (hasFocus)
					edtUrl.selectAll();
				else
					edtUrl.setText(Common.SITE);
			}
		});

		edtUrl.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_GO) {
					String str = edtUrl.getText().toString();

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtUrl.getWindowToken(), 0);

					// Any input containing youtube, in any letter case, is refused with an alert,
					// and nothing loads.
					if(str.matches("(?i).*youtube.*")) {
						showYoutubeAlert();
					} else {
						// Plain words or text with spaces is treated as a search query
						if(str.matches("[0-9|a-z|A-Z|ㄱ-ㅎ|ㅏ-ㅣ|가-힝]*") || str.matches(".* .*"))
							Common.SITE = "http://www.google.com/m?q=" + Uri.encode(str);
						else if(str.matches("http.*"))
							Common.SITE = str;
						else
							Common.SITE = "http://"+str;

						mWebView.loadUrl(Common.SITE);
					}
				}
				// Returning false lets the default editor action still run after the load.
				return false;
			}
		});

		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Common.SITE.matches("(?i).*youtube.*")) {
					showYoutubeAlert();
				} else {
					mWebView.loadUrl(Common.SITE);
				}
			}
		});

		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtUrl.setText("");
				edtUrl.requestFocus();
			}
		});

		// Clears the loading flag so the first clickEvent call renders, and empties the field that
		// was set to Common.SITE above.
		Common.NOW_LOADING = false;
		edtUrl.setText("");
	}

	/**
	 * Renders the current SELECTMODE. SEARCH shows the browser and hides the drawer button; every
	 * other mode hides the browser and puts a new fragment into content_frame. NOW_LOADING is true
	 * only while this runs, and the clickEvent methods skip uiChange while it is set.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			Log.v("Tag",String.valueOf(SELECTMODE));
			Common.NOW_LOADING = true;

			if (SELECTMODE == SEARCH) {
				ivDrawerShow.setVisibility(View.INVISIBLE);
				contentFrame.setVisibility(View.GONE);
				contentBrowser.setVisibility(View.VISIBLE);
			} else if (SELECTMODE == VIDEO) {
				ivDrawerShow.setVisibility(View.VISIBLE);
				contentFrame.setVisibility(View.VISIBLE);
				contentBrowser.setVisibility(View.GONE);

				// commitAllowingStateLoss lets the swap go ahead even after the activity state has
				// been saved, at the cost of the transaction possibly being lost on restore.
				mFragmentManager.beginTransaction().replace(R.id.content_frame, new VideoFragment()).commitAllowingStateLoss();
			} else if (SELECTMODE == MENU) {
				ivDrawerShow.setVisibility(View.VISIBLE);
				contentFrame.setVisibility(View.VISIBLE);
				contentBrowser.setVisibility(View.GONE);

				mFragmentManager.beginTransaction().replace(R.id.content_frame, new MenuFragment()).commitAllowingStateLoss();
			} else if (SELECTMODE == DOWNLOAD) {
				ivDrawerShow.setVisibility(View.VISIBLE);
				contentFrame.setVisibility(View.VISIBLE);
				contentBrowser.setVisibility(View.GONE);

				mFragmentManager.beginTransaction().replace(R.id.content_frame, new DownloadFragment()).commitAllowingStateLoss();
			}
			Common.NOW_LOADING = false;
		}
	}

	/**
	 * Created during construction on the main thread, so the messages uiChange posts are handled
	 * there.
	 */
	Handler mHandler = new MyHandler();

	/**
	 * Back is consumed in this order: close the drawer, step back in browser history in SEARCH
	 * mode, return any other mode to SEARCH, and ask to exit only from SEARCH with no history.
	 */
	@Override
	public void onBackPressed() {
		final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else if(SELECTMODE == SEARCH && mWebView.canGoBack()) {
			mWebView.goBack();
		} else if(SELECTMODE != SEARCH) {
			SELECTMODE = SEARCH;
			uiChange();
		} else {
			exitDialog.show();
		}
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Only the download entry shows an interstitial, and only if one has finished loading;
		// otherwise navigation goes ahead without an ad.
		if (id == R.id.nav_download) {
			clickEventDownload();

			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
		} else if (id == R.id.nav_search) {
			clickEventSearch();
		} else if (id == R.id.nav_menu) {
			clickEventMenu();
		} else if (id == R.id.nav_video) {
			clickEventVideo();
		}

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}


	/**
	 * Posts from a short-lived thread instead of rendering directly, so the fragment swap happens
	 * in a later main-thread message, not inside the caller.
	 */
	void uiChange() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}).start();

	}

	private void showHelpActivity() {
		// The flag is written before the help screen starts, so it is shown at most once while the
		// preference is kept, even if the user leaves it immediately.
		if (sp.getBoolean("show_help_act", false)) return;

		editor.putBoolean("show_help_act", true);
		editor.commit();
		startActivity(new Intent(this, HelpActivity.class));
	}

	private void showYoutubeAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.warning);
		builder.setMessage(R.string.alert_youtube);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});

		builder.show();
	}

	/**
	 * Each clickEvent method sets the mode and renders it unless MyHandler is mid-render, in which
	 * case only the mode changes.
	 */
	public void clickEventDownload() {
		SELECTMODE = DOWNLOAD;
		if(!Common.NOW_LOADING)
			uiChange();
	}

	public void clickEventMenu() {
		Log.v("Tag", String.valueOf(Common.NOW_LOADING));
		SELECTMODE = MENU;
		if(!Common.NOW_LOADING)
			uiChange();
	}

	public void clickEventSearch() {
		SELECTMODE = SEARCH;
		if(!Common.NOW_LOADING)
			uiChange();
	}

	public void clickEventVideo() {
		SELECTMODE = VIDEO;
		if(!Common.NOW_LOADING)
			uiChange();
	}

	/**
	 * Asks for a file name and queues the URL with DownManager. The default name is HDV_ plus the
	 * current epoch milliseconds plus the extension from Common.checkVideoExtension. At 1000 ms it
	 * is HDV_1000 followed by that extension, and typing clip yields clip plus the same extension.
	 */
	public void showDownloadDialog(final boolean fromBrowser, final String url) {

		fileName = "HDV_" + System.currentTimeMillis() + Common.checkVideoExtension(url);

		try {
			final Dialog dialog = new Dialog(MainActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.dialog_download, null);

			final EditText editText = (EditText) dialogLayout.findViewById(R.id.edt_save);
			editText.setHint(fileName);

			RelativeLayout layoutCancel = (RelativeLayout) dialogLayout.findViewById(R.id.layout_cancel);
			RelativeLayout layoutDownload = (RelativeLayout) dialogLayout.findViewById(R.id.layout_download);

			// Not cancelable, so the dialog closes only through its two buttons, each of which
			// clears checkUrl.
			dialog.setCancelable(false);

			dialog.setContentView(dialogLayout);

			layoutCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkUrl = "";
					dialog.dismiss();
				}
			});

			layoutDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkUrl = "";
					DownItem downItem = new DownItem();

					// A blank field keeps the generated name; any typed text gets the extension
					// appended.
					if (!editText.getText().toString().equals(""))
						fileName = editText.getText().toString() + Common.checkVideoExtension(url);

					downItem.setName(fileName);
					downItem.setURL(url);
					downItem.setStatus(DownItem.WAITING);

					DownManager.addItem(downItem);
					DownManager.requestDownload();

					// Re-reads the stored count instead of using the field, then writes it back
					// with commit, which stores synchronously.
					downloadCount = sp.getInt("download_count", 0) + 1;

					editor.putInt("download_count", downloadCount);
					editor.commit();
					dialog.dismiss();

					if (!fromBrowser)
						uiChange();
				}
			});
			dialog.show();

		} catch (Exception e) {
			// If building or showing the dialog throws, the URL is queued at once under the
			// generated name, without asking.
			DownItem downItem = new DownItem();

			downItem.setName(fileName);
			downItem.setURL(url);
			downItem.setStatus(DownItem.WAITING);

			DownManager.addItem(downItem);
			DownManager.requestDownload();
		}
	}

	/**
	 * Same guard as the clickEvent methods, switching to VIDEO.
	 */
	public void switchVideoAfterDownload() {
		SELECTMODE = VIDEO;
		if(!Common.NOW_LOADING)
			uiChange();

	}

	/**
	 * Checks tapped links by URL alone in shouldOverrideUrlLoading. Every other loaded resource
	 * that passes the URL check is confirmed by a header probe in onLoadResource.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onLoadResource(WebView view, String url) {

			// If checkAvailableDownload accepts a.mp4 and it loads twice in a row, only the first
			// load starts a probe, since checkUrl then equals it.
			if (!Common.checkAvailableDownload(url).equals("novideo") && !checkUrl.equals(url)) {
				checkUrl = url;

				// Probe the resource's Content-Type and offer a download for video streams
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// Reading a header connects and fetches the response headers on this
							// worker thread. A missing Content-Type gives null, so matches throws
							// and the catch ends the probe like any connection error.
							URLConnection connection = new URL(url).openConnection();

							String contentType = connection.getHeaderField("Content-Type");
							if (connection instanceof HttpURLConnection)
								((HttpURLConnection) connection).disconnect();
							// A type such as video/mp4 passes; the URL goes to downloadHandler,
							// which opens the dialog as a browser download.
							if (contentType.matches("video.*"))
								downloadHandler.obtainMessage(0, url).sendToTarget();

						}
						catch (Exception e)
						{
							return;
						}

					}

				}).start();
			}

			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The finished URL becomes Common.SITE, which refresh reloads and the URL field shows
			// again after losing focus.
			Common.SITE = url;

			mProgressBar.setVisibility(View.INVISIBLE);

			edtUrl.setText(url);
			edtUrl.setSelection(0);

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Pages whose URL contains youtube, in any letter case, are stopped as they start and
			// an alert is shown. Other pages hide the notice and show the progress bar, which
			// onPageFinished hides.
			if(url.matches("(?i).*youtube.*")) {
				mWebView.stopLoading();
				showYoutubeAlert();
			} else {
				layoutNotice.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
			}

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		/**
		 * Returning true keeps every navigation under this method's control. Non-video links are
		 * loaded into the same WebView, while video links open the download dialog instead of
		 * loading.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (Common.checkAvailableDownload(url).equals("novideo")) {
				view.loadUrl(url);
			} else {
				checkUrl = url;
				showDownloadDialog(true, url);
			}
			return true;
		}
	}
}
