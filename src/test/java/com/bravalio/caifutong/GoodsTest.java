/*
 * Exercises product and category management under Robolectric. Each test signs in its own account,
 * drives the goods screens by clicks, typing and popups, and checks the results in server.store
 * and in toasts. The add helper walks the whole add-product form, including the category and unit
 * pickers, and pickUnit serves both the add form and the edit form. Reads of server.store go
 * through products(a), which takes the store's lock.
 */
package com.bravalio.caifutong;

import android.app.Activity;
import android.widget.*;

import com.bravalio.caifutong.App.MyApplication;
import com.bravalio.caifutong.activity.*;
import com.bravalio.caifutong.bean.GoodsModel;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import local.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Categories and products, deleting a product that is in the cart, and the form's checks. */
public class GoodsTest extends AppTest {

    /** CashierManageActivity adds, renames and deletes a category; the list follows the server. */
    @Test
    public void categories() {
        signIn("13900000011");
        GoodsManagementActivity goods = open(GoodsManagementActivity.class, null);
        click(goods, R.id.tv_class);
        CashierManageActivity manage = next(goods, CashierManageActivity.class);
        ListView list = manage.findViewById(R.id.lv_cate);
        click(manage, R.id.tv_and);
        popup("水果");
        // Each add, rename and delete is checked by waiting on the list, which changes only once
        // the server has replied.
        waitUntil(() -> count(list) == 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.tv_xiugai).performClick();
        popup("鲜果");
        waitUntil(() -> "鲜果".equals(text(row(list, 0), R.id.tv_name)));
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        waitUntil(() -> count(list) == 0);
    }

