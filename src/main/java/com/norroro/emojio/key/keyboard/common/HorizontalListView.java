/*
 * Rows are rebuilt from the adapter only during a layout pass, and only after the DataSetObserver
 * has set dataChanged. Each layout then measures the rows, places them side by side and records
 * contentWidth. scrollBy uses contentWidth to clamp the scroll offset. track() turns each touch
 * into either a drag, which scrolls the list, or a tap, which hits a row on ACTION_UP.
 */
package com.norroro.emojio.key.keyboard.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's rows out left to right, with a divider between them, and
 * scrolls sideways by touch. A tap on a row goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private Drawable divider;
    private int dividerWidth;
    /**
     * Set by the observer and cleared once the rows are rebuilt; rows are recreated only while it
     * is true.
     */
    private boolean dataChanged;
    /**
     * Width of all rows plus the dividers between them, with no trailing divider; scrollBy clamps
     * against it.
     */
    private int contentWidth;
    /**
     * downX is where the touch began, for the slop test; lastX is the previous event's x, for the
     * scroll step.
     */
    private float downX, lastX;
    /**
     * Becomes true once the finger is more than touchSlop from downX; after that, moves scroll and
     * ACTION_UP clicks nothing.
     */
    private boolean dragging;
    private final int touchSlop;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaching from the old adapter stops its changes from forcing this view to rebuild.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        // Starts the new data at the left edge; onChanged then flags a rebuild and requests
        // layout.
        scrollTo(0, 0);
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
        invalidate();
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (dataChanged) {
            // getView gets a null convertView, so no row is reused and every row is built anew.
            removeAllViewsInLayout();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, this);
                LayoutParams params = row.getLayoutParams();
                // Rows without params get wrap width and full height; the true flag adds them
                // without requesting another layout mid-pass.
                addViewInLayout(row, -1, params != null ? params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
            dataChanged = false;
        }
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            LayoutParams params = row.getLayoutParams();
            // The unspecified width lets a row pick its own width. Example: height 120, rows 80
            // and 50 wide, dividerWidth 2: rows span 0-80 and 82-132, x ends at 134, contentWidth
            // is 132.
            row.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY), 0, params.height));
            row.layout(x, 0, x + row.getMeasuredWidth(), row.getMeasuredHeight());
            x += row.getMeasuredWidth() + dividerWidth;
        }
        contentWidth = Math.max(0, x - dividerWidth);
        // Re-clamps the current offset against the new contentWidth, for example after rows
        // shrink.
        scrollBy(0, 0);
    }

    @Override
    public void scrollBy(int dx, int dy) {
        // The offset stays within 0..contentWidth-width; content 132 in a view 100 wide allows
        // 0..32, and content narrower than the view pins it at 0.
        scrollTo(Math.max(0, Math.min(getScrollX() + dx, contentWidth - getWidth())), 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, at each row's right edge except the last one's.
        for (int i = 0; divider != null && i < getChildCount() - 1; i++) {
            int right = getChildAt(i).getRight();
            divider.setBounds(right, 0, right + dividerWidth, getHeight());
            divider.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once dragging turns true, the gesture is taken from the row under the finger and goes to
        // onTouchEvent.
        track(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        track(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragging) {
            // Moving the finger left lowers x, so lastX-x is positive and the offset grows.
            scrollBy((int) (lastX - x), 0);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !dragging) {
            for (int i = 0; i < getChildCount(); i++) {
                View row = getChildAt(i);
                // Adds the scroll offset to get content coordinates; left is inclusive and right
                // exclusive, so a tap on a divider gap hits no row.
                if (x + getScrollX() >= row.getLeft() && x + getScrollX() < row.getRight()) {
                    performItemClick(row, i, adapter.getItemId(i));
                }
            }
        }
        lastX = x;
        return true;
    }

    /** Notes where a touch starts, and when it has moved far enough to be a scroll. */
    private void track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            dragging = false;
        } else if (Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
    }
}
