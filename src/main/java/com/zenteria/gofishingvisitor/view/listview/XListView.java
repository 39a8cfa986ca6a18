/*
 * A ListView with a pull-down header that triggers onRefresh and a footer that triggers
 * onLoadMore. The header text starts at height 0. Dragging down from the top grows it, and
 * releasing past threshold starts a refresh that holds the header at threshold until stopRefresh.
 * A load starts on a footer click, or when the list comes to rest with its last row, the footer,
 * visible, and it lasts until stopLoadMore. The listener must be set before either can start,
 * because both call it directly.
 */
package com.zenteria.gofishingvisitor.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/** 下拉刷新、上拉加载更多的列表 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView header, footer;
	private boolean pullRefresh = true, pullLoad, refreshing, loading, pulling;
	private String time;
	private float lastY = -1;
	private final int threshold;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		// At density 3 this is 180 px.
		threshold = (int) (60 * d);
		LinearLayout headerLayout = new LinearLayout(context);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.GRAY);
		headerLayout.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// The header is not selectable and takes position 0, so data rows start at position 1.
		addHeaderView(headerLayout, null, false);
		LinearLayout footerLayout = new LinearLayout(context);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(Color.GRAY);
		footer.setPadding(0, (int) (12 * d), 0, (int) (12 * d));
		footer.setText("查看更多");
		// Stays hidden until setPullLoadEnable(true).
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerLayout.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footerLayout, null, false);
		setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		this.time = time;
		updateHeaderText();
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void startLoadMore() {
		// Blocks a second load while one is running, and any load while loading is disabled.
		if (!pullLoad || loading) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		listener.onLoadMore();
	}

	private int headerHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0, so pushing back up closes the header.
		header.getLayoutParams().height = Math.max(0, height);
		header.requestLayout();
		updateHeaderText();
	}

	private void updateHeaderText() {
		// A running refresh takes priority; otherwise the text tells whether a release now would
		// refresh.
		String state = refreshing ? "正在刷新..." : headerHeight() > threshold ? "松开刷新" : "下拉刷新";
		header.setText(time == null ? state : state + "\n上次更新: " + time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 means no gesture is tracked, for example when the first event seen is not a down.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pull mode needs the first row at the top and either an open header or a downward
			// move; an open header also takes upward moves, which shrink it.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
				if (!pulling) {
					// 取消列表自身的点击/滚动状态
					pulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// The list receives one cancel, so it drops any pressed row or its own scroll
					// before the header takes over.
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// Movement is damped: a 90 px drag adds 50 px of header.
				setHeaderHeight((int) (headerHeight() + dy / 1.8f));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pulling && !refreshing) {
				pulling = false;
				// A cancel never starts a refresh; it only closes the header.
				if (ev.getAction() == MotionEvent.ACTION_UP && headerHeight() > threshold) {
					refreshing = true;
					setHeaderHeight(threshold);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so the last position is the footer.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
