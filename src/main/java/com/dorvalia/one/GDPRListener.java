/*
 * Redeclares the inherited agree and disagree callbacks, which implementers of this interface must
 * provide.
 */
package com.dorvalia.one;

public interface GDPRListener extends com.zenratra.core.plugin.GDPRListener {

    /**
     * 用户同意
     */
    @Override
    void agree();

    /**
     * 用户不同意
     */
    @Override
    void disagree();
}
