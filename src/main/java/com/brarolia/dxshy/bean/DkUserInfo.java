package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A stall's profile: name, head, QR code, link, contacts and its guarantee badge.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class DkUserInfo {
    private String user_id;
    private String nickname;
    private String head_img;
    /** The VIP icon URL. */
    private String img_url;
    private String sign;
    /** The QR code image URL. */
    private String photo_code;
    private String photo_link;
    private String wx;
    private String tel;
    private String qq;
    /** "1" when the guarantee is on, "0" or empty when off. */
    private String guarantee_status;
    /** The guarantee badge: "7天无理由退换", "支持换码" or "支持换款". */
    private String content;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getSign() {
        return sign;
    }

    public String getPhoto_code() {
        return photo_code;
    }

    public void setPhoto_code(String photo_code) {
        this.photo_code = photo_code;
    }

    public String getPhoto_link() {
        return photo_link;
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

    public String getGuarantee_status() {
        return guarantee_status;
    }

    public String getContent() {
        return content;
    }
}
