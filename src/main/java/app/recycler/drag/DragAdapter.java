/*
 * Base adapter that wires a RecyclerView for drag-and-drop reordering by item id. A touch listener
 * records where the finger is, and holders call beginDrag to start a platform drag carrying a
 * DragState. DragListener handles the drag events, asking the subclass's getPosition and canMove
 * before it announces moves. The adapter steps the scroll by a small amount whenever the drag
 * nears an edge, both on each drag event and whenever scrolling settles.
 */
package app.recycler.drag;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DragAdapter<VH extends DragAdapter.DragViewHolder> extends RecyclerView.Adapter<VH>
{
    private final DragListener dragListener;
    private final int scrollStep;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private final PointF touchPoint = new PointF();
    
    public DragAdapter(RecyclerView rv)
    {
        // Uses system display metrics, so scrollStep is 2 dp in pixels; at density 3.0 each
        // auto-scroll step is 6 px.
        float dens = Resources.getSystem().getDisplayMetrics().density;
        scrollStep = (int) (dens * 2f);
        // Stable ids are required because DragListener finds holders with findViewHolderForItemId;
        // subclasses must return real ids from getItemId.
        setHasStableIds(true);
        dragListener = new DragListener(rv, this);
        rv.setOnDragListener(dragListener);
        rv.addOnItemTouchListener(new RecyclerView.OnItemTouchListener()
        {
            
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallow)
            {
            }
            
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e)
            {
                // Records each touch the RecyclerView sees before its children, returning false so
                // no gesture is taken; beginDrag reads this point.
                touchPoint.set(e.getX(), e.getY());
                return false;
            }
            
            @Override
            public void onTouchEvent(RecyclerView view, MotionEvent event)
            {
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState)
            {
                // Cached so onScrollIdle can refuse to auto-scroll while the user or a fling is
                // moving the list.
                scrollState = newState;
                switch (newState)
                {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        onScrollIdle(rv);
                }
            }
            
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy)
            {
                // Posted so the check runs after the current scroll pass; a scroll made by
                // scrollWhileDragging can thus trigger the next step, repeating while the drag
                // stays near an edge.
                recyclerView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onScrollIdle(recyclerView);
                    }
                });
            }
        });
    }
    
    private void onScrollIdle(RecyclerView rv)
    {
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE)
        {
            return;
        }
        // Null until the first drag-location event and again after the drag ends, so no
        // auto-scroll happens outside a drag.
        DragState state = dragListener.getDragState();
        if (state != null)
        {
            scrollWhileDragging(rv, state);
        }
    }
    
    public PointF getTouchPoint()
    {
        // Returns a copy because DragState keeps and mutates the PointF it is given.
        return new PointF(touchPoint.x, touchPoint.y);
    }
    
    /**
     * Maps a stable item id to its current adapter position; DragListener calls it again after
     * each move, so it must reflect moves already made.
     */
    public abstract int getPosition(long id);
    
    /**
     * Scrolls one step along a single axis, horizontal first when the layout allows it, and only
     * toward an edge the shadow has reached and the list can still scroll to; otherwise returns
     * without scrolling.
     */
    void scrollWhileDragging(RecyclerView rv, DragState state)
    {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        int scrollX = 0;
        int scrollY = 0;
        if (lm.canScrollHorizontally())
        {
            if (rv.canScrollHorizontally(-1) && state.isLeftOfTouch())
            {
                scrollX = -scrollStep;
            } else if (rv.canScrollHorizontally(1)
                    && state.isNearRight(rv.getWidth()))
            {
                scrollX = scrollStep;
            } else
            {
                return;
            }
        } else if (lm.canScrollVertically())
        {
            if (rv.canScrollVertically(-1) && state.isAboveTouch())
            {
                scrollY = -scrollStep;
            } else if (rv.canScrollVertically(1)
                    && state.isNearBottom(rv.getHeight()))
            {
                scrollY = scrollStep;
            } else
            {
                return;
            }
        } else
        {
            return;
        }
        rv.scrollBy(scrollX, scrollY);
        // Clears any pending swap, since the item under the remembered finger point changed with
        // the scroll.
        dragListener.resetTouch();
    }
    
    /**
     * Lets the subclass veto a move from one adapter position to another; only approved moves are
     * announced with notifyItemMoved.
     */
    public abstract boolean canMove(int from, int to);
    
    /**
     * Called when a dragged item is dropped
     */
    public void onDropped()
    {
    }
    
    public long getDraggingId()
    {
        // Returns -1 when no drag of this adapter is in progress.
        return dragListener.getDraggedId();
    }
    
    public static abstract class DragViewHolder extends RecyclerView.ViewHolder
    {
        final DragAdapter<?> adapter;
        
        public DragViewHolder(DragAdapter<?> a, View v)
        {
            super(v);
            this.adapter = a;
        }
        
        /**
         * Override to draw a different shadow; touchAt is the finger's offset inside the item
         * view.
         */
        public View.DragShadowBuilder createDragShadow(View thumb, Point touchAt)
        {
            return new DragShadow(thumb, touchAt);
        }
        
        public final void beginDrag()
        {
            PointF locInAdapter = adapter.getTouchPoint();
            // Offset of the finger inside the item: touch at (120, 450) over an item at (0, 400)
            // gives (120, 50).
            int offsetX = (int) (locInAdapter.x - itemView.getX());
            int offsetY = (int) (locInAdapter.y - itemView.getY());
            beginDragWith(createDragShadow(itemView, new Point(offsetX, offsetY)));
        }
        
        public final void beginDragWith(View.DragShadowBuilder builder)
        {
            Point outSize = new Point();
            Point outTouchPoint = new Point();
            // The builder's reported size and touch point become the DragState's size and
            // touchOffset, which drive the edge tests.
            builder.onProvideShadowMetrics(outSize, outTouchPoint);
            // Passing the DragState as local state is what lets DragListener recognise the drag;
            // there is no clip data and flags are 0.
            itemView.startDrag(null, builder, new DragState(getItemId(), outSize,
                    outTouchPoint, adapter.getTouchPoint()), 0);
            adapter.notifyItemChanged(getAdapterPosition());
        }
    }
}
