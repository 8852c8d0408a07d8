package unnamed;

public class SineEase implements Easing {
    @Override
    public double ease(double t, double b, double c, double d) {
        // Sine ease in and out: t=0 gives b, t=d/2 gives b+c/2, and t=d gives b+c.
        return -c / 2 * (Math.cos(Math.PI * t / d) - 1) + b;
    }
}
