/*
 * Single-method callback that receives an int index through onViewChange.
 */
package com.synedex.cheshangtong.grub;

public interface OnViewChangeListener {
	void onViewChange(int index);
}
