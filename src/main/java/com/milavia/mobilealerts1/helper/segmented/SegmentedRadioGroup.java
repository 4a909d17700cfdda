package com.milavia.mobilealerts1.helper.segmented;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.milavia.mobilealerts1.RMGlobalData;

/**
 * A RadioGroup shown as a segmented control. tintColor is the colour of the control;
 * changeButtonsImages and updateTextColors paint the checked and unchecked buttons.
 * forceClassicMode keeps the buttons as the layout made them.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public int tintColor;
	public boolean forceClassicMode = false;
	public boolean useInvertedColor = false;
	public boolean useButtonImages = false;

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Gives every button the theme's radio button background in tintColor: filled when checked,
	 * framed otherwise; the first button rounds its left corners and the last its right ones.
	 */
	public void changeButtonsImages(boolean useButtonImages) {
		this.useButtonImages = useButtonImages;
		if (useButtonImages && !forceClassicMode) {
			RMGlobalData globalData = (RMGlobalData) getContext().getApplicationContext();
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				// corner bits as in RMTheme: 0xC3 left corners, 0x3C right corners
				int corners = (i == 0 ? 0xC3 : 0) | (i == count - 1 ? 0x3C : 0);
				getChildAt(i).setBackground(globalData.globalTheme.createStateListDrawableForRadioButton(corners, tintColor));
			}
		}
		updateTextColors();
	}

	/**
	 * Unchecked buttons show their text in tintColor; the checked one, on its tintColor fill, in
	 * white, or in black with useInvertedColor (for a light tintColor).
	 */
	public void updateTextColors() {
		if (!useButtonImages || forceClassicMode) return;
		for (int i = 0; i < getChildCount(); i++) {
			RadioButton button = (RadioButton) getChildAt(i);
			if (button.isChecked()) {
				button.setTextColor(useInvertedColor ? Color.BLACK : Color.WHITE);
			} else {
				button.setTextColor(tintColor);
			}
		}
	}
}
