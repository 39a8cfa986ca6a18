/*
 * Maps numeric order status codes 0 to 9 to display texts. Codes 8 and 9 share one text, and any
 * other code, such as -1 or 10, yields an empty string.
 */
package com.zenteria.gofishingvisitor.method;

/** 订单状态码对应的文字 */
public class UseOrderStatus {
    public static String getStatus(int status) {
        switch (status) {
            case 0:
                return "未付款";
            case 1:
                return "已付款";
            case 2:
                return "订单已取消";
            case 3:
                return "系统取消订单";
            case 4:
                return "待上船";
            case 5:
                return "船主取消订单";
            case 6:
                return "已上船";
            case 7:
                return "已点评";
            case 8:
            case 9:
                return "投诉";
            default:
                return "";
        }
    }
}
