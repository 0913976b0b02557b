/*
 * Holds three double components: alpha and beta can be read and written, while gamma can only be
 * written.
 */
package app.astro;

public class Vector3 {
    private double alpha;
    private double beta;
    private double gamma;

    public double getAlpha() {
        return this.alpha;
    }

    public void setAlpha(double d) {
        this.alpha = d;
    }

    public double getBeta() {
        return this.beta;
    }

    public void setBeta(double d) {
        this.beta = d;
    }

    public void setGamma(double d) {
        this.gamma = d;
    }
}
