package progress;

/**
 * Turns a position and a length, in the same unit, into a percentage for a progress bar.
 */
public final class ProgressCalculator {
    public final int getProgressPercentage(long current, long total) {
        return (int) ((double) current / total * 100);
    }
}
