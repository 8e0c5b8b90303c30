/*
 * Input contract: left, right and jump each take a pressed flag, and jump returns a boolean.
 */
package lorvinia.models;

public interface RoleController {
    void moveLeft(boolean pressed);
    void moveRight(boolean pressed);
    boolean jump(boolean pressed);
}
