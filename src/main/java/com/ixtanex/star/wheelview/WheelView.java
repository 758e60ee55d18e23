/*
 * Draws a vertical picker. An adapter supplies row views, which are rebuilt around currentItem
 * into an off-screen LinearLayout on every measure and draw. That layout is drawn shifted so the
 * current row sits in the centre band, moved by scrollingOffset. Drags call doScroll, and flings
 * and snap-back animations run a Scroller that the posted scrollStep runnable polls into doScroll.
 * doScroll turns whole rows of offset into currentItem changes through changeItem, the one place
 * listeners are told. A lift or finished fling snaps to the nearest row through justify, and an
 * adapter data change clamps currentItem and stops motion.
 */
package com.ixtanex.star.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ixtanex.star.R;
import com.ixtanex.star.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器：画出当前项上下可见的几项，上下拖动或快速滑动切换当前项，停下时对齐到一项。
 * 当前项改变时通知OnWheelChangedListener
 */
public class WheelView extends View {

	/** 默认可见的项数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 停下时对齐的动画时长 */
	private static final int JUSTIFY_DURATION = 200;
	/** 滚动动画每一步的间隔 */
	private static final int SCROLL_STEP_DELAY = 10;

	private WheelViewAdapter viewAdapter;
	/**
	 * Index of the centred row, kept within 0 to count-1 when there are rows and at 0 when there
	 * are none.
	 */
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Height of the first built row, set by measureItems and used as the height of every row;
	 * while it is 0, doScroll and justify do nothing.
	 */
	private int itemHeight = 0;
	/** 拖动的偏移(像素)：正值时内容向下移，露出前面的项 */
	private int scrollingOffset = 0;

	/** 放置可见项的布局(只用于测量和绘制) */
	private LinearLayout itemsLayout;
	/** itemsLayout中第一项的序号 */
	private int firstItem;

	private Drawable centerDrawable;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller position already applied, so each step passes only the new distance; it is reset to
	 * 0 because every fling and startScroll here begins at y 0.
	 */
	private int lastScrollY;
	/**
	 * True while the snap animation runs, so that its end does not start yet another justify.
	 */
	private boolean justifying;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	private void initData(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		setBackgroundResource(R.drawable.wheel_bg);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The old adapter is unregistered first so its later changes no longer reach this wheel.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		dataChanged();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 跳到某一项(超出范围时取最近的一项)，当前项改变时通知监听
	 */
	public void setCurrentItem(int index) {
		// Cancels a fling or snap in progress, which would otherwise keep moving the wheel off the
		// chosen row.
		stopScrolling();
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// With 10 rows, 12 becomes 9 and -3 becomes 0; with no rows the method has already
		// returned and no listener is told.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	/**
	 * 数据变化后当前项不能超出新的范围
	 */
	private void dataChanged() {
		stopScrolling();
		scrollingOffset = 0;
		int count = getItemsCount();
		// Clamps without telling listeners: currentItem 7 with 3 rows becomes 2, and with 0 rows
		// it becomes 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 按当前项重新取出可见的项(上下各多取一项，拖动时露出)，旧的项交给adapter复用
	 */
	private void buildItems() {
		List<View> cache = new ArrayList<View>();
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			cache.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = getItemsCount();
		// One spare row on each side: with 5 visible items half is 3, so rows currentItem-3 to
		// currentItem+3 (seven in all) are built.
		int half = visibleItems / 2 + 1;
		firstItem = currentItem - half;
		for (int i = firstItem; i <= currentItem + half; i++) {
			// Cached views are handed out in layout order, whatever index they showed before.
			View cached = cache.isEmpty() ? null : cache.remove(0);
			View view;
			if (i >= 0 && i < count) {
				view = viewAdapter.getItem(i, cached, itemsLayout);
			} else {
				view = viewAdapter.getEmptyItem(cached, itemsLayout);
			}
			// A view can have only one parent, so it is detached before being added here.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private void measureItems(int width) {
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		if (itemsLayout.getChildCount() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		buildItems();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int width = widthSize;
		// Without an exact width the rows are measured freely and the widest one sets the width,
		// capped by the AT_MOST size.
		if (widthMode != MeasureSpec.EXACTLY) {
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		measureItems(width);
		// Rows of 40 px, 5 visible items and 10 px padding at top and bottom give 220, which
		// resolveSize then fits to the height spec.
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0 || getWidth() == 0) {
			return;
		}
		// Rows are rebuilt on every draw because doScroll may have moved currentItem since the
		// last layout.
		buildItems();
		measureItems(getWidth());
		int centerTop = (getHeight() - itemHeight) / 2;
		canvas.save();
		canvas.clipRect(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
		// With a height of 200 and rows of 40, centerTop is 80; the current row is child 3 at y
		// 120, so the shift is 80-120 = -40 plus the offset.
		canvas.translate(0, centerTop - (currentItem - firstItem) * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		// Drawn after restore, so the centre highlight is neither clipped nor moved by the offset.
		centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
		centerDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still consumed, so views below a disabled or empty wheel get no touches.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// An up event the detector leaves unhandled (no fling) snaps to the nearest row; a fling
		// snaps once its own animation ends.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			stopScrolling();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the old position minus the new one, so the minus sign makes a downward
			// drag a positive offset that shows earlier rows.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			stopScrolling();
			// The fling starts at 0 and is bounded to plus or minus the whole list height in
			// pixels.
			int max = itemHeight * getItemsCount();
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
			startScrolling(false);
			return true;
		}
	};

	/**
	 * 移动delta像素；每移过一整项，当前项前后移一项。第一项和最后一项之外最多拖出半项
	 */
	private void doScroll(int delta) {
		if (itemHeight <= 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero, so with rows of 40 an offset of 95 gives 2 and
		// -95 gives -2.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		int count = getItemsCount();
		if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= steps * itemHeight;
		if (pos == 0 && scrollingOffset > itemHeight / 2) {
			scrollingOffset = itemHeight / 2;
		}
		if (pos == count - 1 && scrollingOffset < -itemHeight / 2) {
			scrollingOffset = -itemHeight / 2;
		}
		changeItem(pos);
		invalidate();
	}

	/**
	 * 停下后对齐到最近的一项
	 */
	private void justify() {
		if (scrollingOffset == 0 || itemHeight <= 0) {
			return;
		}
		int distance = -scrollingOffset;
		// Past half a row toward an existing neighbour, the step is finished instead: rows of 40
		// and offset 25 give distance 15, and doScroll moves to the previous row as the offset
		// reaches 40.
		if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2 && currentItem < getItemsCount() - 1) {
			distance = -itemHeight - scrollingOffset;
		}
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		startScrolling(true);
	}

	private void startScrolling(boolean justify) {
		justifying = justify;
		lastScrollY = 0;
		// A pending step is removed first, so only one step chain ever runs.
		removeCallbacks(scrollStep);
		postDelayed(scrollStep, SCROLL_STEP_DELAY);
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		removeCallbacks(scrollStep);
	}

	private Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postDelayed(this, SCROLL_STEP_DELAY);
			} else if (!justifying) {
				justify();
			}
		}
	};
}
