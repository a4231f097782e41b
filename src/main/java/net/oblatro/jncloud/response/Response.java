/*
 * Base result type that every response class here extends, giving each a numeric result code and
 * an error message; BindActivity treats a code of 0 as success.
 */
package net.oblatro.jncloud.response;

import java.io.Serializable;

public class Response implements Serializable {

	private static final long serialVersionUID = 8536068772681605567L;

	public int code;

	public String errorMessage;

	public interface TAG {
		String CODE = "ResultCode";

		String DATA = "data";

		String ERROR_MESSAGE = "ResultMsg";
	}

}
