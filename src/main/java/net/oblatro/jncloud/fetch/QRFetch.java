/*
 * Request whose URL is exactly the link given at construction, not a path formatted into
 * WEB_SERVICE.
 */
package net.oblatro.jncloud.fetch;

import android.content.Context;

public class QRFetch extends AuthorizeFetch {
    
    public String link;
    
    public QRFetch(Context context, String link) {
        super(context);
        this.link = link;
    }

    @Override
    public String getUrl() {
        // Returned unchanged; a null link gives a null URL.
        return link;
    }
}
