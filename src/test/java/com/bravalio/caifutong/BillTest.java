package com.bravalio.caifutong;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.*;

import com.bravalio.caifutong.App.MyApplication;
import com.bravalio.caifutong.activity.*;
import com.bravalio.caifutong.bean.GoodsModel;
import com.bravalio.ble.print.ui.PrinterSettingActivity;
import com.goods.dao.DaoSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import local.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Opening a bill, confirming it, checking out, the printer screen and recording a credit. */
public class BillTest extends AppTest {
    private Store.Account shop;
    private Store.Product apple, potato, rice;
    private Store.Buyer buyer;

    /** 开单 on the main screen; goods of each type through their keypads fill the cart, counted and summed. */
    @Test
    public void openBill() {
        seed("13600000013");
        MainActivity main = main(true);
        click(main, R.id.ll_kaidan);
        ActivityController<BillActivity> ctl = follow(main, BillActivity.class);
        BillActivity bill = ctl.get();
        GridView grid = bill.findViewById(R.id.gv_goods);
        waitUntil(() -> count(grid) == 3);
        ((ListView) bill.findViewById(R.id.lv_class)).performItemClick(null, 2, 2); // 粮油
        waitUntil(() -> count(grid) == 1);
        keypad(bill, 0, InputSpecsActivity.class, R.id.tv_two); // 2 bags of rice at 50.00
        search(bill, "土豆");
        waitUntil(() -> "土豆".equals(text(row(grid, 0), R.id.tv_name)));
        keypad(bill, 0, InputSpecs2Activity.class, R.id.tv_three, R.id.ll_price, R.id.tv_six, R.id.tv_dian, R.id.tv_five);
        ((ListView) bill.findViewById(R.id.lv_class)).performItemClick(null, 0, 0); // 全部
        waitUntil(() -> count(grid) == 3);
        keypad(bill, 0, InputSpecs1Activity.class, R.id.tv_two, R.id.tv_dian, R.id.tv_five); // 2.5 斤 of apples at 4.00
        ctl.pause().resume();
        assertEquals("(3)确定添加", text(bill, R.id.tv_and));
        assertEquals("合计：123.0", text(bill, R.id.tv_all_money));
        GoodsModel potatoes = cart().get(1);
        assertEquals("3", potatoes.getNum());
        assertEquals("6.5", potatoes.getRemarks());
        assertEquals(potato.id, potatoes.getGoodsId().intValue());
    }

    /** Edit a line, delete a line, choose the customer and a remark; the cashier gets them and the new total. */
    @Test
    public void confirmBill() {
        seed("13600000014");
        fillCart();
        ActivityController<BillActivity> ctl = Robolectric.buildActivity(BillActivity.class).setup();
        ctl.get().findViewById(R.id.tv_and).performClick();
        OpenOrderDetailsActivity details = next(ctl.get(), OpenOrderDetailsActivity.class);
        ListView lines = details.findViewById(R.id.lv_goods);
        lines.performItemClick(null, 0, 0);
        EditInputSpecs1Activity apples = next(details, EditInputSpecs1Activity.class);
        click(apples, R.id.tv_clear, R.id.tv_three, R.id.tv_pay); // 3 斤
        answer(details, apples);
        assertEquals("12.0", text(row(lines, 0), R.id.tv_money));
        row(lines, 2).findViewById(R.id.rl_dele).performClick();
        assertEquals(2, cart().size());
        pickCustomer(details);
        type(details, R.id.ed_remark, "送到店里");
        click(details, R.id.tv_shouyin);
        Intent toCashier = started(details, CashierActivity.class);
        assertEquals(String.valueOf(buyer.id), toCashier.getStringExtra("buyerid"));
        assertEquals("送到店里", toCashier.getStringExtra("remarks"));
        CashierActivity cashier = open(CashierActivity.class, toCashier);
        assertEquals("张三", text(cashier, R.id.tv_name));
        assertEquals("合计：25.0元", text(cashier, R.id.tv_money));
        ctl.pause().resume();
        assertEquals("合计：25.0", text(ctl.get(), R.id.tv_all_money));
    }

    /** Paid: a discount rounded by 抹零, paid by WeChat; the order is stored settled and the cart emptied. */
    @Test
    public void checkOutPaid() {
        seed("13600000015");
        fillCart();
        CashierActivity cashier = cashier(false);
        click(cashier, R.id.tv_three, R.id.tv_dian, R.id.tv_five, R.id.tv_moling); // 3.5 off, then 抹零 makes it 4.0
        assertEquals("119.0", text(cashier, R.id.tv_shishou));
        ((RadioGroup) cashier.findViewById(R.id.radio_group)).check(R.id.rb_wexin);
        click(cashier, R.id.tv_pay);
        waitUntil(cashier::isFinishing);
        Store.Order o = lastOrder();
        assertEquals(123.0, o.total, 0.001);
        assertEquals(-4.0, o.youhui, 0.001);
        assertEquals(119.0, o.paidAtCheckout, 0.001);
        assertEquals(3, o.paytype);
        assertEquals(1, o.pay);
        assertEquals(3, o.lines.size());
        assertTrue(cart().isEmpty());
    }

