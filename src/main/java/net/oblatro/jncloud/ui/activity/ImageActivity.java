/*
 * Adds one ImageView per URL of the ImageItem passed in the intent and asks AsyncImageLoader to
 * fill each one. The bitmap arrives on the main thread and is matched to its view through the URL
 * tag.
 */
package net.oblatro.jncloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renribex.content.image.AsyncImageLoader;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.model.ImageItem;

/**
 * Shows an ImageItem's title and its images.
 */
public class ImageActivity extends BackableActivity implements AsyncImageLoader.OnImageLoadListener {

    private static final String EXTRA_IMAGE = "Image";

    private ViewGroup mContainer;

    public static Intent getJumpIntent(Context context, ImageItem imageItem) {
        Intent intent = new Intent(context, ImageActivity.class);
        // The ImageItem travels as a Serializable extra and is read back with
        // getSerializableExtra.
        intent.putExtra(EXTRA_IMAGE, imageItem);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
    }

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        ImageItem item = (ImageItem) getIntent().getSerializableExtra(EXTRA_IMAGE);
        setTitle(item.title);
        mContainer = (ViewGroup) findViewById(R.id.container);
        for (String url : item.images) {
            ImageView image = new ImageView(this);
            // The url tags the view so the loaded bitmap finds its place.
            image.setTag(url);
            // With adjusted view bounds the view keeps the bitmap's aspect ratio when it is sized.
            image.setAdjustViewBounds(true);
            mContainer.addView(image);
            AsyncImageLoader.getInstance(this).loadImage(url, this);
        }
    }

    @Override
    public boolean onPreLoad(String url) {
        // Returning false lets every image load, whether it is cached or not.
        return false;
    }

    @Override
    public void onLoading(String url, long currentSize, long totalSize) {
    }

    @Override
    public void onLoadSuccess(Bitmap bitmap, String url, boolean isNewCache) {
        // findViewWithTag compares tags with equals and returns the first match; the null check
        // skips a URL with no matching view.
        ImageView image = (ImageView) mContainer.findViewWithTag(url);
        if (image != null) {
            image.setImageBitmap(bitmap);
        }
    }

    /**
     * Errors are ignored, so a failed image leaves its view empty.
     */
    @Override
    public void onLoadError(String cause) {
    }
}
