/*
 * Maps an integer slider progress, 0 to 100, onto the numeric range of each image adjustment by
 * linear interpolation, where progress 0 gives the start value and 100 the end value.
 */
package com.soltara.filter;

public class FilterValues {
    public static float getSaturation(int progress) {
        return interpolate(progress, 0.0f, 2.0f);
    }

    public static float getBrightness(int progress) {
        return interpolate(progress, -0.2f, 0.2f);
    }

    public static float getContrast(int progress) {
        // Both ranges give 1.0 at progress 50, but below 50 the slope is half as steep: 25 gives
        // 0.9 here instead of 0.8.
        if (progress < 50) {
            return interpolate(progress, 0.8f, 1.2f);
        } else {
            return interpolate(progress, 0.6f, 1.4f);
        }
    }

    public static float getHue(int progress) {
        return interpolate(progress, -0.2f, 0.2f);
    }

    public static float getSharpness(int progress) {
        return interpolate(progress, 0.0f, 2.0f);
    }

    public static float getGamma(int progress) {
        // The start exceeds the end, so the value falls as progress rises: 0 gives 1.2, 50 gives
        // 1.0 and 100 gives 0.8.
        return interpolate(progress, 1.2f, 0.8f);
    }

    public static float getVignette(int progress) {
        return interpolate(progress, 1.0f, 0.0f);
    }

    public static float getHueRotation(int progress) {
        return interpolate(progress, 0.0f, 360.0f);
    }

    public static float getExposure(int progress) {
        return interpolate(progress, 0.0f, 2.0f);
    }

    public static float getWarmth(int progress) {
        return interpolate(progress, 0.0f, 2.0f);
    }

    public static float getAlpha(int progress) {
        return interpolate(progress, 0.0f, 1.0f);
    }

    public static float getTint(int progress) {
        return interpolate(progress, -0.5f, 0.5f);
    }

    public static float getTemperature(int progress) {
        // Both ranges give 5000 at progress 50: 25 gives 4500 here, while the wider range would
        // give 3500.
        if (progress < 50) {
            return interpolate(progress, 4000.0f, 6000.0f);
        } else {
            return interpolate(progress, 2000.0f, 8000.0f);
        }
    }

    public static float getShadows(int progress) {
        return interpolate(progress, -100.0f, 100.0f);
    }

    public static float getFade(int progress) {
        return interpolate(progress, 0.75f, 0.3f);
    }

    /**
     * Progress is not clamped, so values outside 0 to 100 extrapolate: 150 over 0 to 2 gives 3.0.
     */
    public static float interpolate(int progress, float start, float end) {
        return start + ((end - start) * progress) / 100.0f;
    }
}
