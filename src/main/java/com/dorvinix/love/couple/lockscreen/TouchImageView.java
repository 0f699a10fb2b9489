package com.dorvinix.love.couple.lockscreen;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image is panned with one finger and zoomed with two (pinch). The listener
 * hears of every move and zoom.
 */
public class TouchImageView extends ImageView {

	public interface OnTouchImageViewListener {
		void onMove();
	}

	Matrix matrix = new Matrix();
	float lastX, lastY;
	ScaleGestureDetector scaleDetector;
	OnTouchImageViewListener touchImageViewListener;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						moved();
						return true;
					}
				});
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener l) {
		touchImageViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Only a lone finger pans; with two the scale detector zooms instead.
			if (event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				moved();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on panning from where it is now.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			return true;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	void moved() {
		setImageMatrix(matrix);
		if (touchImageViewListener != null) {
			touchImageViewListener.onMove();
		}
	}
}
