/*
 * Request for a page of articles, adding a page number aliased "p" and a maxId to the inherited
 * fields, against the articleNew path.
 */
package net.oblatro.jncloud.fetch;

import static net.oblatro.jncloud.model.Constants.WEB_SERVICE;

import android.content.Context;

import com.renribex.net.loader.util.FetchParameter;

public class NewsListFetch extends AuthorizeFetch {
    
    public NewsListFetch(Context context) {
        super(context);
    }

    @FetchParameter(aliasName = "p")
    public
    int mCurrentPageNum;
    
    /**
     * Fixed at 14 and, unlike the page and maxId fields, has no FetchParameter annotation.
     */
    public int lineNum = 14;
    
    @FetchParameter(aliasName = "maxId")
    public long maxId;

    @Override
    public String getUrl() {
        return String.format(WEB_SERVICE, "Api/articleNew");
    }

}
