package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One prize of a draw task, as the server lists it: a winner of a grade, or one of the user's
 * lottery codes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Prize implements Serializable {
    private String id;
    private String task_id;
    private String prize_grade;
    private String prize_name;
    private String prize_code;
    private String nickname;
    private String head_img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getPrize_grade() {
        return prize_grade;
    }

    public void setPrize_grade(String prize_grade) {
        this.prize_grade = prize_grade;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public String getPrize_code() {
        return prize_code;
    }

    public void setPrize_code(String prize_code) {
        this.prize_code = prize_code;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }
}
