/*
 * Unchecked exception offering the four standard RuntimeException constructors plus one taking an
 * int.
 */
package app.network;

public final class NetworkException extends RuntimeException {

    public NetworkException() {
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }

    /**
     * The int argument is ignored; this gives the same exception as the no-argument constructor,
     * with no message and no cause.
     */
    public NetworkException(int i) {
    }
}
