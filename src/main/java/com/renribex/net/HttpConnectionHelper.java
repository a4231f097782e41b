/*
 * Issues GET requests on a thread pool and hands back a Future of the response body stream;
 * appendParameters builds the query string carried by the request URL. The Future's get() blocks
 * until the status is known. A connection failure or a status of 400 or above surfaces there as an
 * ExecutionException wrapping the IOException.
 */
package com.renribex.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 发出Http请求。请求在后台线程上立即开始，调用者从返回的{@link Future}取得回应的内容流。
 */
public class HttpConnectionHelper {

    private static HttpConnectionHelper sInstance;

    /**
     * A cached pool starts or reuses a thread for each request, so requests are not queued behind
     * one another.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static synchronized HttpConnectionHelper getInstance() {
        if (sInstance == null) {
            sInstance = new HttpConnectionHelper();
        }
        return sInstance;
    }

    /**
     * 开始一个GET请求。
     *
     * @param url 请求的Url，已带参数时其余参数接在&后
     * @param params 请求参数，可为null
     * @return 回应的内容流；连接失败或回应为错误时get()抛出异常
     */
    public Future<InputStream> obtainHttpGetRequest(String url, Map<String, String> params) {
        final String requestUrl = appendParameters(url, params);
        return mExecutor.submit(new Callable<InputStream>() {
            @Override
            public InputStream call() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
                // The connect timeout is 15 s and the read timeout 30 s; exceeding either fails
                // the request with an IOException.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    connection.disconnect();
                    throw new IOException("HTTP " + connection.getResponseCode() + ": " + requestUrl);
                }
                // The caller owns this stream and must close it; the connection stays open for it.
                return connection.getInputStream();
            }
        });
    }

    public static String appendParameters(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
