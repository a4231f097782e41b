/*
 * Adds no fields to Response, so the result code and message alone tell whether sending a
 * validation code worked.
 */
package net.oblatro.jncloud.response;

public class ValidateCodeResponse extends Response {

	private static final long serialVersionUID = -3178708893163430241L;

	public interface TAG {
		String RESULT_CODE = "ResultCode";

		String RESULT_MSG = "ResultMsg";
	}

}
