/*
 * Four sides plus center, passed to the collision and movement methods.
 */
package lorvinia.models;

public enum Direction {
    left, right, top, bottom, center
}
