// Stand-in for the share SDK's SocializeViewInfo (not served by any registry): what a social view is updated with.
package com.umeng.socialize.view;

public class SocializeViewInfo {
}
