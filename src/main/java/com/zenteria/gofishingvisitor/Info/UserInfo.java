/*
 * Keeps a user's profile as an ActiveAndroid Model annotated for the table "UserInfos", and
 * converts it to and from org.json objects. fromJSonPacket fills the phone, id, avatar URL, level
 * and points. toJsonPacket writes those values and also the login flag.
 */
package com.zenteria.gofishingvisitor.Info;

import com.activeandroid.Model;
import com.zenteria.gofishingvisitor.db.Column;
import com.zenteria.gofishingvisitor.db.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "UserInfos")
public class UserInfo extends Model implements Serializable{
    @Column(name = "tel")
    public String tel;
    @Column(name = "userid")
    public String userid;
    @Column(name = "headurl")
    public String headurl;
    @Column(name = "isLogin")
    public boolean isLogin;
    @Column(name = "level")
    public int level;
    @Column(name = "integral")
    public int integral; //积分
    /**
     * Uses opt* reads, so a missing key gives "" for strings and 0 for ints instead of throwing.
     * The id is read from the key "id", and isLogin is left unchanged.
     */
    public void fromJSonPacket(JSONObject json) throws JSONException {
        this.setHeadurl(json.optString("headurl"));
        this.tel = json.optString("tel");
        this.userid = json.optString("id");
        this.level = json.optInt("level");
        this.integral = json.optInt("integral");
    }
    /**
     * The keys differ from fromJSonPacket: the id goes out as "userid", and isLogin is included.
     */
    public JSONObject toJsonPacket() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("tel",this.tel);
        json.put("userid", this.userid);
        json.put("level",this.level);
        json.put("headurl", this.headurl);
        json.put("isLogin", this.isLogin);
        json.put("integral",this.integral);
        return json;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean getIsLogin() {
        return isLogin;
    }
    public void setUserid(String id) {
        this.userid = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getIntegral() {
        return integral;
    }
}
