/*
 * Describes a single news entry: its id, title, thumbnail URL, sort time and link, with the key
 * name for each field in TAG.
 */
package net.oblatro.jncloud.response;

public class NewsResponse extends Response {

	private static final long serialVersionUID = -8879956759956001857L;

	public long id;

	public String title;

	public String thumbnailUrl;

	public long sortTime;

	public String link;
	
	public interface TAG {
		String ID = "NewsID";

		String TITLE = "NewsTitle";

		String THUMBNAIL_URL = "ImageUrl";

		String SORT_TIME = "SortTime";

		String LINK = "ContentUrlForiPhone";
	}

}
