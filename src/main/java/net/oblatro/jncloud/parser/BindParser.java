/*
 * Parses a bind reply, keeping only the ctoken string as the response token, while the base parser
 * handles the result code and message.
 */
package net.oblatro.jncloud.parser;

import com.google.gson.stream.JsonReader;

import net.oblatro.jncloud.response.BindResponse;

public class BindParser extends DefaultResponseParser<BindResponse> {

	@Override
	public void parseResponse(JsonReader jsonReader, String name, BindResponse result) throws Exception {
		
		if ("ctoken".equals(name)) {
			result.token = jsonReader.nextString();
		} else {
			jsonReader.skipValue();
		}
	}

	@Override
	public BindResponse onCreateResponse() {
		return new BindResponse();
	}
}
