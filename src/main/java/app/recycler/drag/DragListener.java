/*
 * Handles drag events for the RecyclerView given at construction, acting only on drags whose local
 * state is a DragState. On start it records the dragged id and rebinds that item; on each location
 * event it may queue one move toward the item under the finger, then records the state and steps
 * the auto-scroll. On drop it calls the adapter hook, and on end it clears the drag and rebinds
 * the item once animations finish. lastTouch doubles as a pending-swap flag, so at most one move
 * is queued at a time.
 */
package app.recycler.drag;

import android.graphics.PointF;
import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

final class DragListener implements View.OnDragListener
{
    /**
     * -1 means no drag in progress.
     */
    private long draggedId = -1;
    private final WeakReference<RecyclerView> recyclerRef;
    private final DragAdapter<?> adapter;
    /**
     * The pair (Float.MIN_VALUE, Float.MIN_VALUE) marks that no swap is pending; any other value
     * is the latest finger point for a queued swap.
     */
    private final PointF lastTouch = new PointF(Float.MIN_VALUE,
            Float.MIN_VALUE);
    private DragState dragState;
    
    public DragListener(RecyclerView rv, DragAdapter<?> adapter)
    {
        this.recyclerRef = new WeakReference<>(rv);
        this.adapter = adapter;
    }
    
    /**
     * A queued swap callback that finds this sentinel returns without moving anything.
     */
    void resetTouch()
    {
        lastTouch.set(Float.MIN_VALUE, Float.MIN_VALUE);
    }
    
    long getDraggedId()
    {
        return draggedId;
    }
    
    DragState getDragState()
    {
        return dragState;
    }
    
    @Override
    public boolean onDrag(View v, DragEvent e)
    {
        // Other events get false; returning false on ACTION_DRAG_STARTED means this view receives
        // no further events for that drag.
        if (v == recyclerRef.get() && e.getLocalState() instanceof DragState)
        {
            RecyclerView rv = (RecyclerView) v;
            DragState state = (DragState) e.getLocalState();
            final long id = state.getItemId();
            switch (e.getAction())
            {
                case DragEvent.ACTION_DRAG_STARTED:
                    draggedId = id;
                    // The dragged item must be attached so its holder is found by id; the rebind
                    // lets the subclass draw it as dragged.
                    final RecyclerView.ViewHolder holder = rv
                            .findViewHolderForItemId(id);
                    final int position = holder.getAdapterPosition();
                    adapter.notifyItemChanged(position);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // Cleared before any rebind so binding sees that no drag is active.
                    draggedId = -1;
                    dragState = null;
                    RecyclerView.ItemAnimator anim = rv.getItemAnimator();
                    // Waits for running animations; if the item is off screen or already at the
                    // position the adapter reports, it rebinds there, otherwise it waits one more
                    // frame and animation round before rebinding at the then-current position.
                    anim.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener()
                    {
                        @Override
                        public void onAnimationsFinished()
                        {
                            int idx = adapter.getPosition(id);
                            final RecyclerView.ViewHolder holder = rv
                                    .findViewHolderForItemId(id);
                            if (holder == null || holder.getAdapterPosition() == idx)
                            {
                                adapter.notifyItemChanged(idx);
                                return;
                            }
                            rv.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    rv.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener()
                                    {
                                        @Override
                                        public void onAnimationsFinished()
                                        {
                                            int idx = adapter.getPosition(id);
                                            adapter.notifyItemChanged(idx);
                                        }
                                    });
                                }
                            });
                        }
                    });
                    break;
                case DragEvent.ACTION_DROP:
                    adapter.onDropped();
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    float x = e.getX();
                    float y = e.getY();
                    // Compares the dragged item's position with the item under the finger; nothing
                    // moves over empty space or over the dragged item itself.
                    int draggedPos = adapter.getPosition(id);
                    View viewOver = rv.findChildViewUnder(e.getX(), e.getY());
                    int adapterPos = -1;
                    if (viewOver != null)
                    {
                        RecyclerView.ViewHolder holderOver = rv.getChildViewHolder(viewOver);
                        adapterPos = holderOver.getAdapterPosition();
                    }
                    if (adapterPos >= 0 && draggedPos != adapterPos)
                    {
                        final RecyclerView.ItemAnimator animator = rv.getItemAnimator();
                        // A new swap is queued only if none is pending, but lastTouch is updated
                        // on every event, so the queued callback uses the latest point: events at
                        // (10,100) then (10,140) during an animation queue one callback that reads
                        // (10,140).
                        boolean needSwap = lastTouch
                                .equals(Float.MIN_VALUE, Float.MIN_VALUE);
                        lastTouch.set(x, y);
                        if (needSwap)
                        {
                            animator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener()
                            {
                                @Override
                                public void onAnimationsFinished()
                                {
                                    if (lastTouch.equals(Float.MIN_VALUE,
                                            Float.MIN_VALUE))
                                    {
                                        return;
                                    }
                                    // Positions are re-read after animations because earlier moves
                                    // may have shifted them.
                                    int from = adapter.getPosition(id);
                                    View viewOver = rv.findChildViewUnder(
                                            lastTouch.x, lastTouch.y);
                                    if (viewOver != null)
                                    {
                                        RecyclerView.ViewHolder holderOver = rv
                                                .getChildViewHolder(viewOver);
                                        final int to = holderOver.getAdapterPosition();
                                        if (adapter.canMove(from, to))
                                        {
                                            // A move into or out of position 0 first scrolls to
                                            // the top.
                                            if (from == 0 || to == 0)
                                            {
                                                rv.scrollToPosition(0);
                                            }
                                            rv.post(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    adapter.notifyItemMoved(from, to);
                                                }
                                            });
                                        }
                                    }
                                    // Clears the pending flag whether or not a move happened, so
                                    // the next location event can queue another swap.
                                    resetTouch();
                                }
                            });
                        }
                    }
                    // Stored so the adapter's scroll-idle handler can keep auto-scrolling between
                    // drag events.
                    dragState = state;
                    state.setPosition(x, y);
                    adapter.scrollWhileDragging(rv, state);
                    break;
            }
            // True for every handled action, including ACTION_DRAG_STARTED, so this view keeps
            // receiving the drag.
            return true;
        }
        return false;
    }
    
}
