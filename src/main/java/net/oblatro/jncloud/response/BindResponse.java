/*
 * Carries the outcome of a bind request: the inherited result code and message plus the returned
 * token, with its key names listed in TAG.
 */
package net.oblatro.jncloud.response;

public class BindResponse extends Response {

	private static final long serialVersionUID = 2217472126268176607L;

	public String token;

	@Override
	public String toString() {
		return "BindResponse [token=" + token + ", toString()="
				+ super.toString() + "]";
	}

	public interface TAG {
		String TOKEN = "ctoken";

		String RESULT_CODE = "ResultCode";

		String RESULT_MESSAGE = "ResultMsg";
	}

}
