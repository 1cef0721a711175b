package com.bravalio.caifutong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.caifutong.activity.MainActivity;
import com.bravalio.caifutong.activity.RepaymentCashierActivity;
import com.bravalio.caifutong.activity.RepaymentListActivity;
import com.bravalio.caifutong.activity.RepaymentOrderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import local.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J23: a repayment by orders (two of three chosen) or by amount, against the local server. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepaymentTest extends AppTest {
    private Store.Account me;
    private int apple;

    private void shop(String phone) {
        me = signIn(phone);
        synchronized (server.store) {
            Store.Product p = new Store.Product();
            p.id = apple = server.store.nextId();
            p.shop = me.shop;
            p.name = "苹果";
            p.type = 1;
            p.price = "5.00";
            server.store.products.add(p);
        }
    }

    private int buyer(String name) {
        synchronized (server.store) {
            Store.Buyer b = new Store.Buyer();
            b.id = server.store.nextId();
            b.shop = me.shop;
            b.nickname = name;
            b.mobile = "1370000" + b.id;
            server.store.buyers.add(b);
            return b.id;
        }
    }

    /** An order of `jin` 斤 of 苹果 at 5.00 on credit for the buyer, put through createorder; returns its id. */
    private int credit(int buyer, int jin) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/api/order/createorder").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("token", me.token);
        c.getOutputStream().write(("{\"calculationItemList\":[{\"pid\":\"" + apple + "\",\"type\":1,\"price\":\"5.00\","
                + "\"saleWeight\":\"" + jin + "\"}],\"youhui\":\"-0\",\"paid\":\"0\",\"paytype\":1,\"buyerid\":\"" + buyer
                + "\"}").getBytes(StandardCharsets.UTF_8));
        JSONObject r = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(r.toString(), 1, r.getInt("code"));
        return r.getJSONObject("data").getInt("orderid");
    }

    private double debt(int buyer) {
        synchronized (server.store) {
            return server.store.debt(me.shop, buyer, null);
        }
    }

    private double owed(int order) {
        synchronized (server.store) {
            return Store.owed(server.store.order(me.shop, order));
        }
    }

    private static <T extends Activity> T follow(Activity from, Class<T> c) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(c, next).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the list to show `count` rows, then taps 还款 on the first and picks `choice` in the dialog. */
    private static void repay(RepaymentListActivity list, int count, int choice) {
        ListView lv = list.findViewById(R.id.lv_buyers);
        waitUntil(() -> lv.getAdapter().getCount() == count && lv.getChildCount() == count);
        lv.getChildAt(0).findViewById(R.id.tv_huankuan).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice)
                .performClick();
    }

    @Test
    public void repayTwoOfThreeOrdersWithADiscount() throws Exception {
        shop("13900000231");
        int li = buyer("李四");
        int first = credit(li, 2), second = credit(li, 4), third = credit(li, 6); // 10, 20 and 30 owed
        Context c = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) c.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(c.getPackageName(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.ll_repayment) != null);
        click(main, R.id.ll_repayment);
        RepaymentListActivity list = follow(main, RepaymentListActivity.class);
        repay(list, 1, R.id.tv_order);

        RepaymentOrderActivity orders = follow(list, RepaymentOrderActivity.class);
        ListView lv = orders.findViewById(R.id.lv_order);
        waitUntil(() -> lv.getAdapter().getCount() == 3); // newest first: 30, 20, 10
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 2, 0);
        assertEquals("合计:¥40.0", text(orders, R.id.tv_heji));
        click(orders, R.id.tv_huankuan);

        RepaymentCashierActivity cashier = follow(orders, RepaymentCashierActivity.class);
        assertEquals("40.0", text(cashier, R.id.tv_shishou));
        click(cashier, R.id.rl_youhui);
        click(cashier, R.id.tv_five); // 5 off
        assertEquals("35.0", text(cashier, R.id.tv_shishou));
        click(cashier, R.id.rb_wexin);
        click(cashier, R.id.tv_pay);
        waitUntil(cashier::isFinishing);

        assertEquals(25.0, debt(li), 0.001);
        assertEquals(0.0, owed(third), 0.001);
        assertEquals(5.0, owed(first), 0.001);
        assertEquals(20.0, owed(second), 0.001); // not chosen: untouched
        synchronized (server.store) {
            assertEquals(3, server.store.repayments.get(server.store.repayments.size() - 1).paytype);
        }
    }

    @Test
    public void repayAnAmountForTheBuyerSearched() throws Exception {
        shop("13900000232");
        credit(buyer("李四"), 2);
        int wang = buyer("王五");
        credit(wang, 8);
        RepaymentListActivity list = Robolectric.buildActivity(RepaymentListActivity.class).setup().get();
        waitUntil(() -> ((ListView) list.findViewById(R.id.lv_buyers)).getAdapter().getCount() == 2);
        EditText search = list.findViewById(R.id.ed_search);
        search.setText("王五");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        repay(list, 1, R.id.tv_money);

        RepaymentCashierActivity cashier = follow(list, RepaymentCashierActivity.class);
        assertEquals("王五", text(cashier, R.id.tv_name));
        click(cashier, R.id.tv_one);
        click(cashier, R.id.tv_five);
        click(cashier, R.id.tv_pay);
        waitUntil(cashier::isFinishing);
        assertEquals(25.0, debt(wang), 0.001);
    }

    @Test
    public void repayWithNoOrderChosenIsRefused() throws Exception {
        shop("13900000233");
        int li = buyer("李四");
        credit(li, 2);
        RepaymentOrderActivity orders = Robolectric.buildActivity(RepaymentOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepaymentOrderActivity.class).putExtra("id", "" + li)
                        .putExtra("name", "李四").putExtra("xiaqian", "10.0")).setup().get();
        waitUntil(() -> ((ListView) orders.findViewById(R.id.lv_order)).getAdapter().getCount() == 1);
        click(orders, R.id.tv_huankuan);
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(orders).getNextStartedActivity());
    }
}
