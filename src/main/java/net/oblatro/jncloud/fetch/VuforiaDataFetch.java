/*
 * Request to the checkVersion endpoint; it adds no fields of its own, so only the path passed to
 * WEB_SERVICE sets it apart from CheckUpdateFetch and the other requests.
 */
package net.oblatro.jncloud.fetch;

import static net.oblatro.jncloud.model.Constants.WEB_SERVICE;

import android.content.Context;

public class VuforiaDataFetch extends AuthorizeFetch {

    public VuforiaDataFetch(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return String.format(WEB_SERVICE, "Api/checkVersion");
    }

}
