package com.bravalio.caifutong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.bravalio.caifutong.App.MyApplication;
import com.bravalio.caifutong.activity.*;
import com.bravalio.caifutong.bean.GoodsModel;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import local.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Categories and products (J11, J12), deleting a product that is in the cart, and the form's checks. */
public class GoodsTest extends AppTest {

    /** J11: CashierManageActivity adds, renames and deletes a category; the list follows the server. */
    @Test
    public void categories() {
        signIn("13900000011");
        GoodsManagementActivity goods = Robolectric.buildActivity(GoodsManagementActivity.class).setup().get();
        goods.findViewById(R.id.tv_class).performClick();
        CashierManageActivity manage = next(goods, CashierManageActivity.class);
        ListView list = manage.findViewById(R.id.lv_cate);
        manage.findViewById(R.id.tv_and).performClick();
        popup("水果");
        waitUntil(() -> count(list) == 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.tv_xiugai).performClick();
        popup("鲜果");
        waitUntil(() -> "鲜果".equals(text(row(list, 0), R.id.tv_name)));
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        waitUntil(() -> count(list) == 0);
    }

    /** J12: from the mine tab, add one product of each packing type, search, edit and delete one. */
    @Test
    public void products() {
        Store.Account a = signIn("13900000012");
        Context c = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) c.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(c.getPackageName(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my_store).performClick();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.ll_shangpin).performClick();
        ActivityController<GoodsManagementActivity> ctl =
                Robolectric.buildActivity(GoodsManagementActivity.class, started(main, GoodsManagementActivity.class)).setup();
        GoodsManagementActivity goods = ctl.get();
        add(goods, "苹果", "6", R.id.tv_sanzhuang, null, -1);
        add(goods, "土豆", "2", R.id.tv_feidingzhuang, null, 1);
        add(goods, "大米", "50", R.id.tv_dingzhuang, "10", -1);
        Store.Product rice = products(a).get(2);
        assertEquals(3, rice.type);
        assertEquals("10", rice.packWeight);
        assertEquals(1, rice.unitKey);
        ctl.pause().resume();
        ListView list = goods.findViewById(R.id.lv_goods);
        waitUntil(() -> count(list) == 3);
        EditText search = goods.findViewById(R.id.ed_search);
        search.setText("土豆");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> count(list) == 1);
        list.performItemClick(null, 0, 0);
        EditGoodsActivity edit = next(goods, EditGoodsActivity.class);
        ((EditText) edit.findViewById(R.id.ed_price)).setText("3.5");
        edit.findViewById(R.id.tv_baocun).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        Store.Product potato = products(a).get(1);
        assertEquals("3.50", potato.price);
        assertEquals(2, potato.unitKey); // the unit GoodsManagementActivity passed on as an int
        list.performItemClick(null, 0, 0);
        edit = next(goods, EditGoodsActivity.class);
        edit.findViewById(R.id.tv_dele).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, products(a).size());
    }

    /** EditGoodsActivity refuses to delete a product while a cart line holds it; nothing is sent. */
    @Test
    public void deletingAProductInTheCartIsRefused() {
        Store.Account a = signIn("13900000013");
        Store.Product p = product(a, 1);
        MyApplication.getDaoSession().insert(new GoodsModel(null, p.id, 1, p.name, "8.0", p.price, "2", "斤", "", null));
        EditGoodsActivity edit = editFromList();
        edit.findViewById(R.id.tv_dele).performClick();
        assertEquals("购物车有当前商品，不能删除", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(1, products(a).size());
    }

    /** AndGoodsActivity checks price, name and category before it sends; a product that needs a unit is refused without one. */
    @Test
    public void formChecks() {
        Store.Account a = signIn("13900000014");
        Store.Product p = product(a, 1);
        AndGoodsActivity add = Robolectric.buildActivity(AndGoodsActivity.class).setup().get();
        add.findViewById(R.id.tv_baocun).performClick();
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.ed_price)).setText("5");
        add.findViewById(R.id.tv_baocun).performClick();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.ed_name)).setText("白菜");
        add.findViewById(R.id.tv_baocun).performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        assertEquals(1, products(a).size());
        // a 散装 product made 非定装 carries no unit: the server refuses it and the screen shows why
        EditGoodsActivity edit = editFromList();
        edit.findViewById(R.id.tv_feidingzhuang).performClick();
        edit.findViewById(R.id.tv_baocun).performClick();
        waitUntil(() -> "请选择规格".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, p.type);
    }

    // ---- helpers ----

    /** Adds a product through AndGoodsActivity, its category through ChooseCateActivity (made there the first time). */
    private void add(GoodsManagementActivity goods, String name, String price, int packing, String pack, int unitRow) {
        goods.findViewById(R.id.tv_and).performClick();
        AndGoodsActivity add = next(goods, AndGoodsActivity.class);
        TextView unit = add.findViewById(R.id.tv_specs);
        waitUntil(() -> unit.getText().length() > 0);
        ((EditText) add.findViewById(R.id.ed_name)).setText(name);
        ((EditText) add.findViewById(R.id.ed_price)).setText(price);
        add.findViewById(packing).performClick();
        if (pack != null) ((EditText) add.findViewById(R.id.ed_spec)).setText(pack);
        add.findViewById(R.id.rl_cate).performClick();
        ChooseCateActivity cate = next(add, ChooseCateActivity.class);
        ListView cates = cate.findViewById(R.id.lv_cate);
        waitUntil(() -> cates.getAdapter() != null);
        if (count(cates) == 0) {
            cate.findViewById(R.id.tv_andcate).performClick();
            popup("果蔬");
        }
        waitUntil(() -> count(cates) == 1);
        cates.performItemClick(null, 0, 0);
        answer(add, cate);
        if (unitRow >= 0) {
            add.findViewById(R.id.rl_specs).performClick();
            ChooseSpecsActivity specs = next(add, ChooseSpecsActivity.class);
            ListView units = specs.findViewById(R.id.lv_spesc);
            waitUntil(() -> count(units) == 4);
            units.performItemClick(null, unitRow, unitRow);
            answer(add, specs);
        }
        add.findViewById(R.id.tv_baocun).performClick();
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /** A category and a product of that type, kept by the server for the shop. */
    private static Store.Product product(Store.Account a, int type) {
        synchronized (server.store) {
            Store.Category k = new Store.Category();
            k.id = server.store.nextId();
            k.shop = a.shop;
            k.name = "蔬菜";
            server.store.categories.add(k);
            Store.Product p = new Store.Product();
            p.id = server.store.nextId();
            p.shop = a.shop;
            p.cid = k.id;
            p.type = type;
            p.name = "白菜";
            p.price = "4.00";
            server.store.products.add(p);
            return p;
        }
    }

    private static List<Store.Product> products(Store.Account a) {
        synchronized (server.store) {
            return server.store.products.stream().filter(p -> p.shop == a.shop).collect(Collectors.toList());
        }
    }

    /** Opens the first product of GoodsManagementActivity's list. */
    private static EditGoodsActivity editFromList() {
        GoodsManagementActivity goods = Robolectric.buildActivity(GoodsManagementActivity.class).setup().get();
        ListView list = goods.findViewById(R.id.lv_goods);
        waitUntil(() -> count(list) == 1);
        list.performItemClick(null, 0, 0);
        return next(goods, EditGoodsActivity.class);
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

    /** Types into the shown MyDialog's ed_cate and taps its tv_define. */
    private static void popup(String text) {
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) v.findViewById(R.id.ed_cate)).setText(text);
        v.findViewById(R.id.tv_define).performClick();
    }

    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
