/*
 * Shows a horizontal progress bar with an indicator drawable above the current progress point,
 * with the progress value written in the indicator's centre. The indicator's bounds set how much
 * room it takes. onMeasure adds the indicator's height to the bar's height. onSizeChanged gives
 * the base class only the height below the indicator. onDraw shifts the canvas down by that height
 * to draw the bar, then draws the indicator in the strip above it. setProgressIndicator reruns the
 * size step and then requests layout and a redraw, so the indicator's bounds must be set before it
 * is called.
 */
package com.beldetro.zxd.progressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，进度位置上方画一个指示图，图中写当前百分比。
 * 指示图的大小取它的 bounds（由调用者设置），控件高度为进度条高度加上指示图高度。
 */
public class SaundProgressBar extends ProgressBar {

	private Drawable mIndicator;
	/**
	 * One paint is reused by every draw; its colour, centring and size are set once in the
	 * constructor.
	 */
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SaundProgressBar(Context context) {
		this(context, null);
	}

	public SaundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public SaundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// Size is given in scaled pixels, so it follows the user's font scale; for example, a
		// scaledDensity of 2 gives 22 pixels.
		mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * 设置进度指示图，调用前应已设好它的 bounds。
	 */
	public void setProgressIndicator(Drawable indicator) {
		// The indicator is stored first because the onSizeChanged call below reads its height
		// through indicatorHeight(). That call passes the current size, so the base class gets the
		// view height minus the new indicator height.
		mIndicator = indicator;
		// 已定高的控件尺寸不会变，这里直接重算进度条的范围
		onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
		requestLayout();
		invalidate();
	}

	private int indicatorHeight() {
		return mIndicator == null ? 0 : mIndicator.getBounds().height();
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// resolveSize adds the indicator's height to the base measurement but respects the height
		// spec. For example, a bar of 8 plus an indicator of 30 asks for 38, and a smaller exact
		// or at-most parent limit wins.
		setMeasuredDimension(getMeasuredWidth(),
				resolveSize(getMeasuredHeight() + indicatorHeight(), heightMeasureSpec));
	}

	/**
	 * The height is clamped at zero, so a view shorter than the indicator gives the bar a zero
	 * height instead of a negative one.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 进度条只占指示图下方的部分
		super.onSizeChanged(w, Math.max(h - indicatorHeight(), 0), oldw, oldh);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int top = indicatorHeight();
		canvas.save();
		// The shift lets the base class draw the bar below the indicator strip. restore() then
		// puts the canvas back, so the indicator is drawn from the view's top.
		canvas.translate(0, top);
		super.onDraw(canvas);
		canvas.restore();
		if (mIndicator == null) {
			return;
		}
		Rect r = mIndicator.getBounds();
		int barWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// This is the progress fraction from 0 to 1. A max of zero gives 0 instead of dividing by
		// zero.
		float scale = getMax() > 0 ? (float) getProgress() / getMax() : 0;
		// This centres the indicator over the progress point. For example, with padding 10, a bar
		// width of 200, progress 50 of 100 and an indicator 40 wide: 10 + 100 - 20 = 90.
		int left = getPaddingLeft() + (int) (barWidth * scale) - r.width() / 2;
		// The clamp keeps the indicator inside the view. At progress 0 with the numbers above,
		// left would be 10 + 0 - 20 = -10, which becomes 0.
		left = Math.max(0, Math.min(left, getWidth() - r.width()));
		canvas.save();
		// Subtracting the bounds origin puts the bounds' top-left corner at (left, 0) wherever the
		// caller placed the bounds.
		canvas.translate(left - r.left, -r.top);
		mIndicator.draw(canvas);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// The text uses the same shifted canvas, so the bounds centre lands on the drawn
		// indicator. Subtracting half of (ascent + descent) centres the glyphs vertically, because
		// ascent is negative.
		canvas.drawText(getProgress() + "%", r.exactCenterX(),
				r.exactCenterY() - (fm.ascent + fm.descent) / 2, mTextPaint);
		canvas.restore();
	}

}
