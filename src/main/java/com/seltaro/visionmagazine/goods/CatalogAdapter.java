/*
 * Shows one text row per catalog entry, titled with the entry's catename; it keeps the caller's
 * list, so changes to it show after notifyDataSetChanged, and item IDs are positions.
 */
package com.seltaro.visionmagazine.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltaro.visionmagazine.R;

import java.util.List;

/**
 * 商品类别列表适配器(直接使用传入的list)
 */
public class CatalogAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Catalog> list;

	public CatalogAdapter(Context context, List<Catalog> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
		// A recycled row is reused as is; only its title text is replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.catalog_content_list_item, parent, false);
		}
		TextView txtTitle = (TextView) convertView.findViewById(R.id.catalog_content_item_title);
		txtTitle.setText(list.get(position).getCatename());
		return convertView;
	}
}
