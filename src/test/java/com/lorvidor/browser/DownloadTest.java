/*
 * Drives the browser's download flow from a web page. A download is started through the page's
 * download listener and confirmed in the alert. It runs to completion in the download fragment,
 * then it is opened and deleted. A second download is then removed with clear all. BrowserRun
 * reaches the home page and waits between the steps, and the WebPageTest and UpdateTest helpers
 * open the page and detect the install start.
 */
package com.lorvidor.browser;

import android.view.View;
import android.webkit.WebView;

import com.lorvidor.browser.fragment.DownloadFragment;
import com.lorvidor.browser.view.DownloadItem;
import com.lorvidor.storelib.util.DownloadFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    static final String BASE = "http://static.updates.example/static/apk/";

    /** B9: confirm, progress to done, open, delete one, clear all. */
    @Test
    public void downloads() throws Exception {
        BrowserRun run = BrowserRun.home();
        // Removes downloads left over by earlier tests, so both counts can be checked against 0.
        DownloadFile.clearAll();
        WebView web = WebPageTest.open(run, "http://home.example/a");
        // Calls the WebView's download listener as a link on the page would, with the APK MIME
        // type and a content length of 0.
        shadowOf(web).getDownloadListener().onDownloadStart(BASE + "com.example.notes.apk", "", "",
                "application/vnd.android.package-archive", 0);
        // The expected message is built with the same buildFileName the program uses, so the
        // assertion follows its naming.
        BrowserRun.choose("下载[" + DownloadFile.buildFileName(BASE + "com.example.notes.apk", "",
                "application/vnd.android.package-archive") + "]吗？", "是");
        run.until(() -> run.fragment() instanceof DownloadFragment && run.fragment().getView() != null
                && BrowserRun.find(run.fragment().getView(), DownloadItem.class) != null);
        DownloadItem row = BrowserRun.find(run.fragment().getView(), DownloadItem.class);
        DownloadFile file = row.getFile();
        run.until(() -> file.status == DownloadFile.DOWNFILESTATUS.DOWNLOADED);
        assertTrue(file.getFile().exists());

        // With the file downloaded, the row's button opens it, and the run waits until an install
        // start shows up.
        row.downButton.performClick();
        run.until(() -> UpdateTest.installStarted(run));

        // After a long press, the same button asks to delete the file, as the next dialog checks.
        row.performLongClick();
        row.downButton.performClick();
        BrowserRun.choose("是否删除" + file.fileName + "?", "删除");
        assertEquals(0, DownloadFile.getAllFiles().size());

        // Returns from the download fragment to the page, so the second download starts from the
        // page.
        run.delegate().popFragment(true);
        shadowOf(web).getDownloadListener().onDownloadStart(BASE + "com.example.calc.apk", "", "",
                "application/vnd.android.package-archive", 0);
        BrowserRun.choose("下载[" + DownloadFile.buildFileName(BASE + "com.example.calc.apk", "",
                "application/vnd.android.package-archive") + "]吗？", "是");
        run.until(() -> run.fragment() instanceof DownloadFragment && run.fragment().getView() != null
                && !DownloadFile.getAllFiles().isEmpty());
        View page = run.fragment().getView();
        // Clicks 清除 on the page, then 清除所有 among what it shows, and finally confirms in the
        // dialog.
        BrowserRun.click(page, "清除");
        BrowserRun.click(page, "清除所有");
        BrowserRun.choose("是否要清除所有?", "清除");
        assertEquals(0, DownloadFile.getAllFiles().size());
    }
}
