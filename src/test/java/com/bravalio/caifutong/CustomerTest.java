/*
 * Drives the customer screens under Robolectric against the local server. Each test signs in its
 * own owner account and seeds buyers, links, orders and repayments with post calls. It then opens
 * activities, clicks and types, and checks both the views and server.store. A test ContentProvider
 * answers contacts queries with two fixed rows. Lists load asynchronously, so views are polled
 * with waitUntil, and pausing then resuming an ActivityController makes a screen fetch its list
 * again. The fragment and pullUp helpers find a tab's view and trigger the next page on a
 * pull-to-refresh layout.
 */
package com.bravalio.caifutong;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.caifutong.activity.AddCustomerActivity;
import com.bravalio.caifutong.activity.BuyerDetailsActivity;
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
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import local.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customers, a customer's details, linked buyers. */
public class CustomerTest extends AppTest {
    /**
     * Static so the count survives JUnit making a new instance for each test. The n-th test,
     * counting from 0, signs in with the number ending in 10 + n, so no two tests in this class
     * share an account.
     */
    private static int phones;
    /**
     * The account signed in before each test. Its token authorises the seeding posts, and its shop
     * filters server.store in the assertions.
     */
    private Store.Account owner;

    /** The phone's contacts, as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The cursor's columns are whatever projection the caller asks for, and addRow throws
            // unless each row has exactly as many values as there are columns. This only serves
            // two-column queries, read as name then number. Selection and sort order are ignored,
            // so every query gets both rows.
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

    /**
     * Runs before each test so that every test works in its own shop; the counts filtered by
     * owner.shop depend on this.
     */
    @Before
    public void owner() {
        owner = signIn("139000000" + (10 + phones++));
    }

    /**
     * Creates a buyer in the owner's shop directly through the API. Returns the id the server
     * assigns, which later posts use as uid2, gid or buyerid.
     */
    private int buyer(String name, String mobile) throws Exception {
        return post(owner.token, "api/buyer/create", "nickname=" + name + "&mobile=" + mobile).getInt("id");
    }

    /**
     * Returns the root view of the activity's first fragment of that class. Returns null while no
     * such fragment has been added, which the tests poll for after switching tabs.
     */
    private static <F extends Fragment> View fragment(FragmentActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        return null;
    }

