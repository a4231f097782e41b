/*
 * Holds fixed strings shared across the app: the domain AuthorizeFetch sends as appType, the
 * database file DatabaseOpenHelper opens, and web addresses.
 */
package net.oblatro.jncloud.model;

import java.text.SimpleDateFormat;

public class Constants {
    
    public static final String APP_DOMAIN = "jncloud";
    public static final String CVS_DATABASE_NAME = "JiangNan";

    /**
     * Template with one %s; each request passes its endpoint path, so "api/getVersion" yields the
     * service base followed by that path.
     */
    public static final String WEB_SERVICE = "http://app.example/index.php/wap/%s";
    public static final String RECORD_PAGE = "http://app.example/index.php/wap/prize/index";
    public static final String FEEDBACK_PAGE = "http://app.example/index.php/wap/feedback/send";
    public static final String QR_PREFIX = "http://app.example/index.php/wap/api/qr";
    
    /**
     * Pattern yields a four-digit year, then a two-digit month and day.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * The %s takes the name to look up.
     */
    public static final String QR_RESULT = "http://mirror.example/index.php/Wap/Api/getVuforia?vuforiaName=%s";
    public static final String UNBINDED_PAGE = "http://app.example/index.php/Wap/Wap/unauth";
    public static final String DATABASE = "Database.db";
}