    /** 整单赊欠 for the customer chosen on the bill: the whole order is owed by that customer. */
    @Test
    public void checkOutOnCreditForACustomer() {
        seed("13600000016");
        fillCart();
        CashierActivity cashier = cashier(true);
        click(cashier, R.id.tv_zhengdan);
        waitUntil(cashier::isFinishing);
        Store.Order o = lastOrder();
        assertEquals(-1, o.pay);
        assertEquals(buyer.id, o.buyerId);
        assertEquals(123.0, debt(shop, buyer.id), 0.001);
        assertTrue(cart().isEmpty());
    }

    /** The cashier refuses 整单赊欠 without a customer; nothing is sent. */
    @Test
    public void creditWithoutACustomerIsRefused() {
        seed("13600000017");
        fillCart();
        CashierActivity cashier = cashier(false);
        click(cashier, R.id.tv_zhengdan);
        assertEquals("临时客户不能赊欠", ShadowToast.getTextOfLatestToast());
        assertFalse(cashier.isFinishing());
        assertEquals(3, cart().size());
        assertTrue(server.store.orders.stream().noneMatch(o -> o.shop == shop.shop));
    }

    /** 连接打印机 and 打印 open the printer screen, which starts discovery and takes a device the host's Bluetooth reports. */
    @Test
    public void printerScreenDiscoversDevices() {
        signIn("13600000018");
        OpenOrderDetailsActivity details = open(OpenOrderDetailsActivity.class, null);
        click(details, R.id.tv_lianjie);
        started(details, PrinterSettingActivity.class);
        click(details, R.id.tv_dayin);
        PrinterSettingActivity printer = next(details, PrinterSettingActivity.class);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        assertTrue(bluetooth.isDiscovering());
        BluetoothDevice device = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        printer.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(getMainLooper()).idle();
        assertEquals("00:11:22:33:44:55", ShadowLog.getLogsForTag("device1111").get(0).msg);
    }

    /** 录入赊单 on the home tab records a credit for a customer on a chosen day; it adds to the customer's debt. */
    @Test
    public void recordCredit() {
        seed("13600000019");
        MainActivity main = main(true);
        waitUntil(() -> main.findViewById(R.id.ll_credit) != null);
        click(main, R.id.ll_credit);
        RecordingCreditActivity credit = next(main, RecordingCreditActivity.class);
        click(credit, R.id.tv_baocun);
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        type(credit, R.id.ed_money, "50");
        click(credit, R.id.tv_baocun);
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        pickCustomer(credit);
        click(credit, R.id.tv_time);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class).get(0).updateDate(2025, 2, 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2025-03-01", text(credit, R.id.tv_time));
        type(credit, R.id.ed_remarks, "面粉两袋");
        click(credit, R.id.tv_baocun);
        waitUntil(credit::isFinishing);
        assertEquals("记录成功", ShadowToast.getTextOfLatestToast());
        Store.Order o = lastOrder();
        assertEquals(LocalDate.of(2025, 3, 1), o.at.toLocalDate());
        assertEquals("面粉两袋", o.remark);
        assertEquals(50.0, debt(shop, buyer.id), 0.001);
    }

    /** The cashier's keypad: delete before typing trims the amount shown; a "." typed first starts "0."; an amount
     *  rewritten (by 抹零, or the received one by the discount) is taken as shown, not as typed before. */
    @Test
    public void cashierKeypadBeforeTyping() {
        seed("13600000020");
        fillCart();
        CashierActivity cashier = cashier(false);
        click(cashier, R.id.rl_shishou, R.id.tv_dele); // the received amount shows the total, nothing typed yet
        assertEquals("123.", text(cashier, R.id.tv_shishou));
        click(cashier, R.id.tv_dele, R.id.tv_dele);
        assertEquals("111.0", text(cashier, R.id.tv_sheqian));
        click(cashier, R.id.rl_youhui, R.id.tv_dian, R.id.tv_five);
        assertEquals("0.5", text(cashier, R.id.tv_youhui_money));
        assertEquals("122.5", text(cashier, R.id.tv_shishou));
        click(cashier, R.id.tv_moling, R.id.tv_two); // 抹零 makes it 1.0, then 2 starts a new discount
        assertEquals("2", text(cashier, R.id.tv_youhui_money));
        click(cashier, R.id.rl_shishou, R.id.tv_dele);
        assertEquals("121.", text(cashier, R.id.tv_shishou));
    }

