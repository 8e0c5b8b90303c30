/*
 * Single no-argument callback signalling that a pop play has completed.
 */
package lorvinia.pages.listeners;

public interface OnPlayPopListener {
    public void onPlayPopComplete();
}
