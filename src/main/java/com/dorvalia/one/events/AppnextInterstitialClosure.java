/*
 * Implements all six gd callbacks for one ec instance. Each callback passes an "appnext" message
 * to jb.a and updates owner state through static ec helpers. It then calls one method on the
 * non-null object that ec.a(owner) returns, giving it owner.a: a on load, e on click, d on close,
 * c on open and b on error.
 */
package com.dorvalia.one.events;

import g.o.a_2;
import g.o.ec;
import g.o.gd;
import g.o.jb;

public class AppnextInterstitialClosure implements gd {

    final ec owner;

    public AppnextInterstitialClosure(final ec appnextInterstitial) {
        this.owner = appnextInterstitial;
    }

    @Override
    public void adLoaded() {
        jb.a("appnext", a_2.b_5, "load success");
        // Only the load path passes true to ec.a and also calls ec.b. The close, open and error
        // paths pass false to ec.a.
        ec.a(owner, true);
        ec.b(owner, false);
        if(ec.a(owner) != null) {
            ec.a(owner).a(((ec)owner).a);
        }
    }

    @Override
    public void adClicked() {
        jb.a("appnext", a_2.b_5, "click");
        if(ec.a(owner) != null) {
            ec.a(owner).e(((ec)owner).a);
        }
    }

    @Override
    public void onAdClosed() {
        jb.a("appnext", a_2.b_5, "close");
        ec.a(owner, false);
        if(ec.a(owner) != null) {
            ec.a(owner).d(((ec)owner).a);
        }
    }

    @Override
    public void adOpened() {
        jb.a("appnext", a_2.b_5, "show");
        ec.a(owner, false);
        if(ec.a(owner) != null) {
            ec.a(owner).c(((ec)owner).a);
        }
    }

    @Override
    public void adError(String errorCode) {
        jb.a("appnext", a_2.b_5, "load failed errorCode=" + errorCode);
        ec.a(owner, false);
        if(ec.a(owner) != null) {
            ec.a(owner).b(((ec)owner).a);
        }
    }

    /**
     * Nothing is logged or forwarded when the video ends.
     */
    @Override
    public void videoEnded() {

    }
}
