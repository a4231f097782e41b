/*
 * Plays, full screen, the video whose item arrives as an intent extra, and reports resume and
 * pause to MobclickAgent analytics. Tapping the video leaves full screen for five seconds, after
 * which run() restores it.
 */
package net.oblatro.jncloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.model.VideoItem;

public class VideoActivity extends BackableActivity implements View.OnClickListener,
		Runnable {

	private static final String EXTRA_VIDEO = "Video";

	/**
	 * onSupportContentChanged() reads the item back under this key with getSerializableExtra().
	 */
	public static Intent getJumpIntent(Context context, VideoItem video) {
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra(EXTRA_VIDEO, video);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
	}

	@Override
	public void onSupportContentChanged() {
		super.onSupportContentChanged();
		VideoItem video = (VideoItem) getIntent().getSerializableExtra(
				EXTRA_VIDEO);
		VideoView videoView = (VideoView) findViewById(R.id.video);
		// Playback starts as soon as the layout is set, from the item's url.
		videoView.setVideoPath(video.url);
		videoView.setOnClickListener(this);
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Each tap schedules its own full-screen restore after 5000 ms.
		getWindow().getDecorView().postDelayed(this, 5000);
	}

	@Override
	public void run() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
