/*
 * Covers the staff screens and the business-figures screen, signing in an owner and driving the
 * app from MainActivity. The staff test adds a member, saves it from the edit screen to freeze it,
 * and checks that the frozen member can neither be opened nor sign in by SMS; the list is reloaded
 * by pausing and resuming the controller from `follow`. The figures test seeds a buyer, a product,
 * one order and dated credit entries through the API, then reads the day, month and custom-range
 * totals off the screen.
 */
package com.bravalio.caifutong;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;

import com.bravalio.caifutong.activity.AndstaffActivity;
import com.bravalio.caifutong.activity.EditstaffActivity;
import com.bravalio.caifutong.activity.LoginCodeActivity;
import com.bravalio.caifutong.activity.MainActivity;
import com.bravalio.caifutong.activity.ManagementActivity;
import com.bravalio.caifutong.activity.StaffActivity;
import com.bravalio.caifutong.util.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import local.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Staff, and the business figures of a day, a month and a range. */
public class StaffTest extends AppTest {
    /**
     * The signed-in shop owner whose token the API posts use.
     */
    private Store.Account owner;

    @Test
    public void addAndFreezeStaff() {
        owner = signIn("13900000100");
        MainActivity main = main(true);
        click(main, R.id.rb_my_store);
        waitUntil(() -> main.findViewById(R.id.ll_yuangong) != null);
        click(main, R.id.ll_yuangong);
        // `follow` returns the controller, kept so the list can be reloaded by pausing and
        // resuming after each sub-screen.
        ActivityController<StaffActivity> sc = follow(main, StaffActivity.class);
        StaffActivity staff = sc.get();
        ListView list = staff.findViewById(R.id.lv_staff);
        // The adapter is set only once the first load is answered.
        waitUntil(() -> list.getAdapter() != null);

        click(staff, R.id.tv_and);
        AndstaffActivity add = next(staff, AndstaffActivity.class);
        type(add, R.id.tv_name, "小周");
        type(add, R.id.tv_phone, "13700000024");
        click(add, R.id.tv_baocun);
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The list reloads on resume and must then hold the new member.
        sc.pause().resume();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("正常", text(row(list, 0), R.id.tv_state));

        list.performItemClick(null, 0, 0);
        EditstaffActivity edit = next(staff, EditstaffActivity.class);
        assertEquals("13700000024", text(edit, R.id.tv_phone));
        // Saving from the edit screen with nothing changed leaves the member frozen, as the
        // reloaded row shows.
        click(edit, R.id.tv_baocun);
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        sc.pause().resume();
        waitUntil(() -> "已冻结".equals(text(row(list, 0), R.id.tv_state)));
        list.performItemClick(null, 0, 0);
        // A frozen row shows only a toast and opens nothing.
        assertEquals("该账号已冻结", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(staff).getNextStartedActivity());

        // Puts back the first-run flag that signing in clears, before the SMS sign-in screen is
        // opened afresh.
        SPUtils.put(RuntimeEnvironment.getApplication(), "xyd_cai_isFirst", true);
        LoginCodeActivity login = open(LoginCodeActivity.class, null);
        type(login, R.id.ed_phone, "13700000024");
        click(login, R.id.tv_send_code);
        // Waits for both the stored code and the sent toast before typing the code.
        waitUntil(() -> server.smsCode("13700000024") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.ed_pwd, server.smsCode("13700000024"));
        click(login, R.id.iv_choose);
        click(login, R.id.tv_login);
        waitUntil(() -> "该账号已冻结".equals(ShadowToast.getTextOfLatestToast()));
        // The frozen member is refused and the sign-in screen stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void figuresOfDayMonthAndRange() throws Exception {
        owner = signIn("13900000101");
        // Each id comes from an API reply: the buyer, the category, then a product in that
        // category priced 2.
        int buyer = post(owner.token, "api/buyer/create", "nickname=老张&mobile=13822220009").getInt("id");
        int cid = post(owner.token, "api/product/cateadd", "categoryName=蔬菜").getInt("categoryId");
        int pid = post(owner.token, "api/product/productAdd", "name=白菜&type=1&cid=" + cid + "&price=2").getInt("id");
        // 10 × 2 = 20 with a discount of 1 and 19 paid, so nothing is left owed.
        post(owner.token, "api/order/createorder", "{\"calculationItemList\":[{\"pid\":" + pid + ",\"type\":1,\"price\":\"2\","
                + "\"saleWeight\":\"10\"}],\"youhui\":\"-1\",\"paytype\":1,\"buyerid\":\"" + buyer + "\",\"paid\":\"19\"}");

        MainActivity main = main(true);
        waitUntil(() -> main.findViewById(R.id.rl_income) != null);
        click(main, R.id.rl_income);
        ManagementActivity m = next(main, ManagementActivity.class);
        View v = m.getWindow().getDecorView();
        // Waiting on the total first makes sure the day's reply is in before the other figures are
        // read.
        waitUntil(() -> text(v, R.id.tv_all_money).equals("20.0"));
        assertEquals("10.0", text(v, R.id.tv_sales_weight));
        assertEquals("1.0", text(v, R.id.tv_discount));
        assertEquals("19.0", text(v, R.id.tv_all_collection));
        assertEquals("0.0", text(v, R.id.tv_credit));

        // A credit entry of 30 dated the month's first day, so it counts in the month view.
        post(owner.token, "api/order/sheqian", "buyerid=" + buyer + "&theday=" + LocalDate.now().withDayOfMonth(1) + "&money=30");
        click(m, R.id.tv_month);
        waitUntil(() -> text(v, R.id.tv_credit).equals("30.0"));
        assertEquals("1.0", text(v, R.id.tv_new_credit));
        // The credit entry leaves the sales total unchanged.
        assertEquals("20.0", text(v, R.id.tv_all_money));

        // Three entries: one on the day before the range, one on its first day and one on its
        // last.
        post(owner.token, "api/order/sheqian", "buyerid=" + buyer + "&theday=2025-09-30&money=100");
        post(owner.token, "api/order/sheqian", "buyerid=" + buyer + "&theday=2025-10-01&money=40");
        post(owner.token, "api/order/sheqian", "buyerid=" + buyer + "&theday=2025-10-31&money=5");
        click(m, R.id.tv_custom);
        click(m, R.id.rl_start);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<DatePicker> pickers = find(dialog, DatePicker.class);
        DatePicker end = pickers.get(1);
        // The end picker starts at today.
        assertEquals(LocalDate.now(), LocalDate.of(end.getYear(), end.getMonth() + 1, end.getDayOfMonth()));
        // DatePicker months count from zero, so 9 is the tenth month.
        pickers.get(0).updateDate(2025, 9, 1);
        pickers.get(1).updateDate(2025, 9, 31);
        for (Button b : find(dialog, Button.class)) if (b.getText().toString().equals("确定")) b.performClick();
        // Only the two entries inside the range count, 40 + 5 = 45; the 100 from the day before is
        // left out.
        waitUntil(() -> text(v, R.id.tv_credit).equals("45.0"));
        assertEquals("2025-10-01至2025-10-31", text(v, R.id.tv_time));
        assertEquals("2.0", text(v, R.id.tv_new_credit));
        assertEquals("0.0", text(v, R.id.tv_all_money));
    }
}
