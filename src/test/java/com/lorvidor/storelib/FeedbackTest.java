/*
 * Starts the feedback screen from the intent ActivityUtil builds for 6 and submits it twice. With
 * only an email filled in, a toast refuses it; with content added, it is sent to the server.
 */
package com.lorvidor.storelib;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.enneahedron.stubs.StoreServer;
import com.lorvidor.storelib.activity.base.ActivityUtil;
import com.lorvidor.util.APKUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** S7: the feedback screen, as the browser's settings start it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackTest extends StoreTestBase {
    @Test
    public void emptyFieldIsRefusedThenFeedbackIsSent() throws Exception {
        APKUtil.startActivity(ActivityUtil.buildLaunchIntent(6));
        Activity activity = startNextActivity();
        // Counting from a baseline keeps the size check independent of feedback that StoreServer
        // already holds.
        int before = StoreServer.feedback.size();

        ((EditText) activity.findViewById(R.id.et_email)).setText("me@example.com");
        activity.findViewById(R.id.btn_submit).performClick();
        // The refusal is checked at once, since it comes straight from the click.
        assertEquals("请输入您的意见建议！", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_content)).setText("页面打不开");
        activity.findViewById(R.id.btn_submit).performClick();
        // The success toast arrives only after the send, so the test waits for it.
        waitFor(() -> "提交成功，我们会尽快回复您！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, StoreServer.feedback.size());
        assertEquals("页面打不开", StoreServer.feedback.get(before).optString("content"));
    }
}
