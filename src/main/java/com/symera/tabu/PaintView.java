/*
 * Keeps every finger stroke in one Path and draws it as a 6 dp black line with round joins and
 * caps. A down event starts a new subpath at the touch point and each move event adds a straight
 * segment to it, so strokes pile up until clear() resets the path. Both touch handling and clear()
 * call invalidate() so that onDraw repaints the path.
 */
package com.symera.tabu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The Çiz Anlat drawing board: a finger's strokes are drawn as lines until clear() wipes them.
 */
public class PaintView extends View {

	private Path path = new Path();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// The width scales with screen density: at density 2 the line is 12 px wide.
		paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			path.moveTo(event.getX(), event.getY());
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
			path.lineTo(event.getX(), event.getY());
		invalidate();
		// Returning true for the down event claims the gesture, so its later move events also
		// reach this view.
		return true;
	}

	public void clear() {
		path.reset();
		invalidate();
	}
}
