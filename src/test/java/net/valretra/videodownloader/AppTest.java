/*
 * Base for the app's Robolectric tests. Before each test it resets the static queue and screen
 * mode, and it starts the app as the launcher would. Its helpers drive MainActivity's drawer and
 * wait for work that other threads post to the main looper. serve starts a local HttpServer so
 * downloads fetch real bytes, and the After hook stops it.
 */
package net.valretra.videodownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import net.valretra.video.downloader.R;
import net.valretra.videodownloader.download.DownManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android's launcher does, and serves files from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	HttpServer server;

	@Before
	public void resetStatics() {
		// Static fields outlive each test within one process, so the previous test's mode and
		// queue are reset here.
		MainActivity.SELECTMODE = MainActivity.SEARCH;
		DownManager.getItems().clear();
	}

	@After
	public void stopServer() {
		if (server != null) server.stop(0);
	}

	static IntroActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("net.valretra.video.downloader");
		// setup drives the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
	}

	/** Taps the intro's start button and creates the MainActivity that it starts. */
	static MainActivity start(IntroActivity intro) {
		ViewGroup root = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
		// The start button is taken to be the third child of the intro's root layout, so moving it
		// in the layout breaks every test that calls start.
		root.getChildAt(2).performClick();
		return Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
	}

	static MainActivity start() {
		return start(launch());
	}

	static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 500 times, 10 ms apart (about five seconds), running any posted main-thread
		// tasks each round. The final assert makes a timeout fail with the condition still false.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	static Fragment screen(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Picks a drawer item and waits for its new screen. */
	static <T extends Fragment> T pick(MainActivity main, int item, Class<T> type) throws Exception {
		Fragment before = screen(main);
		main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
		// Waits for a new fragment of the wanted type and a visible content frame, since the
		// switch need not be complete when onNavigationItemSelected returns.
		await(() -> screen(main) != before && type.isInstance(screen(main))
				&& main.findViewById(R.id.content_frame).getVisibility() == View.VISIBLE);
		return type.cast(screen(main));
	}

	/** Serves body as type at every path but /missing..., which answers 404; gives the base URL. */
	String serve(String type, byte[] body) throws IOException {
		// Port 0 lets the system choose a free port, which is read back below to build the base
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean missing = exchange.getRequestURI().getPath().startsWith("/missing");
			exchange.getResponseHeaders().set("Content-Type", type);
			// For a 404, a length of -1 sends no body. For a 200, the exact body length is
			// declared before it is written.
			exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : body.length);
			if (!missing) exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
