/*
 * Holds one agreement page read from JSON; Jackson fills the private fields directly and skips
 * unknown keys, so getters alone suffice and nothing here changes them.
 */
package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An agreement page: its title and its HTML.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class AgreementBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
