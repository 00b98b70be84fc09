package app.network;

public final class NetworkException extends RuntimeException {

    public NetworkException() {
    }

    public NetworkException(String str) {
        super(str);
    }

    public NetworkException(String str, Throwable th) {
        super(str, th);
    }

    public NetworkException(Throwable th) {
        super(th);
    }

    /**
     * The int argument is ignored, so the exception has no message and no cause.
     */
    public NetworkException(int i) {
    }
}
