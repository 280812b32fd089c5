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

import com.enneahedron.stubs.StandIns;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the program in its host, Robolectric, as Android would. Robolectric creates the
 * manifest's Application; this launches the manifest's LAUNCHER activity (or, given -Durl=..., the
 * activity that takes another app's VIEW intent with that URL), starts each activity the program
 * starts, hands results back, lets the main looper run, then writes target/start.png of the screen
 * it reached and prints that screen's visible text. Run: mvn -q test -Dtest=Start [-Durl=...]
 */
public class Start {
    @Test
    public void start() throws Exception {
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        List<String> needed = new ArrayList<>();
        needed.add(((Element) manifest.getElementsByTagName("application").item(0)).getAttribute("android:name"));
        NodeList categories = manifest.getElementsByTagName("category");
        for (int i = 0; i < categories.getLength(); i++) {
            Element category = (Element) categories.item(i);
            if (category.getAttribute("android:name").equals(Intent.CATEGORY_LAUNCHER)) {
                needed.add(((Element) category.getParentNode().getParentNode()).getAttribute("android:name"));
            }
        }
        for (String name : needed) {
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                System.out.println(name + " does not compile yet (see the exclude list in pom.xml): nothing to start.");
                return;
            }
        }
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        Assert.assertTrue(result.wasSuccessful());
    }

    /**
     * What Android has in place when it starts the application and Robolectric leaves out: the
     * device's ANDROID_ID, the manifest's content providers, and a new process, without what the
     * libraries kept of an earlier test's application (FileProvider's roots, OkDownload).
     */
    public static void prepare(Application app) throws Exception {
        for (String[] kept : new String[][]{{"androidx.core.content.FileProvider", "sCache"}, {"com.liulishuo.okdownload.OkDownload", "singleton"}}) {
            Field field = Class.forName(kept[0]).getDeclaredField(kept[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == HashMap.class ? new HashMap<>() : null);
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4c60");
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final List<Integer> requestCodes = new ArrayList<>();

        @Test
        public void run() throws Exception {
            StandIns.start();
            Application app = RuntimeEnvironment.getApplication();
            prepare(app);
            String url = System.getProperty("url", "");
            Intent intent;
            if (url.isEmpty()) {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            launch(intent, -1);
            for (int round = 0; round < Integer.getInteger("rounds", 20); round++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
                Thread.sleep(300);
                step(app);
            }
            show(top());
        }

        private Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        }

        private void launch(Intent intent, int requestCode) throws ClassNotFoundException {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + cls.getName() + (intent.getData() != null ? " " + intent.getData() : ""));
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            requestCodes.add(requestCode);
        }

        /** One round of what Android's activity manager does: finish, hand results back, start. */
        private void step(Application app) throws ClassNotFoundException {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (!activity.isFinishing()) {
                    continue;
                }
                ShadowActivity finished = shadowOf(activity);
                stack.remove(i).pause().stop().destroy();
                int requestCode = requestCodes.remove(i);
                if (requestCode >= 0 && i > 0) {
                    shadowOf(stack.get(i - 1).get()).receiveResult(new Intent(activity, activity.getClass()),
                            finished.getResultCode(), finished.getResultIntent());
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ShadowActivity.IntentForResult next = shadowOf(stack.get(i).get()).getNextStartedActivityForResult();
                if (next != null) {
                    launch(next.intent, next.requestCode);
                    return;
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                launch(next, -1);
            }
        }

        private void show(Activity activity) throws Exception {
            if (activity == null) {
                System.out.println("screen: none (the program has finished)");
                return;
            }
            View root = activity.getWindow().getDecorView();
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("screen: " + activity.getClass().getName());
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            printText(root);
            if (dialog != null && dialog.isShowing()) {
                View dialogRoot = dialog.getWindow().getDecorView();
                canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
                printText(dialogRoot);
            }
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        }

        private void printText(View view) {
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
