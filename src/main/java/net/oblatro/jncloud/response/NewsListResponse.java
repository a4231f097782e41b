/*
 * Holds one page of news as two lists of NewsResponse items, hot and normal, plus a maxId value,
 * with key names under TAG.
 */
package net.oblatro.jncloud.response;

import java.util.ArrayList;

public class NewsListResponse extends Response {

	private static final long serialVersionUID = 3156913089761623854L;

	/**
	 * Both lists start empty rather than null, so items can be appended directly and toString
	 * prints "[]" when none arrived.
	 */
	public ArrayList<NewsResponse> hotNewsList = new ArrayList<NewsResponse>();

	public ArrayList<NewsResponse> normalNewsList = new ArrayList<NewsResponse>();

	public long maxId;

	@Override
	public String toString() {
		return "NewsListResponse [hotNewsList=" + hotNewsList
				+ ", normalNewsList=" + normalNewsList + ", toString()="
				+ super.toString() + "]";
	}

	public interface TAG {
		String HOT = "Hot";

		String NORMAL = "Normal";

		String MAX_ID = "maxId";
	}

}
