/*
 * Turns a value into an integer percentage of total as 100*value/total, so 50 of 200 gives 25. It
 * keeps the previous result, starting at -1, when total or value is not positive.
 */
package EvdaRen;

class ProgressTracker {
	long total = 0L;
	private int percent = -1;

	int percentOf(long value) {
		if ((this.total > 0L) && (value > 0L)) {
			this.percent = ((int) (100L * value / this.total));
		}
		return this.percent;
	}

}
