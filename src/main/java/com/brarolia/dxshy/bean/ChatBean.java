package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One chat message as ChatDao stores it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ChatBean {
    /** The sender's head image URL. */
    private String headImg;
    private String content;
    /** The other party of the conversation. */
    private String userId;
    /** Milliseconds since the epoch, as text. */
    private String time;
    /** 2 for a message the user sent. */
    private int type;

    public ChatBean(String headImg, String content, String userId, String time, int type) {
        this.headImg = headImg;
        this.content = content;
        this.userId = userId;
        this.time = time;
        this.type = type;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
