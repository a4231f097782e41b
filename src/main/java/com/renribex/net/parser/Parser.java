/*
 * Parses a closeable request input by turning it into a parser with makeParser and handing that to
 * doParse, which subclasses implement. A null input returns null without calling either method.
 * Once the parser exists, the input is closed in a finally block whether parsing succeeds or
 * throws.
 */
package com.renribex.net.parser;

import com.renribex.net.loader.util.Fetch;

import java.io.Closeable;
import java.io.IOException;

/**
 * 为Url请求的内容流的解析提供基本功能
 */
public abstract class Parser<Input extends Closeable, Result, InputParser> {

    /**
     * 解析Url请求的输入字节流
     * 
     * @param fetch
     *      本次请求的{@link Fetch}
     * @param input
     *      需要解析的输入流，解析结束后会被关闭
     * @return
     *      返回解析的{@link Result}，失败时为null
     */
    public Result parse(Fetch fetch, Input input) {
        Result result = null;
        if (input != null) {
            InputParser parser = makeParser(input);
            if (parser == null) {
                throw new IllegalStateException("You must specified a Parse to parse the result");
            }
            try {
                // Any exception from doParse is printed and swallowed, so the caller just gets a
                // null result.
                try {
                    result = doParse(fetch, parser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public abstract InputParser makeParser(Input in);

    public abstract Result doParse(Fetch fetch, InputParser parser) throws Exception;
}
