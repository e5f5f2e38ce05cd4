package hk.pridefen.taldazo.slotmatmachine;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import hk.pridefen.taldazo.slotmatmachine.adapter.DataAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A slot machine wheel: shows the current item of its adapter in full, with the neighbours sliding
 * in while it spins. The short names a, b and d are the same methods as addChangeListener /
 * addScrollListener, scroll and stopScrolling.
 */
public class WheelView extends View implements Runnable {

	private final Scroller scroller;
	private final List<WheelChangeListener> changeListeners = new LinkedList<WheelChangeListener>();
	private final List<WheelStateListener> stateListeners = new LinkedList<WheelStateListener>();
	private DataAdapter adapter;
	private View[] itemViews = new View[3];
	private int currentItem;
	private boolean cyclic;
	private boolean scrolling;
	private int offset;
	private int lastY;
	private int scrollItems;
	private int scrollTime;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setViewAdapter(DataAdapter adapter) {
		this.adapter = adapter;
		itemViews = new View[3];
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setCurrentItem(int index) {
		offset = 0;
		changeItem(index);
	}

	private void changeItem(int index) {
		int count = adapter == null ? 0 : adapter.getCount();
		if (count > 0) {
			index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
			if (index != currentItem) {
				int old = currentItem;
				currentItem = index;
				for (WheelChangeListener listener : changeListeners) {
					listener.onWheelScroll(this, old, index);
				}
			}
		}
		invalidate();
	}

	public void addChangeListener(WheelChangeListener listener) {
		changeListeners.add(listener);
	}

	public void a(WheelChangeListener listener) {
		addChangeListener(listener);
	}

	public void addScrollListener(WheelStateListener listener) {
		stateListeners.add(listener);
	}

	public void a(WheelStateListener listener) {
		addScrollListener(listener);
	}

	/**
	 * Spins the wheel by items (negative moves forward) over time ms. May be called from any
	 * thread; the spin starts on the UI thread.
	 */
	public void scroll(int items, int time) {
		scrollItems = items;
		scrollTime = time;
		post(this);
	}

	public void b(int items, int time) {
		scroll(items, time);
	}

	@Override
	public void run() {
		scroller.forceFinished(true);
		scroller.startScroll(0, 0, 0, scrollItems * getHeight(), scrollTime);
		lastY = 0;
		if (!scrolling) {
			scrolling = true;
			for (WheelStateListener listener : stateListeners) {
				listener.onWheelStart(this);
			}
		}
		invalidate();
	}

	/**
	 * Ends a spin at once, on the item shown most.
	 */
	public void stopScrolling() {
		scroller.forceFinished(true);
		if (getHeight() > 0 && Math.abs(offset) > getHeight() / 2) {
			changeItem(currentItem - Integer.signum(offset));
		}
		offset = 0;
		invalidate();
		if (scrolling) {
			scrolling = false;
			for (WheelStateListener listener : stateListeners) {
				listener.onWheelStop(this);
			}
		}
	}

	public void d() {
		stopScrolling();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight();
		if (scrolling && height > 0) {
			if (scroller.computeScrollOffset()) {
				// A positive offset moves the items down, so the one before comes in from the top.
				offset += scroller.getCurrY() - lastY;
				lastY = scroller.getCurrY();
				int shift = offset / height;
				offset -= shift * height;
				changeItem(currentItem - shift);
			} else {
				stopScrolling();
			}
		}
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = -1; i <= 1 && count > 0 && height > 0; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View item = adapter.getView(index, itemViews[i + 1], null);
			itemViews[i + 1] = item;
			item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			item.layout(0, 0, getWidth(), height);
			canvas.save();
			canvas.translate(0, offset + i * height);
			item.draw(canvas);
			canvas.restore();
		}
	}
}
