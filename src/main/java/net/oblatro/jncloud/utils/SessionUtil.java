/*
 * Reports whether the device is bound by looking for a saved token, and builds URLs that carry the
 * token and the device parameters, named exactly as an authorized fetch would send them. Both
 * methods read the shared config singleton, so they see whatever token it currently holds.
 */
package net.oblatro.jncloud.utils;

import android.content.Context;

import com.renribex.net.HttpConnectionHelper;
import com.renribex.net.loader.util.BaseFetchParameterExtractor;

import net.oblatro.jncloud.config.JiangNanConfig;
import net.oblatro.jncloud.fetch.AuthorizeFetch;

public class SessionUtil {

    /**
     * 是否已绑定手机(保存了token)
     */
    public static boolean isBinded(Context context) {
        return JiangNanConfig.instance(context).token != null;
    }

    /**
     * 在url后加上token和设备参数，参数名与{@link AuthorizeFetch}相同。
     */
    public static String authorizeUrl(Context context, final String url) {
        // The anonymous subclass only supplies the given url; the fetch object is read by the
        // parameter extractor and never sent.
        AuthorizeFetch fetch = new AuthorizeFetch(context) {
            @Override
            public String getUrl() {
                return url;
            }
        };
        // When the device is unbound the token is null, and the extractor leaves null fields out,
        // so the URL then carries only the device parameters.
        fetch.token = JiangNanConfig.instance(context).token;
        return HttpConnectionHelper.appendParameters(url, new BaseFetchParameterExtractor().extract(fetch));
    }
}
