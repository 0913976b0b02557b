/*
 * Names six double arrays taken from the first six rows of a two-dimensional array, keeping each
 * row's reference rather than a copy.
 */
package app.astro;

public class CoefficientSeries {
    private String name;
    private double[] sixthRow;
    private double[] fifthRow;
    private double[] fourthRow;
    private double[] thirdRow;
    private double[] secondRow;
    private double[] firstRow;

    /**
     * Leaves the name and all six rows null.
     */
    public CoefficientSeries() {
    }

    /**
     * rows needs at least six entries or indexing throws ArrayIndexOutOfBoundsException; extra
     * rows are ignored, and rows[0] becomes firstRow.
     */
    public CoefficientSeries(String name, double[][] rows) {
        this.name = name;
        this.firstRow = rows[0];
        this.secondRow = rows[1];
        this.thirdRow = rows[2];
        this.fourthRow = rows[3];
        this.fifthRow = rows[4];
        this.sixthRow = rows[5];
    }

    /**
     * Each getter returns the stored array itself, so writing into it changes the series and the
     * caller's original rows.
     */
    public double[] getFirstRow() {
        return this.firstRow;
    }

    public double[] getSecondRow() {
        return this.secondRow;
    }

    public double[] getThirdRow() {
        return this.thirdRow;
    }

    public double[] getFourthRow() {
        return this.fourthRow;
    }

    public double[] getFifthRow() {
        return this.fifthRow;
    }

    public double[] getSixthRow() {
        return this.sixthRow;
    }
}
