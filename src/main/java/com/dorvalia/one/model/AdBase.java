/*
 * Serializable pair of public, mutable type and name strings shared by ad records.
 */
package com.dorvalia.one.model;

import java.io.Serializable;

public class AdBase implements Serializable {

    public String type;
    public String name;

    /**
     * 广告类型与名称
     */
    public AdBase(String type, String name) {
        this.type = type;
        this.name = name;
    }
}
