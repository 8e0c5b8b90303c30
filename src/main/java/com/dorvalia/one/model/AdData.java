/*
 * Ad record with placement and ad ids, a loaded flag and a boxed position.
 */
package com.dorvalia.one.model;

public class AdData extends AdBase {

    public String placementId;
    public String adId;

    public boolean loaded;
    public Integer position;

    public AdData() {
        super(null, null);
        // New records start at position 0, unloaded, with null type and name.
        position = 0;
        loaded = false;
    }

}
