/*
 * Reads the installed package's version name and shows it, formatted by label_version, on the line
 * below the app name in R.id.version.
 */
package net.oblatro.jncloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import net.oblatro.jncloud.R;

/**
 * Shows the app's name and version name.
 */
public class AboutActivity extends BackableActivity {

    /**
     * The intent carries no extras.
     */
    public static Intent getJumpIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the label shows an empty version.
            versionName = "";
        }
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.app_name) + "\n"
                + getString(R.string.label_version, versionName));
    }
}
