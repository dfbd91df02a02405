package net.valretra.videodownloader.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import net.valretra.video.downloader.R;
import net.valretra.videodownloader.PlayActivity;
import net.valretra.videodownloader.common.Common;

/**
 * The Video screen: the files in the download folder; a tap plays one.
 */
public class VideoFragment extends ListFragment {
	File[] files;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(getString(R.string.no_video));
		files = new File(Common.getVideoDir(getActivity())).listFiles();
		// listFiles gives null when the folder can't be listed. Using an empty array instead lets
		// the list show the no-video text.
		if (files == null) files = new File[0];
		// Files sort by path, so a.mp4 comes before b.webm, and a tapped position indexes the
		// matching file.
		Arrays.sort(files);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
			names[i] = files[i].getName();
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), PlayActivity.class);
		intent.putExtra("url", Uri.fromFile(files[position]).toString());
		startActivity(intent);
	}
}
