/*
 * Base for the response parsers. parseResult creates the result through onCreateResponse and fills
 * the shared ResultCode and ResultMsg fields itself. It hands every other field to the subclass's
 * parseResponse. It never opens or closes the object, so the reader must already be inside it.
 */
package net.oblatro.jncloud.parser;

import com.google.gson.stream.JsonReader;

import net.oblatro.jncloud.response.Response;

public abstract class DefaultResponseParser<Result extends Response> extends JsonParser<Result> {

	@Override
	public final Result parseResult(JsonReader jsonReader) throws Exception {

		Result result = onCreateResponse();
		
		while(jsonReader.hasNext()) {
			String name = jsonReader.nextName();
			
			if ("ResultCode".equals(name)) {
				result.code = jsonReader.nextInt();
			} else if ("ResultMsg".equals(name)) {
				result.errorMessage = jsonReader.nextString();
			} else {
				parseResponse(jsonReader, name, result);
			}
		}
		
		return result;
	}
	
	public abstract Result onCreateResponse();
	
	/**
	 * Implementations must consume exactly one value for the given name, even an unwanted one, or
	 * the next nextName call in parseResult finds the wrong token.
	 */
	public abstract void parseResponse(JsonReader jsonReader, String name, Result result) throws Exception;
}
