/*
 * Shows a splash image for three seconds, then opens the guide on the first launch or the home
 * screen after that, and closes itself. The image link last stored in the config shows at once
 * while a loader fetches a newer link. A fetched link is saved for the next launch and displayed
 * through the ViewSwitcher.
 */
package net.oblatro.jncloud.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.renribex.content.image.AsyncImageLoader;
import com.renribex.net.loader.RemoteAsyncTaskLoader;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.config.JiangNanConfig;
import net.oblatro.jncloud.fetch.SplashFetch;
import net.oblatro.jncloud.parser.SplashParser;
import net.oblatro.jncloud.response.SplashResponse;

public class SplashActivity extends FragmentActivity implements Runnable,
		LoaderManager.LoaderCallbacks<SplashResponse>, AsyncImageLoader.OnImageLoadListener {

	private JiangNanConfig mConfig;
	private ViewSwitcher mSwitcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending delayed run(), so a splash closed early does not start the next
		// screen.
		getWindow().getDecorView().removeCallbacks(this);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mConfig = JiangNanConfig.instance(this);
		mSwitcher = (ViewSwitcher) findViewById(R.id.switcher);

		displaySplashImage(mConfig.lastSplashImageLink);
		// The 3000 ms timer runs apart from the loader, so a slow or failed fetch never keeps the
		// splash up longer.
		getWindow().getDecorView().postDelayed(this, 3000);
		getSupportLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void run() {
		// The first-launch flag is cleared and saved before finishing, so the guide appears once.
		if (mConfig.isFirstLaunch) {
			startActivity(GuideActivity.getJumpIntent(this));
			mConfig.isFirstLaunch = false;
			mConfig.save();
		} else {
			startActivity(HomeActivity.getJumpIntent(this));
		}
		finish();
	}

	@Override
	public Loader<SplashResponse> onCreateLoader(int id, Bundle args) {
		return new RemoteAsyncTaskLoader<SplashResponse>(this, new SplashFetch(
				this), new SplashParser());
	}

	@Override
	public void onLoadFinished(Loader<SplashResponse> loader,
			SplashResponse response) {
		if (response == null) {
			Toast.makeText(this, R.string.notification_connection_error,
					Toast.LENGTH_LONG).show();
			return;
		}
		mConfig.lastSplashImageLink = response.imageLink;
		mConfig.save();
		displaySplashImage(response.imageLink);
	}

	@Override
	public void onLoaderReset(Loader<SplashResponse> loader) {
	}

	private void displaySplashImage(String imageLink) {
		if (imageLink != null)
			AsyncImageLoader.getInstance(this).loadImage(imageLink, this);
	}

	@Override
	public boolean onPreLoad(String url) {
		return false;
	}

	@Override
	public void onLoadSuccess(Bitmap bitmap, String url, boolean isNewCache) {
		((ImageView) mSwitcher.getNextView()).setImageBitmap(bitmap);
		mSwitcher.showNext();
	}

	@Override
	public void onLoading(String url, long currentSize, long totalSize) {
	}

	@Override
	public void onLoadError(String cause) {
	}
}
