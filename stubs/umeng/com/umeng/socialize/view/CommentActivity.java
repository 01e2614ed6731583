// Stand-in for the share SDK's CommentActivity (not served by any registry): the comment screen, with nothing in it.
package com.umeng.socialize.view;

import android.app.Activity;

public class CommentActivity extends Activity {
}
