/*
 * Starts the whole program from its manifest under Robolectric and reports where it ends up. The
 * outer test reads the manifest and returns early when the application or launcher class is not
 * among the compiled classes. Otherwise it runs the nested Run class through JUnitCore, which
 * gives Run its own Robolectric environment. Run builds a Host, launches the chosen activity and
 * steps it for a number of rounds, tapping the named dialog button. It then draws the top activity
 * and any showing dialog to a PNG and prints the visible text. prepare is shared with other tests,
 * which use it to reset application-wide state.
 */
package com.enneahedron.browser;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The start: runs the program in its host, Robolectric, as Android would. Robolectric creates the
 * manifest's Application; this launches the manifest's LAUNCHER activity (or, given -Durl=..., the
 * activity that takes another app's VIEW intent with that URL) in Host, which starts each activity
 * the program starts and hands results back; given -Dpress=..., it taps, as the user would, a
 * dialog's button reading that (e.g. the consent's 同意); then it writes target/start.png of the
 * screen it reached and prints that screen's visible text.
 * Run: mvn -q test -Dtest=Start [-Durl=...] [-Dpress=...]
 */
public class Start {
    /**
     * Plain JUnit, not Robolectric: this method only checks that the needed classes exist before
     * handing over to Run.
     */
    @Test
    public void start() throws Exception {
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        List<String> needed = new ArrayList<>();
        needed.add(((Element) manifest.getElementsByTagName("application").item(0)).getAttribute("android:name"));
        // A LAUNCHER category sits in an intent-filter inside an activity element, so its
        // grandparent carries the activity's class name.
        NodeList categories = manifest.getElementsByTagName("category");
        for (int i = 0; i < categories.getLength(); i++) {
            Element category = (Element) categories.item(i);
            if (category.getAttribute("android:name").equals(Intent.CATEGORY_LAUNCHER)) {
                needed.add(((Element) category.getParentNode().getParentNode()).getAttribute("android:name"));
            }
        }
        // The first missing class prints a note, and the test then passes without running
        // anything.
        for (String name : needed) {
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                System.out.println(name + " does not compile yet (see the exclude list in pom.xml): nothing to start.");
                return;
            }
        }
        // Running Run through JUnitCore nests a Robolectric test inside this one; its failures are
        // printed with their traces, and then this test fails.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        Assert.assertTrue(result.wasSuccessful());
    }

    /**
     * What Android has in place when it starts the application and Robolectric leaves out: the
     * device's ANDROID_ID, free storage (1 GB), the manifest's content providers, and a new
     * process, without what the libraries kept of an earlier test's application (FileProvider's
     * roots, OkDownload).
     */
    public static void prepare(Application app) throws Exception {
        // Library statics outlive one Robolectric application. A field declared as HashMap gets a
        // new empty map and any other field gets null; a missing class or field throws here.
        for (String[] kept : new String[][]{{"androidx.core.content.FileProvider", "sCache"}, {"com.liulishuo.okdownload.OkDownload", "singleton"}}) {
            Field field = Class.forName(kept[0]).getDeclaredField(kept[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == HashMap.class ? new HashMap<>() : null);
        }
        // A fixed ANDROID_ID, so code that reads the device id gets the same value on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4c60");
        // Registers the root path with 2^18 total, free and available blocks; at ShadowStatFs's
        // 4096-byte block size, that is 262144 × 4096 bytes = 1 GB.
        ShadowStatFs.registerStats("/", 1 << 18, 1 << 18, 1 << 18);
        // GET_PROVIDERS fills info.providers from the manifest. Each provider class is built and
        // created with its own ProviderInfo, so it is registered under that authority.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /**
     * Native graphics mode makes draw() produce real pixels for the screenshot.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void run() throws Exception {
            // The anonymous Host prints each activity it launches, with the intent's data if there
            // is any, before launching it.
            Host host = new Host() {
                @Override
                public void launch(Intent intent, int requestCode) throws Exception {
                    System.out.println("start: " + intent.getComponent().getClassName() + (intent.getData() != null ? " " + intent.getData() : ""));
                    super.launch(intent, requestCode);
                }
            };
            Application app = host.app;
            String url = System.getProperty("url", "");
            Intent intent;
            if (url.isEmpty()) {
                // Without -Durl, the package manager's launch intent for this package, which names
                // the LAUNCHER activity.
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            } else {
                // With -Durl, a BROWSABLE VIEW intent is resolved to one activity, and that class
                // is set explicitly because Host.launch needs a component. If no activity matches,
                // resolveActivity returns null and the next line throws.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            // -1: the first activity has no caller waiting for a result.
            host.launch(intent, -1);
            // The user's tap on a dialog's button reading -Dpress, if given.
            String press = System.getProperty("press", "");
            // Rounds default to 60 and can be changed with -Drounds. Each step runs one second of
            // looper time plus 100 ms of real sleep, so 60 rounds cover 60 seconds of posted
            // delays.
            for (int round = 0; round < Integer.getInteger("rounds", 60); round++) {
                host.step();
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only the newest dialog is searched, and only while it is showing. The tap is
                // retried every round, so a dialog that stays up with the same button gets tapped
                // again in each round.
                View button = !press.isEmpty() && dialog != null && dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), press) : null;
                if (button != null) {
                    button.performClick();
                }
            }
            show(host.top());
        }

        /**
         * Depth-first in child order; returns the first TextView whose whole text equals text, or
         * null if there is none.
         */
        private View findText(View view, String text) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        private void show(Activity activity) throws Exception {
            if (activity == null) {
                System.out.println("screen: none (the program has finished)");
                return;
            }
            View root = activity.getWindow().getDecorView();
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("screen: " + activity.getClass().getName());
            // Math.max(1, ...) keeps the bitmap at least 1x1 when the window has zero size,
            // because createBitmap rejects a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            printText(root);
            if (dialog != null && dialog.isShowing()) {
                View dialogRoot = dialog.getWindow().getDecorView();
                // Centres the dialog over the activity: for example, a 1080x1920 screen with a
                // 900x600 dialog translates by ((1080-900)/2, (1920-600)/2) = (90, 660).
                canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
                printText(dialogRoot);
            }
            // The path is relative to the working directory; FileOutputStream throws if no target
            // directory exists there.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        }

        private void printText(View view) {
            // isShown is false when this view or any ancestor is not visible, so a hidden subtree
            // is skipped whole.
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printText(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
