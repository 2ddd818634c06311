/*
 * A Gallery that hands one sixth of the horizontal fling velocity to the base class, so a swipe
 * scrolls less far; vertical velocity is unchanged.
 */
package mt.com.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MTGallery extends Gallery{

	public MTGallery(Context context) {
		super(context);
	}
	
	public MTGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MTGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// For example, a 1200 px/s swipe is handled as 200 px/s.
		return super.onFling(e1, e2, velocityX/6, velocityY);
	}

}
