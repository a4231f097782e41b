/*
 * Holds metadata for a downloadable item: name, size and version as strings, a numeric status, a
 * download URL, and upload and creation times, keyed by TAG names.
 */
package net.oblatro.jncloud.response;

public class VuforiaResponse extends Response {

	private static final long serialVersionUID = 5818870471725501608L;

	public String name;

	public String size;

	public String version;

	public int status;

	public String downloadLink;

	public long uploadTime;

	public long createTime;

	public interface TAG {
		String NAME = "name";

		String SIZE = "size";

		String VERSION = "version";

		String STATUS = "status";

		String DOWNLOAD_LINK = "url";

		String UPLOAD_TIME = "upload_time";

		String CREATE_TIME = "create_time";
	}

}
