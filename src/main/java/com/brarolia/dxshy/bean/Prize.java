package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.devio.takephoto.model.TImage;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * One prize of a draw task, as the server lists it: a winner of a grade, one of the user's
 * lottery codes, or a prize good being set up (PrizeGoodSetActivity sends the list back as JSON).
 * A draw task itself (a draft, a task joined or browsed, the detail) comes as a Prize too: its id
 * or task_id, its title and its prizes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Prize implements Serializable {
    private String id;
    private String task_id;
    private String prize_grade;
    private String prize_name;
    private String prize_code;
    private String nickname;
    private String head_img;
    /** The good's image URLs joined by "|". */
    private String photo;
    /** The upload keys of the good's images joined by "|", e.g. "img1|img2". */
    private String img;
    private int prize_number;
    /** How the prize is claimed: 1 by post, 2 by contacting the organiser. */
    private int collar_prize;
    private String title;
    /** 0 draft, 1 drawing open, 2 drawn. */
    private String status;
    /** When the user joined, browsed, saved or published it: "yyyy-MM-dd HH:mm". */
    private String add_time;
    /** A task's prizes, one per grade. */
    private List<Prize> prizes;
    /** How many users joined the task. */
    private int join_num;
    /** How many lottery codes the signed-in user holds in the task. */
    private int code_num;
    /** The images being edited, the empty add slot included; never sent to the server. */
    @JsonIgnore
    private List<TImage> tImageList;
    @JsonIgnore
    private File coverImageFile;

    public String getId() {
        return id;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getPrize_grade() {
        return prize_grade;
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

    public String getNickname() {
        return nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getPrize_number() {
        return prize_number;
    }

    public void setPrize_number(int prize_number) {
        this.prize_number = prize_number;
    }

    public int getCollar_prize() {
        return collar_prize;
    }

    public void setCollar_prize(int collar_prize) {
        this.collar_prize = collar_prize;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public List<Prize> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<Prize> prizes) {
        this.prizes = prizes;
    }

    public int getJoin_num() {
        return join_num;
    }

    public int getCode_num() {
        return code_num;
    }

    @JsonIgnore
    public List<TImage> getTImageList() {
        return tImageList;
    }

    public void setTImageList(List<TImage> tImageList) {
        this.tImageList = tImageList;
    }

    public void setCoverImageFile(File coverImageFile) {
        this.coverImageFile = coverImageFile;
    }
}
