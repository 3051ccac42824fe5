package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The reply to a QR code image upload.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class CodeBean {
    /** The uploaded image's URL. */
    private String photo_code;

    public String getPhoto_code() {
        return photo_code;
    }
}
