/*
 * Serializable value object for one order: id, name, type, status, price, sailing date, order
 * date, address and image URL, all stored as Strings. Each field has a matching getter and setter
 * with no checks, so an unset field reads back as null.
 */
package com.zenteria.gofishingvisitor.Info;

import java.io.Serializable;

public class MyOrderInfo implements Serializable {
    private String orderid;
    private String orderprice;
    private String ordergodate;
    private String orderaddress;
    private String ordertype;
    private String orderstatus;
    private String orderdate;
    private String ordername;
    private String orderimgUrl;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderid() {
        return orderid;
    }
/*需要订单价格*/
    public void setOrderprice(String orderprice) {
        this.orderprice = orderprice;
    }

    public String getOrderprice() {
        return orderprice;
    }
/*需要开船时间*/
    public void setOrdergodate(String ordergodate) {
        this.ordergodate = ordergodate;
    }

    public String getOrdergodate() {
        return ordergodate;
    }
/*需要订单产品发船地址*/
    public void setOrderaddress(String orderaddress) {
        this.orderaddress = orderaddress;
    }

    public String getOrderaddress() {
        return orderaddress;
    }
/*需要订单归航日期*/
    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public String getOrderdate() {
        return orderdate;
    }
/*需要订单状态，未出行，已完成*/
    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getOrderstatus() {
        return orderstatus;
    }
/*需要订单名称*/
    public void setOrdername(String ordername) {
        this.ordername = ordername;
    }

    public String getOrdername() {
        return ordername;
    }
/*订单类型，0为个人订单，1为团队订单*/
    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getOrdertype() {
        return ordertype;
    }
/*需要订单图片地址*/
    public void setOrderimgUrl(String orderimgUrl) {
        this.orderimgUrl = orderimgUrl;
    }

    public String getOrderimgUrl() {
        return orderimgUrl;
    }
}
