package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The WeChat app configuration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class WxAppBean {
    private String app_id;
    private String app_secrete;
    private String original_id;

    public String getApp_id() {
        return app_id;
    }

    public String getApp_secrete() {
        return app_secrete;
    }

    public String getOriginal_id() {
        return original_id;
    }
}
