/*
 * Checks the main activity's tabs, and the screens reached from them, against the local server,
 * after seeding data with post calls where a test needs it. The tab helper clicks a bottom button
 * and waits until that tab's fragment is visible before returning its view. Screens started from a
 * tab are checked with waitStarted; when they must be driven, they are opened with what
 * waitStarted returns. The results are read from toasts, server.store, SPUtils and the fragment
 * manager.
 */
package com.bravalio.caifutong;

import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravalio.caifutong.activity.AboutActivity;
import com.bravalio.caifutong.activity.BillActivity;
import com.bravalio.caifutong.activity.ChangePasswordActivity;
import com.bravalio.caifutong.activity.LoginCodeActivity;
import com.bravalio.caifutong.activity.MainActivity;
import com.bravalio.caifutong.activity.ManagementActivity;
import com.bravalio.caifutong.activity.OrderListActivity;
import com.bravalio.caifutong.activity.RecordingCreditActivity;
import com.bravalio.caifutong.activity.RepaymentListActivity;
import com.bravalio.caifutong.activity.SettingActivity;
import com.bravalio.caifutong.fragment.HomeFragment;
import com.bravalio.caifutong.fragment.MineFragment;
import com.bravalio.caifutong.fragment.SecondFragment;
import com.bravalio.caifutong.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import local.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the dashboard, the mine tab and the settings against the local server. */
public class HomeTest extends AppTest {

    /** The tab's fragment, once it is shown. */
    private static View tab(MainActivity m, int button, Class<? extends Fragment> c) {
        m.findViewById(button).performClick();
        // Waiting for a visible instance guarantees the lookup below finds one; it returns the
        // first fragment of that class.
        waitUntil(() -> m.getSupportFragmentManager().getFragments().stream().anyMatch(f -> c.isInstance(f) && f.isVisible()));
        return m.getSupportFragmentManager().getFragments().stream().filter(c::isInstance).findFirst().get().getView();
    }

    @Test
    public void dashboard() throws Exception {
        String t = signIn("13700000006").token;
        int buyer = post(t, "api/buyer/create", "mobile=13600000006&nickname=张三").getInt("id");
        int cid = post(t, "api/product/cateadd", "categoryName=蔬菜").getInt("categoryId");
        int pid = post(t, "api/product/productAdd", "name=白菜&type=1&cid=" + cid + "&price=10").getInt("id");
        // Each order is one line priced at 10; the weight and the rest of the JSON are appended
        // per order.
        String line = "{\"calculationItemList\":[{\"pid\":" + pid + ",\"type\":1,\"price\":\"10\",\"saleWeight\":\"";
        // A cash order of 2 at 10, a total of 20, paid in full and with no buyer.
        post(t, "api/order/createorder", line + "2\"}],\"youhui\":\"\",\"paid\":\"20\",\"paytype\":1}");
        // An order of 3 at 10 for the buyer with a discount of 1: 29 due, 10 paid, 19 owed.
        post(t, "api/order/createorder", line + "3\"}],\"youhui\":\"-1\",\"paid\":\"10\",\"paytype\":3,\"buyerid\":" + buyer + "}");
        // Adds today's credit record of 50 and a repayment of 15 from the same buyer.
        post(t, "api/order/sheqian", "buyerid=" + buyer + "&theday=" + LocalDate.now() + "&money=50&remark=x");
        post(t, "api/buyer/huankuan", "uid2=" + buyer + "&paid=15&paytype=1");

        MainActivity m = main(false);
        // The first activity started from the main screen is the request to ignore battery
        // optimisations.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(m).getNextStartedActivity().getAction());
        View home = tab(m, R.id.rb_main, HomeFragment.class);
        LineChartView chart = home.findViewById(R.id.chart);
        // Waits for the order count and for the chart's seven points. Index 6 is today, so the
        // points cover the last seven days.
        waitUntil(() -> "(2单)".equals(text(home, R.id.tv_num)) && chart.getLineChartData().getLines().get(0).getValues().size() == 7);
        // 本月销售额, 累计赊欠 (19 + 50 - 15 owed), 今日销售, 今日收款 (20 + 10 + 15), 今日赊欠 (19 + 50), 历史还款, 已售批次
        int[] ids = {R.id.tv_sales, R.id.tv_credit, R.id.tv_sales_money, R.id.tv_income, R.id.tv_credit_num,
                R.id.tv_credit_money, R.id.tv_people, R.id.tv_all_sales, R.id.tv_sold};
        // tv_sales and tv_sales_money show 20 + 30 = 50.00, the two line amounts without the
        // discount of 1 taken off.
        String[] shown = {"50.00", "54.00", "50.00", "45.00", "(1人)", "69.00", "(1人)", "15.00", "1"};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(home, ids[i]));
        List<PointValue> points = chart.getLineChartData().getLines().get(0).getValues();
        // Today's point holds the 50 of sales, and the day before holds nothing.
        assertEquals(50f, points.get(6).getY(), 0.001);
        assertEquals(0f, points.get(5).getY(), 0.001);
        AxisValue today = chart.getLineChartData().getAxisXBottom().getValues().get(6);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd")), new String(today.getLabelAsChars()));

