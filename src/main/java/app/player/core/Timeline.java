package app.player.core;

import android.util.Pair;

import java.util.Objects;

import ads.AdSchedule;
import util.Checks;

/**
 * An ordered sequence of windows and periods.
 */
public abstract class Timeline {

    /**
     * Holds information about a window in a Timeline.
     */
    public static final class Window {

        public long durationMs;

        /**
         * The index of the first period that belongs to this window.
         */
        public int firstPeriodIndex;

        /**
         * The index of the last period that belongs to this window.
         */
        public int lastPeriodIndex;

        /**
         * The position used when no window position is requested, or -9223372036854775807L if it is not known.
         */
        public long defaultPositionUs;

        /**
         * The position of the start of this window relative to the start of the first period belonging to it.
         */
        public long positionInFirstPeriodUs;

        public boolean isDynamic;

        public boolean isPlaceholder;

        public Object tag;

        public Window() {
        }

        public long getDurationUs() {
            return TimeUnits.convert(durationMs);
        }
    }

    /** An empty timeline. */
    public static final Timeline EMPTY = new Timeline() {

        // No windows or periods exist here, so every index lookup throws and a uid lookup reports
        // -1.
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindowByPosition(int windowIndex, Window window, long defaultPositionProjectionUs) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getPeriodCount() {
            return 0;
        }

        @Override
        public Period getPeriodByIndex(int periodIndex, Period period, boolean setIds) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
            return -1;
        }

