/*
 * Fills a list of points records, one row per SingnInfo, showing message, date and score. Rows are
 * recycled through a holder stored in the view tag, so the three text views are looked up only
 * when a row is first inflated.
 */
package com.zenteria.gofishingvisitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.Info.SingnInfo;
import com.zenteria.gofishingvisitor.R;

import java.util.List;

/**
 * 积分明细adapter
 */
public final class SingnAdapter extends BaseAdapter {
	private List<SingnInfo> list;
	private Context context;

	public SingnAdapter(Context context, List<SingnInfo> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The adapter reads the list passed to the constructor directly, so changes to that list
		// appear after notifyDataSetChanged.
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
					R.layout.sign_item, null);
			holder.tv_sign_msg = (TextView) convertView.findViewById(R.id.tv_sign_msg);
			holder.tv_sign_date = (TextView) convertView.findViewById(R.id.tv_sign_date);
			holder.tv_sign_score = (TextView) convertView.findViewById(R.id.tv_sign_score);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		SingnInfo info = list.get(position);
		holder.tv_sign_msg.setText(info.getMsg());
		holder.tv_sign_date.setText(info.getDate());
		// The score is shown with a leading plus, so a score of 5 reads +5.
		holder.tv_sign_score.setText("+" + info.getScore());
		return convertView;
	}

	private final class MyHolder {
		TextView tv_sign_msg, tv_sign_date, tv_sign_score;
	}
}
