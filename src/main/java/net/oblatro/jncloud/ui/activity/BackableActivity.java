/*
 * Base activity that shows the action bar's up arrow, closes itself when that arrow is tapped, and
 * builds the shared loading dialog for the R.id.progress id.
 */
package net.oblatro.jncloud.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.app.ActionBarActivity;

import net.oblatro.jncloud.R;

public abstract class BackableActivity extends ActionBarActivity {

	@Override
	public void onSupportContentChanged() {
		super.onSupportContentChanged();
		// Runs each time content is set, so subclasses get the up arrow just by calling
		// setContentView.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Subclasses open this with showDialog(R.id.progress); any other id falls through to the
		// default handling.
		case R.id.progress:
			ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(getString(R.string.label_loading));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up ends this activity directly; the superclass result is still returned to the caller.
		finish();
		return super.onSupportNavigateUp();
	}

}
