/*
 * Callbacks for the by instance passed to the constructor. When ads load or fail, it updates that
 * owner through static by helpers, passes an "annative" message to jb.a, then forwards owner.a to
 * ed.a_9().a_7 if that field is non-null.
 */
package com.dorvalia.one.events;

import g.o.a_2;
import g.o.by;
import g.o.ed;
import g.o.ge;
import g.o.jb;

import java.util.ArrayList;

public class ANBannerClosure implements ge {

    final by owner;

    public ANBannerClosure(final by banner) {
        this.owner = banner;
    }

    @Override
    public void onAdsLoaded(ArrayList adDataList) {
        // owner.a_9() runs before the three by.a updates. Every state change comes before the
        // message and the forwarded call.
        owner.a_9();
        by.a(owner, false);
        by.a(owner, adDataList);
        by.a(owner, 0);
        jb.a("annative", a_2.a_8, "load success");
        if(ed.a_9().a_7 != null) {
            ed.a_9().a_7.a(owner.a);
        }
    }

    @Override
    public void onError(String errorCode) {
        jb.a("annative", a_2.a_8, "load error , errorCode=" + errorCode);
        by.b(owner, false);
        if(ed.a_9().a_7 != null) {
            ed.a_9().a_7.b(owner.a);
        }
    }

}
