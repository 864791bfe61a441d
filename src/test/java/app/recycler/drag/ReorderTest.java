/*
 * Robolectric test of reordering the editor grid by drag. It opens the editor on three generated
 * pictures, long-presses the first cell and sends the drag events by hand. It then checks that the
 * picture moved to the third place in both AppControl path lists and in the shown bitmaps, and
 * that the adapter's dragging id is cleared afterward.
 */
package app.recycler.drag;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.DragEvent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsaro.imagecombinerfree.combineimage.Activity.Host;
import com.calsaro.imagecombinerfree.combineimage.Activity.MainActivity;
import com.calsaro.imagecombinerfree.combineimage.R;
import com.calsaro.imagecombinerfree.combineimage.utils.AppControl;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class ReorderTest {
    @Test
    public void aLongPressAndDragMovesAPictureWithItsPathsAndBitmap() throws Exception {
        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Pictures");
        // Three sizes, so each cell's bitmap can be told apart by its height: red 300, green 400,
        // blue 300.
        File red = Host.picture(album, "red.jpg", 400, 300, Color.RED);
        File green = Host.picture(album, "green.jpg", 300, 400, Color.GREEN);
        File blue = Host.picture(album, "blue.jpg", 300, 300, Color.BLUE);
        MainActivity editor = Host.openEditor(album, red, green, blue);
        // The grid is the first child of the sticker view, which lies over it.
        RecyclerView grid = (RecyclerView) editor.stickerView.getChildAt(0);
        View first = grid.getChildAt(0);
        View third = grid.getChildAt(2);
        first.performLongClick();
        // the host has no drag service, so the drag's events are sent as it would send them
        DragState state = new DragState(grid.getChildItemId(first), new Point(first.getWidth(), first.getHeight()),
                new Point(10, 10), new PointF());
        drag(grid, DragEvent.ACTION_DRAG_STARTED, 10, 10, state);
        // Item id 0 is the first cell, so the adapter marks the red picture as dragged.
        assertEquals(0, MainActivity.imageAdapter.getDraggingId());
        drag(grid, DragEvent.ACTION_DRAG_LOCATION, 10, third.getTop() + 10, state);
        // Gives the adapter time to move the item while the drag hovers over the third cell.
        Host.idle(1000);
        drag(grid, DragEvent.ACTION_DROP, 10, third.getTop() + 10, state);
        drag(grid, DragEvent.ACTION_DRAG_ENDED, 10, third.getTop() + 10, state);
        Host.idle(1000);

        // Red went from first to last, so green and blue move up one place each; originalPaths
        // must follow the same order.
        assertEquals(Arrays.asList(green.getAbsolutePath(), blue.getAbsolutePath(), red.getAbsolutePath()), AppControl.imagePaths);
        assertEquals(AppControl.imagePaths, AppControl.originalPaths);
        Host.waitFor(() -> grid.getChildCount() == 3);
        ImageView shown = grid.getChildAt(0).findViewById(R.id.gridImage);
        // The first cell now shows green, the only picture 400 high, so the bitmap moved with its
        // path.
        assertEquals(400, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
        // -1 means no item is being dragged once the drag has ended.
        assertEquals(-1, MainActivity.imageAdapter.getDraggingId());
    }

    private static void drag(RecyclerView grid, int action, float x, float y, DragState state) {
        grid.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(state).build());
    }
}
