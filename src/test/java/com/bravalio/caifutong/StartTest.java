package com.bravalio.caifutong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravalio.caifutong.activity.LoginCodeActivity;
import com.bravalio.caifutong.activity.MainActivity;
import com.bravalio.caifutong.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app built from its manifest, MyApplication first, then the launcher activity; its timer runs
 * and the screen it opens is followed. A PNG of each screen reached goes to target/screens/.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    /** Starts the launcher as the home screen does, lets the 2 s timer run and opens what it starts. */
    private Activity launch() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Intent launcher = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        Activity welcome = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        screenshot(welcome, "welcome");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertTrue(welcome.isFinishing());
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    @Test
    public void firstRunOpensSignIn() throws Exception {
        Activity next = launch();
        assertEquals(LoginCodeActivity.class, next.getClass());
        screenshot(next, "login_code");
    }

    @Test
    public void signedInRunOpensHomeTab() throws Exception {
        signIn("13800000001");
        MainActivity main = (MainActivity) launch();
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeFragment && f.isVisible()));
        screenshot(main, "main_home");
    }
}
