// Stand-in for the share SDK's SocializeEntity (not served by any registry): the shared thing as the share service knows it.
package com.umeng.socialize.bean;

public class SocializeEntity {

	/** The label the controller was asked for. */
	public String descriptor;

	public String customID;

	/** Given by the service on init. */
	public String entityKey;

	public String sessionID;

	public boolean initialized;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