    /** From the mine tab, add one product of each packing type, search, edit and delete one. */
    @Test
    public void products() {
        Store.Account a = signIn("13900000012");
        MainActivity main = main(true);
        click(main, R.id.rb_my_store);
        // Idles the main looper so the mine tab is in place before ll_shangpin is clicked.
        shadowOf(getMainLooper()).idle();
        click(main, R.id.ll_shangpin);
        ActivityController<GoodsManagementActivity> ctl = follow(main, GoodsManagementActivity.class);
        GoodsManagementActivity goods = ctl.get();
        // Apples keep the default unit, potatoes pick unit row 1, and rice is packed at 10 per
        // unit. products(a) is expected to list them in this order.
        add(goods, "苹果", "6", R.id.tv_sanzhuang, null, -1);
        add(goods, "土豆", "2", R.id.tv_feidingzhuang, null, 1);
        add(goods, "大米", "50", R.id.tv_dingzhuang, "10", -1);
        // Rice was added with tv_dingzhuang, a pack of 10 and no unit picked, and is stored as
        // type 3 with unitKey 1.
        Store.Product rice = products(a).get(2);
        assertEquals(3, rice.type);
        assertEquals("10", rice.packWeight);
        assertEquals(1, rice.unitKey);
        // Resuming makes the product list fetch again so that all three products show.
        ctl.pause().resume();
        ListView list = goods.findViewById(R.id.lv_goods);
        waitUntil(() -> count(list) == 3);
        search(goods, "土豆");
        waitUntil(() -> count(list) == 1);
        list.performItemClick(null, 0, 0);
        EditGoodsActivity edit = next(goods, EditGoodsActivity.class);
        type(edit, R.id.ed_price, "3.5");
        click(edit, R.id.tv_baocun);
        waitUntil(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        Store.Product potato = products(a).get(1);
        // The price typed as 3.5 is stored with two decimals.
        assertEquals("3.50", potato.price);
        assertEquals(2, potato.unitKey); // the unit GoodsManagementActivity passed on as an int
        list.performItemClick(null, 0, 0);
        edit = next(goods, EditGoodsActivity.class);
        pickUnit(edit, 0);
        assertEquals("元/斤", text(edit, R.id.tv_guige)); // 非定装 is priced by the 斤 whatever its unit
        click(edit, R.id.tv_dele);
        waitUntil(edit::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The delete leaves only the apples and the rice.
        assertEquals(2, products(a).size());
    }

    /** EditGoodsActivity refuses to delete a product while a cart line holds it; nothing is sent. */
    @Test
    public void deletingAProductInTheCartIsRefused() {
        Store.Account a = signIn("13900000013");
        Store.Product p = product(a, category(a, "蔬菜"), "白菜", 1, "4.00", 0, "");
        // Writes a cart line for product p to the local DAO session, so the cart holds p before
        // the edit screen opens.
        MyApplication.getDaoSession().insert(new GoodsModel(null, p.id, 1, p.name, "8.0", p.price, "2", "斤", "", null));
        EditGoodsActivity edit = editFromList();
        click(edit, R.id.tv_dele);
        // The toast is checked without waiting, so the refusal happens on the click itself, before
        // any request.
        assertEquals("购物车有当前商品，不能删除", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(1, products(a).size());
    }

    /** AndGoodsActivity checks price, name and category before it sends. */
    @Test
    public void formChecks() {
        Store.Account a = signIn("13900000014");
        product(a, category(a, "蔬菜"), "白菜", 1, "4.00", 0, "");
        AndGoodsActivity add = open(AndGoodsActivity.class, null);
        // An empty form is checked for price first, then name, then category. Each later click
        // fills only the field the previous toast named.
        click(add, R.id.tv_baocun);
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        type(add, R.id.ed_price, "5");
        click(add, R.id.tv_baocun);
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.ed_name, "白菜");
        click(add, R.id.tv_baocun);
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        // Only the product seeded above exists, so none of the three saves reached the server.
        assertEquals(1, products(a).size());
    }

    // ---- helpers ----

    /** Adds a product through AndGoodsActivity, its category through ChooseCateActivity (made there the first time). */
    private void add(GoodsManagementActivity goods, String name, String price, int packing, String pack, int unitRow) {
        click(goods, R.id.tv_and);
        AndGoodsActivity add = next(goods, AndGoodsActivity.class);
        TextView unit = add.findViewById(R.id.tv_specs);
        // Waits until tv_specs shows a unit, so the form has finished loading before its fields
        // are typed.
        waitUntil(() -> unit.getText().length() > 0);
        type(add, R.id.ed_name, name);
        type(add, R.id.ed_price, price);
        click(add, packing);
        if (pack != null) type(add, R.id.ed_spec, pack);
        click(add, R.id.rl_cate);
        ChooseCateActivity cate = next(add, ChooseCateActivity.class);
        ListView cates = cate.findViewById(R.id.lv_cate);
        waitUntil(() -> cates.getAdapter() != null);
        // The category list is empty only for the first product. Later calls find the 果蔬 category
        // already there, so exactly one row is expected either way.
        if (count(cates) == 0) {
            click(cate, R.id.tv_andcate);
            popup("果蔬");
        }
        waitUntil(() -> count(cates) == 1);
        cates.performItemClick(null, 0, 0);
        answer(add, cate);
        // A negative unitRow keeps the form's default unit.
        if (unitRow >= 0) {
            pickUnit(add, unitRow);
            if (packing == R.id.tv_feidingzhuang) assertEquals("元/斤", text(add, R.id.tv_guige));
        }
        click(add, R.id.tv_baocun);
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /** Picks the unit of that row through ChooseSpecsActivity. */
    private static void pickUnit(Activity a, int row) {
        click(a, R.id.rl_specs);
        ChooseSpecsActivity specs = next(a, ChooseSpecsActivity.class);
        ListView units = specs.findViewById(R.id.lv_spesc);
        // Four units are expected; the row also serves as the item id passed to the click.
        waitUntil(() -> count(units) == 4);
        units.performItemClick(null, row, row);
        answer(a, specs);
    }

    private static List<Store.Product> products(Store.Account a) {
        // Copies this shop's products while holding the store's lock, the same lock the tests take
        // when they change or hold back the store.
        synchronized (server.store) {
            return server.store.products.stream().filter(p -> p.shop == a.shop).collect(Collectors.toList());
        }
    }

    /** Opens the first product of GoodsManagementActivity's list, searched for before the categories have come. */
    private static EditGoodsActivity editFromList() {
        GoodsManagementActivity goods;
        synchronized (server.store) { // holds the server's replies back
            goods = open(GoodsManagementActivity.class, null);
            search(goods, "白菜");
        }
        ListView list = goods.findViewById(R.id.lv_goods);
        // The search was typed before any reply came, so the single match appears once the replies
        // are let through.
        waitUntil(() -> count(list) == 1);
        list.performItemClick(null, 0, 0);
        return next(goods, EditGoodsActivity.class);
    }
}
