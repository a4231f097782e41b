/*
 * Request to the SMS login path, adding a phone field to the inherited ones. BindFetch later sends
 * the same phone together with the received code to the login check path.
 */
package net.oblatro.jncloud.fetch;

import static net.oblatro.jncloud.model.Constants.WEB_SERVICE;

import android.content.Context;

public class ValidateCodeFetch extends AuthorizeFetch {
    
    public ValidateCodeFetch(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return String.format(WEB_SERVICE, "User/smslogin");
    }
    
    public
    String phone;
}
