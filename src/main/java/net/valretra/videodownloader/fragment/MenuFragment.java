/*
 * Shows a one-row list, Help, and opens HelpActivity when that row is tapped.
 */
package net.valretra.videodownloader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.valretra.video.downloader.R;
import net.valretra.videodownloader.HelpActivity;

/**
 * The Menu screen; its one entry, Help, opens HelpActivity.
 */
public class MenuFragment extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.help) }));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// position is not checked because the list has only the Help row; any added rows would
		// need their own branch here.
		startActivity(new Intent(getActivity(), HelpActivity.class));
	}
}
