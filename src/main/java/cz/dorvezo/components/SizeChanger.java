/*
 * Lays out children as a LinearLayout and passes each size change to one optional listener, with
 * the new and old width and height.
 */
package cz.dorvezo.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A layout that reports its size changes.
 */
public class SizeChanger extends LinearLayout {
	public interface OnSizeChangedListener {
		public void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private OnSizeChangedListener mListener;

	public SizeChanger(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The super call runs first, so the layout's own handling is done before the listener gets
		// the sizes.
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null)
			mListener.onSizeChanged(w, h, oldw, oldh);
	}
}
