/*
 * Roles a user can have, each registered by its label in User.rolesByName so fromLabel can find
 * it.
 */
package app.user;

public enum UserRole {
    APP("APP"), PARTNER("PARTNER");

    String label;

    UserRole(String label) {
        this.label = label;
        User.rolesByName.put(label, this);
    }

    public static UserRole fromLabel(String label) {
        return User.rolesByName.get(label);
    }

    @Override
    public final String toString() {
        return label;
    }
}
