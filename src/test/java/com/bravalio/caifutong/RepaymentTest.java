/*
 * Drives the repayment screens against the local test server, seeding credit orders through the
 * same createorder call the app makes and reading the resulting debts back from `server.store`.
 * Each test calls `shop` to sign in and create the one product, then `credit` to leave orders
 * unpaid for a buyer. The list screen's 还款 button opens a popup whose choice leads to repaying
 * either chosen orders or an amount, both ending on RepaymentCashierActivity. After paying, each
 * order's remaining amount and the buyer's total debt are checked.
 */
package com.bravalio.caifutong;

import android.content.Intent;
import android.widget.ListView;

import com.bravalio.caifutong.activity.MainActivity;
import com.bravalio.caifutong.activity.RepaymentActivity;
import com.bravalio.caifutong.activity.RepaymentCashierActivity;
import com.bravalio.caifutong.activity.RepaymentListActivity;
import com.bravalio.caifutong.activity.RepaymentOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import local.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A repayment by orders (two of three chosen) or by amount, against the local server. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepaymentTest extends AppTest {
    /**
     * Set by `shop`; every helper posts with its token and reads its shop's orders.
     */
    private Store.Account me;
    private int apple;

    private void shop(String phone) {
        me = signIn(phone);
        apple = product(me, 0, "苹果", 1, "5.00", 0, "").id;
    }

    private int buyer(String name) {
        synchronized (server.store) {
            // The buyer is created with no mobile and, while the store is locked, given one built
            // from its id, so each buyer gets a distinct number; for example id 7 gives
            // "13700007".
            Store.Buyer b = buyer(me, name, null);
            b.mobile = "1370000" + b.id;
            return b.id;
        }
    }

    /** An order of `jin` 斤 of 苹果 at 5.00 on credit for the buyer, put through createorder; returns its id. */
    private int credit(int buyer, int jin) throws Exception {
        // Nothing is paid, so the whole jin × 5.00 is owed; for example credit(li, 4) leaves 20.
        return post(me.token, "api/order/createorder", "{\"calculationItemList\":[{\"pid\":\"" + apple + "\",\"type\":1,"
                + "\"price\":\"5.00\",\"saleWeight\":\"" + jin + "\"}],\"youhui\":\"-0\",\"paid\":\"0\",\"paytype\":1,"
                + "\"buyerid\":\"" + buyer + "\"}").getInt("orderid");
    }

    private double owed(int order) {
        synchronized (server.store) {
            return Store.owed(server.store.order(me.shop, order));
        }
    }

    /** Waits for the list to show `count` rows, then taps 还款 on the first and picks `choice` in the dialog. */
    private static void repay(RepaymentListActivity list, int count, int choice) {
        ListView lv = list.findViewById(R.id.lv_buyers);
        // Waits for the rows to be laid out as well as counted, since the first row's own button
        // is clicked next.
        waitUntil(() -> lv.getAdapter().getCount() == count && lv.getChildCount() == count);
        lv.getChildAt(0).findViewById(R.id.tv_huankuan).performClick();
        // The choice is the id of a view in the popup's content, picking repayment by orders or by
        // amount.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice)
                .performClick();
    }

    @Test
    public void repayTwoOfThreeOrdersWithADiscount() throws Exception {
        shop("13900000231");
        int li = buyer("李四");
        int first = credit(li, 2), second = credit(li, 4), third = credit(li, 6); // 10, 20 and 30 owed
        MainActivity main = main(true);
        waitUntil(() -> main.findViewById(R.id.ll_repayment) != null);
        click(main, R.id.ll_repayment);
        RepaymentListActivity list = next(main, RepaymentListActivity.class);
        repay(list, 1, R.id.tv_order);

        RepaymentOrderActivity orders = next(list, RepaymentOrderActivity.class);
        ListView lv = orders.findViewById(R.id.lv_order);
        waitUntil(() -> lv.getAdapter().getCount() == 3); // newest first: 30, 20, 10
        // Positions 0 and 2 are the orders owing 30 and 10, giving the 40 total checked next.
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 2, 0);
        assertEquals("合计:¥40.0", text(orders, R.id.tv_heji));
        click(orders, R.id.tv_huankuan);

        RepaymentCashierActivity cashier = next(orders, RepaymentCashierActivity.class);
        assertEquals("40.0", text(cashier, R.id.tv_shishou));
        click(cashier, R.id.rl_youhui);
        click(cashier, R.id.tv_dian, R.id.tv_five); // 0.5 off, the point typed first
        // 40 − 0.5 = 39.5 is the amount paid.
        assertEquals("39.5", text(cashier, R.id.tv_shishou));
        click(cashier, R.id.rb_wexin);
        click(cashier, R.id.tv_pay);
        waitUntil(cashier::isFinishing);

        // 60 owed less the 39.5 paid leaves 20.5: the order owing 30 is cleared and the remaining
        // 9.5 goes to the one owing 10, which keeps 0.5.
        assertEquals(20.5, debt(me, li), 0.001);
        assertEquals(0.0, owed(third), 0.001);
        assertEquals(0.5, owed(first), 0.001);
        assertEquals(20.0, owed(second), 0.001); // not chosen: untouched
        synchronized (server.store) {
            // The last repayment recorded is this one, and the chosen pay option is stored as
            // paytype 3.
            assertEquals(3, server.store.repayments.get(server.store.repayments.size() - 1).paytype);
        }
    }

    @Test
    public void repayAnAmountForTheBuyerSearched() throws Exception {
        shop("13900000232");
        // This buyer owes 10 and the next one 40, so the unfiltered list has two rows.
        credit(buyer("李四"), 2);
        int wang = buyer("王五");
        credit(wang, 8);
        RepaymentListActivity list = open(RepaymentListActivity.class, null);
        waitUntil(() -> ((ListView) list.findViewById(R.id.lv_buyers)).getAdapter().getCount() == 2);
        // The search narrows the list to the one buyer, whose row is then the first.
        search(list, "王五");
        repay(list, 1, R.id.tv_money);

        RepaymentCashierActivity cashier = next(list, RepaymentCashierActivity.class);
        assertEquals("王五", text(cashier, R.id.tv_name));
        // Taps 1 then 5 on the keypad, a repayment of 15; 40 − 15 leaves 25.
        click(cashier, R.id.tv_one);
        click(cashier, R.id.tv_five);
        click(cashier, R.id.tv_pay);
        waitUntil(cashier::isFinishing);
        assertEquals(25.0, debt(me, wang), 0.001);

        ListView old = open(RepaymentActivity.class, null).findViewById(R.id.lv_repayment); // the screen nothing starts
        waitUntil(() -> count(old) == 2);
    }

    @Test
    public void repayWithNoOrderChosenIsRefused() throws Exception {
        shop("13900000233");
        int li = buyer("李四");
        credit(li, 2);
        // The screen is built directly with the buyer id, name and amount as string extras; the
        // controller is kept so the screen can be paused and resumed later.
        ActivityController<RepaymentOrderActivity> c = Robolectric.buildActivity(RepaymentOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepaymentOrderActivity.class).putExtra("id", "" + li)
                        .putExtra("name", "李四").putExtra("xiaqian", "10.0")).setup();
        RepaymentOrderActivity orders = c.get();
        ListView lv = orders.findViewById(R.id.lv_order);
        waitUntil(() -> lv.getAdapter().getCount() == 1 && lv.getChildCount() == 1);
        click(orders, R.id.tv_huankuan);
        // With no order chosen the button shows only a toast and starts nothing.
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(orders).getNextStartedActivity());

        lv.performItemClick(null, 0, 0); // chosen, to the cashier and back without paying
        click(orders, R.id.tv_huankuan);
        started(orders, RepaymentCashierActivity.class);
        // A credit entry of 3 for today made without an order, so it has no ticket number and
        // lists first.
        post(me.token, "api/order/sheqian", "buyerid=" + li + "&theday=" + LocalDate.now() + "&money=3"); // no 票号, first
        // Pausing and resuming makes the screen load its orders again.
        c.pause().resume();
        waitUntil(() -> lv.getAdapter().getCount() == 2 && lv.getChildCount() == 2);
        assertEquals("", text(lv.getChildAt(0), R.id.tv_piaohao));
        // After the reload nothing is chosen, so the select-all label reads 全选 and the button
        // refuses again.
        assertEquals("全选", text(orders, R.id.tv_quanxuan));
        clickToast(orders, R.id.tv_huankuan, "请选择订单");
        assertNull(shadowOf(orders).getNextStartedActivity());
    }
}
