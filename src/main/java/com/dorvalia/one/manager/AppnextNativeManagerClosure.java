/*
 * Manager-side twin of AppnextNativeClosure for a gi instance. It updates state through static gi
 * helpers, sends an "appnext" message to jb.a, and forwards the value of gi.a(owner) to
 * ed.a_9().a_7 on load or error.
 */
package com.dorvalia.one.manager;

import g.o.a_2;
import g.o.ed;
import g.o.ge;
import g.o.gi;
import g.o.jb;

import java.util.ArrayList;

public class AppnextNativeManagerClosure implements ge {
    final gi owner;

    /**
     * The constructor is package-private, so only classes in com.dorvalia.one.manager can create
     * this callback.
     */
    AppnextNativeManagerClosure(final gi manager) {
        this.owner = manager;
    }

    @Override
    public void onAdsLoaded(ArrayList adDataList) {
        gi.a(owner, true);
        gi.b(owner, false);
        gi.a(owner, adDataList);
        gi.a(owner, 0);
        jb.a("appnext", a_2.d, "load success");
        if(ed.a_9().a_7 != null) {
            ed.a_9().a_7.a(gi.a(owner));
        }
    }

    @Override
    public void onError(String errorCode) {
        jb.a("appnext", a_2.d, "load error , errorCode=" + errorCode);
        gi.a(owner, false);
        if(ed.a_9().a_7 != null) {
            ed.a_9().a_7.b(gi.a(owner));
        }
    }
}
