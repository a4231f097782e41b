/*
 * Parses a QR lookup reply whose data object describes one media item. The type field picks a
 * video, image or link reader, and that reader consumes the rest of the same object. A title and
 * id seen before type are held in locals and copied onto the item afterwards. The response stores
 * the resulting item, or null when no known type appears.
 */
package net.oblatro.jncloud.parser;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import net.oblatro.jncloud.model.ImageItem;
import net.oblatro.jncloud.model.LinkItem;
import net.oblatro.jncloud.model.MediaItem;
import net.oblatro.jncloud.model.VideoItem;
import net.oblatro.jncloud.response.QRResponse;

public class QRParser extends DefaultResponseParser<QRResponse> {

	private void parseData(QRResponse container, JsonReader jsonReader) throws IOException {

		MediaItem item = null;
		String title = null;
		// Zero means no id was seen, and only a positive id is later copied onto the item.
		long id = 0;
		
		jsonReader.beginObject();
		
		while(jsonReader.hasNext()) {
			String name = jsonReader.nextName();
			
			if ("type".equals(name)) {
				int type = jsonReader.nextInt();
				
				// the item parsers read the remaining fields of this same object
				switch (type) {
				case MediaItem.TYPE_VIDEO:
					item = parseVideoItem(jsonReader);
					break;
					
				case MediaItem.TYPE_IMAGE:
					item = parseImageItem(jsonReader);
					break;

				case MediaItem.TYPE_LINK:
					item = parseLinkItem(jsonReader);					
					break;
					
				// An unknown type leaves item null. The outer loop keeps reading, so the remaining
				// fields are skipped, except that title and id are stored only in the locals.
				default:
					break;
				}
				
				// Example: for id 5, title A, then a link type with a url, the locals hold 5 and A
				// when type arrives. parseLinkItem reads the url and stops at the object's end,
				// and these lines then set the title and id on the item.
				if (title != null && item != null) {
					item.title = title;
				}
			
				if (0 < id && item != null) {
					item.id = id;
				}

			} else if ("title".equals(name)) {
				title = jsonReader.nextString();
				
				if (item != null) {
					item.title = title;
				}
			} else if ("id".equals(name)) {
				id = jsonReader.nextLong();
				
				if (item != null) {
					item.id = id;
				}
			} else {
				jsonReader.skipValue();
			}
		}
		
		jsonReader.endObject();
		
		container.item = item;
	}
	
	private MediaItem parseVideoItem(JsonReader jsonReader) throws IOException {

		VideoItem item = new VideoItem();
		
		// Reads from the current position to the end of the enclosing object without calling
		// beginObject or endObject, because parseData opens and closes that object itself.
		while(jsonReader.hasNext()) {
			String name = jsonReader.nextName();
			
			if ("url".equals(name)) {
				item.url = jsonReader.nextString();
			} else if ("title".equals(name)) {
				item.title = jsonReader.nextString();
			} else if ("id".equals(name)) {
				item.id = jsonReader.nextLong();
			} else {
				jsonReader.skipValue();
			}
		}
		
		return item;
	}
	
	private MediaItem parseLinkItem(JsonReader jsonReader) throws IOException  {

		LinkItem item = new LinkItem();
		
		while(jsonReader.hasNext()) {
			String name = jsonReader.nextName();
			
			if ("url".equals(name)) {
				item.url = jsonReader.nextString();
			} else if ("title".equals(name)) {
				item.title = jsonReader.nextString();
			} else if ("id".equals(name)) {
				item.id = jsonReader.nextLong();
			} else {
				jsonReader.skipValue();
			}
		}
		
		return item;
	}
	
	private MediaItem parseImageItem(JsonReader jsonReader) throws IOException  {

		ImageItem item = new ImageItem();
		
		while(jsonReader.hasNext()) {
			String name = jsonReader.nextName();
			
			if ("images".equals(name)) {
				jsonReader.beginArray();
				
				while(jsonReader.hasNext()) {
					item.images.add(jsonReader.nextString());
				}
				
				jsonReader.endArray();
			} else if ("title".equals(name)) {
				item.title = jsonReader.nextString();
			} else if ("id".equals(name)) {
				item.id = jsonReader.nextLong();
			} else {
				jsonReader.skipValue();
			}
		}
		
		return item;
	}

	@Override
	public void parseResponse(JsonReader jsonReader, String name, QRResponse result) throws Exception {
		
		if ("data".equals(name)) {
			parseData(result, jsonReader);
		} else {
			jsonReader.skipValue();
		}
	}

	@Override
	public QRResponse onCreateResponse() {
		return new QRResponse();
	}
}
