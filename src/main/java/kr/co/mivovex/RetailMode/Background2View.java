/*
 * Draws one tutorial image at its natural size from the view's top-left corner, with no scaling to
 * the view's bounds. The drawable is loaded once into a static field and shared by every instance,
 * whichever constructor creates it.
 */
package kr.co.mivovex.RetailMode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import kr.co.mivovex.RetailMode.Galaxy_A3.R;

public class Background2View extends View {

	private static Drawable bgImage = null;
	
	public Background2View(Context context) {
		super(context);
		init();
	}
	public Background2View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public Background2View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init() {
		// Loading happens only for the first instance. Its callback is cleared, so the shared
		// drawable holds no reference back to a view.
		if (bgImage == null) {
			bgImage = getResources().getDrawable(R.drawable.retail_mode_tutorial);
			bgImage.setCallback(null);
			bgImage.setBounds(0, 0, bgImage.getIntrinsicWidth(), bgImage.getIntrinsicHeight());
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (bgImage != null) {
			canvas.save();
			bgImage.draw(canvas);
			canvas.restore();
		}
	}
	
}
