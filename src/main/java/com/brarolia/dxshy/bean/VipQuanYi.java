/*
 * Holds one benefit read from JSON, a name and its details; Jackson sets the private fields
 * directly and skips keys it does not know.
 */
package com.brarolia.dxshy.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One benefit of the stall guarantee service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class VipQuanYi {
    private String name;
    private String details;

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }
}
