/*
 * Mutable on/off flag carrying a tag, with setters returning this for chaining. getInt and
 * getFloat unbox the tag, so it must hold an Integer or a Float respectively.
 */
package lorvinia.pages.models;

public class Switch {
	public final Switch set(boolean on) {
		this.on = on;
		return this;
	}

	public final Switch on() {
		return set(true);
	}

	public final Switch off() {
		return set(false);
	}

	public final boolean isOn() {
		return on;
	}

	public final boolean isOff() {
		return on == false;
	}

	public final Switch setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	@SuppressWarnings("unchecked")
	public final <T> T getTag() {
		return (T) tag;
	}

	public final int getInt() {
		return getTag();
	}

	public final float getFloat() {
		return getTag();
	}

	private boolean on;
	private Object tag;
}
