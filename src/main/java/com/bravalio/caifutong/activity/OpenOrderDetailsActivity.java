/*
 * Shows the goods stored in the local database as the lines of an order being confirmed, and lets
 * the user delete or re-edit lines, pick a customer, and pass the order on to the cashier screen.
 * initData uses the views that initView looks up, so it must run after initView. initData also
 * fills goodsModels from the database. The adapter, the delete callback and the item click handler
 * all index that same list by position, so the list and the adapter must change together. Edit
 * screens and the customer picker report back through onActivityResult under request codes 135 and
 * 112.
 */
package com.bravalio.caifutong.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.goods.dao.DaoSession;
import com.bravalio.ble.print.ui.PrinterSettingActivity;
import com.bravalio.caifutong.App.MyApplication;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.adapter.OpenOrderAdapter;
import com.bravalio.caifutong.bean.GoodsModel;
import com.bravalio.caifutong.util.StatusBarCompat;
import com.bravalio.caifutong.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OpenOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "blude";

    private static final int BLUETOOTH_RESPONSE = 3001;

    private RelativeLayout mRlBack;

    private EditText mEdRemark;

    private TextView mTvTitle, mTvAdd, mTvName, mTvMoney, mTvAnd, mTvShouYin, mTvDaYin, mTvLianjie;

    private LinearLayout mLlLaout, mLlName;

    private MyListView mLvGoods;

    private OpenOrderAdapter openOrderAdapter;

    private DaoSession daoSession;

    /**
     * Id of the chosen customer; it stays empty until a result for request 112 arrives, and it is
     * sent to the cashier screen as is.
     */
    private String buyersid = "";

    /**
     * Name of the chosen customer, shown in mTvName and sent to the cashier screen; it is empty if
     * no customer was picked.
     */
    private String name = "";

    /**
     * Backing list shared with openOrderAdapter; positions reported by the adapter and the
     * ListView index into it.
     */
    private List<GoodsModel> goodsModels = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_order_details;
    }

    @Override
    protected void initView() {
        mRlBack = findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvAdd = findViewById(R.id.tv_add);
        mLlLaout = findViewById(R.id.ll_laout);
        mTvName = findViewById(R.id.tv_name);
        mTvMoney = findViewById(R.id.tv_money);
        mLlName = findViewById(R.id.ll_name);
        mTvAnd = findViewById(R.id.tv_and);
        mTvShouYin = findViewById(R.id.tv_shouyin);
        mTvDaYin = findViewById(R.id.tv_dayin);
        mTvLianjie = findViewById(R.id.tv_lianjie);
        mEdRemark = findViewById(R.id.ed_remark);
        mLvGoods = findViewById(R.id.lv_goods);
    }

    @Override
    protected void initTableBar() {
        StatusBarCompat.compat(this, Color.WHITE);
        StatusBarCompat.setStatusBar(Color.WHITE, this);
    }

    @Override
    protected void setListener() {
        mTvShouYin.setOnClickListener(this);
        mTvAnd.setOnClickListener(this);
        mTvDaYin.setOnClickListener(this);
        mLlName.setOnClickListener(this);
        mTvLianjie.setOnClickListener(this);
    }

    /**
     * 连接蓝牙设备
     *
     * @param device
     * @return BluetoothSocket
     */
    public static BluetoothSocket connectDevice(BluetoothDevice device) {
        BluetoothSocket socket = null;
        try {
            socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        } catch (IOException e1) {
            return null;
        }
        try {
            socket.connect();
        } catch (IOException e) {
            // Closes the half-opened socket before returning null so no failed socket is handed
            // back; an error while closing is ignored because null is returned anyway.
            try {
                socket.close();
            } catch (IOException e1) {
            }
            return null;
        }
        return socket;
    }

    @Override
    protected void initData() {
        mTvTitle.setText("订单确认");
        daoSession = MyApplication.getDaoSession();
        // Loads every stored GoodsModel row; with an empty table the list and the screen stay
        // empty.
        goodsModels.addAll(daoSession.getGoodsModelDao().loadAll());
        openOrderAdapter = new OpenOrderAdapter(this, goodsModels);
        mLvGoods.setAdapter(openOrderAdapter);
        openOrderAdapter.setOnPlayClickListener(new OpenOrderAdapter.OnPlayClickListener() {
            @Override
            public void ondele(int position) {
                // Reads the row at the position and deletes it from the database before removing
                // it from the list, because removing it first would shift the index onto the next
                // row.
                daoSession.delete(goodsModels.get(position));
                goodsModels.remove(position);
                openOrderAdapter.notifyDataSetChanged();
            }
        });

        mLvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsModel goodsModel = goodsModels.get(position);
                // The goods type chooses the edit screen: 1, 2 and 3 each open a different one,
                // and any other type does nothing. All three use request code 135, so the list
                // reloads when the edit screen sends back data. Only type 2 also sends the
                // remarks.
                if (goodsModel.getType() == 1) {
                    // "idbyq" carries the database row id and "id" carries the goods id, so the
                    // edit screen can update this row.
                    Intent addGoods = new Intent(OpenOrderDetailsActivity.this, EditInputSpecs1Activity.class);
                    addGoods.putExtra("id", goodsModel.getGoodsId());
                    addGoods.putExtra("idbyq", goodsModel.getId());
                    addGoods.putExtra("zhongliang", goodsModel.getNum());
                    addGoods.putExtra("name", goodsModel.getName());
                    addGoods.putExtra("type", goodsModel.getType());
                    addGoods.putExtra("price", goodsModel.getPrice());
                    addGoods.putExtra("unitName", goodsModel.getUnitName());
                    addGoods.putExtra("packWeight", goodsModel.getPackWeight());
                    startActivityForResult(addGoods, 135);
                } else if (goodsModel.getType() == 2) {
                    Intent addGoods = new Intent(OpenOrderDetailsActivity.this, EditInputSpecs2Activity.class);
                    addGoods.putExtra("id", goodsModel.getGoodsId());
                    addGoods.putExtra("idbyq", goodsModel.getId());
                    addGoods.putExtra("zhongliang", goodsModel.getNum());
                    addGoods.putExtra("remark", goodsModel.getRemarks());
                    addGoods.putExtra("name", goodsModel.getName());
                    addGoods.putExtra("type", goodsModel.getType());
                    addGoods.putExtra("price", goodsModel.getPrice());
                    addGoods.putExtra("unitName", goodsModel.getUnitName());
                    addGoods.putExtra("packWeight", goodsModel.getPackWeight());
                    startActivityForResult(addGoods, 135);
                } else if (goodsModel.getType() == 3) {
                    Intent addGoods = new Intent(OpenOrderDetailsActivity.this, EditInputSpecsActivity.class);
                    addGoods.putExtra("id", goodsModel.getGoodsId());
                    addGoods.putExtra("idbyq", goodsModel.getId());
                    addGoods.putExtra("zhongliang", goodsModel.getNum());
                    addGoods.putExtra("price", goodsModel.getPrice());
                    addGoods.putExtra("type", goodsModel.getType());
                    addGoods.putExtra("name", goodsModel.getName());
                    addGoods.putExtra("unitName", goodsModel.getUnitName());
                    addGoods.putExtra("packWeight", goodsModel.getPackWeight());
                    startActivityForResult(addGoods, 135);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_name:
                // The customer picker returns its result under request code 112.
                startActivityForResult(new Intent(OpenOrderDetailsActivity.this, ChooseCustomerActivity.class), 112);
                break;
            case R.id.tv_shouyin:
                Intent intent = new Intent(OpenOrderDetailsActivity.this, CashierActivity.class);
                // Hands the trimmed remark and the chosen customer to the cashier screen, then
                // finishes so this screen is not returned to. With no customer picked, both
                // customer extras are empty strings.
                intent.putExtra("remarks", mEdRemark.getText().toString().trim());
                intent.putExtra("buyerid", buyersid);
                intent.putExtra("buyer", name);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_and:
                finish();
                break;
            case R.id.tv_lianjie:
            // The connect and print buttons both only open the printer settings screen.
            case R.id.tv_dayin:
                startActivity(new Intent(OpenOrderDetailsActivity.this, PrinterSettingActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 112) {
            // A null Intent, for example when the picker is left without choosing, keeps the
            // previous customer. If the extras are missing, name and buyersid become null.
            if (data != null) {
                name = data.getStringExtra("name");
                mTvName.setText(name);
                buyersid = data.getStringExtra("id");
            }
        } else if (requestCode == 135) {
            if (data != null) {
                // After an edit the whole list is reloaded from the database rather than patched,
                // and it is cleared first so rows are not duplicated. If data is null, the list is
                // left as it was.
                goodsModels.clear();
                goodsModels.addAll(daoSession.getGoodsModelDao().loadAll());
                openOrderAdapter.notifyDataSetChanged();
            }
        }
    }
}
