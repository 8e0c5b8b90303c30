/*
 * Maps gd events for an eg instance onto methods of its a_6 field, passing owner.a each time, and
 * skips the forward when a_6 is null. Load and error also call eg.a with false, and every event
 * sends an "appnext" message to jb.a.
 */
package com.dorvalia.one.events;

import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;

import g.o.a_2;
import g.o.eg;
import g.o.gd;
import g.o.jb;

public class AppnextVideoClosure implements gd {

    final eg owner;

    public AppnextVideoClosure(final eg rvs) {
        this.owner = rvs;
    }

    @Override
    public void adLoaded() {
        jb.a("appnext", a_2.c, "cache success");
        eg.a(owner, false);
        if(owner.a_6!= null) {
            owner.a_6.a(owner.a);
        }
    }

    @Override
    public void adClicked() {
        // A click is only logged; no a_6 method is called for it.
        jb.a("appnext", a_2.c, "click");
    }

    @Override
    public void onAdClosed() {
        // The closed-event class name goes to jb.a first. Then e and d are called in that order,
        // and eg.a(owner, false) runs only after both.
        jb.a(OnAdClosed.class.getName());
        jb.a("appnext", a_2.c, "close");
        if(owner.a_6!= null) {
            owner.a_6.e(owner.a);
            owner.a_6.d(owner.a);
        }
        eg.a(owner, false);
    }

    @Override
    public void adOpened() {
        jb.a("appnext", a_2.c, "video showing");
        if(owner.a_6!= null) {
            owner.a_6.c(owner.a);
        }
    }

    @Override
    public void adError(String errorCode) {
        jb.a(OnAdError.class.getName());
        // The error path resets state before the message is sent, whereas the close path resets it
        // last.
        eg.a(owner, false);
        jb.a("appnext", a_2.c, "cache failed，errorCode=" + errorCode);
        if(owner.a_6!= null) {
            owner.a_6.b(owner.a);
        }
    }

    @Override
    public void videoEnded() {
        jb.a("appnext", a_2.c, "video show end");
        if(owner.a_6!= null) {
            owner.a_6.f(owner.a);
        }
    }
}
