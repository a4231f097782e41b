/*
 * Parses a validation-code reply that carries nothing beyond the result code and message, so every
 * other field is skipped.
 */
package net.oblatro.jncloud.parser;

import com.google.gson.stream.JsonReader;

import net.oblatro.jncloud.response.ValidateCodeResponse;

public class ValidateCodeParser extends DefaultResponseParser<ValidateCodeResponse> {

	@Override
	public void parseResponse(JsonReader jsonReader, String name, ValidateCodeResponse result) throws Exception {
		jsonReader.skipValue();
	}

	@Override
	public ValidateCodeResponse onCreateResponse() {
		return new ValidateCodeResponse();
	}
}