    /** Drags the refresh layout up and lets go: its list, scrolled to the end, loads more. */
    private static void pullUp(View refresh) {
        // Advances the main looper by a second first, so work already posted to it, such as the
        // scroll the caller just requested, has run before the drag begins.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp: the finger goes down at y 400 and lifts at y 100,
        // an upward drag of 300 pixels at x 10.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /**
     * Adds one customer by hand, then adds a second from the contacts screen, where a contact
     * whose number is already a customer shows tv_yi.
     */
    @Test
    public void addCustomersByHandAndFromContacts() throws Exception {
        MainActivity main = main(true);
        click(main, R.id.rb_my_store);
        waitUntil(() -> main.findViewById(R.id.ll_kehu) != null);
        click(main, R.id.ll_kehu);
        ActivityController<CustomerActivity> cc = follow(main, CustomerActivity.class);
        CustomerActivity customers = cc.get();
        ListView list = customers.findViewById(R.id.lv_tongxun);
        waitUntil(() -> list.getAdapter() != null);

        click(customers, R.id.tv_add);
        AddCustomerActivity add = next(customers, AddCustomerActivity.class);
        type(add, R.id.tv_name, "老王");
        type(add, R.id.tv_phone, "13811110001");
        click(add, R.id.tv_baocun);
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the customer list makes it fetch again, which is how the new
        // customer reaches the adapter.
        cc.pause().resume();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("老王", text(row(list, 0), R.id.tv_name));

        // Both must be in place before rl_tongxun is clicked. The contacts screen reads
        // ContactsContract through the registered provider and needs READ_CONTACTS granted;
        // without the grant, the permission flow checked in contactsPermissionDenied runs.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(customers, R.id.rl_tongxun);
        ContactsActivity contacts = next(customers, ContactsActivity.class);
        ListView lv = contacts.findViewById(R.id.lv_tongxun);
        assertEquals(2, lv.getAdapter().getCount());
        // Row 0 carries the number added by hand above, so its tv_yi is shown; row 1 is not a
        // customer yet.
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_yi).getVisibility());
        View li = row(lv, 1);
        assertEquals(View.GONE, li.findViewById(R.id.tv_yi).getVisibility());
        // Tapping tv_and on row 1 creates that buyer on the server. Its tv_yi turns visible once
        // the reply arrives, and the store then holds two buyers for this shop.
        li.findViewById(R.id.tv_and).performClick();
        waitUntil(() -> row(lv, 1).findViewById(R.id.tv_yi).getVisibility() == View.VISIBLE);
        assertEquals(2, server.store.buyers.stream().filter(b -> b.shop == owner.shop).count());
        // tv_wancheng closes the contacts screen at once; the customer list shows two rows only
        // after the resume reloads it.
        click(contacts, R.id.tv_wancheng);
        assertTrue(contacts.isFinishing());
        cc.pause().resume();
        waitUntil(() -> list.getAdapter().getCount() == 2);
    }

    /**
     * Seeds one buyer with links, two orders and a repayment. It then checks the totals on the
     * basic tab, the credit filter on the purchase tab and the expanding record on the repayment
     * tab.
     */
    @Test
    public void detailsShowPurchasesAndRepayments() throws Exception {
        int zhang = buyer("老张", "13822220001");
        int zhao = buyer("老赵", "13822220002");
        // Links zhao to zhang, then four long-named buyers, giving zhang five link labels for the
        // label layout checked on the basic tab.
        post(owner.token, "api/guanlian/create", "uid2=" + zhang + "&gid=" + zhao);
        for (int i = 0; i < 4; i++)
            post(owner.token, "api/guanlian/create", "uid2=" + zhang + "&gid=" + buyer("客户甲乙丙丁戊己庚" + i, "1382222001" + i));
        int cid = post(owner.token, "api/product/cateadd", "categoryName=蔬菜").getInt("categoryId");
        int pid = post(owner.token, "api/product/productAdd", "name=白菜&type=1&cid=" + cid + "&price=2").getInt("id");
        // Each order is one line of 10 at 2, a total of 20, with no discount; the paid amount and
        // the closing brace are appended per order.
        String order = "{\"calculationItemList\":[{\"pid\":" + pid + ",\"type\":1,\"price\":\"2\",\"saleWeight\":\"10\"}],"
                + "\"youhui\":\"+0\",\"paytype\":1,\"buyer\":\"老张\",\"buyerid\":\"" + zhang + "\",\"paid\":";
        post(owner.token, "api/order/createorder", order + "\"20\"}");
        // The first order was paid in full; this one pays 0, leaving 20 owed, and 5 is repaid
        // against it. The basic tab therefore shows 2 orders, 40.00 bought and 20 - 5 = 15.00
        // still owed.
        String credit = post(owner.token, "api/order/createorder", order + "\"0\"}").getString("orderid");
        post(owner.token, "api/buyer/huankuan", "uid2=" + zhang + "&orderid=" + credit + "&paid=5&paytype=1");

        CustomerActivity customers = open(CustomerActivity.class, null);
        ListView list = customers.findViewById(R.id.lv_tongxun);
        // Six rows: zhang, zhao and the four others. Row 0 is expected to open zhang, the only
        // buyer with orders.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        list.performItemClick(null, 0, 0);
        BuyersActivity buyers = next(customers, BuyersActivity.class);
        View basic = fragment(buyers, BasicFragment.class);
        waitUntil(() -> text(basic, R.id.tv_danshu).equals("2"));
        assertEquals("40.00", text(basic, R.id.tv_caigou));
        assertEquals("15.00", text(basic, R.id.tv_qiankuan));
        ViewGroup labels = basic.findViewById(R.id.lineBreakLayout);
        // Waiting until no layout is pending makes the sizes final. The last label's bottom
        // equalling the layout's height shows that the layout measured itself to fit all five
        // labels.
        waitUntil(() -> labels.getChildCount() == 5 && !labels.isLayoutRequested());
        assertEquals("老赵", text(labels.getChildAt(0), R.id.tv_name));
        assertEquals(labels.getHeight(), labels.getChildAt(4).getBottom());

        TabLayout tabs = buyers.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        View purchase = fragment(buyers, PurchaseFragment.class);
        ListView orders = purchase.findViewById(R.id.lv_order);
        waitUntil(() -> orders.getAdapter().getCount() == 2);
        // tv_sheqian narrows the list to the order not fully paid. That is the credit order, whose
        // id then travels as the orderid extra.
        purchase.findViewById(R.id.tv_sheqian).performClick();
        waitUntil(() -> orders.getAdapter().getCount() == 1);
        orders.performItemClick(null, 0, 0);
        assertEquals(credit, next(buyers, OrderDetailsActivity.class).getIntent().getStringExtra("orderid"));

        tabs.getTabAt(2).select();
        waitUntil(() -> fragment(buyers, RepaymentFragment.class) != null);
        RecyclerView records = fragment(buyers, RepaymentFragment.class).findViewById(R.id.recyclerView);
        // Waits for both the adapter count and a laid-out child, because a RecyclerView adds its
        // child views only after layout.
        waitUntil(() -> records.getAdapter().getItemCount() == 1 && records.getChildCount() == 1);
        View record = records.getChildAt(0);
        assertEquals("5.00", text(record, R.id.tv_money));
        // Clicking the record expands its ll_info, whose inner RecyclerView lists the one order
        // the repayment was made against.
        record.performClick();
        waitUntil(() -> records.getChildAt(0).findViewById(R.id.ll_info).getVisibility() == View.VISIBLE);
        assertEquals(1, ((RecyclerView) records.getChildAt(0).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Pages through link candidates, links one buyer by tapping and one through search, and then
     * unlinks the first.
     */
    @Test
    public void linkSearchAndUnlinkBuyers() throws Exception {
        int zhang = buyer("老张", "13833330001");
        buyer("老赵", "13833330002");
        buyer("老钱", "13833330003");
        // Adds 21 more buyers, 24 in all, which is more than one page of 20 on every list used
        // below.
        for (int i = 10; i < 31; i++) buyer("客户" + i, "138333300" + i);
        BuyersActivity buyers = open(BuyersActivity.class, new Intent().putExtra("id", "" + zhang).putExtra("xia", "0"));
        View basic = fragment(buyers, BasicFragment.class);
        waitUntil(() -> text(basic, R.id.tv_name).equals("老张"));
        basic.findViewById(R.id.rl_guanlian).performClick();
        ActivityController<RelationActivity> rc = follow(buyers, RelationActivity.class);
        RelationActivity relation = rc.get();
        ListView candidates = relation.findViewById(R.id.lv_buyers);
        waitUntil(() -> candidates.getAdapter().getCount() == 20);
        candidates.setSelection(19);
        waitUntil(() -> !candidates.canScrollVertically(1));
        pullUp(relation.findViewById(R.id.pull_to_refresh));
        // 23 is all 24 buyers less zhang himself, so the candidate list leaves out the buyer being
        // edited.
        waitUntil(() -> candidates.getAdapter().getCount() == 23);

        assertEquals("老赵", text(row(candidates, 0), R.id.tv_name));
        row(candidates, 0).findViewById(R.id.tv_choose).performClick();
        ViewGroup labels = relation.findViewById(R.id.lineBreakLayout);
        waitUntil(() -> labels.getChildCount() == 1);
        assertEquals("老赵", text(labels.getChildAt(0), R.id.tv_name));

        click(relation, R.id.iv_search);
        SearchReationActivity search = next(relation, SearchReationActivity.class);
        ListView found = search.findViewById(R.id.lv_buyers);
        search(search, "客户");
        waitForReplies(); // the first page before the search shows 20 rows too
        assertEquals(20, found.getAdapter().getCount());
        found.setSelection(19);
        waitUntil(() -> !found.canScrollVertically(1));
        pullUp(search.findViewById(R.id.pull_to_refresh));
        waitUntil(() -> found.getAdapter().getCount() > 20);
        // Only the 21 buyers with that prefix match, and the last of them, number 30, is the
        // single row of the second page.
        assertEquals(21, found.getAdapter().getCount());
        assertEquals("客户30", text(row(found, 20), R.id.tv_name));
        search(search, "老钱");
        waitUntil(() -> found.getAdapter().getCount() == 1);
        row(found, 0).findViewById(R.id.tv_choose).performClick();
        waitUntil(search::isFinishing);
        // Resuming RelationActivity reloads it: two labels now, and the candidates start again
        // from their first page of 20.
        rc.pause().resume();
        waitUntil(() -> labels.getChildCount() == 2 && candidates.getAdapter().getCount() == 20);
        candidates.setSelection(19);
        waitUntil(() -> !candidates.canScrollVertically(1));
        pullUp(relation.findViewById(R.id.pull_to_refresh));
        // 21 is the 23 candidates less the two now linked, so linked buyers drop out of the
        // candidate list.
        waitUntil(() -> candidates.getAdapter().getCount() == 21);

        // Deleting the first label removes the link to zhao on the server; only the link to the
        // buyer picked in search remains.
        labels.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        waitUntil(() -> labels.getChildCount() == 1);
        assertEquals("老钱", text(labels.getChildAt(0), R.id.tv_name));
        assertEquals(1, server.store.links.stream().filter(l -> l.shop == owner.shop).count());
    }

    /**
     * 21 repayments make one full page of 20 and a second page of 1. The second pass checks that
     * paging still works after the tab is left and selected again.
     */
    @Test
    public void repaymentsLoadMoreAfterTheTabComesBack() throws Exception {
        int li = buyer("老李", "13855550001");
        for (int i = 0; i < 21; i++) post(owner.token, "api/buyer/huankuan", "uid2=" + li + "&paid=1&paytype=1");
        BuyersActivity buyers = open(BuyersActivity.class, new Intent().putExtra("id", "" + li).putExtra("xia", "0"));
        TabLayout tabs = buyers.findViewById(R.id.tab_layout);
        for (int pass = 0; pass < 2; pass++) {
            tabs.getTabAt(2).select();
            waitUntil(() -> fragment(buyers, RepaymentFragment.class) != null);
            View tab = fragment(buyers, RepaymentFragment.class);
            RecyclerView records = tab.findViewById(R.id.recyclerView);
            // Each pass expects the first page afresh, 20 items, before pulling up for the 21st.
            waitUntil(() -> records.getAdapter().getItemCount() == 20);
            records.scrollToPosition(19);
            waitUntil(() -> !records.canScrollVertically(1));
            pullUp(tab.findViewById(R.id.pull_to_refresh));
            waitUntil(() -> records.getAdapter().getItemCount() == 21);
            tabs.getTabAt(0).select();
        }
    }

    /**
     * Opens BuyerDetailsActivity with no extras and checks only that selecting the third tab adds
     * a RepaymentFragment.
     */
    @Test
    public void buyerDetailsOpensItsThreeTabs() {
        BuyerDetailsActivity details = open(BuyerDetailsActivity.class, null);
        ((TabLayout) details.findViewById(R.id.tab_layout)).getTabAt(2).select();
        waitUntil(() -> fragment(details, RepaymentFragment.class) != null);
    }

    /**
     * Adding a second buyer with an existing mobile is refused with a toast, and the form stays
     * open.
     */
    @Test
    public void sameMobileTwiceIsRefused() throws Exception {
        buyer("老王", "13844440001");
        AddCustomerActivity add = open(AddCustomerActivity.class, null);
        type(add, R.id.tv_name, "王二");
        type(add, R.id.tv_phone, "13844440001");
        click(add, R.id.tv_baocun);
        waitUntil(() -> "该客户已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!add.isFinishing());
    }

    /**
     * Opens the contacts screen with an empty list extra and without READ_CONTACTS granted, then
     * denies the request.
     */
    @Test
    public void contactsPermissionDenied() {
        Intent intent = new Intent().putExtra("list", new java.util.ArrayList<>());
        ContactsActivity contacts = open(ContactsActivity.class, intent);
        // Two PermissionActivity launches follow: the first is kept as the rationale screen, and
        // the second is the one that makes the request.
        PermissionActivity rationale = next(contacts, PermissionActivity.class);
        PermissionActivity ask = next(contacts, PermissionActivity.class);
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CONTACTS, asked[0]);
        // The denied result with request code 1 goes straight to the requesting activity.
        // Afterwards the contacts list has no adapter and the rationale screen is finishing.
        ask.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("权限"));
        assertNull(((ListView) contacts.findViewById(R.id.lv_tongxun)).getAdapter());
        assertTrue(rationale.isFinishing());
    }
}
