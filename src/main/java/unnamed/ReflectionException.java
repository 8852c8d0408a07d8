/*
 * Checked exception for reflection failures, built from either a message or a cause.
 */
package unnamed;

public final class ReflectionException extends Exception {

    public ReflectionException(String detailMessage) {
        super(detailMessage);
    }

    public ReflectionException(Throwable throwable) {
        super(throwable);
    }

}
