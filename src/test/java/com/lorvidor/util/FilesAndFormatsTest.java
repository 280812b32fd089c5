/*
 * Exercises the util helpers against a plain Robolectric application. It covers hex hashes and
 * hashed file names, the log file under the app's log folder, and size and count formatting. It
 * also covers scheme checks that keep links in or out of the WebView, and the encrypted request
 * envelope round trip. setUp hands the application to StaticVarUtil before every test.
 */
package com.lorvidor.util;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilesAndFormatsTest {

    @Before
    public void setUp() {
        StaticVarUtil.initAppWithFlag(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void fileNamesAndHashes() {
        // hash gives 32 uppercase hex digits, and md5 of a string must equal hash of that string's
        // bytes.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", StringUtil.hash("abc"));
        assertEquals(StringUtil.hash("abc".getBytes()), StringUtil.md5("abc"));
        // The whole URL, query included, goes into the name. So two URLs that differ only in v=1
        // and v=2 give two different 32-digit names.
        String name = StringUtil.toFileName("http://static.updates.example/a.png?v=1");
        assertTrue(name.matches("[0-9A-F]{32}"));
        assertNotEquals(name, StringUtil.toFileName("http://static.updates.example/a.png?v=2"));
    }

    // the log file lives in the app's log folder, which settings' clear-cache row deletes
    @Test
    public void appFilesAndLog() {
        LogUtil.setLogFileName("log.txt");
        LogUtil.log("one");
        LogUtil.log("two");
        String log = StringUtil.readFile(FileUtil.getFile("log/log.txt"));
        // Each line must be two fields without spaces, a space, the message and a newline, with
        // lines in call order.
        assertTrue(log, log.matches("\\S+ \\S+ one\n\\S+ \\S+ two\n"));
        LogUtil.setLogFileName(null);
        File logDir = FileUtil.getDir("log");
        // deleteDir removes the folder itself, not only its files, as the exists check shows.
        FileUtil.deleteDir(logDir);
        assertFalse(logDir.exists());
    }

    @Test
    public void sizesAndNumbers() {
        // Sizes step by 1024 and drop a trailing .0, so 1536 / 1024 gives 1.5KB and 20 * 1024 *
        // 1024 bytes gives 20MB.
        assertEquals("0B", NumberUtil.formatSize(0));
        assertEquals("1.5KB", NumberUtil.formatSize(1536));
        assertEquals("20MB", NumberUtil.formatSize(20L * 1024 * 1024));
        // Counts below 10000 stay as plain digits. Larger ones scale by 万 (10^4) or 亿 (10^8) with
        // at most one decimal, so 12345 gives 1.2万 and 300000000 gives 3亿.
        assertEquals("9999", NumberUtil.formatNumber(9999));
        assertEquals("1.2万", NumberUtil.formatNumber(12345));
        assertEquals("3亿", NumberUtil.formatNumber(300000000L));
        assertEquals("12,345", NumberUtil.formatDecimal("12345"));
        // isNumber accepts a leading minus but rejects a leading space and the empty string, and
        // isNumeric rejects a decimal point.
        assertTrue(StringUtil.isNumber("-12"));
        assertFalse(StringUtil.isNumeric("1.5"));
        assertFalse(StringUtil.isNumber(" 2"));
        assertFalse(StringUtil.isNumber(""));
    }

    // app links leave the WebView; web pages stay in it
    @Test
    public void appUris() {
        assertTrue(StringUtil.isAppUri("weixin://dl/chat"));
        assertTrue(StringUtil.isExternalScheme("market://details?id=x"));
        // An https address is not external, so it stays in the WebView, and neither about:blank
        // nor text without a scheme counts as an app link.
        assertFalse(StringUtil.isExternalUri("https://home.example/"));
        assertFalse(StringUtil.isAppUri("about:blank"));
        assertFalse(StringUtil.isAppUri("plain text"));
    }

    // the store request envelope is encrypted with KEY; an item's "retain" decodes back
    @Test
    public void requestEncryptionAndRetainDecoding() {
        String body = "{\"head\":{\"cno\":\"c1\"},\"body\":{\"q\":\"浏览器\"}}";
        String data = EncodeUtil.encrypt(EncodeUtil.KEY, body);
        // The ciphertext is Base64 whose decoded length is a whole number of 16-byte blocks.
        assertEquals(0, android.util.Base64.decode(data, android.util.Base64.DEFAULT).length % 16);
        assertEquals(body, EncodeUtil.decode(data));
        // A 16-character input fills exactly one block and must still round-trip.
        assertEquals("0123456789abcdef", EncodeUtil.decode(EncodeUtil.encrypt(EncodeUtil.KEY, "0123456789abcdef")));
        // decode returns null for input it cannot handle rather than throwing.
        assertNull(EncodeUtil.decode("not base64 aes"));
    }
}
