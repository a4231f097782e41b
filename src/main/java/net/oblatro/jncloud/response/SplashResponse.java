/*
 * Holds a splash image's id and URL, keyed by the names in TAG.
 */
package net.oblatro.jncloud.response;

public class SplashResponse extends Response {

	private static final long serialVersionUID = -878992816559226374L;

	public long imageId;

	public String imageLink;

	public interface TAG {
		String IMAGE_ID = "ImageId";

		String IMAGE_LINK = "ImageUrl";
	}

}
