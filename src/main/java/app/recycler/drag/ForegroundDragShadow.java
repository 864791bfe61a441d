/*
 * Drag shadow that draws the view without its FrameLayout foreground, so foreground drawables such
 * as a pressed highlight stay out of the shadow image.
 */
package app.recycler.drag;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class ForegroundDragShadow extends DragShadow
{
    /**
     * Weak, so the shadow does not by itself keep the view alive.
     */
    private final WeakReference<View> viewRef;
    
    public ForegroundDragShadow(View view, Point touchPoint)
    {
        super(view, touchPoint);
        this.viewRef = new WeakReference<>(view);
    }
    
    @Override
    public void onDrawShadow(Canvas canvas)
    {
        View view = viewRef.get();
        if (view != null)
        {
            Drawable fd = null;
            if (view instanceof FrameLayout)
            {
                FrameLayout fl = (FrameLayout) view;
                if (fl.getForeground() != null)
                {
                    fd = fl.getForeground();
                    // The foreground is removed only for the draw call and restored right after,
                    // leaving the view as it was.
                    fl.setForeground(null);
                }
            }
            view.draw(canvas);
            if (fd != null)
            {
                ((FrameLayout) view).setForeground(fd);
            }
        } else
        {
            // Nothing is drawn once the view has been collected.
            Log.e(TAG, "Asked to draw drag shadow but no view");
        }
    }
}
