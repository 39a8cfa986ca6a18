/*
 * Holds one recommended package parsed from a JSON object. fromJSonPacket fills every field and
 * the getters only read them, so a fresh instance returns null from each getter until it is
 * filled.
 */
package com.zenteria.gofishingvisitor.Info;

import org.json.JSONException;
import org.json.JSONObject;

/** 首页推荐套餐 */
public class RecommendProductsInfo {
    private String id;
    private String packagename;
    private String godate;
    private String urlPic;
    private String city;
    private String price;
    private String peoplenum;

    /**
     * Each key is read with optString, so an absent key leaves an empty string instead of
     * throwing; the picture URL comes from the imgurl key.
     */
    public void fromJSonPacket(JSONObject json) throws JSONException {
        this.id = json.optString("id");
        this.packagename = json.optString("packagename");
        this.godate = json.optString("godate");
        this.urlPic = json.optString("imgurl");
        this.city = json.optString("city");
        this.price = json.optString("price");
        this.peoplenum = json.optString("peoplenum");
    }

    public String getId() {
        return id;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getGodate() {
        return godate;
    }

    public String getUrlPic() {
        return urlPic;
    }

    public String getCity() {
        return city;
    }

    public String getPrice() {
        return price;
    }

    public String getPeoplenum() {
        return peoplenum;
    }
}
