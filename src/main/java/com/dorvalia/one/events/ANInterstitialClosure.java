/*
 * Implements the ge load callbacks for a ca instance. Success sets owner state with ca.a and ca.b
 * and hands the ad list and 0 to ca.a. Failure resets it with ca.a. Both then forward owner.a to
 * ed.a_9().a_7.a or .b when that field is non-null.
 */
package com.dorvalia.one.events;

import g.o.a_2;
import g.o.ca;
import g.o.ed;
import g.o.ge;
import g.o.jb;

import java.util.ArrayList;

public class ANInterstitialClosure implements ge {
    final ca owner;

    public ANInterstitialClosure(final ca interstitial) {
        this.owner = interstitial;
    }

    @Override
    public void onAdsLoaded(ArrayList adDataList) {
        // The order is state updates, then the message, then the forward. The owner is therefore
        // already changed when ed.a_9().a_7.a runs.
        ca.a(owner, true);
        ca.b(owner, false);
        ca.a(owner, adDataList);
        ca.a(owner, 0);
        jb.a("annative", a_2.b_5, "load success");
        if(ed.a_9().a_7 != null) {
            ed.a_9().a_7.a(((ca)owner).a);
        }
    }

    @Override
    public void onError(String errorCode) {
        jb.a("annative", a_2.b_5, "load error , errorCode=" + errorCode);
        ca.a(owner, false);
        if(ed.a_9().a_7 != null) {
            ed.a_9().a_7.b(((ca)owner).a);
        }
    }

}
