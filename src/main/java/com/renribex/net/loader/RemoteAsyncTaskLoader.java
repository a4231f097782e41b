/*
 * Runs a Fetch as a GET request on the loader's background thread, passes the response stream to
 * the parser, and keeps the delivered result. The fetch's public fields become query parameters
 * through BaseFetchParameterExtractor.
 */
package com.renribex.net.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.renribex.net.HttpConnectionHelper;
import com.renribex.net.loader.util.BaseFetchParameterExtractor;
import com.renribex.net.loader.util.Fetch;
import com.renribex.net.parser.Parser;

import java.io.InputStream;

/**
 * 在后台发出{@link Fetch}的GET请求并用{@link Parser}解析回应。连接或解析失败时结果为null。
 */
public class RemoteAsyncTaskLoader<Result> extends AsyncTaskLoader<Result> {

    private final Fetch mFetch;
    private final Parser<InputStream, ? extends Result, ?> mParser;
    private Result mResult;

    public RemoteAsyncTaskLoader(Context context, Fetch fetch, Parser<InputStream, ? extends Result, ?> parser) {
        super(context);
        mFetch = fetch;
        mParser = parser;
    }

    @Override
    protected void onStartLoading() {
        // A kept non-null result is redelivered without a new request; a null left by a failed
        // load triggers a fresh load on the next start.
        if (mResult != null) {
            deliverResult(mResult);
        } else {
            forceLoad();
        }
    }

    @Override
    public Result loadInBackground() {
        try {
            InputStream input = HttpConnectionHelper.getInstance()
                    .obtainHttpGetRequest(mFetch.getUrl(), new BaseFetchParameterExtractor().extract(mFetch)).get();
            return mParser.parse(mFetch, input);
        } catch (Exception e) {
            // Any network, HTTP-status or parsing failure ends up here and yields null.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void deliverResult(Result result) {
        mResult = result;
        super.deliverResult(result);
    }
}
