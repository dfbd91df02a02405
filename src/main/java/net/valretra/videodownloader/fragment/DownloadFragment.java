/*
 * Shows DownManager's queue as one text row per item and rebuilds the whole list on every change.
 * It is the listener only between onResume and onPause, so changes made while paused are not
 * heard. The refresh in onResume catches up on them.
 */
package net.valretra.videodownloader.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import net.valretra.videodownloader.MainActivity;
import net.valretra.videodownloader.download.DownItem;
import net.valretra.videodownloader.download.DownManager;

/**
 * The Download screen: the queue, each item with its status or percent, kept current.
 */
public class DownloadFragment extends ListFragment implements DownManager.Listener {
	ArrayAdapter<String> adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		DownManager.setListener(this);
		refresh();
	}

	@Override
	public void onPause() {
		DownManager.setListener(null);
		super.onPause();
	}

	@Override
	public void onChanged(DownItem item) {
		refresh();
		// A finished download brings up the Video screen.
		if (item.getStatus() == DownItem.DONE)
			((MainActivity) getActivity()).switchVideoAfterDownload();
	}

	/**
	 * Clears and refills from the queue rather than updating one row, because each row holds only
	 * describe's string for its item.
	 */
	void refresh() {
		adapter.clear();
		for (DownItem item : DownManager.getItems())
			adapter.add(DownManager.describe(item));
	}
}
