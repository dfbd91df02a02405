/*
 * Holds one queued download's file name, source URL, status and percent. The worker thread writes
 * status and progress while the main thread reads them, so both fields are volatile.
 */
package net.valretra.videodownloader.download;

/**
 * One file in DownManager's queue.
 */
public class DownItem {
	/**
	 * The status codes DownManager moves an item through: WAITING, then DOWNLOADING, then DONE or
	 * FAILED.
	 */
	public static final int WAITING = 0, DOWNLOADING = 1, DONE = 2, FAILED = 3;

	private String name;
	private String URL;
	private volatile int status;
	/**
	 * Percent of the file fetched, 0 to 100.
	 */
	private volatile int progress;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
