/*
 * Carries one merchant post together with its author's profile, flattened into a single JSON
 * object. Jackson fills the private fields directly and skips unknown keys, so a key the server
 * leaves out stays null for text fields and 0 for the int fields. Because the class is
 * Serializable, a whole trend can be carried in an Intent extra or Bundle.
 */
package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One trend (a merchant's post): its text, images and number, and its author's profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Trend implements Serializable {
    private String id;
    private String dynamic_number;
    private String dynamic_title;
    /** The image URLs joined by "|". */
    private String dynamic_img;
    private String refresh_time;
    /** 0 when not a favourite. */
    private int is_favorites;
    private String user_id;
    private String nickname;
    private String remark_name;
    private String head_img;
    /** The VIP icon URL. */
    private String img_url;
    private String sign;
    private String wx;
    private String tel;
    private String qq;
    /** "1" when the guarantee is on. */
    private String guarantee_status;
    /** The guarantee badge: "7天无理由退换", "支持换码" or "支持换款". */
    private String content;
    /** 2 when authenticated. */
    private int pass_status;

    public String getId() {
        return id;
    }

    public String getDynamic_number() {
        return dynamic_number;
    }

    public String getDynamic_title() {
        return dynamic_title;
    }

    public String getDynamic_img() {
        return dynamic_img;
    }

    public String getRefresh_time() {
        return refresh_time;
    }

    public int getIs_favorites() {
        return is_favorites;
    }

    /**
     * This is the only setter here, so the favourite mark is the one field that can change after
     * reading; a missing key reads as 0, meaning not a favourite.
     */
    public void setIs_favorites(int is_favorites) {
        this.is_favorites = is_favorites;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getSign() {
        return sign;
    }

    public String getWx() {
        return wx;
    }

    public String getTel() {
        return tel;
    }

    public String getQq() {
        return qq;
    }

    /**
     * This is text, not a number, so compare it with "1"; a missing key gives null.
     */
    public String getGuarantee_status() {
        return guarantee_status;
    }

    public String getContent() {
        return content;
    }

    /**
     * A missing key leaves 0, which is not 2, so the author then counts as not authenticated.
     */
    public int getPass_status() {
        return pass_status;
    }
}