        // Rows and screens are paired by index: each click must start the screen at the same
        // position.
        int[] rows = {R.id.ll_credit, R.id.ll_repayment, R.id.rl_all_sales, R.id.rl_income};
        List<Class<? extends android.app.Activity>> screens = List.of(RecordingCreditActivity.class,
                RepaymentListActivity.class, OrderListActivity.class, ManagementActivity.class);
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            waitStarted(m, screens.get(i));
        }
        click(m, R.id.ll_kaidan);
        waitStarted(m, BillActivity.class);
    }

    @Test
    public void tabsKeptWhenRecreated() {
        signIn("13700000016");
        // Built directly, not through main, so the controller can recreate the activity.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        tab(c.get(), R.id.rb_my_store, MineFragment.class);
        List<Fragment> tabs = c.recreate().get().getSupportFragmentManager().getFragments();
        // After recreation the fragment manager holds exactly two tab fragments, not re-added
        // copies, and only one of them is shown.
        assertEquals(2, tabs.size());
        assertEquals(1, tabs.stream().filter(f -> f.isVisible()).count());
    }

    @Test
    public void renameShop() {
        Store.Account a = signIn("13700000007");
        MainActivity m = main(true);
        tab(m, R.id.rb_goods, SecondFragment.class);
        View mine = tab(m, R.id.rb_my_store, MineFragment.class);
        assertEquals(a.nickname, text(mine, R.id.tv_name));
        assertEquals("13700000007", text(mine, R.id.tv_phone));
        mine.findViewById(R.id.iv_edit).performClick();
        popup("鲜果铺");
        // The new name must reach the mine tab, the server's account and the saved nickname
        // preference.
        waitUntil(() -> "鲜果铺".equals(text(mine, R.id.tv_name)));
        assertEquals("鲜果铺", server.store.accountByPhone("13700000007").nickname);
        assertEquals("鲜果铺", SPUtils.get(m, "xyd_cai_nickname", ""));
    }

    @Test
    public void changePassword() {
        Store.Account a = signIn("13700000008");
        // Set under the store's lock, so the old password is in place before the server checks it.
        synchronized (server.store) {
            a.password = "old123";
        }
        MainActivity m = main(true);
        tab(m, R.id.rb_my_store, MineFragment.class).findViewById(R.id.rl_mima).performClick();
        ChangePasswordActivity c = open(ChangePasswordActivity.class, waitStarted(m, ChangePasswordActivity.class));
        type(c, R.id.ed_old_pwd, "old123");
        type(c, R.id.ed_pwd, "new123");
        type(c, R.id.ed_pwd1, "new124");
        // A mismatched confirmation is refused with a toast. The second try, with matching
        // entries, succeeds and finishes the screen.
        clickToast(c, R.id.tv_login, "两次输入的密码不一致");
        type(c, R.id.ed_pwd1, "new123");
        clickToast(c, R.id.tv_login, "修改成功");
        assertTrue(c.isFinishing());
        // Signing in with the new password shows the server stored it.
        passwordSignIn("13700000008", "new123");
    }

    @Test
    public void changePasswordRefusesWrongOldPassword() {
        Store.Account a = signIn("13700000018");
        synchronized (server.store) {
            a.password = "old123";
        }
        ChangePasswordActivity c = open(ChangePasswordActivity.class, null);
        type(c, R.id.ed_old_pwd, "old124");
        type(c, R.id.ed_pwd, "new123");
        type(c, R.id.ed_pwd1, "new123");
        clickToast(c, R.id.tv_login, "原密码错误");
        assertFalse(c.isFinishing());
        // A wrong old password leaves the stored password unchanged.
        assertEquals("old123", server.store.accountByPhone("13700000018").password);
    }

    @Test
    public void aboutAndLogOut() {
        signIn("13700000009");
        MainActivity m = main(true);
        tab(m, R.id.rb_my_store, MineFragment.class).findViewById(R.id.rl_setting).performClick();
        SettingActivity s = open(SettingActivity.class, waitStarted(m, SettingActivity.class));
        click(s, R.id.rl_guanyu);
        open(AboutActivity.class, waitStarted(s, AboutActivity.class));
        click(s, R.id.tv_tuichu);
        // tv_tuichu opens a confirmation popup, and its tv_confirm carries out the log-out.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_confirm).performClick();
        LoginCodeActivity l = open(LoginCodeActivity.class, waitStarted(s, LoginCodeActivity.class));
        assertTrue(m.isFinishing() && s.isFinishing());
        assertFalse(l.isFinishing());
        // The default x would come back if the key were missing, so an empty string shows the
        // token was overwritten with empty.
        assertEquals("", SPUtils.get(l, "xyd_cai_token_xiadan", "x"));
    }

    @Test
    public void leaveWithTwoBacks() {
        signIn("13700000010");
        MainActivity m = main(true);
        tab(m, R.id.rb_my_store, MineFragment.class).findViewById(R.id.rl_setting).performClick();
        SettingActivity s = open(SettingActivity.class, waitStarted(m, SettingActivity.class));
        // The same down event is dispatched twice. The first only shows the toast; the second
        // finishes the main screen and the settings screen above it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        m.dispatchKeyEvent(back);
        assertEquals("请在按一次返回退出", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing() || s.isFinishing());
        m.dispatchKeyEvent(back);
        assertTrue(m.isFinishing() && s.isFinishing());
    }
}
