/*
 * Serializable holder for three string values, cityNmae, downName and key_type, each with a plain
 * getter and setter; unset values read as null.
 */
package com.zenteria.gofishingvisitor.Info;

import java.io.Serializable;

public class hotserchInfo implements Serializable {
    private String cityNmae;
    private String downName;
    private String key_type;

    public void setCityNmae(String cityNmae) {
        this.cityNmae = cityNmae;
    }

    public String getCityNmae() {
        return cityNmae;
    }

    public void setDownName(String downName) {
        this.downName = downName;
    }

    public String getDownName() {
        return downName;
    }
    /**
     * key_type is stored as given, and nothing here restricts its values.
     */
    public void setKey_type(String key_type) {
        this.key_type = key_type;
    }

    public String getKey_type() {
        return key_type;
    }
}
