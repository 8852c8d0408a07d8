/*
 * Computes an eased value from elapsed time, start value, total change and duration.
 */
package unnamed;

public interface Easing {
    double ease(double time, double begin, double change, double duration);
}
