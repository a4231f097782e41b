/*
 * Carries the result of an update check: a version number, update notes, a forced-update flag and
 * a download link, each keyed by a TAG name.
 */
package net.oblatro.jncloud.response;

public class CheckUpdateResponse extends Response {

	private static final long serialVersionUID = 5072312668318566091L;

	public int version;

	public String updateLog;

	public boolean isForceUpdate;

	public String downloadLink;

	public interface TAG {

		String VERSION = "version_major";

		String UPDATE_LOG = "version_infos";

		String IS_FORCE_UPDATE = "force";

		String DOWNLOAD_LINK = "link";
	}

}
