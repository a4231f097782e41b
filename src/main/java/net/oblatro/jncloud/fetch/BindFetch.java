/*
 * Request for the SMS login check, with phone, nickname and the received code, aliased "pass", on
 * top of the inherited fields.
 */
package net.oblatro.jncloud.fetch;

import static net.oblatro.jncloud.model.Constants.WEB_SERVICE;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

public class BindFetch extends AuthorizeFetch {
    
    public BindFetch(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        // WEB_SERVICE has one %s, so the result is the service base followed by this path.
        return String.format(WEB_SERVICE, "User/smslogincheck");
    }
    
    public
    String phone;
    
    public
    String nickname;
    
    @FetchParameter(aliasName = "pass")
    public String validateCode;
}
