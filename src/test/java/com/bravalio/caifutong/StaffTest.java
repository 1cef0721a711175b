package com.bravalio.caifutong;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.caifutong.activity.AndstaffActivity;
import com.bravalio.caifutong.activity.EditstaffActivity;
import com.bravalio.caifutong.activity.LoginCodeActivity;
import com.bravalio.caifutong.activity.MainActivity;
import com.bravalio.caifutong.activity.ManagementActivity;
import com.bravalio.caifutong.activity.StaffActivity;
import com.bravalio.caifutong.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import local.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J24 and J25: staff, and the business figures of a day, a month and a range. */
public class StaffTest extends AppTest {
    private Store.Account owner;

    private JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", owner.token);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        JsonObject r = new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        assertEquals(r.toString(), 1, r.get("code").getAsInt());
        return r.getAsJsonObject("data");
    }

    private static MainActivity main() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static <V extends View> List<V> find(View v, Class<V> cls, List<V> out) {
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), cls, out);
        return out;
    }

    @Test
    public void addAndFreezeStaff() {
        owner = signIn("13900000100");
        MainActivity main = main();
        main.findViewById(R.id.rb_my_store).performClick();
        waitUntil(() -> main.findViewById(R.id.ll_yuangong) != null);
        main.findViewById(R.id.ll_yuangong).performClick();
        ActivityController<StaffActivity> sc = follow(main, StaffActivity.class);
        StaffActivity staff = sc.get();
        ListView list = staff.findViewById(R.id.lv_staff);
        waitUntil(() -> list.getAdapter() != null);

        staff.findViewById(R.id.tv_and).performClick();
        AndstaffActivity add = follow(staff, AndstaffActivity.class).get();
        ((EditText) add.findViewById(R.id.tv_name)).setText("小周");
        ((EditText) add.findViewById(R.id.tv_phone)).setText("13700000024");
        add.findViewById(R.id.tv_baocun).performClick();
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        sc.pause().resume();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("正常", text(list.getAdapter().getView(0, null, list), R.id.tv_state));

        list.performItemClick(null, 0, 0);
        EditstaffActivity edit = follow(staff, EditstaffActivity.class).get();
        assertEquals("13700000024", text(edit.getWindow().getDecorView(), R.id.tv_phone));
        edit.findViewById(R.id.tv_baocun).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        sc.pause().resume();
        waitUntil(() -> "已冻结".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_state)));
        list.performItemClick(null, 0, 0);
        assertEquals("该账号已冻结", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(staff).getNextStartedActivity());

        SPUtils.put(RuntimeEnvironment.getApplication(), "xyd_cai_isFirst", true);
        LoginCodeActivity login = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_phone)).setText("13700000024");
        login.findViewById(R.id.tv_send_code).performClick();
        waitUntil(() -> server.smsCode("13700000024") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.ed_pwd)).setText(server.smsCode("13700000024"));
        login.findViewById(R.id.iv_choose).performClick();
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> "该账号已冻结".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void figuresOfDayMonthAndRange() throws Exception {
        owner = signIn("13900000101");
        int buyer = post("api/buyer/create", "nickname=老张&mobile=13822220009").get("id").getAsInt();
        int cid = post("api/product/cateadd", "categoryName=蔬菜").get("categoryId").getAsInt();
        int pid = post("api/product/productAdd", "name=白菜&type=1&cid=" + cid + "&price=2").get("id").getAsInt();
        post("api/order/createorder", "{\"calculationItemList\":[{\"pid\":" + pid + ",\"type\":1,\"price\":\"2\","
                + "\"saleWeight\":\"10\"}],\"youhui\":\"-1\",\"paytype\":1,\"buyerid\":\"" + buyer + "\",\"paid\":\"19\"}");

        MainActivity main = main();
        waitUntil(() -> main.findViewById(R.id.rl_income) != null);
        main.findViewById(R.id.rl_income).performClick();
        ManagementActivity m = follow(main, ManagementActivity.class).get();
        View v = m.getWindow().getDecorView();
        waitUntil(() -> text(v, R.id.tv_all_money).equals("20.0"));
        assertEquals("10.0", text(v, R.id.tv_sales_weight));
        assertEquals("1.0", text(v, R.id.tv_discount));
        assertEquals("19.0", text(v, R.id.tv_all_collection));
        assertEquals("0.0", text(v, R.id.tv_credit));

        post("api/order/sheqian", "buyerid=" + buyer + "&theday=" + LocalDate.now().withDayOfMonth(1) + "&money=30");
        m.findViewById(R.id.tv_month).performClick();
        waitUntil(() -> text(v, R.id.tv_credit).equals("30.0"));
        assertEquals("1.0", text(v, R.id.tv_new_credit));
        assertEquals("20.0", text(v, R.id.tv_all_money));

        post("api/order/sheqian", "buyerid=" + buyer + "&theday=2025-09-30&money=100");
        post("api/order/sheqian", "buyerid=" + buyer + "&theday=2025-10-01&money=40");
        post("api/order/sheqian", "buyerid=" + buyer + "&theday=2025-10-31&money=5");
        m.findViewById(R.id.tv_custom).performClick();
        m.findViewById(R.id.rl_start).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<DatePicker> pickers = find(dialog, DatePicker.class, new ArrayList<>());
        pickers.get(0).updateDate(2025, 9, 1);
        pickers.get(1).updateDate(2025, 9, 31);
        for (Button b : find(dialog, Button.class, new ArrayList<>())) if (b.getText().toString().equals("确定")) b.performClick();
        waitUntil(() -> text(v, R.id.tv_credit).equals("45.0"));
        assertEquals("2025-10-01至2025-10-31", text(v, R.id.tv_time));
        assertEquals("2.0", text(v, R.id.tv_new_credit));
        assertEquals("0.0", text(v, R.id.tv_all_money));
    }
}
