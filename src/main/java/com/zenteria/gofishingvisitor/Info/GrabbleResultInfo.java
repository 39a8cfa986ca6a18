/*
 * Serializable holder for one order record's display data: order and government numbers, city,
 * town, address, price, people count, sailing and return times, package name, image URL, type and
 * grab status. Values are set and read only through plain getters and setters with no validation.
 * Apart from status, every value is kept as a String, so numbers and times stay in whatever text
 * form the caller supplied.
 */
package com.zenteria.gofishingvisitor.Info;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole instance be placed in an Intent or Bundle extra.
 */
public class GrabbleResultInfo implements Serializable {
    private String tv_id; //订单号
    private String tv_address;
    private String tv_backtime; //  归航时间
    private String tv_city; //城市名称
    private String tv_price; //价格
    private String tv_town;//乡镇名称
    private String tv_shipnum; //政府单号
    private String imv_url; //图片地址
    private String type; //0为业务员，1我的业务
    private String tv_peoplenum; // 人数
    private String tv_starttime; // 开船时间
    private int status; //抢单状态 0为已经抢单，1为未抢
    private String tv_packagename;
    public void setTv_starttime(String tv_starttime) {
        this.tv_starttime = tv_starttime;
    }

    public String getTv_starttime() {
        return tv_starttime;
    }
    /**
     * Any int is accepted; only 0 and 1 carry meaning per the field's comment, and nothing here
     * rejects other values.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
    public void setTv_packagename(String tv_packagename) {
        this.tv_packagename = tv_packagename;
    }

    public String getTv_packagename() {
        return tv_packagename;
    }
    public void setTv_peoplenum(String tv_peoplenum) {
        this.tv_peoplenum = tv_peoplenum;
    }

    public String getTv_peoplenum() {
        return tv_peoplenum;
    }
    /**
     * type is a String, so compare it as text, for example "1".equals(getType()), not as a number.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
    public void setTv_city(String tv_city) {
        this.tv_city = tv_city;
    }

    public String getTv_city() {
        return tv_city;
    }
    public void setTv_id(String tv_id) {
        this.tv_id = tv_id;
    }

    public String getTv_id() {
        return tv_id;
    }
    public void setTv_shipnum(String tv_shipnum) {
        this.tv_shipnum = tv_shipnum;
    }

    public String getTv_shipnum() {
        return tv_shipnum;
    }
    public void setTv_price(String tv_price) {
        this.tv_price = tv_price;
    }

    public String getTv_price() {
        return tv_price;
    }
    public void setTv_address(String tv_address) {
        this.tv_address = tv_address;
    }

    public String getTv_address() {
        return tv_address;
    }
    public void setTv_backtime(String tv_backtime) {
        this.tv_backtime = tv_backtime;
    }

    public String getTv_backtime() {
        return tv_backtime;
    }
    public void setTv_town(String tv_town) {
        this.tv_town = tv_town;
    }

    public String getTv_town() {
        return tv_town;
    }
    public void setImv_url(String imv_url) {
        this.imv_url = imv_url;
    }

    public String getImv_url() {
        return imv_url;
    }
}
