/*
 * Geometry of one drag: the item id, shadow size, finger offset inside the shadow and the latest
 * finger position, used to tell when the shadow crosses the list's edges.
 */
package app.recycler.drag;

import android.graphics.Point;
import android.graphics.PointF;

final class DragState
{
    private final long itemId;
    private final Point size;
    private final Point touchOffset;
    private final PointF position;
    
    public DragState(long itemId, Point size, Point touchOffset, PointF position)
    {
        this.itemId = itemId;
        this.size = new Point(size);
        this.touchOffset = new Point(touchOffset);
        // Kept, not copied, so setPosition changes the caller's PointF.
        this.position = position;
    }
    
    long getItemId()
    {
        return itemId;
    }
    
    void setPosition(float x, float y)
    {
        position.set(x, y);
    }
    
    boolean isNearBottom(int regionHeight)
    {
        // True once the shadow's bottom edge passes the region: with height 100 and touch offset
        // 30, in a 1000 px region it is true for y above 930.
        return position.y > regionHeight - (size.y - touchOffset.y);
    }
    
    boolean isLeftOfTouch()
    {
        return position.x < touchOffset.x;
    }
    
    boolean isNearRight(int regionWidth)
    {
        return position.x > regionWidth - (size.x - touchOffset.x);
    }
    
    boolean isAboveTouch()
    {
        // True once the shadow's top edge, the finger minus the touch offset, is above zero.
        return position.y < touchOffset.y;
    }
}
