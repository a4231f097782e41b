/*
 * Handles a push broadcast by parsing its extra JSON and taking the url field as the link of an
 * otherwise empty NewsResponse. It then opens the detail screen for that item.
 */
package net.oblatro.jncloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import net.oblatro.jncloud.response.NewsResponse;
import net.oblatro.jncloud.ui.activity.DetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			JSONObject json = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			
			NewsResponse result = new NewsResponse();
			result.link = json.getString("url");
			
			Intent i = DetailActivity.getJumpIntent(context, result);
			// A receiver's context is not an activity, and Android requires a new task to start an
			// activity from it.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
