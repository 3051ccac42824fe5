/*
 * Carries the header of a merchant's page as read from JSON: the profile and contacts, the
 * guarantee badge, the viewer's follow state, and a set of counters with a date range. Jackson
 * fills the private fields directly and ignores unknown keys, leaving null or 0 where a key is
 * missing. The class has no setters, so every field is read-only here. Being Serializable, a
 * header can travel whole in an Intent extra or Bundle.
 */
package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The header of a merchant's page: profile, contacts, guarantee badge and counters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class UserHead implements Serializable {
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
    /** "1" when the guarantee is on, "0" when off. */
    private String guarantee_status;
    /** The guarantee badge: "7天无理由退换", "支持换码" or "支持换款". */
    private String content;
    /** 2 when authenticated. */
    private int pass_status;
    /** 0 when the viewer does not follow this user. */
    private int is_attention;
    /** "yyyy-MM-dd". */
    private String start_time;
    /** "yyyy-MM-dd". */
    private String end_time;
    private int initial_month;
    private int start_new_dynamic_num;
    private int start_browse_num;
    private int start_total_attention_num;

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

    public String getGuarantee_status() {
        return guarantee_status;
    }

    public String getContent() {
        return content;
    }

    public int getPass_status() {
        return pass_status;
    }

    /**
     * If the reply leaves this out, it stays 0 and reads as not followed.
     */
    public int getIs_attention() {
        return is_attention;
    }

    /**
     * The dates come as plain text and nothing here parses or checks them, so a caller that needs
     * a date must parse "yyyy-MM-dd" itself.
     */
    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    /**
     * These are ints, so a missing key reads as 0 rather than null.
     */
    public int getInitial_month() {
        return initial_month;
    }

    public int getStart_new_dynamic_num() {
        return start_new_dynamic_num;
    }

    public int getStart_browse_num() {
        return start_browse_num;
    }

    public int getStart_total_attention_num() {
        return start_total_attention_num;
    }
}
