/*
 * Keeps one RoleController in a static field, so every Controller instance returns whatever the
 * static setter stored last.
 */
package lorvinia.models;

public class Controller {
    static RoleController roleController;

    public RoleController getRoleController() {
        return roleController;
    }

    public static void setRoleController(RoleController roleController) {
        Controller.roleController = roleController;
    }
}
