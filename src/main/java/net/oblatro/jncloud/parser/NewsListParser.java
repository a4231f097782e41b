/*
 * Parses a news list reply. The data object holds a hot list, a normal list and maxId. Each list
 * entry becomes a NewsResponse, appended in array order to the matching list already held by the
 * response.
 */
package net.oblatro.jncloud.parser;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import net.oblatro.jncloud.response.NewsListResponse;
import net.oblatro.jncloud.response.NewsResponse;

public class NewsListParser extends DefaultResponseParser<NewsListResponse> {

	@Override
	public void parseResponse(JsonReader jsonReader, String name, NewsListResponse result) throws IOException {
		
		if ("data".equals(name)) {
			parseDataList(jsonReader, result);
		} else {
			jsonReader.skipValue();
		}
	}
	
	private void parseDataList(JsonReader jsonReader, NewsListResponse container) throws IOException {
		
		jsonReader.beginObject();
		
		while(jsonReader.hasNext()) {
			String name = jsonReader.nextName();
			
			// A null Hot or Normal value fails the peek check and falls through to skipValue,
			// which leaves that list unchanged.
			if ("Hot".equals(name) && jsonReader.peek() != JsonToken.NULL) {
				parseNewsList(jsonReader, container.hotNewsList);
			} else if ("Normal".equals(name) && jsonReader.peek() != JsonToken.NULL) {
				parseNewsList(jsonReader, container.normalNewsList);
			} else if ("maxId".equals(name)) {
				container.maxId = jsonReader.nextLong();
			} else {
				jsonReader.skipValue();
			}
		}
		
		jsonReader.endObject();
	}
	
	private void parseNewsList(JsonReader jsonReader, ArrayList<NewsResponse> list) throws IOException {
		jsonReader.beginArray();
		
		while(jsonReader.hasNext()) {
			parseNews(jsonReader, list);
		}
		
		jsonReader.endArray();
	}
	
	/**
	 * Reads one news object and keeps only the id, title, iPhone content URL (stored as link),
	 * image URL and sort time. The item is added even when none of these fields is present.
	 */
	private void parseNews(JsonReader jsonReader, ArrayList<NewsResponse> list) throws IOException {
		NewsResponse news = new NewsResponse();
		
		jsonReader.beginObject();
		
		while(jsonReader.hasNext()) {
			String name = jsonReader.nextName();
			
			if ("NewsID".equals(name)) {
				news.id = jsonReader.nextLong();
			} else if ("NewsTitle".equals(name)) {
				news.title = jsonReader.nextString();
			} else if ("ContentUrlForiPhone".equals(name)) {
				news.link = jsonReader.nextString();
			} else if ("ImageUrl".equals(name)) {
				news.thumbnailUrl = jsonReader.nextString();
			} else if ("SortTime".equals(name)) {
				news.sortTime = jsonReader.nextLong();
			} else {
				jsonReader.skipValue();
			}
		}
		
		jsonReader.endObject();
		
		// The item is added only after endObject, so a malformed entry that throws never reaches
		// the list.
		list.add(news);
	}

	@Override
	public NewsListResponse onCreateResponse() {
		return new NewsListResponse();
	}
}
