/*
 * Serializable holder of a market name and its category strings.
 */
package com.dorvalia.one.model;

import java.io.Serializable;

public class SelfMarketInfo implements Serializable {

    public String name;
    public String[] categories;

}
