/*
 * Base for the server requests, declaring the parameter fields they share: a token, a fixed
 * "android" device type, the app domain and a device id read from the context at construction.
 * Subclasses add only getUrl and their own fields.
 */
package net.oblatro.jncloud.fetch;

import static net.oblatro.jncloud.model.Constants.APP_DOMAIN;

import android.content.Context;

import com.renribex.net.loader.util.Fetch;
import com.renribex.net.loader.util.FetchParameter;

import net.oblatro.jncloud.utils.Utils;

public abstract class AuthorizeFetch extends Fetch {
    
    public AuthorizeFetch(Context context) {
        udid = Utils.getUDID(context);
    }

    /**
     * Not set here; it stays null unless the caller assigns it.
     */
    @FetchParameter(aliasName = "ctoken")
    public
    String token;
    
    @FetchParameter(aliasName = "dt")
    public
    String deviceType = "android";
    
    @FetchParameter(aliasName = "dv")
    public
    String appType = APP_DOMAIN;
    
    /**
     * Unlike the other shared fields it carries no FetchParameter alias.
     */
    public
    String udid;
}
