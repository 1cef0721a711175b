package com.bravalio.caifutong;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bravalio.caifutong.util.SPUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import local.LocalServer;
import local.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the local server, fresh for each test class, and what every screen test needs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A shop owner whose sign-in is stored as LoginCodeActivity stores it. */
    protected static Store.Account signIn(String phone) {
        Store.Account a;
        synchronized (server.store) {
            a = server.store.accountByPhone(phone);
            if (a == null) {
                a = server.store.newAccount(phone, 0);
            }
        }
        Context c = RuntimeEnvironment.getApplication();
        SPUtils.put(c, "xyd_cai_token_xiadan", a.token);
        SPUtils.put(c, "xyd_cai_name", a.phone);
        SPUtils.put(c, "xyd_cai_nickname", a.nickname);
        SPUtils.put(c, "xyd_cai_isFirst", false);
        return a;
    }

    /** Runs the main looper until the condition holds: a reply comes on a worker thread and is posted to it. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Saves what the activity's window shows as target/screens/NAME.png. */
    protected static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
