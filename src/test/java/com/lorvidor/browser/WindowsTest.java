/*
 * Exercises the windows popup opened from NewTabBtn, and the CornerTransform that rounds its
 * snapshots. popup() opens the popup. grid() takes the latest popup, saves it in the popup field,
 * and lays its RecyclerView out at 1000 by 3000 so that cell() can find view holders by position.
 * WindowHelper.getWebviewCount gives the number of open windows after each action.
 */
package com.lorvidor.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.lorvidor.browser.fragment.MainFragment;
import com.lorvidor.browser.fragment.SearchFragment;
import com.lorvidor.browser.fragment.base.BaseFragment;
import com.lorvidor.browser.myutil.WindowHelper;
import com.lorvidor.browser.view.CornerTransform;
import com.lorvidor.browser.view.WindowManagePopup;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib_aar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WindowsTest {
    BrowserRun run;
    /**
     * Reassigned on every grid() call, so it always points at the popup shown last. The button
     * lookups on it require popup() or grid() to be called first.
     */
    PopupWindow popup;

    /** Opens the windows popup from the top page's tab button; returns its laid-out grid. */
    RecyclerView popup() {
        run.fragment().getView().findViewById(R.id.NewTabBtn).performClick();
        return grid();
    }

    /** The laid-out grid of the latest popup. */
    RecyclerView grid() {
        popup = shadowOf(run.app).getLatestPopupWindow();
        RecyclerView grid = BrowserRun.find(popup.getContentView(), RecyclerView.class);
        // Without measure and layout the grid has no children, and
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 3000);
        return grid;
    }

    View cell(RecyclerView grid, int position) {
        // Throws NullPointerException for a position that has no view holder laid out in the
        // 3000-pixel height.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** B7: snapshots, add, switch, close, close all, add with no window, and the limit of 8. */
    @Test
    public void windows() throws Exception {
        run = BrowserRun.home();
        WebPageTest.open(run, "http://home.example/a");
        BaseFragment first = run.fragment();
        WebPageTest.open(run, "http://home.example/b");
        BaseFragment second = run.fragment();

        RecyclerView grid = popup();
        // One cell for each of the two opened pages.
        assertEquals(2, grid.getAdapter().getItemCount());
        popup.getContentView().findViewById(R.id.add).performClick();
        run.until(() -> run.fragment() instanceof SearchFragment);
        // Popping the search page brings back the second page, which was on top when the popup
        // opened.
        run.delegate().popFragment(true);
        run.until(() -> run.fragment() == second);

        // Tapping cell 0 switches to the first page: it is shown and the second page is hidden.
        cell(popup(), 0).performClick();
        run.step();
        assertFalse(first.isHidden());
        assertTrue(second.isHidden());

        // Deleting cell 1 closes one of the two windows, leaving 1.
        cell(popup(), 1).findViewById(R.id.delete).performClick();
        run.step();
        assertEquals(1, WindowHelper.getWebviewCount());

        popup();
        popup.getContentView().findViewById(R.id.closeAll).performClick();
        // Close all asks for confirmation first. Pressing sure puts home on top with no windows
        // left.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        run.until(() -> run.fragment() instanceof MainFragment);
        assertEquals(0, WindowHelper.getWebviewCount());
        popup();
        // With no windows open, add still opens the search page.
        popup.getContentView().findViewById(R.id.add).performClick();
        run.until(() -> run.fragment() instanceof SearchFragment && run.fragment().isAdded());
        run.delegate().popFragment(true);
        run.until(() -> run.fragment() instanceof MainFragment);

        // Eight opens reach the limit, so the ninth is refused with a toast and the count stays at
        // 8.
        for (int i = 0; i < 8; i++) WebPageTest.open(run, "http://home.example/" + i);
        StoreUtils.getUIService().openUrl("http://home.example/9", true);
        assertEquals("标签已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals(8, WindowHelper.getWebviewCount());
    }

    /** A snapshot's rounded corners keep their size from one snapshot to the next; a tall snapshot crops to a square inside it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void snapshotCorners() {
        Context context = RuntimeEnvironment.getApplication();
        BitmapPool pool = Glide.get(context).getBitmapPool();
        CornerTransform transform = new CornerTransform(context, 10);
        transform.setCorners(true, true, true, true);
        Bitmap shot = null;
        // The same transform runs twice, and the check reads the second snapshot, so a corner size
        // that changed between calls would show.
        for (int i = 0; i < 2; i++) {
            Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            source.eraseColor(Color.RED);
            shot = transform.transform(context, BitmapResource.obtain(source, pool), 50, 50).get();
        }
        // A red pixel at (8,8) shows the second snapshot's corner has not spread over that point.
        assertEquals(Color.RED, shot.getPixel(8, 8));
        Bitmap tall = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        shot = transform.transform(context, BitmapResource.obtain(tall, pool), 50, 50).get();
        // The 100 by 200 bitmap comes back 100 wide: it is cropped, not scaled down to the 50
        // requested.
        assertEquals(100, shot.getWidth());
    }

    /** A windows popup shown again after a delete and back still refreshes its grid after a delete. */
    @Test
    public void popupShownAgain() throws Exception {
        run = BrowserRun.home();
        for (int i = 0; i < 3; i++) WebPageTest.open(run, "http://home.example/" + i);
        // One popup object is shown twice, so the second pass checks that the grid it shows again
        // still follows deletes.
        WindowManagePopup windows = new WindowManagePopup();
        for (int shown = 0; shown < 2; shown++) {
            windows.show(run.top(), run.top().findViewById(R.id.fragment_container_view));
            RecyclerView grid = grid();
            cell(grid, 0).findViewById(R.id.delete).performClick();
            run.step();
            // Three windows become 2 after the first pass and 1 after the second.
            assertEquals(2 - shown, grid.getAdapter().getItemCount());
            // back is tapped so that the popup is shown anew on the next pass.
            popup.getContentView().findViewById(R.id.back).performClick();
        }
    }
}
