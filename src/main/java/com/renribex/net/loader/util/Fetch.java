package com.renribex.net.loader.util;

/**
 * 一次Url请求。请求的参数是它的public字段，名字取{@link FetchParameter#aliasName()}，没有别名时取字段名。
 */
public abstract class Fetch {

    /**
     * @return 请求的Url，不含参数
     */
    public abstract String getUrl();
}
