/*
 * Touch-driven 3×3 pattern grid. onTouchEvent clears on down, adds hit dots through add() on down
 * and move, and on up or cancel passes the selected indexes, joined with commas, to the listener.
 * onDraw draws the connecting lines, a trailing line to the finger while drawing, and the nine
 * rings. clearPattern, showWrong and setPattern share the selected list and wrong flag with touch
 * handling. All geometry comes from the current size through cell(), and onMeasure keeps the view
 * square.
 */
package com.beldetro.zxd.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：3×3个点，按触摸顺序连线。点的编号 0..8 按行排列，
 * 画完后以 "0,1,2,5" 的形式交给监听器。不可用(setEnabled(false))时只显示
 * setPattern 给的图案，可作小号指示图(lock_indicator)。
 */
public class LockPatternView extends View {

	/** 画完一次手势后回调 */
	public interface OnPatternListener {
		void onPatternDone(String pattern);
	}

	/**
	 * Grey for unselected rings, blue for a normal pattern, red after showWrong.
	 */
	private static final int COLOR_NORMAL = Color.rgb(0xB0, 0xB0, 0xB0);
	private static final int COLOR_SELECTED = Color.rgb(0x1E, 0x88, 0xE5);
	private static final int COLOR_WRONG = Color.rgb(0xE5, 0x39, 0x35);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dots in the order they were joined; add() rejects repeats, so each index appears at most
	 * once.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private OnPatternListener listener;
	/**
	 * Cleared by clearPattern, which ACTION_DOWN calls, so a red pattern lasts until the next
	 * touch.
	 */
	private boolean wrong = false;
	private boolean drawing = false;
	/**
	 * Last touch position, used as the end of the trailing line while drawing.
	 */
	private float touchX, touchY;

	public LockPatternView(Context context) {
		super(context);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** 清除图案 */
	public void clearPattern() {
		selected.clear();
		wrong = false;
		drawing = false;
		invalidate();
	}

	/** 把当前图案显示为错误(红色)，下次触摸时清除 */
	public void showWrong() {
		wrong = true;
		invalidate();
	}

	/** 显示给定图案，如 "0,1,2,5" */
	public void setPattern(String pattern) {
		clearPattern();
		// Each comma-separated item becomes one index after trimming; this bypasses add(), so no
		// middle points are filled in.
		for (String s : pattern.split(",")) {
			selected.add(Integer.valueOf(s.trim()));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 保持正方形
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	private float cell() {
		// Side of one grid cell: a 300 px view gives cells of 100 px.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int i) {
		// Index 5 is column 2, row 1; with a 100 px cell its center is (250, 150).
		return cell() * (i % 3 + 0.5f);
	}

	private float centerY(int i) {
		return cell() * (i / 3 + 0.5f);
	}

	/** 返回 (x,y) 命中的点编号，未命中返回 -1 */
	private int hit(float x, float y) {
		// Hit radius is 0.35 cell, 35 px for a 100 px cell, slightly larger than the drawn ring at
		// 0.3 cell. It is under half a cell, so hit areas never overlap.
		float r = cell() * 0.35f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i), dy = y - centerY(i);
			if (dx * dx + dy * dy <= r * r) {
				return i;
			}
		}
		return -1;
	}

	private void add(int i) {
		// Touches between dots (-1) and dots already used are ignored.
		if (i < 0 || selected.contains(i)) {
			return;
		}
		// 跨过中间点时(如 0→2)把中间点也连上
		if (!selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			int mid = (last + i) / 2;
			// The midpoint is a grid dot only when both column sums and row sums are even. 0→2
			// adds 1 and 0→8 adds 4, but 0→5 has row sum 1 and adds nothing.
			if ((last % 3 + i % 3) % 2 == 0 && (last / 3 + i / 3) % 2 == 0
					&& !selected.contains(mid)) {
				selected.add(mid);
			}
		}
		selected.add(i);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, touches are ignored, so the view only displays what setPattern gives.
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			drawing = true;
			add(hit(touchX, touchY));
			break;
		case MotionEvent.ACTION_MOVE:
			add(hit(touchX, touchY));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			// Releasing without touching any dot reports nothing.
			if (!selected.isEmpty() && listener != null) {
				StringBuilder sb = new StringBuilder();
				for (int i : selected) {
					// For selected [0, 1, 2, 5] this builds "0,1,2,5".
					sb.append(sb.length() == 0 ? "" : ",").append(i);
				}
				listener.onPatternDone(sb.toString());
			}
			break;
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = cell();
		// Lines and filled dots share one color, so showWrong turns the whole pattern red.
		int color = wrong ? COLOR_WRONG : COLOR_SELECTED;
		// 连线
		paint.setStyle(Paint.Style.STROKE);
		// Stroke is 6% of a cell, at least 2 px: a 100 px cell gives 6 px.
		paint.setStrokeWidth(Math.max(2f, cell * 0.06f));
		paint.setColor(color);
		for (int k = 1; k < selected.size(); k++) {
			int a = selected.get(k - 1), b = selected.get(k);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
		}
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
		// 九个点：外圈，选中的点加实心圆
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(on ? color : COLOR_NORMAL);
			canvas.drawCircle(centerX(i), centerY(i), cell * 0.3f, paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(i), centerY(i), cell * 0.12f, paint);
			}
		}
	}
}
