/*
 * A ListView that turns drags into pull-to-refresh at the top and pull-to-load-more at the bottom,
 * reporting both to an IXListViewListener. The constructor adds a header whose content height
 * follows the drag, and setAdapter adds the clickable footer once. A drag past threshold starts a
 * refresh or load, and the refreshing and loading flags block another until the caller calls
 * stopRefresh or stopLoadMore. Loading more stays off until setPullLoadEnable(true).
 */
package com.oa.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oa.R;

/**
 * 下拉刷新、上拉加载更多的列表
 * 构造时加入一个头部（下拉刷新），setAdapter 时加入一个底部（加载更多）
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Header display states; READY means a release now would refresh and turns the arrow 180
	 * degrees.
	 */
	private static final int NORMAL = 0, READY = 1, LOADING = 2;

	private IXListViewListener listener;
	private View headerContent, footer, footerContent;
	private ImageView headerArrow;
	private ProgressBar headerProgress, footerProgress;
	private TextView headerHint, headerTime, footerHint;
	private int threshold; // 触发刷新/加载的拉动距离
	/**
	 * lastY is the previous raw Y of the gesture; pullUp is how far the finger has moved up since
	 * the list bottom was reached.
	 */
	private float lastY, pullUp;
	private boolean refreshing, loading, loadEnable, footerAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, 120 px at density 2, used both for the header height that arms a
		// refresh and the upward drag that arms a load.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The header starts at zero height so it stays hidden until pulled.
		setHeaderHeight(0);
		addHeaderView(header);
		footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag keeps repeat setAdapter calls from adding a second footer.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// While a load runs, the spinner and hint are left as they are so toggling the setting
		// does not reset an ongoing load.
		if (!loading) {
			footerProgress.setVisibility(View.GONE);
			footerHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		setHeaderState(NORMAL);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void startLoadMore() {
		// A footer click and a release past the threshold both end here, so a running load or a
		// disabled setting stops either from requesting twice.
		if (!loadEnable || loading) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int headerHeight() {
		// The header content's layout height is the only record of how far the header is pulled
		// out.
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int h) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = h;
		headerContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == LOADING ? View.INVISIBLE : View.VISIBLE);
		headerArrow.setRotation(state == READY ? 180 : 0);
		headerProgress.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
		headerHint.setText(state == READY ? R.string.xlistview_header_hint_ready
				: state == LOADING ? R.string.xlistview_header_hint_loading
						: R.string.xlistview_header_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is the move since the previous event, positive when the finger goes down.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header branch also runs for upward moves while the header is partly out, so
			// pushing back up shrinks it.
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || headerHeight() > 0)) {
				// 下拉：拉出头部
				setHeaderHeight(Math.max(0, headerHeight() + (int) (dy / 1.8f)));
				setHeaderState(headerHeight() > threshold ? READY : NORMAL);
			} else if (loadEnable && !loading
					&& getLastVisiblePosition() == getCount() - 1) {
				// 上拉：到底部后继续上拉
				pullUp = Math.max(0, pullUp - dy);
				footerHint.setText(pullUp > threshold ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A header past the threshold snaps to threshold height and shows the spinner while
			// the listener refreshes; otherwise, or with no listener set, it collapses.
			if (!refreshing && headerHeight() > 0) {
				if (headerHeight() > threshold && listener != null) {
					refreshing = true;
					setHeaderHeight(threshold);
					setHeaderState(LOADING);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
					setHeaderState(NORMAL);
				}
			}
			// pullUp only passes the threshold after the bottom branch ran; startLoadMore still
			// rechecks loadEnable and loading.
			if (pullUp > threshold) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
