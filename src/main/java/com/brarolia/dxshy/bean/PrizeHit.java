package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A winner of a draw: who, the prize grade and name won, the winning code, and the WeChat id the
 * organiser contacts the winner by.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PrizeHit {
    private String nickname;
    private String head_img;
    private String prize_grade;
    private String prize_name;
    private String prize_code;
    private String wx;

    public String getNickname() {
        return nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getPrize_grade() {
        return prize_grade;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public String getPrize_code() {
        return prize_code;
    }

    public String getWx() {
        return wx;
    }
}
