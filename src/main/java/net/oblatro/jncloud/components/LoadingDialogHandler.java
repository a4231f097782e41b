/*
 * Toggles a loading container's visibility from messages posted to this Handler, holding the
 * activity only weakly. Callers assign mLoadingDialogContainer first, then send
 * SHOW_LOADING_DIALOG or HIDE_LOADING_DIALOG as msg.what.
 */
package net.oblatro.jncloud.components;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/** 
 * Shows or hides the loading dialog container while the activity is still alive. 
 */
public final class LoadingDialogHandler extends Handler    
{               
	public static final int SHOW_LOADING_DIALOG = 1;
	public static final int HIDE_LOADING_DIALOG = 0;

	/**
	 * Weak, so a queued message does not keep a finished activity reachable.
	 */
	private final WeakReference<Activity> mActivity;
	
	public View mLoadingDialogContainer;
	
	public LoadingDialogHandler(Activity activity)    
    {        
        mActivity = new WeakReference<Activity>(activity);
    }

	@Override
	public void handleMessage(Message msg)
	{
        Activity activity = mActivity.get();
        
        // Once the activity has been collected, messages are dropped without touching the view.
        if (activity == null)
        	return;
        
        // Any what value other than the two constants is ignored.
        if (msg.what == SHOW_LOADING_DIALOG)
        {
            mLoadingDialogContainer.setVisibility(View.VISIBLE);
        } 
        else if (msg.what == HIDE_LOADING_DIALOG) 
        {
            mLoadingDialogContainer.setVisibility(View.GONE);
        }
	}
}
