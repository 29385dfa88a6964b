package com.example.pulltorefreshtest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新: a vertical LinearLayout around a list. Pulling the list down from its top past a
 * threshold shows a header and calls the listener's onRefresh once; finishRefreshing hides the
 * header again. While canRefreash is false a pull does nothing.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	public boolean canRefreash = true;

	private PullToRefreshListener mListener;
	private TextView header;
	private View list;
	private int threshold;
	private float downY = -1;
	private boolean refreshing = false;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60 dp in pixels: at density 2.0 the threshold is 120 px of header height, which takes
		// 240 px of finger travel.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// The header goes in at index 0 with zero height before inflation adds the XML children,
		// so the list declared in the layout always lands at index 1.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** id tells apart the screens that use it; each keeps its own listener. */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
	}

	public void finishRefreshing() {
		refreshing = false;
		setHeaderHeight(0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Relies on the header taking index 0; a second child declared in XML would not be found
		// here.
		list = getChildAt(1);
		list.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks a gesture that began below the top and is ignored to its end. Raw
			// coordinates are used because the list itself moves down as the header grows.
			downY = atTop() ? event.getRawY() : -1;
			// Keeps an enclosing ScrollView from taking the gesture until it turns out not to be a pull.
			getParent().requestDisallowInterceptTouchEvent(downY >= 0);
			break;
		case MotionEvent.ACTION_MOVE:
			// Halved for a resisting feel: 300 px of finger travel makes a 150 px header.
			float distance = (event.getRawY() - downY) / 2;
			if (downY < 0 || refreshing || !canRefreash || distance <= 0) {
				getParent().requestDisallowInterceptTouchEvent(false);
				// Returning false leaves ordinary scrolling to the list.
				return false;
			}
			setHeaderHeight((int) distance);
			header.setText(distance > threshold ? "释放立即刷新" : "下拉可以刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Compares the header's height, which is half the finger travel, not the travel
			// itself.
			if (downY >= 0 && !refreshing && canRefreash && header.getLayoutParams().height > threshold) {
				refreshing = true;
				setHeaderHeight(threshold);
				header.setText("正在刷新…");
				// Called once the list has handled this touch and laid out the header.
				post(new Runnable() {
					public void run() {
						if (mListener != null) {
							mListener.onRefresh();
						}
					}
				});
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			// Reset so a MOVE with no DOWN before it is ignored.
			downY = -1;
			break;
		}
		return false;
	}

	/** The list and every scrolling view around it are at their top. */
	private boolean atTop() {
		// Walks every ancestor, so a pull counts only when no enclosing scroller can still scroll
		// up either.
		View view = list;
		while (view != null) {
			if (view.canScrollVertically(-1)) {
				return false;
			}
			ViewParent parent = view.getParent();
			view = parent instanceof View ? (View) parent : null;
		}
		return true;
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
	}
}
