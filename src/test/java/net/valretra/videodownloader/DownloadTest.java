/*
 * Tests the download queue end to end against a local server. It covers bytes saved under typed
 * and default names, the download_count preference, and the notification and its clearing on the
 * next start. It also checks that a failed item does not block the next one and that the Download
 * screen switches to Video when an item finishes.
 */
package net.valretra.videodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import net.valretra.video.downloader.R;
import net.valretra.videodownloader.common.Common;
import net.valretra.videodownloader.download.DownItem;
import net.valretra.videodownloader.download.DownManager;
import net.valretra.videodownloader.fragment.DownloadFragment;
import net.valretra.videodownloader.fragment.VideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DownloadTest extends AppTest {
	static final byte[] BODY = "some video bytes".getBytes();

	/** Offers url as a link on the page and taps Download with name typed. */
	static void download(MainActivity main, String url, String name) {
		// Passing the link to shouldOverrideUrlLoading opens the save dialog, as tapping the link
		// would.
		shadowOf(main.mWebView).getWebViewClient().shouldOverrideUrlLoading(main.mWebView, url);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_save)).setText(name);
		dialog.findViewById(R.id.layout_download).performClick();
	}

	static byte[] saved(Context context, String name) throws Exception {
		return Files.readAllBytes(new File(Common.getVideoDir(context), name).toPath());
	}

	@Test
	public void downloadFetchesTheServedBytesAndNotifies() throws Exception {
		String base = serve("video/mp4", BODY);
		MainActivity main = start();
		download(main, base + "/clip.mp4", "trip");
		// An empty name makes the app use its generated default, which is read back from the
		// second queued item.
		download(main, base + "/clip.mp4", "");
		String defaultName = DownManager.getItems().get(1).getName();
		// Waiting for the second item's Done in the status bar also covers the first, since the
		// queue runs items one after another.
		await(() -> MainActivity.txtStatus.getText().toString().equals(defaultName + "  Done"));

		// The typed name "trip" is saved with the link's .mp4 extension added.
		assertArrayEquals(BODY, saved(main, "trip.mp4"));
		assertTrue(defaultName.matches("HDV_\\d+\\.mp4"));
		assertArrayEquals(BODY, saved(main, defaultName));
		// Each finished download adds one to download_count, so two items give 2.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("download_count", 0));

		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(Common.NOTI_ID));
		// Starting MainActivity again clears the finished-download notification.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(shadowOf(nm).getNotification(Common.NOTI_ID));
	}

	@Test
	public void failedItemDoesNotStopTheQueue() throws Exception {
		String base = serve("video/mp4", BODY);
		MainActivity main = start();
		// /missing answers 404, so this item fails. The test then checks that the second item
		// still runs and that no partial gone.mp4 is left behind.
		download(main, base + "/missing.mp4", "gone");
		download(main, base + "/b.mp4", "kept");
		DownItem kept = DownManager.getItems().get(1);
		await(() -> kept.getStatus() == DownItem.DONE);

		assertEquals(DownItem.FAILED, DownManager.getItems().get(0).getStatus());
		assertFalse(new File(Common.getVideoDir(main), "gone.mp4").exists());
		assertArrayEquals(BODY, saved(main, "kept.mp4"));
	}

	@Test
	public void downloadScreenListsItemsAndSwitchesToVideoWhenDone() throws Exception {
		String base = serve("video/mp4", BODY);
		MainActivity main = start();
		// Added straight to the queue without requestDownload and with no URL, so it stays WAITING
		// and its row reads "later.mp4  Waiting".
		DownItem waiting = new DownItem();
		waiting.setName("later.mp4");
		DownManager.addItem(waiting);
		DownloadFragment screen = pick(main, R.id.nav_download, DownloadFragment.class);
		assertEquals("later.mp4  Waiting", screen.getListView().getAdapter().getItem(0));

		// Cleared first so the requestDownload that the download below triggers does not pick up
		// the URL-less item.
		DownManager.getItems().clear();
		download(main, base + "/clip.mp4", "trip");
		// DownloadFragment is the listener while it is resumed, so the item's DONE change switches
		// the screen to Video.
		await(() -> screen(main) instanceof VideoFragment);
	}
}
