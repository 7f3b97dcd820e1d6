/*
 * Adapts frame sources to the SegmentIndex interface. Every segment query casts source to
 * ChunkTable and reads its parallel arrays, while getTotalDuration casts it to AnimatedFrames and
 * sums frame durations, so each call needs the matching source type. totalDuration is a -1
 * not-yet-computed marker for the AnimatedFrames constructor and a time offset for the ChunkTable
 * constructor.
 */
package media.frame;

import anim.AnimatedFrames;
import chunk.ChunkTable;
import index.SegmentIndex;
import range.FrameInfo;
import source.FrameSource;
import util.Build2;

import java.util.Objects;

public class FrameIndex implements SegmentIndex {

    public final Object source;
    public long totalDuration;

    public FrameIndex(AnimatedFrames source) {
        totalDuration = -1;
        this.source = source;
    }

    public FrameIndex(FrameSource source) {
        // totalDuration keeps its default of 0 here.
        Objects.requireNonNull(source, "null reference");
        this.source = source;
    }

    public FrameIndex(ChunkTable source, long totalDuration) {
        this.source = source;
        this.totalDuration = totalDuration;
    }

    @Override
    public long getAvailableSegmentCount(long timeUs, long loopDurationUs) {
        return ((ChunkTable) source).length;
    }

    @Override
    public long getDurationUs(long periodIndex, long windowPositionUs) {
        return ((ChunkTable) source).durationsUs[(int) periodIndex];
    }

    @Override
    public long getNextAvailableTimeUs(long index, long positionUs) {
        // This value is Long.MIN_VALUE + 1, returned for every index.
        return -9223372036854775807L;
    }

    @Override
    public long getFirstAvailableSegmentNum(long index, long positionUs) {
        return 0;
    }

    @Override
    public long getSegmentCount(long timePositionUs) {
        return ((ChunkTable) source).length;
    }

    @Override
    public long getSegmentNum(long timeUs, long timeUnit) {
        ChunkTable chunks = (ChunkTable) source;
        // getTimeUs subtracts the same offset, so the two methods shift between caller time and
        // the table's timesUs. For example, with offset 50 and timesUs {0, 100, 200}, getTimeUs(1)
        // is 50.
        timeUs += totalDuration;
        return Build2.binarySearchFloor(chunks.timesUs, timeUs, true, true);
    }

    @Override
    public long getTimeUs(long index) {
        return ((ChunkTable) source).timesUs[(int) index] - totalDuration;
    }

    @Override
    public FrameInfo getFrameInfo(long time) {
        ChunkTable chunks = (ChunkTable) source;
        // The argument is used as a chunk index into the offsets and sizes arrays, not as a time.
        return new FrameInfo(null, chunks.offsets[(int) time], chunks.sizes[(int) time]);
    }

    @Override
    public boolean isExplicit() {
        return true;
    }

    @Override
    public long getFirstSegmentNum() {
        return 0;
    }

    // Sums the frame durations once and caches the result
    public long getTotalDuration() {
        // The sum is cached after the first call; a source with no frames caches 0.
        if (totalDuration != (long) -1) {
            return totalDuration;
        }
        totalDuration = 0;
        int frameCount = ((AnimatedFrames) source).getFrameCount();
        for (int i = 0; i < frameCount; i++) {
            totalDuration += ((AnimatedFrames) source).getFrameDurationMs(i);
        }
        return totalDuration;
    }
}
