/*
 * Shows each hotserchInfo's getDownName text in a grid cell inflated from city_hot_item_layout.
 * Recycled cells are reused through a one-field holder kept in the view tag.
 */
package com.zenteria.gofishingvisitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.Info.hotserchInfo;
import com.zenteria.gofishingvisitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @see："热门关键字adapter"
 */
public final class HotCityGridAdapter extends BaseAdapter{
	/**
	 * The constructor replaces this empty ArrayList with its argument, so a null argument makes
	 * getCount throw NullPointerException.
	 */
	private List<hotserchInfo> list=new ArrayList<hotserchInfo>();
	private Context context;
	public  HotCityGridAdapter(Context context,List<hotserchInfo> list){
		this.list=list;
		this.context=context;
	}
	@Override
	public final	int getCount() {
		return list.size();
	}

	@Override
	public final Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final	MyHolder myholder;
		if (convertView == null) {
			myholder = new MyHolder();
			 convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.city_hot_item_layout, null);
			 // The tag can be set before textView is filled, because it stores the holder object
			 // itself, which is completed on the next step.
			 convertView.setTag(myholder);
			myholder.textView=(TextView)convertView.findViewById(R.id.city_hot_text);
		}else{
			myholder = (MyHolder) convertView.getTag();
		}

		 // Only the text changes per position; every cell uses the same layout.
		 myholder.textView.setText(list.get(position).getDownName());
		return convertView;
	}
	private final class MyHolder{
		TextView textView;
	}

}
