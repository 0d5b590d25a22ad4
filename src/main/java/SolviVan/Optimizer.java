package SolviVan;

import java.util.Arrays;

/**
 * Searches a bounded space one step at a time for the point of lowest cost: each prediction moves
 * every coordinate by the step in the direction it last moved, turning back when the cost rose since
 * the previous prediction.
 */
class Optimizer {
    private final int dimensions;
    private final double step;
    private final double[] direction;
    private double[][] bounds;
    private double lastCost = Double.NaN;

    /**
     * step: how far one prediction moves along each dimension.
     */
    Optimizer(int dimensions, int step) {
        this.dimensions = dimensions;
        this.step = step;
        this.direction = new double[dimensions];
        Arrays.fill(direction, 1);
    }

    /**
     * bounds[i] holds the lowest and highest value of dimension i.
     */
    void setBounds(double[][] bounds) {
        this.bounds = bounds;
    }

    /**
     * The next point to try, given the cost observed at point.
     */
    double[] predict(double cost, double[] point) {
        boolean worse = !Double.isNaN(lastCost) && cost > lastCost;
        lastCost = cost;
        double[] next = new double[dimensions];
        for (int i = 0; i < dimensions; i++) {
            if (worse) {
                direction[i] = -direction[i];
            }
            next[i] = point[i] + direction[i] * step;
            if (bounds != null) {
                next[i] = Math.max(bounds[i][0], Math.min(bounds[i][1], next[i]));
            }
        }
        return next;
    }
}
