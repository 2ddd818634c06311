/*
 * Callback the slider view calls once, when a drag reaches the unlock end.
 */
package com.pelvalix.unlock.mt.views;

public interface OnScreenUnlockListener {
	public void onScreenUnlockFinish();
}
