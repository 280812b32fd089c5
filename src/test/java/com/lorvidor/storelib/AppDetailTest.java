/*
 * Opens one app's detail through the store UI service and builds each screen the program asks to
 * start. It then follows taps from the detail into the permissions screen and into the image
 * preview, reading each new intent from a shadow's started-activity queue.
 */
package com.lorvidor.storelib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvidor.storelib.activity.StoreLibActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2 app detail, then from it S4 permissions and S5 image preview. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDetailTest extends StoreTestBase {
    @Test
    public void detailLoadsFromTheServerAndOpensPermissionsAndPreview() throws Exception {
        StoreUtils.getUIService().openApkDetail("com.example.calc", "计算器");
        Activity detail = startNextActivity();
        // The title shows the app name with 详情 appended once the server's data is bound, so
        // waiting on it makes sure the fields checked below are filled.
        waitFor(() -> "计算器详情".equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
        assertEquals("157 人评分", ((TextView) detail.findViewById(R.id.app_ratingNum)).getText().toString());
        ViewGroup images = detail.findViewById(R.id.app_images);
        assertEquals(3, images.getChildCount());

        assertEquals("隐私政策", ((TextView) detail.findViewById(R.id.app_privacyAgreement)).getText().toString());
        assertEquals("权限详情", ((TextView) detail.findViewById(R.id.app_permissions)).getText().toString());
        detail.findViewById(R.id.app_permissions).performClick();
        // The intent is read at once, without waitFor, so the click itself starts the permissions
        // screen.
        Intent permIntent = shadowOf(detail).getNextStartedActivity();
        Activity perms = Robolectric.buildActivity(StoreLibActivity.class, permIntent).setup().get();
        String text = ((TextView) perms.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(text, text.contains("访问网络") && text.contains("拍照") && !text.contains("精确位置"));

        // Tapping the third screenshot opens a preview whose pager holds all three images and
        // starts at index 2.
        images.getChildAt(2).performClick();
        Activity preview = startNextActivity();
        ViewPager pager = preview.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // A tap on a shown page closes the preview.
        pager.getChildAt(0).performClick();
        assertTrue(preview.isFinishing());
    }
}
