/*
 * Tests the launch path: IntroActivity's first-run setup, its loading dialog and progress bar, and
 * the start button opening MainActivity. It also checks that MainActivity accepts a video link
 * viewed from another app.
 */
package net.valretra.videodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.time.Duration;

import net.valretra.video.downloader.R;
import net.valretra.videodownloader.common.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppTest {

	@Test
	public void launchShowsIntroThenStartOpensMain() throws Exception {
		IntroActivity intro = launch();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(intro);
		// Waits until the intro's setup has stored "width". It then checks the "first" flag, the
		// "bmp" value and that the download folder exists.
		await(() -> sp.contains("width"));
		assertTrue(sp.getBoolean("first", false));
		assertEquals(1, sp.getInt("bmp", 0));
		assertTrue(new File(Common.getVideoDir(intro)).isDirectory());

		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// One idle of the main looper hides the progress bar. The loading dialog closes only once
		// 1.5 seconds of looper time have passed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, intro.findViewById(R.id.prg).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(loading.isShowing());

		MainActivity main = start(intro);
		assertTrue(intro.isFinishing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.content_browser).getVisibility());
	}

	@Test
	public void videoLinkFromAnotherAppOpensDownloadDialog() {
		// Nothing ever connects to port 8. The test only checks that the intent resolves to
		// MainActivity and opens the dialog with a .webm default name.
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://127.0.0.1:8/a.webm"), "video/webm");
		assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(view, 0).activityInfo.name);
		Robolectric.buildActivity(MainActivity.class, view).setup();
		assertEquals(MainActivity.DOWNLOAD, MainActivity.SELECTMODE);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((EditText) dialog.findViewById(R.id.edt_save)).getHint().toString().matches("HDV_\\d+\\.webm"));
	}
}
