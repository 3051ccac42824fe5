/*
 * Carries the signed-in account as JSON gives it: credentials, member and VIP flags, the personal
 * profile, and separate stall (dk_) and shop (merchant_) profiles. Jackson works on the fields
 * themselves, both when reading the login reply and when UserInfoDao writes the object out to
 * store it. So every field, with or without a getter, is kept in the stored JSON. The user id,
 * token, member and VIP flags and the guarantee price have no setter and come only from JSON.
 */
package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The signed-in user as the login reply gives it, kept by AMTApplication and stored by
 * UserInfoDao: the account, its stall (dk_) and shop (merchant_) profiles and their flags.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class UserInfo implements Serializable {
    /**
     * The JSON key user_id maps onto userId in both directions, so the login reply and the JSON
     * that UserInfoDao stores use the same key.
     */
    @JsonProperty("user_id")
    private String userId;
    private String token;
    /** 1 when the user is a member. */
    private int is_member;
    /**
     * These are plain ints, so a flag the reply leaves out reads as 0.
     */
    private int is_vip;
    private int dk_is_vip;
    /**
     * The same renaming applies to nickname and head_img; changing these names would leave these
     * fields null when reading rows that UserInfoDao already stored.
     */
    @JsonProperty("nickname")
    private String nickName;
    @JsonProperty("head_img")
    private String headImg;
    private String tel;
    private String wx;
    private String qq;
    private String sign;
    /** The stall's QR code image URL. */
    private String photo_code;
    private String dk_head_img;
    /** "1" once the stall's guarantee service is open. */
    private String dk_guarantee_status;
    /**
     * There is no setter here, so the price only comes from JSON and an absent price stays 0.
     */
    private int dk_guarantee_price;
    private String merchant_nickname;
    private String merchant_head_img;
    private String merchant_tel;
    private String merchant_wx;
    private String merchant_qq;
    private String merchant_sign;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public int getIs_member() {
        return is_member;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getDk_is_vip() {
        return dk_is_vip;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * There is no getter for photo_code, but the value set here still reaches UserInfoDao because
     * fields are serialised directly.
     */
    public void setPhoto_code(String photo_code) {
        this.photo_code = photo_code;
    }

    /**
     * Likewise, dk_head_img can only be set here, yet it is kept in the stored JSON.
     */
    public void setDk_head_img(String dk_head_img) {
        this.dk_head_img = dk_head_img;
    }

    public String getDk_guarantee_status() {
        return dk_guarantee_status;
    }

    public void setDk_guarantee_status(String dk_guarantee_status) {
        this.dk_guarantee_status = dk_guarantee_status;
    }

    public int getDk_guarantee_price() {
        return dk_guarantee_price;
    }

    public String getMerchant_nickname() {
        return merchant_nickname;
    }

    public void setMerchant_nickname(String merchant_nickname) {
        this.merchant_nickname = merchant_nickname;
    }

    public String getMerchant_head_img() {
        return merchant_head_img;
    }

    public void setMerchant_head_img(String merchant_head_img) {
        this.merchant_head_img = merchant_head_img;
    }

    public String getMerchant_tel() {
        return merchant_tel;
    }

    public void setMerchant_tel(String merchant_tel) {
        this.merchant_tel = merchant_tel;
    }

    public String getMerchant_wx() {
        return merchant_wx;
    }

    public void setMerchant_wx(String merchant_wx) {
        this.merchant_wx = merchant_wx;
    }

    public String getMerchant_qq() {
        return merchant_qq;
    }

    public void setMerchant_qq(String merchant_qq) {
        this.merchant_qq = merchant_qq;
    }

    public String getMerchant_sign() {
        return merchant_sign;
    }

    public void setMerchant_sign(String merchant_sign) {
        this.merchant_sign = merchant_sign;
    }
}
