/*
 * Receives ge load results for an ed instance. It sets state through static ed helpers, passes an
 * "appnext" message to jb.a, and forwards owner.a_6 to ed.a_9().a_7.a on success or .b on failure,
 * skipping the forward when that field is null.
 */
package com.dorvalia.one.events;

import g.o.a_2;
import g.o.ed;
import g.o.ge;
import g.o.jb;

import java.util.ArrayList;

public class AppnextNativeClosure implements ge {
    final ed owner;

    public AppnextNativeClosure(final ed nativeAd) {
        this.owner = nativeAd;
    }

    @Override
    public void onAdsLoaded(ArrayList adDataList) {
        ed.a(owner, true);
        ed.b(owner, false);
        ed.a(owner, adDataList);
        ed.a(owner, 0);
        jb.a("appnext", a_2.d, "load success");
        // The forward waits until all four ed updates have run.
        if(ed.a_9().a_7 != null) {
            ed.a_9().a_7.a(owner.a_6);
        }
    }

    @Override
    public void onError(String errorCode) {
        jb.a("appnext", a_2.d, "load error , errorCode=" + errorCode);
        ed.a(owner, false);
        if(ed.a_9().a_7 != null) {
            ed.a_9().a_7.b(owner.a_6);
        }
    }
}
