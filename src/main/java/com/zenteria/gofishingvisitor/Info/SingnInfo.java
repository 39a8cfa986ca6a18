/*
 * Plain holder for one points record, with score, date and message all kept as strings;
 * SingnAdapter reads them to fill each list row.
 */
package com.zenteria.gofishingvisitor.Info;

/** 积分记录 */
public class SingnInfo {
    private String score;
    private String date;
    private String msg;

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
