/*
 * Parses a splash reply, reading the image id and image URL from the data object into the response
 * and skipping everything else.
 */
package net.oblatro.jncloud.parser;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import net.oblatro.jncloud.response.SplashResponse;

public class SplashParser extends DefaultResponseParser<SplashResponse> {

	@Override
	public void parseResponse(JsonReader jsonReader, String name, SplashResponse result) throws Exception {
		
		if ("data".equals(name)) {
			parse(jsonReader, result);
		} else {
			jsonReader.skipValue();
		}
	}

	private void parse(JsonReader jsonReader, SplashResponse result) throws IOException {

		jsonReader.beginObject();
		
		while(jsonReader.hasNext()) {
			String name = jsonReader.nextName();
			
			if ("ImageId".equals(name)) {
				result.imageId = jsonReader.nextLong();
			} else if ("ImageUrl".equals(name)) {
				result.imageLink = jsonReader.nextString();
			} else {
				// Unknown fields inside data must be skipped so that the reader reaches the
				// object's end before endObject, which would otherwise fail on the leftover value.
				jsonReader.skipValue();
			}
		}
		
		jsonReader.endObject();
	}
	

	@Override
	public SplashResponse onCreateResponse() {
		return new SplashResponse();
	}
}
