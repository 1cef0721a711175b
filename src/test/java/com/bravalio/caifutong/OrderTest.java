package com.bravalio.caifutong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.caifutong.activity.CashierActivity;
import com.bravalio.caifutong.activity.EditInputSpecs1Activity;
import com.bravalio.caifutong.activity.InputSpecsActivity;
import com.bravalio.caifutong.activity.MainActivity;
import com.bravalio.caifutong.activity.ModifyActivity;
import com.bravalio.caifutong.activity.ModifyAndActivity;
import com.bravalio.caifutong.activity.OrderBeforeActivity;
import com.bravalio.caifutong.activity.OrderDetailsActivity;
import com.bravalio.caifutong.activity.OrderListActivity;
import com.bravalio.caifutong.bean.OrderListBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import local.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** J18 (find, void and revoke orders) and J19 (change an order) against the local server. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderTest extends AppTest {
    private Store.Account me;
    private int apple, box, zhang;

    /** A new shop with 苹果 (散装, 5.00/斤), 整箱梨 (定装 10斤/箱, 50.00/箱) and the buyer 张三. */
    private void shop(String phone) {
        me = signIn(phone);
        synchronized (server.store) {
            apple = product("苹果", 1, "5.00", "");
            Store.Category fruit = new Store.Category();
            fruit.id = server.store.nextId();
            fruit.shop = me.shop;
            fruit.name = "水果";
            server.store.categories.add(fruit);
            server.store.products.get(server.store.products.size() - 1).cid = fruit.id;
            box = product("整箱梨", 3, "50.00", "10");
            Store.Buyer b = new Store.Buyer();
            b.id = zhang = server.store.nextId();
            b.shop = me.shop;
            b.nickname = "张三";
            b.mobile = "13700000000";
            server.store.buyers.add(b);
        }
    }

    private int product(String name, int type, String price, String packWeight) {
        Store.Product p = new Store.Product();
        p.id = server.store.nextId();
        p.shop = me.shop;
        p.name = name;
        p.type = type;
        p.price = price;
        p.packWeight = packWeight;
        p.unitKey = type == 1 ? 0 : 1;
        server.store.products.add(p);
        return p.id;
    }

    /** Posts to the server as the app does (a JSON body or a form) and returns the reply. */
    private JSONObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("token", me.token);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** An order of `jin` 斤 of 苹果 (and one 箱 of 整箱梨 if boxes), as CashierActivity's body; returns its id. */
    private int order(String jin, boolean boxes, String paid, int buyer) throws Exception {
        String lines = "{\"pid\":\"" + apple + "\",\"type\":1,\"price\":\"5.00\",\"saleWeight\":\"" + jin + "\"}"
                + (boxes ? ",{\"pid\":\"" + box + "\",\"type\":3,\"price\":\"50.00\",\"saleNumber\":\"1\"}" : "");
        JSONObject r = post("api/order/createorder", "{\"calculationItemList\":[" + lines + "],\"youhui\":\"-0\",\"paid\":\""
                + paid + "\",\"paytype\":1,\"buyerid\":\"" + (buyer == 0 ? "" : buyer) + "\"}");
        assertEquals(r.toString(), 1, r.getInt("code"));
        return r.getJSONObject("data").getInt("orderid");
    }

    private Store.Order stored(int id) {
        synchronized (server.store) {
            return server.store.order(me.shop, id);
        }
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> c) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return open(c, next);
    }

    private static Intent details(int orderid) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("orderid", "" + orderid);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void tapRow(Activity a, int listId, int position) {
        AdapterView<?> list = a.findViewById(listId);
        list.performItemClick(null, position, 0);
    }

    private static int rows(Activity a, int listId) {
        AdapterView<?> list = a.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The order ids OrderListActivity shows once it holds `count` rows. */
    private static List<Integer> shown(OrderListActivity list, int count) {
        ListView lv = list.findViewById(R.id.lv_order);
        waitUntil(() -> lv.getAdapter().getCount() == count);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) ids.add(((OrderListBean.DataBean.PageListBean) lv.getAdapter().getItem(i)).getId());
        return ids;
    }

    /** A finger drag over the view, from its middle by dy pixels. */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static <T extends View> void find(View v, Class<T> c, List<T> into) {
        if (c.isInstance(v)) into.add(c.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), c, into);
    }

    @Test
    public void findOrdersByRangeStatusKeywordAndMore_thenVoidOne() throws Exception {
        shop("13900000181");
        for (int i = 0; i < 19; i++) order("2", false, "10", 0);
        int paidToday = order("1", false, "5", zhang), creditToday = order("3", false, "0", zhang);
        int paidOld = order("1", false, "5", 0), creditOld = order("4", false, "0", zhang);
        synchronized (server.store) { // two made on an earlier day
            stored(creditOld).at = stored(paidOld).at = LocalDateTime.of(2025, 3, 1, 9, 30);
        }
        Context c = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) c.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(c.getPackageName(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.rl_all_sales) != null);
        click(main, R.id.rl_all_sales);
        OrderListActivity list = follow(main, OrderListActivity.class);
        assertEquals(20, shown(list, 20).size()); // today's 21, a page of 20

        ListView lv = list.findViewById(R.id.lv_order);
        lv.setSelection(19);
        waitUntil(() -> !lv.canScrollVertically(1));
        drag(list.findViewById(R.id.pull_to_refresh), -400); // pull up: more
        assertEquals(21, shown(list, 21).size());

        EditText search = list.findViewById(R.id.ed_search);
        search.setText("张三");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of(creditToday, paidToday), shown(list, 2));

        list.findViewById(R.id.popup).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0); // 赊欠
        assertEquals(List.of(creditToday), shown(list, 1));

        click(list, R.id.tv_time);
        Dialog range = ShadowDialog.getLatestDialog();
        List<DatePicker> pickers = new ArrayList<>();
        find(range.getWindow().getDecorView(), DatePicker.class, pickers);
        for (DatePicker p : pickers) p.updateDate(2025, 2, 1);
        List<Button> buttons = new ArrayList<>();
        find(range.getWindow().getDecorView(), Button.class, buttons);
        buttons.stream().filter(b -> b.getText().toString().equals("确定")).findFirst().get().performClick();
        assertEquals("2025-03-01至2025-03-01", text(list, R.id.tv_time));
        assertEquals(List.of(creditOld), shown(list, 1));

        tapRow(list, R.id.lv_order, 0);
        OrderDetailsActivity details = follow(list, OrderDetailsActivity.class);
        waitUntil(() -> text(details, R.id.tv_state).equals("赊欠"));
        click(details, R.id.tv_zuofei);
        waitUntil(() -> text(details, R.id.tv_state).equals("作废"));
        assertEquals(4, stored(creditOld).pay);
    }

    @Test
    public void revokeAPartlyPaidOrder() throws Exception {
        shop("13900000182");
        int id = order("2", false, "4", zhang);
        OrderDetailsActivity details = open(OrderDetailsActivity.class, details(id));
        waitUntil(() -> text(details, R.id.tv_qiankuan).equals("6.0元"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_chaoxiao).getVisibility());
        click(details, R.id.tv_chaoxiao);
        waitUntil(() -> text(details, R.id.tv_state).equals("退款"));
        assertEquals(2, stored(id).pay);
    }

    @Test
    public void changeALineAddOneAndPay_thenSeeTheOrderBefore() throws Exception {
        shop("13900000191");
        int id = order("2", true, "60", 0); // for 临时客户
        // a first change (3 斤 of 苹果 and the box): the screens below change it again
        String body = "{\"orderid\":\"" + id + "\",\"calculationItemList\":[{\"pid\":\"" + apple + "\",\"type\":1,"
                + "\"price\":\"5.00\",\"saleWeight\":\"3\"},{\"pid\":\"" + box + "\",\"type\":3,\"price\":\"50.00\","
                + "\"saleNumber\":\"1\"}],\"youhui\":\"-0\",\"paid\":\"65\",\"paytype\":1}";
        assertEquals(1, post("api/order/editor", body).getInt("code"));

        OrderDetailsActivity details = open(OrderDetailsActivity.class, details(id));
        waitUntil(() -> text(details, R.id.tv_add).equals("改单前"));
        click(details, R.id.tv_xiugai);
        ModifyActivity modify = follow(details, ModifyActivity.class);
        waitUntil(() -> rows(modify, R.id.lv_goods) == 2);

        click(modify, R.id.tv_and); // add a line: 2 箱 of 整箱梨
        Intent toAnd = shadowOf(modify).peekNextStartedActivity();
        Activity and = follow(modify, ModifyAndActivity.class);
        waitUntil(() -> rows(and, R.id.gv_goods) == 2 && text(and, R.id.tv_and).startsWith("(2)"));
        tapRow(and, R.id.lv_class, 1); // 水果 holds 苹果 alone; 全部 shows both again
        waitUntil(() -> rows(and, R.id.gv_goods) == 1);
        tapRow(and, R.id.lv_class, 0);
        waitUntil(() -> rows(and, R.id.gv_goods) == 2);
        tapRow(and, R.id.gv_goods, 1);
        Intent toSpecs = shadowOf(and).peekNextStartedActivity();
        Activity specs = follow(and, InputSpecsActivity.class);
        click(specs, R.id.tv_two);
        click(specs, R.id.tv_pay);
        shadowOf(and).receiveResult(toSpecs, 106, shadowOf(specs).getResultIntent());
        click(and, R.id.tv_and);
        shadowOf(modify).receiveResult(toAnd, 106, shadowOf(and).getResultIntent());
        assertEquals(3, rows(modify, R.id.lv_goods));

        tapRow(modify, R.id.lv_goods, 0); // change 苹果 from 3 斤 to 4 斤
        Intent toEdit = shadowOf(modify).peekNextStartedActivity();
        Activity edit = follow(modify, EditInputSpecs1Activity.class);
        click(edit, R.id.tv_four);
        click(edit, R.id.tv_pay);
        shadowOf(modify).receiveResult(toEdit, 106, shadowOf(edit).getResultIntent());

        click(modify, R.id.tv_shouyin);
        CashierActivity cashier = follow(modify, CashierActivity.class);
        click(cashier, R.id.tv_pay);
        waitUntil(() -> cashier.isFinishing());
        Store.Order o = stored(id);
        assertEquals(170.0, o.total, 0.001); // 4 斤 × 5 + 1 箱 × 50 + 2 箱 × 50
        assertEquals(apple, o.lines.get(0).pid);
        assertEquals(4.0, o.lines.get(0).saleWeight, 0.001);
        assertEquals(1, o.change);

        OrderDetailsActivity again = open(OrderDetailsActivity.class, details(id));
        waitUntil(() -> text(again, R.id.tv_total).equals("170.00"));
        click(again, R.id.tv_add);
        OrderBeforeActivity before = follow(again, OrderBeforeActivity.class);
        waitUntil(() -> rows(before, R.id.lv_details) == 2);
        assertEquals("65.00", text(before, R.id.tv_total));
        assertEquals(View.VISIBLE, before.findViewById(R.id.iv_gai).getVisibility());
    }

    @Test
    public void changedOrderPutOnCreditForItsBuyer() throws Exception {
        shop("13900000192");
        int id = order("2", false, "10", zhang);
        ModifyActivity modify = open(ModifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyActivity.class).putExtra("orderid", "" + id));
        waitUntil(() -> rows(modify, R.id.lv_goods) == 1);
        click(modify, R.id.tv_shouyin);
        CashierActivity cashier = follow(modify, CashierActivity.class);
        click(cashier, R.id.tv_zhengdan);
        waitUntil(() -> cashier.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(-1, stored(id).pay);
        assertNotEquals(0, stored(id).buyerId);
    }
}
