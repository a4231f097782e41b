/*
 * Request to the getVuforia endpoint, adding a name aliased "vuforiaName" to the inherited fields.
 * Constants.QR_RESULT holds a similar query with the name placed directly in its %s.
 */
package net.oblatro.jncloud.fetch;

import static net.oblatro.jncloud.model.Constants.WEB_SERVICE;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

public class QRResultFetch extends AuthorizeFetch {
    
    @FetchParameter(aliasName = "vuforiaName")
    public String name;
    public QRResultFetch(Context context) {
        super(context);
    }
    
    @Override
    public String getUrl() {
        return String.format(WEB_SERVICE, "Api/getVuforia");
    }

}
