package com.bravalio.caifutong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One line of the local cart (table GOODS_MODEL, see com.goods.dao.GoodsModelDao).
 * type 1: num is the weight in 斤 and price is per 斤. type 2: num is the count, remarks the
 * weight and price per 斤. type 3: num is the count of packs, price per pack and remarks the
 * total weight. money is the line total.
 */
@Entity
public class GoodsModel implements Parcelable {

    @Id
    private Long id;
    private Integer goodsId;
    private int type;
    private String name;
    private String money;
    private String price;
    private String num;
    private String unitName;
    private String packWeight;
    private String remarks;

    @Generated(hash = 1513934226)
    public GoodsModel(Long id, Integer goodsId, int type, String name, String money,
            String price, String num, String unitName, String packWeight, String remarks) {
        this.id = id;
        this.goodsId = goodsId;
        this.type = type;
        this.name = name;
        this.money = money;
        this.price = price;
        this.num = num;
        this.unitName = unitName;
        this.packWeight = packWeight;
        this.remarks = remarks;
    }

    @Generated(hash = 971639536)
    public GoodsModel() {
    }

    protected GoodsModel(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.goodsId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = in.readInt();
        this.name = in.readString();
        this.money = in.readString();
        this.price = in.readString();
        this.num = in.readString();
        this.unitName = in.readString();
        this.packWeight = in.readString();
        this.remarks = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.goodsId);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.money);
        dest.writeString(this.price);
        dest.writeString(this.num);
        dest.writeString(this.unitName);
        dest.writeString(this.packWeight);
        dest.writeString(this.remarks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodsModel> CREATOR = new Creator<GoodsModel>() {
        @Override
        public GoodsModel createFromParcel(Parcel source) {
            return new GoodsModel(source);
        }

        @Override
        public GoodsModel[] newArray(int size) {
            return new GoodsModel[size];
        }
    };

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGoodsId() {
        return this.goodsId;
    }

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return this.money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return this.num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUnitName() {
        return this.unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getPackWeight() {
        return this.packWeight;
    }

    public void setPackWeight(String packWeight) {
        this.packWeight = packWeight;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