        @Override
        public Object getUidOfPeriod(int periodIndex) {
            throw new IndexOutOfBoundsException();
        }
    };

    /**
     * @return The number of windows in the timeline.
     */
    public abstract int getWindowCount();

    /**
     * @return The number of periods in the timeline.
     */
    public abstract int getPeriodCount();

    /**
     * @return Whether the timeline has no windows.
     */
    public final boolean isEmpty() {
        // Only windows are counted, so a timeline that reports periods but no windows still counts
        // as empty.
        return getWindowCount() == 0;
    }

    /**
     * @return The first window index, or -1 if the timeline is empty.
     */
    public final int getFirstWindowIndex() {
        return isEmpty() ? -1 : 0;
    }

    /**
     * @return The last window index, or -1 if the timeline is empty.
     */
    public final int getLastWindowIndex() {
        return isEmpty() ? -1 : getWindowCount() - 1;
    }

    /**
     * Returns the index of the window after the window at index {@code windowIndex} depending on the {@code repeatMode}.
     *
     * @param windowIndex           The index of the window.
     * @param repeatMode            The repeat mode: 0 (off), 1 (one) or 2 (all).
     * @param shuffleModeEnabled    Whether shuffling is enabled.
     * @return The index of the next window, or -1 if this is the last window.
     */
    public final int getNextWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        // A repeat mode other than 0, 1 or 2 throws IllegalStateException.
        switch (repeatMode) {
            case 0:
                // With repeat off, the last window has no successor.
                return windowIndex == getLastWindowIndex() ? -1 : windowIndex + 1;

            case 1:
                // Repeat one stays on the same window, so this branch never returns -1.
                return windowIndex;

            case 2:
                // Repeat all wraps the last window to the first; with 3 windows, 2 goes to 0.
                return windowIndex == getLastWindowIndex() ? getFirstWindowIndex() : windowIndex + 1;

            default: throw new IllegalStateException();
        }
    }

    /**
     * Returns the index of the period after the period at index {@code periodIndex} depending on the {@code repeatMode}.
     *
     * @param periodIndex           The index of the period
     * @param period                A {@link Period} that is filled with information about {@code periodIndex}.
     * @param window                A {@link Window} that is filled with information about the window containing {@code periodIndex}.
     * @param repeatMode            The repeat mode.
     * @param shuffleModeEnabled    Whether shuffling is enabled.
     * @return The index of the next period, or -1 if this is the last period.
     */
    public final int getNextPeriodIndex(int periodIndex, Period period, Window window, int repeatMode, boolean shuffleModeEnabled) {
        // Both period and window are overwritten; when the call crosses into the next window,
        // window ends up describing that next window.
        int windowIndex = getPeriodByIndex(periodIndex, period, false).windowIndex;
        if (getWindow(windowIndex, window).lastPeriodIndex == periodIndex) {
            // This is the last period in the window
            int nextWindowIndex = getNextWindowIndex(windowIndex, repeatMode, shuffleModeEnabled);
            if (nextWindowIndex == -1) return -1;

            // The next period is the first period of whichever window follows.
            return getWindow(nextWindowIndex, window).firstPeriodIndex;
        } else {
            // A window's periods have consecutive indices, so inside a window the next period is
            // periodIndex + 1.
            return periodIndex + 1;
        }
    }

    /**
     * Returns the uid of the period and the position within it that correspond to {@code positionMs} in the given window.
     *
     * @param window            A {@link Window} that is filled with the window's information.
     * @param period            A {@link Period} that is filled with the period's information.
     * @param windowIndex       The window index.
     * @param positionMs        The window position for which the period position should be returned.
     * @return The corresponding period position; never null.
     */
    public final Pair<Object, Long> getPeriodPosition(Window window, Period period, int windowIndex, long positionMs) {
        // A zero projection is passed, and null comes back only when both the requested and the
        // default positions are unknown; requireNonNull then throws NullPointerException.
        return Objects.requireNonNull(getPeriodPosition(window, period, windowIndex, positionMs, 0));
    }

    /**
     * Returns null when windowPositionMs is the unknown-time marker and the window has no default
     * position either.
     */
    public final Pair<Object, Long> getPeriodPosition(Window window, Period period, int windowIndex, long windowPositionMs, long defaultPositionProjectionMs) {
        Checks.checkIndex(windowIndex, getWindowCount());
        getWindowByPosition(windowIndex, window, defaultPositionProjectionMs);
        // -9223372036854775807L marks an unknown time, so the window's default position is used
        // instead.
        if (windowPositionMs == -9223372036854775807L) {
            windowPositionMs = window.defaultPositionUs;
            if (windowPositionMs == -9223372036854775807L) return null;
        }
        int periodIndex = window.firstPeriodIndex;
        // The window may start part-way into its first period, so that offset is added first.
        long periodPositionUs = window.positionInFirstPeriodUs + windowPositionMs;
        long periodDurationUs = getPeriodByIndex(periodIndex, period, true).durationUs;
        // Walks forward through the window's periods, subtracting each full duration. It stops at
        // an unknown duration or at the window's last period, which keeps any overflow in that
        // period. For example, a first period of 10_000_000 and a position of 12_000_000 end in
        // the second period at 2_000_000.
        while (periodDurationUs != -9223372036854775807L && periodPositionUs >= periodDurationUs && periodIndex < window.lastPeriodIndex) {
            periodPositionUs -= periodDurationUs;
            periodDurationUs = getPeriodByIndex(++periodIndex, period, true).durationUs;
        }
        // The period was filled with ids set, and a null id still throws here.
        return Pair.create(Objects.requireNonNull(period.id), periodPositionUs);
    }

    /**
     * Calls {@link #getWindowByPosition(int, Window, long)} with a zero default position projection.
     */
    public final Window getWindow(int windowIndex, Window window) {
        return getWindowByPosition(windowIndex, window, 0L);
    }

    /**
     * @return The given {@link Window}, filled with the information of the window at {@code windowIndex}.
     * @param windowIndex               The index of the window.
     * @param window                    A {@link Window} that will be filled with the data.
     * @param defaultPositionProjectionUs
     */
    public abstract Window getWindowByPosition(int windowIndex, Window window, long defaultPositionProjectionUs);

    /**
     * Calls {@link #getPeriodByIndex(int, Period, boolean)} without setting ids.
     */
    public final Period getPeriod(int periodIndex, Period period) {
        return getPeriodByIndex(periodIndex, period, false);
    }

    /**
     * Fills {@code period} with the information of the period with the given uid, setting ids.
     */
    public final Period getPeriodByUid(Object uid, Period period) {
        // An unknown uid gives index -1, and what happens then depends on the subclass; EMPTY
        // throws.
        return getPeriodByIndex(getIndexOfPeriod(uid), period, true);
    }

    /**
     * @param setIds Whether the ids should be set in the returned period.
     */
    public abstract Period getPeriodByIndex(int periodIndex, Period period, boolean setIds);

    /**
     * @return The index of the period identified by its unique id, or -1 if the period is not in the timeline.
     */
    public abstract int getIndexOfPeriod(Object uid);

    /**
     * @return The unique id of the period at {@code periodIndex}.
     */
    public abstract Object getUidOfPeriod(int periodIndex);

    /**
     * Holds information about a period in a Timeline.
     */
    public static final class Period {

        /**
         * The window that this period belongs to.
         */
        public int windowIndex;

        /**
         * The unique id of the period.
         */
        public Object id;

        public long positionInWindowUs;

        /**
         * The duration of the period, or -9223372036854775807L if unknown.
         */
        public long durationUs;

        /**
         * The ad schedule of the period.
         */
        public AdSchedule adPlaybackState = AdSchedule.EMPTY;

        public Period() {
        }

        public long getAdGroupTimeUs(int adGroupIndex) {
            // An adGroupIndex outside groupTimesUs throws ArrayIndexOutOfBoundsException.
            return adPlaybackState.groupTimesUs[adGroupIndex];
        }

        public long getAdDurationUs(int adGroupIndex, int adIndexInAdGroup) {
            AdSchedule.AdGroup adGroup = adPlaybackState.groups[adGroupIndex];
            // When the group's count is -1, the unknown-time marker is returned without reading
            // durationsUs.
            return adGroup.count != -1 ? adGroup.durationsUs[adIndexInAdGroup] : -9223372036854775807L;
        }

        public int getFirstAdIndexToPlay(int adGroupIndex) {
            AdSchedule.AdGroup adGroup = adPlaybackState.groups[adGroupIndex];
            // If every ad has a state other than 0 or 1, the result is states.length.
            int firstAdIndexToPlay = 0;
            // Skip ads whose state is neither 0 nor 1
            while (firstAdIndexToPlay < adGroup.states.length &&
                    adGroup.states[firstAdIndexToPlay] != 0 &&
                            adGroup.states[firstAdIndexToPlay] != 1) {
                firstAdIndexToPlay++;
            }
            return firstAdIndexToPlay;
        }

        public int getAdGroupIndexForPositionUs(long positionUs) {
            AdSchedule adPlaybackState = this.adPlaybackState;
            // Walks back from the last group to the latest group starting at or before positionUs.
            int adGroupIndex = adPlaybackState.groupTimesUs.length - 1;
            // Walk back past ad groups that start after the position
            while (adGroupIndex >= 0 && positionUs != Long.MIN_VALUE
                    && (adPlaybackState.groupTimesUs[adGroupIndex] == Long.MIN_VALUE
                            ? adPlaybackState.contentDurationUs == -9223372036854775807L || positionUs < adPlaybackState.contentDurationUs
                            : positionUs < adPlaybackState.groupTimesUs[adGroupIndex])) {
                adGroupIndex--;
            }
            // A group is reported only if it still has unplayed ads; otherwise the result is -1.
            return adGroupIndex >= 0 && adPlaybackState.groups[adGroupIndex].hasUnplayedAds() ? adGroupIndex : -1;
        }

        public int getAdGroupIndexAfterPositionUs(long positionUs) {
            AdSchedule adPlaybackState = this.adPlaybackState;
            long durationUs = this.durationUs;
            // Nothing follows a Long.MIN_VALUE position or a position at or past a known period
            // duration.
            if (positionUs == Long.MIN_VALUE || (durationUs != -9223372036854775807L && positionUs >= durationUs)) {
                return -1;
            }
            int adGroupIndex = 0;
            while (adGroupIndex < adPlaybackState.groupTimesUs.length) {
                long adGroupTimeUs = adPlaybackState.groupTimesUs[adGroupIndex];
                // A Long.MIN_VALUE group is returned whether or not it has unplayed ads. Any other
                // group must start after positionUs and still have unplayed ads.
                if (adGroupTimeUs == Long.MIN_VALUE
                        || (positionUs < adGroupTimeUs && adPlaybackState.groups[adGroupIndex].hasUnplayedAds())) {
                    return adGroupIndex;
                }

                adGroupIndex++;
            }
            return -1;
        }

        public boolean isAdAvailable(int adGroupIndex, int adIndexInAdGroup) {
            AdSchedule.AdGroup adGroup = adPlaybackState.groups[adGroupIndex];
            // An ad counts as available only when the group count is not -1 and the ad's state is
            // not 0.
            return adGroup.count != -1 && adGroup.states[adIndexInAdGroup] != 0;
        }
    }
}
