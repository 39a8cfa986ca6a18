/*
 * Lists cities by name and shows a letter header above the first row of each run of equal sort
 * letters. Rows reuse a holder kept in the view tag. Only neighbouring rows are compared, so the
 * list is expected to be ordered by sort letters.
 */
package com.zenteria.gofishingvisitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.Info.SortModel;
import com.zenteria.gofishingvisitor.R;

import java.util.List;

/**
 * 按拼音排序的城市列表adapter
 */
public final class SortAdapter extends BaseAdapter {
	private List<SortModel> list;
	private Context context;

	public SortAdapter(Context context, List<SortModel> list) {
		this.list = list;
		this.context = context;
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
		final MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.sort_item, null);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		SortModel model = list.get(position);
		// 每个字母的第一行显示分类字母
		if (position == 0 || !model.getSortLetters().equals(list.get(position - 1).getSortLetters())) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(model.getSortLetters());
		} else {
			// The header is hidden explicitly because a recycled row may still show a header from
			// an earlier position.
			holder.catalog.setVisibility(View.GONE);
		}
		holder.title.setText(model.getName());
		return convertView;
	}

	private final class MyHolder {
		TextView catalog, title;
	}
}
