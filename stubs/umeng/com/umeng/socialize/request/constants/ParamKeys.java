// Stand-in for the share SDK's ParamKeys (not served by any registry): the share service's parameter names.
package com.umeng.socialize.request.constants;

public class ParamKeys {

	public static final String CONTENT = "content";

	public static final String IMAGE = "pic";

	public static final String LOCATION = "loc";

	public static final String SELECTOR = "selector";

	public static final String CUSTOM_ID = "cuid";

	public static final String COMMENT_TEXT = "ct";

	public static final String SIGNATURE = "sig";
}
