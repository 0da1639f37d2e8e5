package com.dalrilix.kedaimaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a launcher does, against the stand-in backend on 127.0.0.1: the
 * LAUNCHER activity (the splash) runs past its 3 s, each activity it starts is launched in turn,
 * and the screen that then shows is written to target/screenshots/start.png.
 * Not a test of the suite: run it with `mvn -q test -Dtest=LaunchApp`. Options:
 * -Dlaunch.user=kasir starts with that user's stored session (the splash refreshes it and opens
 * the main screen); -Dlaunch.serveSeconds=N keeps the app and the backend running N seconds after
 * the screenshot, e.g. to send it a web order.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        String user = System.getProperty("launch.user", "");
        if (!user.isEmpty()) {
            signIn(user);
        }
        System.out.println("backend: " + backend.httpUrl() + " and " + backend.wsUrl());

        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        Intent intent = new Intent(main).setClassName(context, found.get(0).activityInfo.name);

        Activity shown = null;
        while (intent != null) {
            System.out.println("launching " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shown = controller.get();
            // Past the splash's 3 s timer, then time for the network answers to arrive.
            idleFor(Duration.ofSeconds(4));
            intent = nextStarted(Duration.ofSeconds(5));
        }

        waitForNetwork(Duration.ofSeconds(3));
        File out = new File("target/screenshots/start.png");
        screenshot(shown.getWindow().getDecorView(), out);
        System.out.println("screen: " + shown.getClass().getSimpleName() + ", screenshot: " + out.getAbsolutePath());

        long serveSeconds = Long.getLong("launch.serveSeconds", 0L);
        if (serveSeconds > 0) {
            System.out.println("serving for " + serveSeconds + " s; a web order: curl -X POST "
                    + backend.httpUrl() + "/api/v1/transactions -H 'Content-Type: application/json' -d "
                    + "'{\"customerName\":\"Budi\",\"paymentType\":\"CASH\",\"servingType\":\"TAKE_AWAY\","
                    + "\"transactionDetails\":[{\"productId\":\"1\",\"qty\":2}]}'");
            waitForNetwork(Duration.ofSeconds(serveSeconds));
            screenshot(shown.getWindow().getDecorView(), out);
        }
    }

    private static Intent nextStarted(Duration wait) {
        long deadline = System.currentTimeMillis() + wait.toMillis();
        while (System.currentTimeMillis() < deadline) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents of the system (the permission prompt) have no component of the app.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (next == null) {
                waitForNetwork(Duration.ofMillis(100));
            }
        }
        return null;
    }

    private static void waitForNetwork(Duration duration) {
        long deadline = System.currentTimeMillis() + duration.toMillis();
        while (System.currentTimeMillis() < deadline) {
            idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static void screenshot(View decor, File out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
