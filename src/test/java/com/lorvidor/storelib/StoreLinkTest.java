package com.lorvidor.storelib;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** S9: storelib:// links open the detail, a page, or an app list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreLinkTest extends StoreTestBase {
    static Intent open(String json) {
        // NO_WRAP leaves out the line breaks that Base64 would otherwise put into the URL.
        StoreUtils.getUIService().openUrl("storelib://" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP), true);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheirScreens() {
        Intent detail = open("{\"apkName\":\"com.example.notes\"}");
        assertEquals(1, detail.getIntExtra("activity", 0));
        assertEquals("com.example.notes", detail.getStringExtra("apkName"));

        assertEquals("applist", open("{\"pageName\":\"applist\"}").getStringExtra("pageName"));

        Intent list = open("{\"tagId\":2,\"title\":\"游戏\"}");
        assertEquals(2, list.getIntExtra("activity", 0));
        assertEquals(2, list.getIntExtra("tagId", 0));
        // The link gives no cid, so the -1 comes from the link handling itself; the default passed
        // here is 0.
        assertEquals(-1, list.getIntExtra("cid", 0));

        // a link whose payload is not Base64 (its padding URL-encoded) opens as a web page
        StoreUtils.getUIService().openUrl("storelib://eyJ0YWdJZCI6Mn0%3D", true);
        // Activity 5 rather than 2 shows that the payload was not decoded as a list link.
        assertEquals(5, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("activity", 0));
    }
}
