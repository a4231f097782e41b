/*
 * Wraps a scan result as one MediaItem alongside the inherited result code and message.
 */
package net.oblatro.jncloud.response;

import net.oblatro.jncloud.model.MediaItem;

public class QRResponse extends Response {

	private static final long serialVersionUID = 6365855996981188655L;

	public MediaItem item;
	
	public interface TAG{
		String RESULT_CODE="ResultCode";
		String RESULT_MESSAGE="ResultMsg";
	}

}
