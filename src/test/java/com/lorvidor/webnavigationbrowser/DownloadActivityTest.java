/*
 * Opens DownloadActivity with two downloads queued in Robolectric's DownloadManager. Their ids are
 * recorded, comma-separated, under downloadids in PrefUtil. The test checks the row count and
 * order, the free-space label and the Edit button's toggle of the adapter's edit mode. PrefUtil
 * must be initialised and the ids written before the activity is set up.
 */
package com.lorvidor.webnavigationbrowser;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.enneahedron.browser.R;
import com.lorvidor.webnavigationbrowser.adapter.DownloadListAdapter;
import com.lorvidor.webnavigationbrowser.model.DownloadItem;
import com.lorvidor.webnavigationbrowser.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    @Test
    public void listsDownloadsWithFreeSpaceAndEditMode() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long first = dm.enqueue(new DownloadManager.Request(Uri.parse("http://home.example/a.apk")).setTitle("a.apk")
                .setDestinationUri(Uri.parse("file:///sdcard/Download/a.apk")));
        long second = dm.enqueue(new DownloadManager.Request(Uri.parse("http://home.example/b.apk")).setTitle("b.apk")
                .setDestinationUri(Uri.parse("file:///sdcard/Download/b.apk")));
        PrefUtil.init(context);
        // Ids are joined in enqueue order as first,second.
        PrefUtil.putString("downloadids", first + "," + second);

        DownloadActivity activity = Robolectric.setupActivity(DownloadActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.DownloadListView);
        DownloadListAdapter adapter = (DownloadListAdapter) list.getAdapter();
        // Both stored ids give a row, and the later one, second, comes first at position 0.
        assertEquals(2, adapter.getCount());
        assertEquals(second, ((DownloadItem) adapter.getItem(0)).getId());
        // The label text begins with 剩余空间：, whatever figure follows.
        assertTrue(((TextView) activity.findViewById(R.id.SizeShow)).getText().toString().startsWith("剩余空间："));

        // Each Edit click flips edit mode, so two clicks return to the normal list.
        activity.findViewById(R.id.Edit).performClick();
        assertTrue(adapter.isEditMode());
        activity.findViewById(R.id.Edit).performClick();
        assertFalse(adapter.isEditMode());
    }
}
