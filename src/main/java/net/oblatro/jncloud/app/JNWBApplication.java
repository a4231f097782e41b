/*
 * Initializes the JPush push library when the application process starts.
 */
package net.oblatro.jncloud.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class JNWBApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.init(this);
    }
}
