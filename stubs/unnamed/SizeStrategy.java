// Stand-in for the camera SDK's size picker (SDK internals): among the supported sizes of the
// wanted ratio, the one closest to the wanted size.
package unnamed;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

public class SizeStrategy {

    /** A wanted ratio, as MTCamera.b.b() gives it (long side over short side). */
    public static class Ratio {
        final float value;

        public Ratio(float value) {
            this.value = value;
        }
    }

    private Ratio ratio;

    public void setRatio(Ratio ratio) {
        this.ratio = ratio;
    }

    /**
     * Sizes whose long-over-short ratio is within tolerancePercent/1000 of the wanted one qualify;
     * of those, the one whose area is closest to the fallback's. With none, the fallback.
     */
    public <T extends MTCamera.v> T selectSize(List<T> sizes, int tolerancePercent, T fallback) {
        T best = null;
        long target = (long) fallback.b * fallback.c;
        long bestDiff = Long.MAX_VALUE;
        if (sizes != null) {
            for (T size : sizes) {
                if (ratio != null) {
                    float value = Math.max(size.b, size.c) / (float) Math.min(size.b, size.c);
                    float wanted = ratio.value >= 1f ? ratio.value : 1f / ratio.value;
                    if (Math.abs(value - wanted) > tolerancePercent / 1000f) {
                        continue;
                    }
                }
                long diff = Math.abs((long) size.b * size.c - target);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        return best != null ? best : fallback;
    }
}
