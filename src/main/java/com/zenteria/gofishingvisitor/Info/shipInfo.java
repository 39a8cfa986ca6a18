/*
 * Serializable holder of three ints, shipnum, remainnum and status, with plain getters and
 * setters. Unset fields read as 0, and values are stored as given, including negatives.
 */
package com.zenteria.gofishingvisitor.Info;

import java.io.Serializable;

public  class  shipInfo implements  Serializable{
    /*
     * 船舶数量实体
     * */
    private int shipnum;
    private int remainnum;
    private int status ;
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
    public void setRemainnum(int remainnum) {
        this.remainnum = remainnum;
    }

    public int getRemainnum() {
        return remainnum;
    }
    public void setShipnum(int shipnum) {
        this.shipnum = shipnum;
    }

    public int getShipnum() {
        return shipnum;
    }
}
