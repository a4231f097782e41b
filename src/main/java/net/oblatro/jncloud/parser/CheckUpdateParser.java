/*
 * Parses an update-check reply. Inside the data object it reads the major version, joins the
 * version info lines into one update log, turns the force flag into a boolean and keeps the
 * download link. All other fields are skipped.
 */
package net.oblatro.jncloud.parser;

import com.google.gson.stream.JsonReader;

import net.oblatro.jncloud.response.CheckUpdateResponse;

public class CheckUpdateParser extends DefaultResponseParser<CheckUpdateResponse> {

	@Override
	public void parseResponse(JsonReader jsonReader, String name, CheckUpdateResponse result) throws Exception {
		
		if ("data".equals(name)) {
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				name = jsonReader.nextName();
				
				if ("version_major".equals(name)) {
					result.version = jsonReader.nextInt();
				} else if ("version_infos".equals(name)) {
					jsonReader.beginArray();// infos start
					while (jsonReader.hasNext()) {
						// Entries are joined with newlines, so entries a and b give a, then a
						// newline, then b. An empty array leaves updateLog as it was.
						if (result.updateLog == null) {
							result.updateLog = jsonReader.nextString();							
						} else {
							result.updateLog = result.updateLog.concat("\n");
							result.updateLog = result.updateLog.concat(jsonReader.nextString());
						}
					}
					jsonReader.endArray();// infos end
				} else if ("force".equals(name)) {
					// Any nonzero number counts as a forced update.
					result.isForceUpdate = jsonReader.nextInt() != 0;
				} else if ("link".equals(name)) {
					result.downloadLink = jsonReader.nextString();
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
	public CheckUpdateResponse onCreateResponse() {
		return new CheckUpdateResponse();
	}
}
