package com.lorvidor.storelib_aar;

import android.os.Looper;
import android.view.View;

import com.enneahedron.browser.Start;
import com.enneahedron.stubs.StandIns;
import com.lorvidor.storelib.page.MainAppFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsItsTestStorePage() throws Exception {
        // Both preparations run before buildActivity, so the activity is created after them.
        StandIns.start();
        Start.prepare(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainAppFrame frame = activity.findViewById(R.id.testAppFrame);
        // Polls at most 400 times at 25 ms each, about 10 seconds in all. Each round sleeps so
        // outside work can move on, then idles the main looper so posted callbacks run. If no page
        // ever arrives, the loop simply ends and get(0) fails the test.
        for (int i = 0; i < 400 && (frame.getPages() == null || frame.getPages().isEmpty()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("应用", frame.getPages().get(0).name);
        assertEquals(View.GONE, activity.findViewById(R.id.testAppPage).getVisibility());
        assertEquals(View.VISIBLE, frame.getVisibility());
    }
}
