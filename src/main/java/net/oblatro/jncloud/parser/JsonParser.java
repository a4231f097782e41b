/*
 * Reads a UTF-8 JSON response whose top level is an object: doParse consumes the opening brace,
 * lets parseResult read the members, and then requires the closing brace.
 */
package net.oblatro.jncloud.parser;

import com.google.gson.stream.JsonReader;
import com.renribex.net.loader.util.Fetch;
import com.renribex.net.parser.Parser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * 解析Json回应：进入最外层对象，由{@link #parseResult(JsonReader)}读取其中的内容。
 */
public abstract class JsonParser<Result> extends Parser<InputStream, Result, JsonReader> {

    @Override
    public JsonReader makeParser(InputStream in) {
        return new JsonReader(new InputStreamReader(in, Charset.forName("UTF-8")));
    }

    @Override
    public Result doParse(Fetch fetch, JsonReader parser) throws Exception {
        parser.beginObject();
        Result result = parseResult(parser);
        parser.endObject();
        return result;
    }

    /**
     * Implementations must consume every name and value in the object, otherwise endObject throws.
     */
    public abstract Result parseResult(JsonReader jsonReader) throws Exception;
}
