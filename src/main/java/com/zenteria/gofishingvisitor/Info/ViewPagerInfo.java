/*
 * Plain holder for one home-page banner or activity entry, filled through setters; GridViewAdapter
 * shows its image and title.
 */
package com.zenteria.gofishingvisitor.Info;

/** 首页广告和活动 */
public class ViewPagerInfo {
    private String imgUrl;
    private String title;
    private String detail;
    /**
     * GuidePageAdapter passes this as the link extra to ShowWebViewActivity, which loads it in a
     * WebView.
     */
    private String link;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
