package com.bravalio.caifutong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravalio.caifutong.activity.LoginActivity;
import com.bravalio.caifutong.activity.MainActivity;
import com.bravalio.caifutong.util.CallServer;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.SPUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import local.LocalServer;
import local.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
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

    /** No request of the app's outlives its test: its reply would come during the next test's setup. */
    @After
    public void letRequestsEnd() throws Exception {
        waitForReplies();
    }

    /**
     * Runs the main looper until every request the app has sent has answered and its reply has been handed on, with
     * the requests those replies send. CallServer's queue runs its requests one after another, so a last request of
     * the test's own reaches the server once the earlier ones have answered; if by then nothing but its own start has
     * come to the main looper, no request was still running.
     */
    protected static void waitForReplies() throws Exception {
        ShadowPausedMessageQueue queue = Shadow.extract(getMainLooper().getQueue());
        long deadline = System.currentTimeMillis() + 10000;
        boolean alone;
        do {
            int later; // tasks on the main looper that are not yet due
            do {
                shadowOf(getMainLooper()).idle();
                later = queue.internalGetSize();
            } while (!queue.isIdle());
            CompletableFuture<Integer> atServer = new CompletableFuture<>();
            AtomicBoolean answered = new AtomicBoolean();
            Request<JSONObject> last = new Request<JSONObject>("https://api.example/api/index/homedata", RequestMethod.POST) {
                @Override
                protected JSONObject parseResponse(String body) throws Exception {
                    atServer.complete(queue.internalGetSize()); // before its own reply is posted
                    return new JSONObject(body);
                }
            };
            CallServer.getRequestIntance().add(RuntimeEnvironment.getApplication(), 0, last, new HttpListener<JSONObject>() {
                @Override
                public void onSucceed(int what, Response<JSONObject> response) {
                    answered.set(true);
                }

                @Override
                public void onFailed(int what, Response<JSONObject> response) {
                    answered.set(true);
                }
            }, false, false);
            alone = atServer.get(10, TimeUnit.SECONDS) == later + 1;
            waitUntil(answered::get);
            if (!alone && System.currentTimeMillis() > deadline) fail("the app's requests did not end");
        } while (!alone);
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

    /** A category the server keeps for the shop; its id. */
    protected static int category(Store.Account a, String name) {
        synchronized (server.store) {
            Store.Category k = new Store.Category();
            k.id = server.store.nextId();
            k.shop = a.shop;
            k.name = name;
            server.store.categories.add(k);
            return k.id;
        }
    }

    /** A product the server keeps for the shop. */
    protected static Store.Product product(Store.Account a, int cid, String name, int type, String price, int unitKey,
                                           String packWeight) {
        synchronized (server.store) {
            Store.Product p = new Store.Product();
            p.id = server.store.nextId();
            p.shop = a.shop;
            p.cid = cid;
            p.name = name;
            p.type = type;
            p.price = price;
            p.unitKey = unitKey;
            p.packWeight = packWeight;
            server.store.products.add(p);
            return p;
        }
    }

    /** A buyer (customer) the server keeps for the shop. */
    protected static Store.Buyer buyer(Store.Account a, String name, String mobile) {
        synchronized (server.store) {
            Store.Buyer b = new Store.Buyer();
            b.id = server.store.nextId();
            b.shop = a.shop;
            b.nickname = name;
            b.mobile = mobile;
            server.store.buyers.add(b);
            return b;
        }
    }

    /** What the buyer owes the shop now, as the server counts it. */
    protected static double debt(Store.Account a, int buyer) {
        synchronized (server.store) {
            return server.store.debt(a.shop, buyer);
        }
    }

    /** A call to the local server as the app makes it (form or JSON body, token header); it must succeed. Its data. */
    protected static JSONObject post(String token, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", token);
        c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        JSONObject r = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(r.toString(), 1, r.getInt("code"));
        return r.optJSONObject("data");
    }

    /** On a signed-out app, LoginActivity with phone and password opens MainActivity and stores the token. */
    protected static void passwordSignIn(String phone, String password) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "xyd_cai_isFirst", true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "xyd_cai_token_xiadan", "");
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.ed_phone, phone);
        type(a, R.id.ed_pwd, password);
        click(a, R.id.tv_login);
        waitStarted(a, MainActivity.class);
        assertEquals(server.store.accountByPhone(phone).token, SPUtils.get(a, "xyd_cai_token_xiadan", ""));
    }

    /** MainActivity, with or without the battery-optimisation exemption it asks for first. */
    protected static MainActivity main(boolean exempt) {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(c.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(c.getPackageName(), exempt);
        return open(MainActivity.class, null);
    }

    /** Builds the activity of class c from the intent and takes it through its start. */
    protected static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The activity's next started intent, which must be for class c. */
    protected static Intent started(Activity from, Class<? extends Activity> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Opens what the activity started next, which must be of class c; its controller. */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> c) {
        return Robolectric.buildActivity(c, started(from, c)).setup();
    }

    /** Opens what the activity started next, which must be of class c. */
    protected static <T extends Activity> T next(Activity from, Class<T> c) {
        return follow(from, c).get();
    }

    /** Waits until the activity has started one of class c (passing over others, e.g. the permission screen). */
    protected static Intent waitStarted(Activity a, Class<? extends Activity> c) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Hands the picker's result back to the screen that started it. */
    protected static void answer(Activity caller, Activity picker) {
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Clicks the views in turn. */
    protected static void click(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    /** Clicks and waits for the toast it leads to (at once, or when the server's reply has come). */
    protected static void clickToast(Activity a, int id, String toast) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Puts the text in the screen's EditText. */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types into the screen's ed_search and presses the keyboard's search key. */
    protected static void search(Activity a, String text) {
        EditText e = a.findViewById(R.id.ed_search);
        e.setText(text);
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Types into the shown MyDialog's ed_cate and taps its tv_define. */
    protected static void popup(String text) {
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) v.findViewById(R.id.ed_cate)).setText(text);
        v.findViewById(R.id.tv_define).performClick();
    }

    /** The text the TextView under v shows. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text the screen's TextView shows. */
    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The rows the list's adapter holds, 0 before it has one. */
    protected static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The view the list's adapter makes for row i. */
    protected static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** The views of class c in v's tree, depth first. */
    protected static <V extends View> List<V> find(View v, Class<V> c) {
        List<V> out = new ArrayList<>();
        if (c.isInstance(v)) out.add(c.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), c));
        return out;
    }
}
