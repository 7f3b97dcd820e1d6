/*
 * Picks an output size from a fixed table of widths and heights, followed by the preset sizes.
 * selectSize scans the table in insertion order and keeps the entries whose aspect ratio matches a
 * target. It returns the first match at least as wide as the requested width. Failing that, it
 * returns the last match seen, or the rounded request when nothing matches.
 */
package app.image;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class ResolutionSelector {

    /**
     * Order matters because scans return the first wide-enough match, so each ratio group is
     * listed by increasing width.
     */
    public static final List<Point> resolutions = new ArrayList<>();
    static {
        resolutions.add(new Point(90, 90));
        resolutions.add(new Point(180, 180));
        resolutions.add(new Point(270, 270));
        resolutions.add(new Point(360, 360));
        resolutions.add(new Point(84, 112)); resolutions.add(new Point(126, 168));
        resolutions.add(new Point(210, 280)); resolutions.add(new Point(336, 448));
        resolutions.add(new Point(504, 672));
        resolutions.add(new Point(80, 50)); resolutions.add(new Point(120, 75));
        resolutions.add(new Point(160, 100)); resolutions.add(new Point(200, 125));
        resolutions.add(new Point(320, 200)); resolutions.add(new Point(480, 300));
        resolutions.add(new Point(640, 400));
        resolutions.add(new Point(360, 106)); resolutions.add(new Point(720, 212));
        resolutions.add(new Point(1080, 318)); resolutions.add(new Point(1440, 424));
        resolutions.add(new Point(672, 140));
        resolutions.add(new Point(1344, 280));
        // presets
        resolutions.addAll(PresetSizes.sizes);
    }

    /**
     * actualRatio 0 returns the rounded request, -1 matches the request's own ratio, 1 to 5 pick a
     * fixed ratio, and any other value throws IllegalArgumentException.
     */
    public static Point selectSize(float rw, float rh, int actualRatio) {
        int rwInt = Math.round(rw);
        int rhInt = Math.round(rh);

        // Fallback returned when no table entry matches the ratio.
        Point best = new Point(rwInt, rhInt);
        if (actualRatio == 0)
            return new Point(rwInt, rhInt);
        if (actualRatio == -1) { // match the ratio of the requested size
            float paperRatio = rwInt * 1.f / rhInt;
            for (Point point : resolutions) {
                float pointRatio = point.x * 1.f / point.y;
                boolean nearly = false;
                // A near-square request, within 0.01 of 1, accepts only near-square entries.
                if ((Math.abs(paperRatio - 1) < 0.01f) && (Math.abs(pointRatio - 1) < 0.01f)) {
                    nearly = true;
                } else {
                    if (Math.abs(paperRatio - 1) >= 0.01f) {
                        // Ratios are compared after scaling by 100, so entries within 0.1 of the
                        // request's ratio match; for 400x250 (1.6) the 1.6 entries match, and
                        // 480x300 is the first at least 400 wide.
                        if (Math.abs(paperRatio * 100 - pointRatio * 100) < 10) {
                            nearly = true;
                        }
                    }
                }
                if (nearly) {
                    if (rwInt <= point.x) {
                        return point;
                    } else {
                        // Narrower matches overwrite the fallback, so the latest one in table
                        // order is kept.
                        best = point;
                    }
                }
            }
            return best;
        } else {
            float desiredRatio;
            switch (actualRatio) {
                case 1: // 480x100
                    desiredRatio = 4.8f;
                    break;
                case 2: // 340x100
                    desiredRatio = 3.4f;
                    break;
                case 3: // 160x100
                    desiredRatio = 1.6f;
                    break;
                case 4: // 3x4
                    desiredRatio = 0.75f;
                    break;
                case 5: // 1x1
                    desiredRatio = 1.0f;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown ratio");
            }

            if (desiredRatio < 0.01f)
                return best;

            for (Point point : resolutions) {
                float pointRatio = point.x * 1.f / point.y;
                // Tolerance is 0.01 here; for case 1 (4.8) the fixed entries 672x140 and 1344x280
                // match, so a request 700 wide gets 1344x280.
                if (Math.abs(pointRatio - desiredRatio) < 0.01f) {
                    if (rwInt <= point.x)
                        return point;
                    else
                        best = point;
                }
            }
        }
        return best;
    }
}
