/*
 * Single-method contract for taking a new center point as x and y.
 */
package lorvinia.models;

public interface MapController {
	void setCenter(float x, float y);
}
