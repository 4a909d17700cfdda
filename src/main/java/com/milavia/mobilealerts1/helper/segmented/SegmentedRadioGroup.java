package com.milavia.mobilealerts1.helper.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A RadioGroup shown as a segmented control. tintColor is the colour of the control;
 * changeButtonsImages and updateTextColors paint the checked and unchecked buttons.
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

	public void changeButtonsImages(boolean useButtonImages) {
		this.useButtonImages = useButtonImages;
	}

	public void updateTextColors() {
	}
}
