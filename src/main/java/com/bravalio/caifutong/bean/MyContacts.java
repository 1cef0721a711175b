package com.bravalio.caifutong.bean;

/**
 * One entry of the phone's address book, as ContactUtils reads it. Not a server reply.
 */
public class MyContacts {

    private String name;
    private String phone;
    /**
     * "1" once the contact is already a customer of the shop.
     */
    private String choose;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getChoose() {
        return choose;
    }

    public void setChoose(String choose) {
        this.choose = choose;
    }
}
