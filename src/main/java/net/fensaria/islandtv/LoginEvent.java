/*
 * Holds a login success flag and message, both fixed at construction because the class has no
 * setters.
 */
package net.fensaria.islandtv;

public class LoginEvent {
    private boolean success;
    private String message;

    public LoginEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
