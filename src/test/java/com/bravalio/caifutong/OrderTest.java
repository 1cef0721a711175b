/*
 * Drives the order screens through Robolectric against the local test server, seeding data either
 * straight into `server.store` or through the same API posts the app makes. Each test first calls
 * `shop` to sign in a fresh account and create two products and a buyer, whose ids the helpers
 * then splice into order bodies. Screens are reached by clicking, with `next` taking the activity
 * just started. Where one screen returns a result, the test peeks the launching intent first and
 * hands the result back itself with request code 106. Holding the `server.store` lock keeps the
 * server from answering, which the tests use to make a screen act before its data arrives.
 */
package com.bravalio.caifutong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;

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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import local.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Finding, voiding and revoking orders, and changing an order, against the local server. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderTest extends AppTest {
    /**
     * The signed-in account that every helper posts with and reads the store for; it is null until
     * `shop` runs, so each test must call `shop` first.
     */
    private Store.Account me;
    /**
     * Store ids of the loose product, the boxed product and the buyer, set by `shop` and spliced
     * into request bodies.
     */
    private int apple, box, zhang;

    /** A new shop with 苹果 (散装, 5.00/斤), 整箱梨 (定装 10斤/箱, 50.00/箱) and the buyer 张三. */
    private void shop(String phone) {
        me = signIn(phone);
        Store.Product a = product(me, 0, "苹果", 1, "5.00", 0, "");
        apple = a.id;
        // The category is set on the stored product after it is created, and only on the loose
        // one, so the boxed product stays without a category and the category filter later shows
        // one product.
        a.cid = category(me, "水果");
        box = product(me, 0, "整箱梨", 3, "50.00", 1, "10").id;
        zhang = buyer(me, "张三", "13700000000").id;
    }

    /** An order of `jin` 斤 of 苹果 (and one 箱 of 整箱梨 if boxes), as CashierActivity's body; returns its id. */
    private int order(String jin, boolean boxes, String paid, int buyer) throws Exception {
        // Each item line is JSON built by hand: type 1 lines carry a weight, type 3 lines a count.
        // For example order("2", true, "60", 0) gives 2 × 5.00 + 1 × 50.00 = 60, all paid.
        String lines = "{\"pid\":\"" + apple + "\",\"type\":1,\"price\":\"5.00\",\"saleWeight\":\"" + jin + "\"}"
                + (boxes ? ",{\"pid\":\"" + box + "\",\"type\":3,\"price\":\"50.00\",\"saleNumber\":\"1\"}" : "");
        // A buyer of 0 sends an empty buyerid, so the order has no buyer; the reply must hold an
        // integer orderid, which is returned.
        return post(me.token, "api/order/createorder", "{\"calculationItemList\":[" + lines + "],\"youhui\":\"-0\",\"paid\":\""
                + paid + "\",\"paytype\":1,\"buyerid\":\"" + (buyer == 0 ? "" : buyer) + "\"}").getInt("orderid");
    }

    private Store.Order stored(int id) {
        // Reading under the store's lock keeps this from seeing an order while the server thread
        // is changing it.
        synchronized (server.store) {
            return server.store.order(me.shop, id);
        }
    }

    private static Intent details(int orderid) {
        // The order id goes in as a string extra, the same form the ModifyActivity intent uses
        // further down.
        return new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("orderid", "" + orderid);
    }

    private static void tapRow(Activity a, int listId, int position) {
        AdapterView<?> list = a.findViewById(listId);
        // Passing a null view and id 0 fires the list's item-click listener for the position
        // without needing a laid-out row.
        list.performItemClick(null, position, 0);
    }

    /** The order ids OrderListActivity shows once it holds `count` rows. */
    private static List<Integer> shown(OrderListActivity list, int count) {
        ListView lv = list.findViewById(R.id.lv_order);
        // Waits for the adapter to reach exactly `count`, so the ids are read only after the page
        // or filter being waited on has landed.
        waitUntil(() -> lv.getAdapter().getCount() == count);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) ids.add(((OrderListBean.DataBean.PageListBean) lv.getAdapter().getItem(i)).getId());
        return ids;
    }

    /** A finger drag over the view, from its middle by dy pixels. */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // The gesture runs down, a move a quarter of the way, a move the full way, then up, 10 ms
        // apart; a negative dy moves the finger upward, a pull for more.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void findOrdersByRangeStatusKeywordAndMore_thenVoidOne() throws Exception {
        shop("13900000181");
        // Nineteen paid orders with no buyer, each 2 × 5.00 = 10; with the two made for the buyer
        // below they give 21 orders today, one more than a page.
        for (int i = 0; i < 19; i++) order("2", false, "10", 0);
        // Both are for the buyer: 1 × 5.00 paid in full, and 3 × 5.00 = 15 with nothing paid, left
        // on credit.
        int paidToday = order("1", false, "5", zhang), creditToday = order("3", false, "0", zhang);
        int paidOld = order("1", false, "5", 0), creditOld = order("4", false, "0", zhang);
        LocalDate day = LocalDate.now().minusDays(3);
        synchronized (server.store) { // two made on an earlier day
            // Moving two orders back three days leaves 19 + 2 = 21 in today's list and gives the
            // date range something to find.
            stored(creditOld).at = stored(paidOld).at = day.atTime(9, 30);
        }
        MainActivity main = main(true);
        waitUntil(() -> main.findViewById(R.id.rl_all_sales) != null);
        click(main, R.id.rl_all_sales);
        OrderListActivity list = next(main, OrderListActivity.class);
        assertEquals(20, shown(list, 20).size()); // today's 21, a page of 20

        ListView lv = list.findViewById(R.id.lv_order);
        // Pull-up loading starts only once the list cannot scroll further down, so the last row is
        // selected and the wait holds until the end is reached.
        lv.setSelection(19);
        waitUntil(() -> !lv.canScrollVertically(1));
        drag(list.findViewById(R.id.pull_to_refresh), -400); // pull up: more
        assertEquals(21, shown(list, 21).size());

        search(list, "张三");
        // Newest first: creditToday was created after paidToday.
        assertEquals(List.of(creditToday, paidToday), shown(list, 2));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the last pull has ended
        ShadowToast.reset();
        drag(list.findViewById(R.id.pull_to_refresh), -400); // more of the search: none
        // Waits for either a toast or extra rows, then requires that no rows were added.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || count(lv) > 2);
        assertEquals(2, count(lv));

        list.findViewById(R.id.popup).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0); // 赊欠
        // The credit filter applies on top of the search, leaving only the unpaid one of the two
        // orders.
        assertEquals(List.of(creditToday), shown(list, 1));

        click(list, R.id.tv_time);
        Dialog range = ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, hence the minus one; every picker in the dialog gets
        // the same day, making a one-day range.
        for (DatePicker p : find(range.getWindow().getDecorView(), DatePicker.class)) p.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        find(range.getWindow().getDecorView(), Button.class).stream().filter(b -> b.getText().toString().equals("确定"))
                .findFirst().get().performClick();
        // LocalDate prints as year-month-day, the form the range label is checked against.
        assertEquals(day + "至" + day, text(list, R.id.tv_time));
        waitForReplies(); // the 赊欠 filter's one row is shown before the range's reply too
        // Inside the one-day range the credit filter keeps only creditOld, since paidOld was paid
        // in full.
        assertEquals(List.of(creditOld), shown(list, 1));

        tapRow(list, R.id.lv_order, 0);
        OrderDetailsActivity details = next(list, OrderDetailsActivity.class);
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
        // 2 × 5.00 = 10 with 4 paid leaves 6 owed, shown once the details reply is in.
        waitUntil(() -> text(details, R.id.tv_qiankuan).equals("6.0元"));
        // The revoke button must be visible for a partly paid order before it is pressed.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_chaoxiao).getVisibility());
        click(details, R.id.tv_chaoxiao);
        waitUntil(() -> text(details, R.id.tv_state).equals("退款"));
        assertEquals(2, stored(id).pay);
    }

    @Test
    public void changeALineAddOneAndPay_thenSeeTheOrderBefore() throws Exception {
        shop("13900000191");
        // 2 × 5.00 + 1 × 50.00 = 60, paid in full.
        int id = order("2", true, "60", 0); // for 临时客户
        // a first change (3 斤 of 苹果 and the box): the screens below change it again
        String body = "{\"orderid\":\"" + id + "\",\"calculationItemList\":[{\"pid\":\"" + apple + "\",\"type\":1,"
                + "\"price\":\"5.00\",\"saleWeight\":\"3\"},{\"pid\":\"" + box + "\",\"type\":3,\"price\":\"50.00\","
                + "\"saleNumber\":\"1\"}],\"youhui\":\"-0\",\"paid\":\"65\",\"paytype\":1}";
        // This edit through the API makes 3 × 5.00 + 50.00 = 65 the order's content and gives the
        // order an earlier version, which the details screen then offers as 改单前.
        post(me.token, "api/order/editor", body);

        OrderDetailsActivity details = open(OrderDetailsActivity.class, details(id));
        waitUntil(() -> text(details, R.id.tv_add).equals("改单前"));
        click(details, R.id.tv_xiugai);
        ModifyActivity modify = next(details, ModifyActivity.class);
        waitUntil(() -> count(modify.findViewById(R.id.lv_goods)) == 2);

        click(modify, R.id.tv_and); // add a line: 2 箱 of 整箱梨
        // The launching intent is peeked before `next` takes the started screen, so the add
        // screen's result can later be handed back on it.
        Intent toAnd = shadowOf(modify).peekNextStartedActivity();
        Activity and;
        // While the lock is held the server cannot reply, so the search is typed before the
        // category list has come back.
        synchronized (server.store) { // a search before the categories have come
            and = next(modify, ModifyAndActivity.class);
            search(and, "梨");
        }
        // Both conditions can hold only after the lock is released and the replies are in.
        waitUntil(() -> count(and.findViewById(R.id.gv_goods)) == 2 && text(and, R.id.tv_and).startsWith("(2)"));
        // Row 1 of the category list is the fruit category, which holds only the loose product
        // because the boxed one was never given a category; row 0 shows all.
        tapRow(and, R.id.lv_class, 1); // 水果 holds 苹果 alone; 全部 shows both again
        waitUntil(() -> count(and.findViewById(R.id.gv_goods)) == 1);
        tapRow(and, R.id.lv_class, 0);
        waitUntil(() -> count(and.findViewById(R.id.gv_goods)) == 2);
        tapRow(and, R.id.gv_goods, 1);
        Intent toSpecs = shadowOf(and).peekNextStartedActivity();
        Activity specs = next(and, InputSpecsActivity.class);
        // On the spec screen tv_two enters 2 boxes and tv_pay confirms; the result is then passed
        // back by hand to the add screen, and from there to ModifyActivity.
        click(specs, R.id.tv_two);
        click(specs, R.id.tv_pay);
        shadowOf(and).receiveResult(toSpecs, 106, shadowOf(specs).getResultIntent());
        click(and, R.id.tv_and);
        shadowOf(modify).receiveResult(toAnd, 106, shadowOf(and).getResultIntent());
        // The two lines the order had, plus the added one.
        assertEquals(3, count(modify.findViewById(R.id.lv_goods)));

        tapRow(modify, R.id.lv_goods, 0); // change 苹果 from 3 斤 to 4 斤
        Intent toEdit = shadowOf(modify).peekNextStartedActivity();
        Activity edit = next(modify, EditInputSpecs1Activity.class);
        click(edit, R.id.tv_four);
        click(edit, R.id.tv_pay);
        // The edit screen's result reaches ModifyActivity the same way, through the peeked intent
        // and code 106.
        shadowOf(modify).receiveResult(toEdit, 106, shadowOf(edit).getResultIntent());

        click(modify, R.id.tv_shouyin);
        CashierActivity cashier = next(modify, CashierActivity.class);
        click(cashier, R.id.tv_pay);
        // The cashier finishes once its submit has been answered, so the store is read only after
        // that.
        waitUntil(() -> cashier.isFinishing());
        Store.Order o = stored(id);
        assertEquals(170.0, o.total, 0.001); // 4 斤 × 5 + 1 箱 × 50 + 2 箱 × 50
        // The changed line keeps its place as the first line.
        assertEquals(apple, o.lines.get(0).pid);
        assertEquals(4.0, o.lines.get(0).saleWeight, 0.001);
        assertEquals(1, o.change);

        OrderDetailsActivity again = open(OrderDetailsActivity.class, details(id));
        // Waiting on the total makes the later click act on loaded data.
        waitUntil(() -> text(again, R.id.tv_total).equals("170.00"));
        click(again, R.id.tv_add);
        OrderBeforeActivity before = next(again, OrderBeforeActivity.class);
        waitUntil(() -> count(before.findViewById(R.id.lv_details)) == 2);
        // The earlier version is the one made by the API edit, 65, not the 60 the order started
        // at.
        assertEquals("65.00", text(before, R.id.tv_total));
        assertEquals(View.VISIBLE, before.findViewById(R.id.iv_gai).getVisibility());
        click(before, R.id.tv_xiugai);
        // The change button there opens ModifyActivity for the same order id, passed as a string.
        assertEquals("" + id, started(before, ModifyActivity.class).getStringExtra("orderid"));
    }

    @Test
    public void changedOrderPutOnCreditForItsBuyer() throws Exception {
        shop("13900000192");
        int id = order("2", false, "10", zhang);
        ModifyActivity modify;
        // With the lock held neither screen has loaded the order, so confirming the add screen
        // with nothing chosen hands back nothing to add.
        synchronized (server.store) { // 确定添加 before either screen has the order: nothing changes
            modify = open(ModifyActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ModifyActivity.class).putExtra("orderid", "" + id));
            click(modify, R.id.tv_and);
            Intent toAnd = shadowOf(modify).peekNextStartedActivity();
            Activity and = next(modify, ModifyAndActivity.class);
            click(and, R.id.tv_and);
            shadowOf(modify).receiveResult(toAnd, 106, shadowOf(and).getResultIntent());
        }
        // After the lock is released the list holds only the order's one original line.
        waitUntil(() -> count(modify.findViewById(R.id.lv_goods)) == 1);
        click(modify, R.id.tv_shouyin);
        CashierActivity cashier = next(modify, CashierActivity.class);
        click(cashier, R.id.tv_zhengdan);
        // Waits for either outcome, the screen finishing or a toast, before checking the stored
        // order.
        waitUntil(() -> cashier.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(-1, stored(id).pay);
        // The order keeps its buyer after the change.
        assertNotEquals(0, stored(id).buyerId);
    }
}
