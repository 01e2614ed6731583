/*
 * Binds products to rows showing a price, a name and an image. The caller's list is used directly,
 * so after appending the caller only needs notifyDataSetChanged; getCount and getView then read
 * the grown list, and row IDs are positions.
 */
package com.seltaro.visionmagazine.goods;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.seltaro.visionmagazine.R;

import java.util.List;

/**
 * 商品列表适配器(直接使用传入的list，调用者追加数据后notifyDataSetChanged即可)
 */
public class GoodsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Goods> list;
	private DisplayImageOptions options;

	public GoodsAdapter(Context context, List<Goods> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// Images show the default drawable while loading and for an empty address, are cached in
		// memory and on disk, are decoded with an integer sample size, and use RGB_565 at two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goods_content_list_item, parent, false);
		}
		ImageView imgView = (ImageView) convertView.findViewById(R.id.goods_content_item_image);
		TextView txtPrice = (TextView) convertView.findViewById(R.id.goods_content_item_price);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.goods_content_item_title);

		Goods goods = list.get(position);
		// The price string is shown exactly as received, with no formatting.
		txtPrice.setText(goods.getPrice());
		txtTitle.setText(goods.getGoodsname());
		// 兼容http://www跟http://cache，将http://www替换成http://cache
		String imgUrl = goods.getGoodsimage().trim();
		// Only addresses that begin with the prefix are rewritten; for those, replace swaps every
		// occurrence in the string.
		if (imgUrl.indexOf("http://www") == 0) {
			imgUrl = imgUrl.replace("http://www", "http://cache");
		}
		ImageLoader.getInstance().displayImage(imgUrl, imgView, options);
		return convertView;
	}
}
