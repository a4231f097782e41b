/*
 * Parses a reply describing a downloadable package. From the data object it reads the version,
 * size, name, URL, create and upload times and status into the response, skipping any other field.
 * A field outside data is skipped whole.
 */
package net.oblatro.jncloud.parser;

import com.google.gson.stream.JsonReader;

import net.oblatro.jncloud.response.VuforiaResponse;

public class VuforiaParser extends DefaultResponseParser<VuforiaResponse> {

	@Override
	public void parseResponse(JsonReader jsonReader, String name, VuforiaResponse result) throws Exception {
		
		if ("data".equals(name)) {
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				name = jsonReader.nextName();
				
				if ("version".equals(name)) {
					result.version = jsonReader.nextString();
				} else if ("size".equals(name)) {
					// Size and version are kept as text as received, while the two times are read
					// as longs and status as an int.
					result.size = jsonReader.nextString();
				} else if ("name".equals(name)) {
					result.name = jsonReader.nextString();
				} else if ("url".equals(name)) {
					result.downloadLink = jsonReader.nextString();
				} else if ("create_time".equals(name)) {
					result.createTime = jsonReader.nextLong();
				} else if ("upload_time".equals(name)) {
					result.uploadTime = jsonReader.nextLong();
				} else if ("status".equals(name)) {
					result.status = jsonReader.nextInt(); 
				} else {
					jsonReader.skipValue();
				}
			}
			jsonReader.endObject();
		} else {
			jsonReader.skipValue();
		}
	}

	@Override
	public VuforiaResponse onCreateResponse() {
		return new VuforiaResponse();
	}
}
