/*
 * A RelativeLayout that guesses whether the soft keyboard is up. In onMeasure it compares each
 * height it is offered with the height it had at its last layout, then tells every registered
 * listener.
 */
package com.cyrador.roadappmain.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * ソフトウェアキーボードの表示・非表示を検出するRelativeLayout
 * キーボードが表示されると画面の高さが縮み、非表示になると元に戻ることを利用する。
 */
public class KeyboardDetectorRelativeLayout extends RelativeLayout {

	/**
	 * キーボードの表示状態が変わった時に呼び出される
	 */
	public interface IKeyboardChanged {
		void onKeyboardShown();
		void onKeyboardHidden();
	}

	/**
	 * Listeners are called in the order they were added, and a listener added twice fires twice.
	 */
	private List<IKeyboardChanged> mKeyboardListeners = new ArrayList<IKeyboardChanged>();

	public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addKeyboardStateChangedListener(IKeyboardChanged listener) {
		mKeyboardListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Compares the height offered now with the height laid out last time.
		int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
		int actualHeight = getHeight();
		// Example: laid out at 1000 pixels and offered 600, the layout has shrunk, so listeners
		// hear shown. Offered 1000 again later, they hear hidden. An equal height tells nobody.
		if (actualHeight > proposedHeight) {
			for (IKeyboardChanged listener : mKeyboardListeners) {
				listener.onKeyboardShown();
			}
		} else if (actualHeight < proposedHeight) {
			for (IKeyboardChanged listener : mKeyboardListeners) {
				listener.onKeyboardHidden();
			}
		}
		// Measuring still runs after the listeners, so the layout takes its new size whatever they
		// do.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
