package net.valretra.videodownloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import net.valretra.video.downloader.R;

/**
 * Short help: how to find a video on a page, download it and play it.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText(R.string.help_text);
		setContentView(text);
	}
}
