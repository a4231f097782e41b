/*
 * Request to the start-image endpoint; it adds no fields of its own, so only the path passed to
 * WEB_SERVICE sets it apart from the other requests.
 */
package net.oblatro.jncloud.fetch;

import static net.oblatro.jncloud.model.Constants.WEB_SERVICE;

import android.content.Context;

public class SplashFetch extends AuthorizeFetch {
    
    public SplashFetch(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return String.format(WEB_SERVICE, "api/getStartImage");
    }

}
