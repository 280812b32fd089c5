package com.lorvidor.webnavigationbrowser;

import android.widget.EditText;

import com.enneahedron.browser.R;
import com.lorvidor.webnavigationbrowser.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeSetActivityTest {

    private HomeSetActivity save(String text) {
        HomeSetActivity activity = Robolectric.setupActivity(HomeSetActivity.class);
        EditText urlText = activity.findViewById(R.id.GoUrlText);
        // The cursor stands after the last character of the stored home page.
        assertEquals(urlText.length(), urlText.getSelectionStart());
        urlText.setText(text);
        activity.findViewById(R.id.GoBtn).performClick();
        return activity;
    }

    @Test
    public void savesHomePage() {
        HomeSetActivity activity = save("www.example.com");
        assertEquals("http://www.example.com", PrefUtil.getString("GeneralHomePage", null));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wordIsSavedAsSearchUrl() {
        save("天气");
        // The word is encoded as percent-escaped UTF-8 bytes: 天 gives E5 A4 A9 and 气 gives E6 B0
        // 94. The result follows keyword= in the search URL.
        assertEquals("https://so.toutiao.com/search?keyword=%E5%A4%A9%E6%B0%94",
                PrefUtil.getString("GeneralHomePage", null));
    }
}
