/*
 * Runs the startup screen. onCreate sets the layout, initializes DownManager and starts
 * initRunnable on a worker thread, which stores display settings in the default shared preferences
 * and creates the video folder. Unless ads are switched off, it loads a medium-rectangle ad whose
 * listener hides the progress bar, and it shows a loading dialog that closes itself after 1.5
 * seconds. clickEventMy opens MainActivity and finishes this activity.
 */
package net.valretra.videodownloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

import net.valretra.video.downloader.R;
import net.valretra.videodownloader.common.Common;
import net.valretra.videodownloader.download.DownManager;

public class IntroActivity extends Activity {
	SharedPreferences sp;
	SharedPreferences.Editor ed;
	ProgressBar mLoadingProgressBar;
	boolean AD_SHOWED = false;
	boolean START = false;
	ProgressDialog mProgress;

	/**
	 * Runs off the main thread. commit() writes the preferences synchronously before a second
	 * thread is started for the folder.
	 */
	Runnable initRunnable = new Runnable() {

		@Override
		public void run() {
			DisplayMetrics dimen = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dimen);
			
			// Stores 2 on API levels below Honeycomb and 1 otherwise; for example, API 10 stores
			// 2.
			int bitmapSize = 1;
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				bitmapSize = 2;
			}
			sp = PreferenceManager.getDefaultSharedPreferences(IntroActivity.this);
			ed = sp.edit();
			ed.putBoolean("first", true);
			ed.putInt("bmp", bitmapSize);
			ed.putInt("width", dimen.widthPixels);
			ed.commit();
			
			// Create the download folder if it does not exist yet
			Thread downloaderDirCreateThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Any exception while resolving or creating the folder is swallowed, so
					// startup continues either way.
					try {
						File downloaderDir = new File(Common.getVideoDir(IntroActivity.this));
						if(!downloaderDir.exists()) {
							downloaderDir.mkdirs();
						}
					} catch (Exception e) {
					}
					
				}
			});
			downloaderDirCreateThread.start();
		}
	};
	
	private void showProgress() {
		mProgress = new ProgressDialog(this);
		mProgress.setMessage("Now Loading...");
		mProgress.show();
		// The Handler belongs to the main thread because showProgress is called from onCreate, so
		// the dismiss runs on the UI thread 1500 ms later. The check skips a dialog that is
		// already gone.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(mProgress != null && mProgress.isShowing()) {
					mProgress.dismiss();
				}
				
			}
		}, 1500);
	}
	
	public void clickEventMy(View v) {
		Intent i = new Intent(this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task instead of stacking
		// a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		finish();
	}
	
	protected void initAds() {
		AdView adMobView = new AdView(this);
        adMobView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adMobView.setAdUnitId(Common.ADMOB_MID_INTRO);
        adMobView.loadAd(Common.buildAd());
        // Needs the activity_intro layout, so this must run after setContentView.
        LinearLayout adBannerLayout = (LinearLayout)findViewById(R.id.layout_ads);
        adBannerLayout.addView(adMobView);
        adMobView.setAdListener(new AdProgressListener());
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_intro);

		DownManager.init(this);
		mLoadingProgressBar = (ProgressBar)findViewById(R.id.prg);
		
		Thread worker = new Thread(initRunnable);
		worker.start();
		
		// With ads off, no listener runs, so the progress bar stays visible.
		if (!Common.NOW_DEVELOP_OFF_ADS) {
			initAds();
		}
		
		showProgress();
	}
	
	class AdProgressListener extends AdListener {

		/**
		 * Hides the progress bar after the ad loads.
		 */
		@Override
		public void onAdLoaded() {
			mLoadingProgressBar.setVisibility(View.GONE);
			super.onAdLoaded();
		}
		
		@Override
		public void onAdOpened() {
			
			super.onAdOpened();
		}
		
		@Override
		public void onAdFailedToLoad(int errorCode) {
			// A failed load also hides the progress bar.
			mLoadingProgressBar.setVisibility(View.GONE);
			super.onAdFailedToLoad(errorCode);
		}
	}
}
