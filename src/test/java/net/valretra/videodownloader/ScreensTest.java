package net.valretra.videodownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import net.valretra.video.downloader.R;
import net.valretra.videodownloader.common.Common;
import net.valretra.videodownloader.fragment.DownloadFragment;
import net.valretra.videodownloader.fragment.MenuFragment;
import net.valretra.videodownloader.fragment.VideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tests MainActivity's screens: Help on the first start, drawer buttons and items switching
 * fragments, the Video list and playing a file, and the Menu's Help row. It also checks the order
 * in which Back closes the drawer, goes back a page, returns to the browser and finally asks to
 * exit.
 */
public class ScreensTest extends AppTest {

	/** Runs the drawer's slide, which only drawn frames move on, until it is open or closed. */
	static void awaitDrawer(DrawerLayout drawer, boolean open) throws Exception {
		// Each round advances the main looper 100 ms and calls computeScroll, which moves the
		// drawer's slide forward the way drawing would.
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			drawer.computeScroll();
			return drawer.isDrawerOpen(GravityCompat.START) == open;
		});
	}

	static Intent tap(ListFragment screen, int position) {
		// No row view is passed, only the position. The returned intent is whatever the fragment
		// started, or null if it started nothing.
		screen.getListView().performItemClick(null, position, 0);
		return shadowOf(screen.getActivity()).getNextStartedActivity();
	}

	static void awaitBrowser(MainActivity main) throws Exception {
		// The browser counts as shown only when its view is visible and the fragment frame is
		// gone.
		await(() -> main.findViewById(R.id.content_browser).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.content_frame).getVisibility() == View.GONE);
	}

	@Test
	public void helpOpensOnTheFirstStartOnly() {
		MainActivity main = start();
		assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A second start in the same test opens no Help, so the first-start state carries over
		// between activities.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void drawerButtonsOpenItAndItemsSwitchScreens() throws Exception {
		MainActivity main = start();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// Both the fab and iv_drawer_show open the drawer, and picking an item closes it again.
		main.findViewById(R.id.fab).performClick();
		awaitDrawer(drawer, true);

		pick(main, R.id.nav_video, VideoFragment.class);
		awaitDrawer(drawer, false);
		assertEquals(View.GONE, main.findViewById(R.id.content_browser).getVisibility());
		main.findViewById(R.id.iv_drawer_show).performClick();
		awaitDrawer(drawer, true);
		pick(main, R.id.nav_download, DownloadFragment.class);
		pick(main, R.id.nav_menu, MenuFragment.class);
		// Search is chosen directly rather than through pick, since it brings back the browser
		// instead of a fragment.
		main.onNavigationItemSelected(((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view))
				.getMenu().findItem(R.id.nav_search));
		awaitBrowser(main);
	}

	@Test
	public void videoScreenListsFilesAndPlaysOne() throws Exception {
		MainActivity main = start();
		VideoFragment empty = pick(main, R.id.nav_video, VideoFragment.class);
		// With the folder still empty, the list shows the no_video text as its empty view.
		assertEquals(main.getString(R.string.no_video), ((TextView) empty.getListView().getEmptyView()).getText());

		File dir = new File(Common.getVideoDir(main));
		File b = new File(dir, "b.webm");
		// The new files appear only after Video is picked again, because the list is read when the
		// fragment is created.
		assertTrue(new File(dir, "a.mp4").createNewFile() && b.createNewFile());
		VideoFragment list = pick(main, R.id.nav_video, VideoFragment.class);
		assertEquals(2, list.getListView().getCount());

		// Row 1 is b.webm, since the rows are sorted by name.
		Intent play = tap(list, 1);
		assertEquals(Uri.fromFile(b).toString(), play.getStringExtra("url"));
		PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
		// PlayActivity loads the "url" extra into its WebView.
		assertEquals(Uri.fromFile(b).toString(), shadowOf(player.mWebView).getLastLoadedUrl());
	}

	@Test
	public void menuHelpOpensHelp() throws Exception {
		MainActivity main = start();
		// Takes away the Help intent from the first start, so tap returns the Menu row's own
		// intent.
		shadowOf(main).getNextStartedActivity();
		Intent help = tap(pick(main, R.id.nav_menu, MenuFragment.class), 0);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
	}

	@Test
	public void backClosesDrawerGoesBackReturnsToBrowserThenAsksToExit() throws Exception {
		MainActivity main = start();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START, false);
		// Back first closes an open drawer.
		main.onBackPressed();
		awaitDrawer(drawer, false);

		shadowOf(main.mWebView).pushEntryToHistory("http://example.com/1");
		shadowOf(main.mWebView).pushEntryToHistory("http://example.com/2");
		// With page history present, Back goes back exactly one page.
		main.onBackPressed();
		assertEquals(1, shadowOf(main.mWebView).getGoBackInvocations());

		pick(main, R.id.nav_menu, MenuFragment.class);
		// On a fragment screen, Back returns to the browser.
		main.onBackPressed();
		awaitBrowser(main);

		// With nothing else to undo, Back asks before exiting. No closes the dialog and keeps the
		// activity, and Yes finishes it.
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.layout_no).performClick();
		assertFalse(exit.isShowing() || main.isFinishing());
		main.onBackPressed();
		exit.findViewById(R.id.layout_yes).performClick();
		assertTrue(main.isFinishing());
	}
}
