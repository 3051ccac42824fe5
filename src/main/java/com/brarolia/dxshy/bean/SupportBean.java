/*
 * Holds one guarantee service read from JSON; Jackson sets the single private field directly and
 * ignores any other key the server sends.
 */
package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One guarantee service and its description.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SupportBean {
    private String service_content;

    public String getService_content() {
        return service_content;
    }
}
