/*
 * Keeps one process-wide queue of DownItems in static state and downloads them one at a time.
 * addItem appends an item. requestDownload picks the first WAITING item and runs fetch on a new
 * thread, which streams the URL into the download folder and updates progress. When fetch returns,
 * the thread clears the running flag and calls requestDownload again, so the queue drains. Every
 * change is posted to the main thread, where it updates MainActivity.txtStatus and the listener.
 * init must run before any download, because fetch, describe and changed use the saved context and
 * handler.
 */
package net.valretra.videodownloader.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.valretra.video.downloader.R;
import net.valretra.videodownloader.MainActivity;
import net.valretra.videodownloader.common.Common;

/**
 * The download queue: fetches one waiting item at a time on a worker thread into the download
 * folder.
 */
public class DownManager {

	/**
	 * Told on the main thread whenever an item's status or progress changes.
	 */
	public interface Listener {
		void onChanged(DownItem item);
	}

	private static final String CHANNEL = "downloads";
	/**
	 * A CopyOnWriteArrayList lets requestDownload iterate on any thread while the main thread adds
	 * or clears items, without a ConcurrentModificationException.
	 */
	private static final List<DownItem> items = new CopyOnWriteArrayList<DownItem>();
	private static Context context;
	private static Handler handler;
	private static Listener listener;
	/**
	 * Guarded by the DownManager class lock; it is true from the moment an item is picked until
	 * its fetch returns.
	 */
	private static boolean running = false;

	public static void init(Context c) {
		// The application context is kept rather than the caller's, so the queue does not hold on
		// to an activity.
		context = c.getApplicationContext();
		handler = new Handler(Looper.getMainLooper());
	}

	public static void addItem(DownItem item) {
		items.add(item);
	}

	public static List<DownItem> getItems() {
		return items;
	}

	public static void setListener(Listener l) {
		listener = l;
	}

	/**
	 * Starts the next waiting item unless one is running; each finished item asks for the next.
	 */
	public static synchronized void requestDownload() {
		// Only one download runs at a time, so a call made while one runs does nothing. The
		// running thread's own call after fetch picks up any items added in the meantime.
		if (running) return;
		for (final DownItem item : items) {
			if (item.getStatus() == DownItem.WAITING) {
				// Set under the lock before the thread starts, so a second caller sees it and
				// returns.
				running = true;
				item.setStatus(DownItem.DOWNLOADING);
				new Thread(new Runnable() {
					@Override
					public void run() {
						fetch(item);
						// running is cleared before asking for the next item. requestDownload
						// takes the same lock itself, so a FAILED item still lets the next WAITING
						// one start.
						synchronized (DownManager.class) {
							running = false;
						}
						requestDownload();
					}
				}).start();
				return;
			}
		}
	}

	/**
	 * The item's name with its percent while it comes in, else its status.
	 */
	public static String describe(DownItem item) {
		switch (item.getStatus()) {
			case DownItem.DOWNLOADING: return item.getName() + "  " + item.getProgress() + "%";
			case DownItem.DONE: return item.getName() + "  " + context.getString(R.string.done);
			case DownItem.FAILED: return item.getName() + "  " + context.getString(R.string.failed);
			default: return item.getName() + "  " + context.getString(R.string.waiting);
		}
	}

	private static void fetch(DownItem item) {
		changed(item);
		File file = new File(Common.getVideoDir(context), item.getName());
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(item.getURL()).openConnection();
			// Any answer other than 200, such as a 404, fails here, before the output file is
			// created.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
			long length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					// Percent is computed in long so large files don't overflow: 4,096 of 8,192
					// bytes gives 50. An unknown length (-1) keeps it at 0 until the end sets 100.
					int progress = length > 0 ? (int) (done * 100 / length) : 0;
					// Posts only when the whole percent changes, so a file causes at most about a
					// hundred posts rather than one per 8 KB buffer.
					if (progress != item.getProgress()) {
						item.setProgress(progress);
						changed(item);
					}
				}
			} catch (IOException e) {
				// The partial file is removed so the Video screen never lists it. Rethrowing
				// reaches the outer catch, which marks the item FAILED.
				file.delete();
				throw e;
			} finally {
				in.close();
				out.close();
			}
			// Set to 100 even when the length was unknown and progress stayed at 0.
			item.setProgress(100);
			item.setStatus(DownItem.DONE);
			notifyDone(item);
		} catch (IOException e) {
			item.setStatus(DownItem.FAILED);
		}
		changed(item);
	}

	private static void changed(final DownItem item) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread through the handler. txtStatus and the listener are each
				// checked for null, since either may be absent.
				if (MainActivity.txtStatus != null)
					MainActivity.txtStatus.setText(describe(item));
				if (listener != null)
					listener.onChanged(item);
			}
		});
	}

	private static void notifyDone(DownItem item) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android O on; older versions post without creating
		// one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.download), NotificationManager.IMPORTANCE_LOW));
		PendingIntent open = PendingIntent.getActivity(context, 0,
				new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
		// Every finished item reuses NOTI_ID, so a later notification replaces the earlier one.
		manager.notify(Common.NOTI_ID, new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(item.getName())
				.setContentText(context.getString(R.string.done))
				.setContentIntent(open)
				.setAutoCancel(true)
				.build());
	}
}
