package com.bravalio.caifutong;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.caifutong.activity.AddCustomerActivity;
import com.bravalio.caifutong.activity.BuyersActivity;
import com.bravalio.caifutong.activity.ContactsActivity;
import com.bravalio.caifutong.activity.CustomerActivity;
import com.bravalio.caifutong.activity.MainActivity;
import com.bravalio.caifutong.activity.OrderDetailsActivity;
import com.bravalio.caifutong.activity.RelationActivity;
import com.bravalio.caifutong.activity.SearchReationActivity;
import com.bravalio.caifutong.fragment.BasicFragment;
import com.bravalio.caifutong.fragment.PurchaseFragment;
import com.bravalio.caifutong.fragment.RepaymentFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import local.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 to J22: customers, a customer's details, linked buyers. */
public class CustomerTest extends AppTest {
    private static int phones;
    private Store.Account owner;

    /** The phone's contacts, as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"老王", "13811110001"});
            c.addRow(new Object[]{"小李", "13811110002"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void owner() {
        owner = signIn("139000000" + (10 + phones++));
    }

    private JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", owner.token);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        JsonObject r = new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        assertEquals(r.toString(), 1, r.get("code").getAsInt());
        return r.getAsJsonObject("data");
    }

    private int buyer(String name, String mobile) throws Exception {
        return post("api/buyer/create", "nickname=" + name + "&mobile=" + mobile).get("id").getAsInt();
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static <F extends Fragment> View fragment(BuyersActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        return null;
    }

    @Test
    public void addCustomersByHandAndFromContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my_store).performClick();
        waitUntil(() -> main.findViewById(R.id.ll_kehu) != null);
        main.findViewById(R.id.ll_kehu).performClick();
        ActivityController<CustomerActivity> cc = follow(main, CustomerActivity.class);
        CustomerActivity customers = cc.get();
        ListView list = customers.findViewById(R.id.lv_tongxun);
        waitUntil(() -> list.getAdapter() != null);

        customers.findViewById(R.id.tv_add).performClick();
        AddCustomerActivity add = follow(customers, AddCustomerActivity.class).get();
        ((EditText) add.findViewById(R.id.tv_name)).setText("老王");
        ((EditText) add.findViewById(R.id.tv_phone)).setText("13811110001");
        add.findViewById(R.id.tv_baocun).performClick();
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        cc.pause().resume();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("老王", text(row(list, 0), R.id.tv_name));

        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        customers.findViewById(R.id.rl_tongxun).performClick();
        ContactsActivity contacts = follow(customers, ContactsActivity.class).get();
        ListView lv = contacts.findViewById(R.id.lv_tongxun);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_yi).getVisibility());
        View li = row(lv, 1);
        assertEquals(View.GONE, li.findViewById(R.id.tv_yi).getVisibility());
        li.findViewById(R.id.tv_and).performClick();
        waitUntil(() -> row(lv, 1).findViewById(R.id.tv_yi).getVisibility() == View.VISIBLE);
        assertEquals(2, server.store.buyers.stream().filter(b -> b.shop == owner.shop).count());
        contacts.findViewById(R.id.tv_wancheng).performClick();
        assertTrue(contacts.isFinishing());
        cc.pause().resume();
        waitUntil(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void detailsShowPurchasesAndRepayments() throws Exception {
        int zhang = buyer("老张", "13822220001");
        int zhao = buyer("老赵", "13822220002");
        post("api/guanlian/create", "uid2=" + zhang + "&gid=" + zhao);
        int cid = post("api/product/cateadd", "categoryName=蔬菜").get("categoryId").getAsInt();
        int pid = post("api/product/productAdd", "name=白菜&type=1&cid=" + cid + "&price=2").get("id").getAsInt();
        String order = "{\"calculationItemList\":[{\"pid\":" + pid + ",\"type\":1,\"price\":\"2\",\"saleWeight\":\"10\"}],"
                + "\"youhui\":\"+0\",\"paytype\":1,\"buyer\":\"老张\",\"buyerid\":\"" + zhang + "\",\"paid\":";
        post("api/order/createorder", order + "\"20\"}");
        String credit = post("api/order/createorder", order + "\"0\"}").get("orderid").getAsString();
        post("api/buyer/huankuan", "uid2=" + zhang + "&orderid=" + credit + "&paid=5&paytype=1");

        CustomerActivity customers = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        ListView list = customers.findViewById(R.id.lv_tongxun);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        BuyersActivity buyers = follow(customers, BuyersActivity.class).get();
        View basic = fragment(buyers, BasicFragment.class);
        waitUntil(() -> text(basic, R.id.tv_danshu).equals("2"));
        assertEquals("40.00", text(basic, R.id.tv_caigou));
        assertEquals("15.00", text(basic, R.id.tv_qiankuan));
        ViewGroup labels = basic.findViewById(R.id.lineBreakLayout);
        waitUntil(() -> labels.getChildCount() == 1);
        assertEquals("老赵", text(labels.getChildAt(0), R.id.tv_name));

        TabLayout tabs = buyers.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        View purchase = fragment(buyers, PurchaseFragment.class);
        ListView orders = purchase.findViewById(R.id.lv_order);
        waitUntil(() -> orders.getAdapter().getCount() == 2);
        purchase.findViewById(R.id.tv_sheqian).performClick();
        waitUntil(() -> orders.getAdapter().getCount() == 1);
        orders.performItemClick(null, 0, 0);
        assertEquals(credit, follow(buyers, OrderDetailsActivity.class).get().getIntent().getStringExtra("orderid"));

        tabs.getTabAt(2).select();
        waitUntil(() -> fragment(buyers, RepaymentFragment.class) != null);
        RecyclerView records = fragment(buyers, RepaymentFragment.class).findViewById(R.id.recyclerView);
        waitUntil(() -> records.getAdapter().getItemCount() == 1 && records.getChildCount() == 1);
        View record = records.getChildAt(0);
        assertEquals("5.00", text(record, R.id.tv_money));
        record.performClick();
        waitUntil(() -> records.getChildAt(0).findViewById(R.id.ll_info).getVisibility() == View.VISIBLE);
        assertEquals(1, ((RecyclerView) records.getChildAt(0).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void linkSearchAndUnlinkBuyers() throws Exception {
        int zhang = buyer("老张", "13833330001");
        buyer("老赵", "13833330002");
        buyer("老钱", "13833330003");
        for (int i = 10; i < 30; i++) buyer("客户" + i, "138333300" + i);
        BuyersActivity buyers = Robolectric.buildActivity(BuyersActivity.class,
                new Intent().putExtra("id", "" + zhang).putExtra("xia", "0")).setup().get();
        View basic = fragment(buyers, BasicFragment.class);
        waitUntil(() -> text(basic, R.id.tv_name).equals("老张"));
        basic.findViewById(R.id.rl_guanlian).performClick();
        ActivityController<RelationActivity> rc = follow(buyers, RelationActivity.class);
        RelationActivity relation = rc.get();
        ListView candidates = relation.findViewById(R.id.lv_buyers);
        waitUntil(() -> candidates.getAdapter().getCount() == 20);
        candidates.setSelection(19);
        waitUntil(() -> !candidates.canScrollVertically(1));
        View refresh = relation.findViewById(R.id.pull_to_refresh);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
        waitUntil(() -> candidates.getAdapter().getCount() == 22);

        assertEquals("老赵", text(row(candidates, 0), R.id.tv_name));
        row(candidates, 0).findViewById(R.id.tv_choose).performClick();
        ViewGroup labels = relation.findViewById(R.id.lineBreakLayout);
        waitUntil(() -> labels.getChildCount() == 1);
        assertEquals("老赵", text(labels.getChildAt(0), R.id.tv_name));

        relation.findViewById(R.id.iv_search).performClick();
        SearchReationActivity search = follow(relation, SearchReationActivity.class).get();
        EditText keyword = search.findViewById(R.id.ed_search);
        keyword.setText("老钱");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.lv_buyers);
        waitUntil(() -> found.getAdapter().getCount() == 1);
        row(found, 0).findViewById(R.id.tv_choose).performClick();
        waitUntil(search::isFinishing);
        rc.pause().resume();
        waitUntil(() -> labels.getChildCount() == 2);

        labels.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        waitUntil(() -> labels.getChildCount() == 1);
        assertEquals("老钱", text(labels.getChildAt(0), R.id.tv_name));
        assertEquals(1, server.store.links.stream().filter(l -> l.shop == owner.shop).count());
    }

    @Test
    public void sameMobileTwiceIsRefused() throws Exception {
        buyer("老王", "13844440001");
        AddCustomerActivity add = Robolectric.buildActivity(AddCustomerActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.tv_name)).setText("王二");
        ((EditText) add.findViewById(R.id.tv_phone)).setText("13844440001");
        add.findViewById(R.id.tv_baocun).performClick();
        waitUntil(() -> "该客户已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!add.isFinishing());
    }

    @Test
    public void contactsPermissionDenied() {
        Intent intent = new Intent().putExtra("list", new java.util.ArrayList<>());
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        PermissionActivity rationale = follow(contacts, PermissionActivity.class).get();
        PermissionActivity ask = follow(contacts, PermissionActivity.class).get();
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CONTACTS, asked[0]);
        ask.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("权限"));
        assertNull(((ListView) contacts.findViewById(R.id.lv_tongxun)).getAdapter());
        assertTrue(rationale.isFinishing());
    }
}
