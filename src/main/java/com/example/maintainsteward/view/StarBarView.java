package com.example.maintainsteward.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.maintainsteward.R;

/**
 * A row of five stars; the first starRating ones are drawn in orange, the rest in grey. When the
 * view is clickable (android:clickable="true"), a touch sets the rating to the star under it.
 */
public class StarBarView extends View {
	private static final int STAR_COUNT = 5;
	private float starRating;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path star = new Path();

	public StarBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStarRating(float starRating) {
		this.starRating = starRating;
		invalidate();
	}

	public float getStarRating() {
		return starRating;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isClickable()) {
			return super.onTouchEvent(event);
		}
		int index = (int) (event.getX() / starSize()) + 1;
		setStarRating(Math.max(1, Math.min(STAR_COUNT, index)));
		return true;
	}

	private float starSize() {
		return Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 16dp per star unless the layout gives a size
		int size = (int) (16 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * STAR_COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = starSize();
		float r = size / 2;
		for (int i = 0; i < STAR_COUNT; i++) {
			paint.setColor(getResources().getColor(i < starRating ? R.color.orange : R.color.zhui));
			star.reset();
			// ten corners, alternating outer and inner radius, starting at the top
			for (int k = 0; k < 10; k++) {
				double a = Math.PI * k / 5 - Math.PI / 2;
				float d = k % 2 == 0 ? r : r * 0.4f;
				float x = size * i + r + (float) (d * Math.cos(a));
				float y = r + (float) (d * Math.sin(a));
				if (k == 0) {
					star.moveTo(x, y);
				} else {
					star.lineTo(x, y);
				}
			}
			star.close();
			canvas.drawPath(star, paint);
		}
	}
}
