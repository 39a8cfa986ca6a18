/*
 * Backs the home-page banner pager with a prebuilt list of views, one per page. Tapping a page
 * opens the matching entry's link in ShowWebViewActivity. The views and infos lists are read at
 * the same index, so infos must have at least as many entries as views.
 */
package com.zenteria.gofishingvisitor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenteria.gofishingvisitor.Info.ViewPagerInfo;
import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.activity.ShowWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播adapter
 */
public class GuidePageAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<View> views;
	private List<ViewPagerInfo> infos;

	public GuidePageAdapter(Context context, ArrayList<View> views, List<ViewPagerInfo> infos) {
		this.context = context;
		this.views = views;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object that instantiateItem returns is the page view itself, so an identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		View view = views.get(position);
		// The listener captures position, so a tap reads the info at this page's index; the
		// listener is set again each time the page is instantiated.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("link", infos.get(position).getLink());
				intent.putExtras(bundle);
				intent.setClass(context, ShowWebViewActivity.class);
				context.startActivity(intent);
				if (context instanceof Activity) {
					((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				}
			}
		});
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
