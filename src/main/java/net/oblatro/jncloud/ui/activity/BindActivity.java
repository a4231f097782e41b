/*
 * Lets a user bind a phone number: one button requests a validation code for the number, another
 * submits code, nickname and phone. Each request runs through a loader, id 0 for the code and id 1
 * for binding, built from a fetch object filled from the form and a matching parser. A progress
 * dialog opens when a loader is created and closes when its result arrives. A successful code
 * request starts a one-second countdown in run() that keeps the code button disabled; a successful
 * bind stores the returned token in the config and closes the screen.
 */
package net.oblatro.jncloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.umeng.analytics.MobclickAgent;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.config.JiangNanConfig;
import net.oblatro.jncloud.fetch.BindFetch;
import net.oblatro.jncloud.fetch.ValidateCodeFetch;
import net.oblatro.jncloud.parser.BindParser;
import net.oblatro.jncloud.parser.ValidateCodeParser;
import net.oblatro.jncloud.response.BindResponse;
import net.oblatro.jncloud.response.Response;
import net.oblatro.jncloud.response.ValidateCodeResponse;
import net.oblatro.jncloud.utils.Preconditions;

public class BindActivity extends BackableActivity implements
		View.OnClickListener, LoaderManager.LoaderCallbacks<Response>, Runnable {

	private EditText mNickname;

	private EditText mValidateCode;

	private EditText mPhone;

	private Button mValidate;

	private ValidateCodeFetch mValidateCodeFetch;

	private BindFetch mBindFetch;

	/**
	 * Seconds left before the code button is enabled again; only meaningful while a countdown is
	 * running.
	 */
	private int mCurrentTime;

	/**
	 * Callers start this screen with the returned intent; it carries no extras.
	 */
	public static Intent getJumpIntent(Context context) {
		return new Intent(context, BindActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bind);
	}

	/**
	 * Runs after setContentView in onCreate, so the views exist here; the two fetch objects are
	 * created once and reused for every request.
	 */
	@Override
	public void onSupportContentChanged() {
		super.onSupportContentChanged();

		mValidateCodeFetch = new ValidateCodeFetch(this);
		mBindFetch = new BindFetch(this);

		mValidate = (Button) findViewById(R.id.validate);
		mNickname = (EditText) findViewById(R.id.nickname);
		mValidateCode = (EditText) findViewById(R.id.validateCode);
		mPhone = (EditText) findViewById(R.id.phone);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call below so the analytics agent records when this screen is
		// visible.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.validate:
			if (validatePhone()) {
				// restartLoader discards any earlier loader with the same id, so each tap sends a
				// fresh request with the current fetch values.
				getSupportLoaderManager().restartLoader(0, null, this);
			}
			break;
		case R.id.bind:
			if (validateForm()) {
				getSupportLoaderManager().restartLoader(1, null, this);
			}
			break;
		default :
			break;
		}
	}

	/**
	 * Copies all three fields into mBindFetch before checking, then stops at the first one that
	 * fails, in the order code, nickname, phone, showing a message and focusing that field.
	 */
	private boolean validateForm() {

		boolean result = false;
		mBindFetch.validateCode = mValidateCode.getText().toString();
		mBindFetch.phone = mPhone.getText().toString();
		mBindFetch.nickname = mNickname.getText().toString();
		if (!Preconditions.checkLength(mBindFetch.validateCode, 1,
				Integer.MAX_VALUE)) {
			Toast.makeText(this, R.string.notification_invalid_validate_code,
					Toast.LENGTH_LONG).show();
			mValidateCode.requestFocus();
		} else if (!Preconditions.checkLength(mBindFetch.nickname, 1,
				Integer.MAX_VALUE)) {
			Toast.makeText(this, R.string.notification_invalid_nickname,
					Toast.LENGTH_LONG).show();
			mNickname.requestFocus();
		} else if (!Preconditions.checkLength(mBindFetch.phone, 1,
				Integer.MAX_VALUE)) {
			Toast.makeText(this, R.string.notification_invalid_phone,
					Toast.LENGTH_LONG).show();
			mPhone.requestFocus();
		} else {
			result = true;
		}

		return result;
	}

	private boolean validatePhone() {
		boolean has = true;
		mValidateCodeFetch.phone = mPhone.getText().toString();
		// The phone must be 1 to 11 characters for the code request, while the bind form only
		// checks a minimum length of 1.
		if (!Preconditions
				.checkLength(mValidateCodeFetch.phone, 1, 11)) {
			Toast.makeText(this, R.string.notification_invalid_phone,
					Toast.LENGTH_LONG).show();
			mPhone.requestFocus();
			has = false;
		}
		return has;
	}

	@Override
	public Loader<Response> onCreateLoader(int id, Bundle bundle) {
		// Every loader creation opens the progress dialog; onLoadFinished closes it.
		showDialog(R.id.progress);
		RemoteAsyncTaskLoader loader;
		switch (id) {
		case 0:
			loader = new RemoteAsyncTaskLoader<Response>(this,
					mValidateCodeFetch, new ValidateCodeParser());
			break;
		case 1:
			loader = new RemoteAsyncTaskLoader<Response>(this, mBindFetch,
					new BindParser());
			break;
		default :
			// Unknown ids yield no loader; onClick only ever requests 0 and 1.
			loader = null;
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Response> loader, Response response) {
		dismissDialog(R.id.progress);
		// A null result is reported as a connection error.
		if (response == null) {
			Toast.makeText(this, R.string.notification_connection_error,
					Toast.LENGTH_LONG).show();
		} else {
			if (loader.getId() == 0) {
				// The cast relies on id 0 being built with ValidateCodeParser; any other id is
				// treated as a bind result.
				ValidateCodeResponse validateCodeResponse = (ValidateCodeResponse) response;
				// Code 0 means success; otherwise the returned message is shown as is.
				if (validateCodeResponse.code == 0) {
					Toast.makeText(
							this,
							R.string.notification_validate_code_send_success,
							Toast.LENGTH_LONG).show();
					startCountdown();
				} else {
					Toast.makeText(this, validateCodeResponse.errorMessage,
							Toast.LENGTH_LONG).show();
				}
			} else {
				BindResponse bindResponse = (BindResponse) response;
				if (bindResponse.code == 0) {
					Toast.makeText(this, R.string.notification_bind_success,
							Toast.LENGTH_LONG).show();
					JiangNanConfig config = JiangNanConfig.instance(this);
					// The token is set on the shared config instance before the screen closes.
					config.token = bindResponse.token;
					finish();
				} else {
					Toast.makeText(
							this,
							getString(R.string.notification_bind_failed,
									bindResponse.errorMessage),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Response> loader) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so run() does not fire after the activity is destroyed.
		stopCountdown();
	}

	private void startCountdown() {
		mValidate.setEnabled(false);
		// run() decrements before displaying, so the button shows 59 first and reaches 0 after 59
		// more one-second delays, when stopCountdown re-enables it.
		mCurrentTime = 60;
		// post runs the first tick right away rather than after a second.
		mValidate.post(this);
	}

	private void stopCountdown() {
		mValidate.setEnabled(true);
		// Cancels queued ticks, so calling this mid-countdown ends it at once.
		mValidate.removeCallbacks(this);
		mValidate.setText(R.string.button_validate);
	}

	@Override
	public void run() {
		--mCurrentTime;
		mValidate.setText(getString(R.string.button_validate_countdown,
				mCurrentTime));
		// At 0 the countdown label is replaced straight away by the normal label; otherwise the
		// next tick is queued one second later.
		if (mCurrentTime <= 0) {
			stopCountdown();
		} else {
			mValidate.postDelayed(this, 1000);
		}
	}
}
