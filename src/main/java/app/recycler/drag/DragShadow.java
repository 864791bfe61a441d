/*
 * Drag shadow that draws the dragged view at full size and places the finger at a given offset
 * inside it.
 */
package app.recycler.drag;

import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.View;

public class DragShadow extends View.DragShadowBuilder
{
    public static final String TAG = DragShadow.class.getSimpleName();
    
    final Point touchOffset = new Point();
    
    public DragShadow(View view, Point touchPoint)
    {
        super(view);
        // Copied so later changes to the caller's Point do not move the shadow.
        touchOffset.set(touchPoint.x, touchPoint.y);
    }
    
    @Override
    public void onDrawShadow(Canvas canvas)
    {
        super.onDrawShadow(canvas);
    }
    
    @Override
    public void onProvideShadowMetrics(Point shadowSize,
            Point shadowTouchPoint)
    {
        View v = getView();
        if (v != null)
        {
            shadowSize.set(v.getWidth(), v.getHeight());
            shadowTouchPoint.set(touchOffset.x, touchOffset.y);
        } else
        {
            // The output Points are left unset here, so a caller's fresh Points stay at (0, 0).
            Log.e(TAG, "Asked for drag thumb metrics but no view");
        }
    }
}