    /** The line keypads, on the bill (searched before its categories have come) and on its confirmation: delete before
     *  typing trims the value a field shows; a "." typed first starts "0." over it. */
    @Test
    public void lineKeypadsBeforeTyping() {
        seed("13600000021");
        fillCart();
        OpenOrderDetailsActivity details = open(OpenOrderDetailsActivity.class, null);
        ListView lines = details.findViewById(R.id.lv_goods);
        lines.performItemClick(null, 2, 2);
        click(next(details, EditInputSpecsActivity.class), R.id.ll_price, R.id.tv_dele, R.id.tv_pay); // 50.00 a bag
        lines.performItemClick(null, 1, 1);
        click(next(details, EditInputSpecs2Activity.class), R.id.ll_num, R.id.tv_dele, R.id.ll_price, R.id.tv_dele,
                R.id.ll_sales_money, R.id.tv_dele, R.id.tv_pay); // 12 bags, 6.5 斤, 2.0 a 斤
        List<GoodsModel> cart = cart();
        assertEquals("50.0", cart.get(2).getPrice());
        assertEquals("100.0", cart.get(2).getMoney());
        assertEquals("1", cart.get(1).getNum());
        assertEquals("6.0", cart.get(1).getRemarks());
        assertEquals("12.0", cart.get(1).getMoney());
        lines.performItemClick(null, 2, 2);
        click(next(details, EditInputSpecsActivity.class), R.id.ll_price, R.id.tv_dian, R.id.tv_five, R.id.tv_pay);
        lines.performItemClick(null, 0, 0);
        click(next(details, EditInputSpecs1Activity.class), R.id.ll_price, R.id.tv_dian, R.id.tv_five, R.id.tv_pay);
        ActivityController<BillActivity> ctl = Robolectric.buildActivity(BillActivity.class).create();
        BillActivity bill = ctl.get();
        search(bill, "土豆"); // before the categories have come
        ctl.start().resume().visible();
        waitUntil(() -> count(bill.findViewById(R.id.gv_goods)) == 3);
        keypad(bill, 0, InputSpecs1Activity.class, R.id.ll_price, R.id.tv_dian, R.id.tv_five);
        keypad(bill, 1, InputSpecs2Activity.class, R.id.ll_sales_money, R.id.tv_dele); // 2.00 a 斤
        keypad(bill, 1, InputSpecs2Activity.class, R.id.ll_sales_money, R.id.tv_dian, R.id.tv_five);
        keypad(bill, 2, InputSpecsActivity.class, R.id.ll_price, R.id.tv_dian, R.id.tv_five);
        assertEquals(List.of("0.5", "2.0", "0.5", "0.5", "2.0", "0.5", "0.5"),
                cart().stream().map(GoodsModel::getPrice).toList());
    }

    // ---- helpers ----

    /** A shop with 果蔬 (apples by the 斤, potatoes by the bag weighed), 粮油 (rice in 10 斤 bags) and a customer. */
    private void seed(String phone) {
        shop = signIn(phone);
        int fruit = category(shop, "果蔬"), grain = category(shop, "粮油");
        apple = product(shop, fruit, "苹果", 1, "4.00", 0, "");
        potato = product(shop, fruit, "土豆", 2, "2.00", 2, "");
        rice = product(shop, grain, "大米", 3, "50.00", 2, "10");
        buyer = buyer(shop, "张三", "13700000000");
    }

    /** The cart a bill like openBill's leaves: 2.5 斤 of apples, 12 bags of potatoes weighing 6.5 斤, 2 bags of rice: 123.0. */
    private void fillCart() {
        DaoSession dao = MyApplication.getDaoSession();
        dao.insert(new GoodsModel(null, apple.id, 1, "苹果", "10.0", "4.00", "2.5", "斤", null, null));
        dao.insert(new GoodsModel(null, potato.id, 2, "土豆", "13.0", "2.0", "12", "袋", null, "6.5"));
        dao.insert(new GoodsModel(null, rice.id, 3, "大米", "100.0", "50.00", "2", "袋", "10", "20.0"));
    }

    private static List<GoodsModel> cart() {
        return MyApplication.getDaoSession().getGoodsModelDao().loadAll();
    }

    private Store.Order lastOrder() {
        synchronized (server.store) {
            return server.store.orders.stream().filter(o -> o.shop == shop.shop).reduce((x, y) -> y).get();
        }
    }

    /** The cashier reached from the bill's confirmation, with or without a customer chosen there. */
    private static CashierActivity cashier(boolean customer) {
        OpenOrderDetailsActivity details = open(OpenOrderDetailsActivity.class, null);
        if (customer) pickCustomer(details);
        click(details, R.id.tv_shouyin);
        return next(details, CashierActivity.class);
    }

    /** Taps goods i shown on the bill, types on the keypad screen it opens, and confirms. */
    private static void keypad(BillActivity bill, int i, Class<? extends Activity> screen, int... keys) {
        ((GridView) bill.findViewById(R.id.gv_goods)).performItemClick(null, i, i);
        Activity pad = next(bill, screen);
        click(pad, keys);
        click(pad, R.id.tv_pay);
        assertEquals(106, shadowOf(pad).getResultCode());
    }

    private static void pickCustomer(Activity caller) {
        click(caller, R.id.ll_name);
        ChooseCustomerActivity pick = next(caller, ChooseCustomerActivity.class);
        ListView list = pick.findViewById(R.id.lv_tongxun);
        waitUntil(() -> count(list) == 1);
        list.performItemClick(null, 0, 0);
        answer(caller, pick);
    }
}
