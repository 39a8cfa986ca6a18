/*
 * Feeds a grid of banner or activity entries, each cell showing the entry's title and its image
 * loaded asynchronously by Universal Image Loader. Cells are recycled through a holder kept in the
 * view tag, and all cells share one display options object and one fade-in listener.
 */
package com.zenteria.gofishingvisitor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.Info.ViewPagerInfo;
import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.ui.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 首页活动gridview adapter
 */
public final class GridViewAdapter extends BaseAdapter {
	private List<ViewPagerInfo> list;
	private Context context;
	/**
	 * Empty URIs and failed loads both show the sea drawable; images are cached in memory and on
	 * disk and decoded as RGB_565, which uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.sea).showImageOnFail(R.drawable.sea)
			.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public GridViewAdapter(Context context, List<ViewPagerInfo> list) {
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
		// A new cell is inflated without a parent and its views are looked up once; a recycled
		// cell reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new MyHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.gridview_item, null);
			holder.img_grid = (ImageView) convertView.findViewById(R.id.img_grid);
			holder.tv_grid_title = (TextView) convertView.findViewById(R.id.tv_grid_title);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		ViewPagerInfo info = list.get(position);
		// displayImage runs on every bind, recycled cells included, so a reused cell is given the
		// current entry's URL.
		ImageLoader.getInstance().displayImage(info.getImgUrl(), holder.img_grid, options, animateFirstListener);
		holder.tv_grid_title.setText(info.getTitle());
		return convertView;
	}

	private final class MyHolder {
		ImageView img_grid;
		TextView tv_grid_title;
	}
}
