// Stand-in for the share SDK's ShareImage (not served by any registry): the image to share.
package com.umeng.socialize.bean;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ShareImage {

	private final Bitmap bitmap;

	public ShareImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** The image as JPEG. */
	public byte[] toBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
