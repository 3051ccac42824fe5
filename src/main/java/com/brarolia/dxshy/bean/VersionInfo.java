package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The newest app version the server offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class VersionInfo {
    /** Dotted, e.g. "1.2.3". */
    private String newversion;
    /** "0" for no update prompt. */
    private String updtype;
    /** The APK's URL. */
    private String updurl;
    private String updinfo;

    public String getNewversion() {
        return newversion;
    }

    public String getUpdtype() {
        return updtype;
    }

    public String getUpdurl() {
        return updurl;
    }

    public String getUpdinfo() {
        return updinfo;
    }
}
