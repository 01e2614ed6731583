package com.seltaro.visionmagazine.news;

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
 * 资讯列表适配器(直接使用传入的list，调用者追加数据后notifyDataSetChanged即可)
 */
public class NewsAdapter extends BaseAdapter {
	/**
	 * Binds news items to rows showing a title, text and an image fetched by the image loader. The
	 * caller's list is used directly, so getCount and getView read its current contents after
	 * notifyDataSetChanged, and row IDs are positions.
	 */
	private LayoutInflater inflater;
	private List<News> list;
	private DisplayImageOptions options;

	public NewsAdapter(Context context, List<News> list) {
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
			// A recycled row is reused when offered; inflating with the parent but not attaching
			// gives a new row its layout params.
			convertView = inflater.inflate(R.layout.news_content_list_item, parent, false);
		}
		ImageView imgView = (ImageView) convertView.findViewById(R.id.news_content_item_image);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.news_content_item_title);
		TextView txtContent = (TextView) convertView.findViewById(R.id.news_content_item_content);

		News news = list.get(position);
		txtTitle.setText(news.getTitle());
		txtContent.setText(news.getContent());
		// 兼容http://www跟http://cache，将http://www替换成http://cache
		String imgUrl = news.getImage().trim();
		// Checked with indexOf at 0, so only addresses that begin with the prefix are changed.
		if (imgUrl.indexOf("http://www") == 0) {
			imgUrl = imgUrl.replace("http://www", "http://cache");
		}
		ImageLoader.getInstance().displayImage(imgUrl, imgView, options);
		return convertView;
	}
}
