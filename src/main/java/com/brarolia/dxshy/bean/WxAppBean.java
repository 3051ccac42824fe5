package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The startup configuration: the WeChat app's, the service WeChat id, the shop expiry reminder
 * (on: 1; within how many days) and the channel gates' version and user id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class WxAppBean {
    private String app_id;
    private String app_secrete;
    private String original_id;
    private String wx_service;
    private int shop_dialog_open;
    private int shop_dialog_day;
    private String version_service;
    private String special_id_num;

    public String getApp_id() {
        return app_id;
    }

    public String getApp_secrete() {
        return app_secrete;
    }

    public String getOriginal_id() {
        return original_id;
    }

    public String getWx_service() {
        return wx_service;
    }

    public int getShop_dialog_open() {
        return shop_dialog_open;
    }

    public int getShop_dialog_day() {
        return shop_dialog_day;
    }

    public String getVersion_service() {
        return version_service;
    }

    public String getSpecial_id_num() {
        return special_id_num;
    }
}
