package unnamed;

public class SineEase implements Easing {
    @Override
    public double ease(double time, double begin, double change, double duration) {
        // Sine ease in and out: time 0 gives begin, half the duration gives begin + change / 2, and
        // the whole duration gives begin + change.
        return -change / 2 * (Math.cos(Math.PI * time / duration) - 1) + begin;
    }
}
