package com.milavia.mobilealerts1.helper;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size by bisection between the min and max sizes until the text
 * fits the view. At the min size it can trim the text and add an ellipsis.
 */
public class AutoResizeTextView extends TextView {

    public static final float MAX_TEXT_SIZE = 50.0f;
    public static final float MIN_TEXT_SIZE = 5.0f;

    /**
     * Upper bound on bisection steps. The loop normally ends earlier, once the bounds are within 1
     * px. With 5 and 50 the gap halves 45, 22.5, 11.25, 5.6, 2.8, 1.4, 0.7, which takes 7 steps.
     */
    private static final int BISECTION_LOOP_WATCH_DOG = 45;
    private static final String mEllipsis = "...";
    private boolean mNeedsResize = false;
    private float mMaxTextSize = MAX_TEXT_SIZE;
    private float mMinTextSize = MIN_TEXT_SIZE;
    private float mTextSize;
    private float mSpacingMult = 1.0f;
    private float mSpacingAdd = 0.0f;
    private boolean mAddEllipsis = true;
    // Add ellipsis ... if text is multi-lined and one line is too long to displayed
    // (height of single line text is more than height of TextView)

    private OnTextResizeListener mTextResizeListener;


    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starting size taken from XML or style. resetTextSize restores this value.
        mTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // Every text change restores the stored size first, so the next layout can grow the text
        // as well as shrink it.
        mNeedsResize = true;
        resetTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            mNeedsResize = true;
        }
    }

    // Set listener to observe text resize event
    public void setOnResizeListener(OnTextResizeListener listener) {
        mTextResizeListener = listener;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // resizeText also ends in this override, so after a resize mTextSize holds the fitted
        // size, not the initial one.
        mTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Kept so the off-screen StaticLayout measures with the same spacing the view draws with.
        mSpacingMult = mult;
        mSpacingAdd = add;
    }

    // Set the upper text size limit and invalidate the view
    public void setMaxTextSize(float maxTextSize) {
        mMaxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    // Return upper text size limit
    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    // Set the lower text size limit and invalidate the view
    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    // Return lower text size limit
    public float getMinTextSize() {
        return mMinTextSize;
    }

    // Set flag to add ellipsis to text that overflows at the smallest text size
    public void setAddEllipsis(boolean addEllipsis) {
        mAddEllipsis = addEllipsis;
    }

    // Return flag to add ellipsis to text that overflows at the smallest text size
    public boolean getAddEllipsis() {
        return mAddEllipsis;
    }

    // Reset the text to the original size
    public void resetTextSize() {
        // A size of 0 means mTextSize was never initialised. Nothing is reset then.
        if (mTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || mNeedsResize) {
            // The limits exclude compound padding, so space taken by compound drawables is not
            // available to the text.
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }
        // The resize happens before super.onLayout so that layout already uses the new size.
        super.onLayout(changed, left, top, right, bottom);
    }

    // Resize the text size with default width and height
    public void resizeText() {
        // Unlike onLayout, this overload subtracts plain padding, not compound padding.
        int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
        int widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(widthLimit, heightLimit);
    }

    // Resize the text size with specified width and height
    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no text
        // or if mTextSize has not been initialized
        if (text == null || text.length() == 0 || height <= 0 || width <= 0
                || mTextSize == 0) {
            return;
        }
        // Get the text view's paint object
        TextPaint textPaint = getPaint();
        // Store the current text size
        float oldTextSize = textPaint.getTextSize();
        // Bisection bounds: the lower one ends up as the largest size that still fits
        float targetTextSize = mMinTextSize;
        float upperTextSize = mMaxTextSize;
        getTextHeight(text, textPaint, width, (targetTextSize + upperTextSize) / 2);

        // The lower bound holds the largest size seen to fit. Example with 5 and 50: the first
        // probe is 27.5. If that is too tall the upper bound becomes 27.5 and the next probe is
        // 16.25.
        for (int nIter = 1; nIter < BISECTION_LOOP_WATCH_DOG && upperTextSize - targetTextSize > 1.0f; nIter++) {
            float midTextSize = (targetTextSize + upperTextSize) / 2;
            if (getTextHeight(text, textPaint, width, midTextSize) > height) {
                upperTextSize = midTextSize;
            } else {
                targetTextSize = midTextSize;
            }
        }
        int textHeight = getTextHeight(text, textPaint, width, targetTextSize);

        // If we had reached our minimum text size and still don't fit, append ellipsis
        if (mAddEllipsis && targetTextSize == mMinTextSize && textHeight > height) {
            TextPaint paintCopy = new TextPaint(textPaint);
            paintCopy.setTextSize(targetTextSize);
            // Draw using a static layout
            StaticLayout layout = new StaticLayout(text, paintCopy, width,
                    Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, false);
            // Check that we have a least one line of rendered text
            if (layout.getLineCount() > 0) {
                // Since the line at the specific vertical position would be cut off,
                // we must trim up to the previous line
                int lastLine = layout.getLineForVertical(height) - 1;
                // If the text would not even fit on a single line, clear it
                if (lastLine < 0) {
                    setText("");
                }
                // Otherwise, trim to the previous line and add an ellipsis
                else {
                    int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipseWidth = paintCopy.measureText(mEllipsis);
                    // Trim characters off until we have enough room to draw the ellipsis
                    while (width < lineWidth + ellipseWidth && end > start) {
                        end--;
                        lineWidth = paintCopy.measureText(text.subSequence(start, end)
                                .toString());
                    }
                    // setText runs onTextChanged, which sets mNeedsResize again. The flag is
                    // cleared at the end of this method.
                    setText(text.subSequence(0, end) + mEllipsis);
                }
            }
        }

        // Some devices try to auto adjust line spacing, so force default line spacing
        // and invalidate the layout as a side effect
        setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        setLineSpacing(mSpacingAdd, mSpacingMult);
        // Notify the listener if registered
        if (mTextResizeListener != null) {
            mTextResizeListener.onTextResize(this, oldTextSize, targetTextSize);
        }
        // Reset force resize flag
        mNeedsResize = false;
    }

    // Set the text size of the text paint object and use a static layout to render text off screen before measuring
    private int getTextHeight(CharSequence source, TextPaint paint, int width,
                              float textSize) {
        // Update the text paint object
        TextPaint paintCopy = new TextPaint(paint);
        paintCopy.setTextSize(textSize);
        // Draw using a static layout
        StaticLayout layout = new StaticLayout(source, paintCopy, width,
                Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
        return layout.getHeight();
    }

    // Callback interface for resize notifications
    public interface OnTextResizeListener {
        public void onTextResize(TextView textView, float oldSize, float newSize);
    }
}
