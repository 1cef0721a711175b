package com.bravalio.caifutong;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.bravalio.caifutong.App.MyApplication;
import com.bravalio.caifutong.activity.*;
import com.bravalio.caifutong.bean.GoodsModel;
import com.bravalio.ble.print.ui.PrinterSettingActivity;
import com.goods.dao.DaoSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

/** Opening a bill, confirming it, checking out, the printer screen and recording a credit (J13 to J17). */
public class BillTest extends AppTest {
    private Store.Account shop;
    private Store.Product apple, potato, rice;
    private Store.Buyer buyer;

    /** J13: 开单 on the main screen; goods of each type through their keypads fill the cart, counted and summed. */
    @Test
    public void openBill() {
        seed("13600000013");
        MainActivity main = main();
        main.findViewById(R.id.ll_kaidan).performClick();
        ActivityController<BillActivity> ctl = Robolectric.buildActivity(BillActivity.class, started(main, BillActivity.class)).setup();
        BillActivity bill = ctl.get();
        GridView grid = bill.findViewById(R.id.gv_goods);
        waitUntil(() -> count(grid) == 3);
        ((ListView) bill.findViewById(R.id.lv_class)).performItemClick(null, 2, 2); // 粮油
        waitUntil(() -> count(grid) == 1);
        keypad(bill, InputSpecsActivity.class, R.id.tv_two); // 2 bags of rice at 50.00
        EditText search = bill.findViewById(R.id.ed_search);
        search.setText("土豆");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> "土豆".equals(text(row(grid, 0).findViewById(R.id.tv_name))));
        keypad(bill, InputSpecs2Activity.class, R.id.tv_three, R.id.ll_price, R.id.tv_six, R.id.tv_dian, R.id.tv_five);
        ((ListView) bill.findViewById(R.id.lv_class)).performItemClick(null, 0, 0); // 全部
        waitUntil(() -> count(grid) == 3);
        keypad(bill, InputSpecs1Activity.class, R.id.tv_two, R.id.tv_dian, R.id.tv_five); // 2.5 斤 of apples at 4.00
        ctl.pause().resume();
        assertEquals("(3)确定添加", text(bill.findViewById(R.id.tv_and)));
        assertEquals("合计：123.0", text(bill.findViewById(R.id.tv_all_money)));
        GoodsModel potatoes = cart().get(1);
        assertEquals("3", potatoes.getNum());
        assertEquals("6.5", potatoes.getRemarks());
        assertEquals(potato.id, potatoes.getGoodsId().intValue());
    }

    /** J14: edit a line, delete a line, choose the customer and a remark; the cashier gets them and the new total. */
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
        keys(apples, R.id.tv_clear, R.id.tv_three, R.id.tv_pay); // 3 斤
        answer(details, apples);
        assertEquals("12.0", text(row(lines, 0).findViewById(R.id.tv_money)));
        row(lines, 2).findViewById(R.id.rl_dele).performClick();
        assertEquals(2, cart().size());
        pickCustomer(details);
        ((EditText) details.findViewById(R.id.ed_remark)).setText("送到店里");
        details.findViewById(R.id.tv_shouyin).performClick();
        Intent toCashier = started(details, CashierActivity.class);
        assertEquals(String.valueOf(buyer.id), toCashier.getStringExtra("buyerid"));
        assertEquals("送到店里", toCashier.getStringExtra("remarks"));
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, toCashier).setup().get();
        assertEquals("张三", text(cashier.findViewById(R.id.tv_name)));
        assertEquals("合计：25.0元", text(cashier.findViewById(R.id.tv_money)));
        ctl.pause().resume();
        assertEquals("合计：25.0", text(ctl.get().findViewById(R.id.tv_all_money)));
    }

    /** J15, paid: a discount rounded by 抹零, paid by WeChat; the order is stored settled and the cart emptied. */
    @Test
    public void checkOutPaid() {
        seed("13600000015");
        fillCart();
        CashierActivity cashier = cashier(false);
        keys(cashier, R.id.tv_three, R.id.tv_dian, R.id.tv_five, R.id.tv_moling); // 3.5 off, then 抹零 makes it 4.0
        assertEquals("119.0", text(cashier.findViewById(R.id.tv_shishou)));
        ((RadioGroup) cashier.findViewById(R.id.radio_group)).check(R.id.rb_wexin);
        cashier.findViewById(R.id.tv_pay).performClick();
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

    /** J15, 整单赊欠 for the customer chosen on the bill: the whole order is owed by that customer. */
    @Test
    public void checkOutOnCreditForACustomer() {
        seed("13600000016");
        fillCart();
        CashierActivity cashier = cashier(true);
        cashier.findViewById(R.id.tv_zhengdan).performClick();
        waitUntil(cashier::isFinishing);
        Store.Order o = lastOrder();
        assertEquals(-1, o.pay);
        assertEquals(buyer.id, o.buyerId);
        assertEquals(123.0, server.store.debt(shop.shop, buyer.id, null), 0.001);
        assertTrue(cart().isEmpty());
    }

    /** J15: no credit without a customer, neither 整单赊欠 (the screen) nor a part payment (the server). */
    @Test
    public void creditWithoutACustomerIsRefused() {
        seed("13600000017");
        fillCart();
        CashierActivity cashier = cashier(false);
        cashier.findViewById(R.id.tv_zhengdan).performClick();
        assertEquals("临时客户不能赊欠", ShadowToast.getTextOfLatestToast());
        keys(cashier, R.id.rl_shishou, R.id.tv_clear, R.id.tv_five, R.id.tv_zero, R.id.tv_pay); // 50 of 123
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("临时客户不能赊欠", ShadowToast.getTextOfLatestToast());
        assertFalse(cashier.isFinishing());
        assertEquals(3, cart().size());
        assertTrue(server.store.orders.stream().noneMatch(o -> o.shop == shop.shop));
    }

    /** J16: 打印 opens the printer screen, which starts discovery and takes a device the host's Bluetooth reports. */
    @Test
    public void printerScreenDiscoversDevices() {
        signIn("13600000018");
        OpenOrderDetailsActivity details = Robolectric.buildActivity(OpenOrderDetailsActivity.class).setup().get();
        details.findViewById(R.id.tv_dayin).performClick();
        PrinterSettingActivity printer = next(details, PrinterSettingActivity.class);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        assertTrue(bluetooth.isDiscovering());
        BluetoothDevice device = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        printer.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(getMainLooper()).idle();
        assertEquals("00:11:22:33:44:55", ShadowLog.getLogsForTag("device1111").get(0).msg);
    }

    /** J17: 录入赊单 on the home tab records a credit for a customer on a chosen day; it adds to the customer's debt. */
    @Test
    public void recordCredit() {
        seed("13600000019");
        MainActivity main = main();
        waitUntil(() -> main.findViewById(R.id.ll_credit) != null);
        main.findViewById(R.id.ll_credit).performClick();
        RecordingCreditActivity credit = next(main, RecordingCreditActivity.class);
        credit.findViewById(R.id.tv_baocun).performClick();
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) credit.findViewById(R.id.ed_money)).setText("50");
        credit.findViewById(R.id.tv_baocun).performClick();
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        pickCustomer(credit);
        credit.findViewById(R.id.tv_time).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        datePicker(picker.getWindow().getDecorView()).updateDate(2025, 2, 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2025-03-01", text(credit.findViewById(R.id.tv_time)));
        ((EditText) credit.findViewById(R.id.ed_remarks)).setText("面粉两袋");
        credit.findViewById(R.id.tv_baocun).performClick();
        waitUntil(credit::isFinishing);
        assertEquals("记录成功", ShadowToast.getTextOfLatestToast());
        Store.Order o = lastOrder();
        assertEquals(LocalDate.of(2025, 3, 1), o.at.toLocalDate());
        assertEquals("面粉两袋", o.remark);
        assertEquals(50.0, server.store.debt(shop.shop, buyer.id, null), 0.001);
    }

    /** The cashier's keypad: delete before typing trims the amount shown; a "." typed first starts "0.". */
    @Test
    public void cashierKeypadBeforeTyping() {
        seed("13600000020");
        fillCart();
        CashierActivity cashier = cashier(false);
        keys(cashier, R.id.rl_shishou, R.id.tv_dele); // the received amount shows the total, nothing typed yet
        assertEquals("123.", text(cashier.findViewById(R.id.tv_shishou)));
        keys(cashier, R.id.tv_dele, R.id.tv_dele);
        assertEquals("111.0", text(cashier.findViewById(R.id.tv_sheqian)));
        keys(cashier, R.id.rl_youhui, R.id.tv_dian, R.id.tv_five);
        assertEquals("0.5", text(cashier.findViewById(R.id.tv_youhui_money)));
        assertEquals("122.5", text(cashier.findViewById(R.id.tv_shishou)));
    }

    /** The line editors' keypads: delete before typing trims the value each field shows. */
    @Test
    public void lineKeypadsBeforeTyping() {
        seed("13600000021");
        fillCart();
        OpenOrderDetailsActivity details = Robolectric.buildActivity(OpenOrderDetailsActivity.class).setup().get();
        ListView lines = details.findViewById(R.id.lv_goods);
        lines.performItemClick(null, 2, 2);
        keys(next(details, EditInputSpecsActivity.class), R.id.ll_price, R.id.tv_dele, R.id.tv_pay); // 50.00 a bag
        lines.performItemClick(null, 1, 1);
        keys(next(details, EditInputSpecs2Activity.class), R.id.ll_num, R.id.tv_dele, R.id.ll_price, R.id.tv_dele,
                R.id.ll_sales_money, R.id.tv_dele, R.id.tv_pay); // 12 bags, 6.5 斤, 2.0 a 斤
        List<GoodsModel> cart = cart();
        assertEquals("50.0", cart.get(2).getPrice());
        assertEquals("100.0", cart.get(2).getMoney());
        assertEquals("1", cart.get(1).getNum());
        assertEquals("6.0", cart.get(1).getRemarks());
        assertEquals("12.0", cart.get(1).getMoney());
    }

    // ---- helpers ----

    /** A shop with 果蔬 (apples by the 斤, potatoes by the bag weighed), 粮油 (rice in 10 斤 bags) and a customer. */
    private void seed(String phone) {
        shop = signIn(phone);
        synchronized (server.store) {
            int fruit = category("果蔬"), grain = category("粮油");
            apple = product(fruit, "苹果", 1, "4.00", 0, "");
            potato = product(fruit, "土豆", 2, "2.00", 2, "");
            rice = product(grain, "大米", 3, "50.00", 2, "10");
            buyer = new Store.Buyer();
            buyer.id = server.store.nextId();
            buyer.shop = shop.shop;
            buyer.nickname = "张三";
            buyer.mobile = "13700000000";
            server.store.buyers.add(buyer);
        }
    }

    private int category(String name) {
        Store.Category k = new Store.Category();
        k.id = server.store.nextId();
        k.shop = shop.shop;
        k.name = name;
        server.store.categories.add(k);
        return k.id;
    }

    private Store.Product product(int cid, String name, int type, String price, int unitKey, String packWeight) {
        Store.Product p = new Store.Product();
        p.id = server.store.nextId();
        p.shop = shop.shop;
        p.cid = cid;
        p.name = name;
        p.type = type;
        p.price = price;
        p.unitKey = unitKey;
        p.packWeight = packWeight;
        server.store.products.add(p);
        return p;
    }

    /** The cart a bill like J13's leaves: 2.5 斤 of apples, 12 bags of potatoes weighing 6.5 斤, 2 bags of rice: 123.0. */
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

    private static MainActivity main() {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) c.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(c.getPackageName(), true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The cashier reached from the bill's confirmation, with or without a customer chosen there. */
    private static CashierActivity cashier(boolean customer) {
        OpenOrderDetailsActivity details = Robolectric.buildActivity(OpenOrderDetailsActivity.class).setup().get();
        if (customer) pickCustomer(details);
        details.findViewById(R.id.tv_shouyin).performClick();
        return next(details, CashierActivity.class);
    }

    /** Taps the first goods shown on the bill, types on the keypad screen it opens, and confirms. */
    private static void keypad(BillActivity bill, Class<? extends Activity> screen, int... keys) {
        ((GridView) bill.findViewById(R.id.gv_goods)).performItemClick(null, 0, 0);
        Activity pad = next(bill, screen);
        keys(pad, keys);
        pad.findViewById(R.id.tv_pay).performClick();
        assertEquals(106, shadowOf(pad).getResultCode());
    }

    private static void pickCustomer(Activity caller) {
        caller.findViewById(R.id.ll_name).performClick();
        ChooseCustomerActivity pick = next(caller, ChooseCustomerActivity.class);
        ListView list = pick.findViewById(R.id.lv_tongxun);
        waitUntil(() -> count(list) == 1);
        list.performItemClick(null, 0, 0);
        answer(caller, pick);
    }

    private static void keys(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    private static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** Hands the picker's result back to the screen that started it. */
    private static void answer(Activity caller, Activity picker) {
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static DatePicker datePicker(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DatePicker d = datePicker(((ViewGroup) v).getChildAt(i));
            if (d != null) return d;
        }
        return null;
    }

    private static int count(AbsListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(AbsListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
