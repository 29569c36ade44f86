// Stand-in for the Philips Hue SDK's colour utilities (not served here): sRGB <-> CIE 1931 xy with the standard
// sRGB/D65 matrices. The light model (gamut) is not taken into account; xy carries no brightness, so colorFromXY
// returns the brightest colour of that chromaticity.
package com.philips.lighting.hue.sdk.utilities;

public final class PHUtilities {
    private PHUtilities() {}

    public static float[] calculateXY(int color, String model) {
        double r = linear((color >> 16) & 0xFF), g = linear((color >> 8) & 0xFF), b = linear(color & 0xFF);
        double x = 0.4124 * r + 0.3576 * g + 0.1805 * b, y = 0.2126 * r + 0.7152 * g + 0.0722 * b, z = 0.0193 * r + 0.1192 * g + 0.9505 * b;
        double sum = x + y + z;
        return sum == 0 ? new float[]{0.3127f, 0.3290f} : new float[]{(float) (x / sum), (float) (y / sum)};
    }

    public static int colorFromXY(float[] xy, String model) {
        double x = xy[0] / xy[1], z = (1 - xy[0] - xy[1]) / xy[1];
        double[] rgb = {3.2406 * x - 1.5372 - 0.4986 * z, -0.9689 * x + 1.8758 + 0.0415 * z, 0.0557 * x - 0.2040 + 1.0570 * z};
        double max = Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
        int color = 0xFF000000;
        for (int i = 0; i < 3; i++) {
            double c = Math.max(0, rgb[i] / max);
            c = c <= 0.0031308 ? 12.92 * c : 1.055 * Math.pow(c, 1 / 2.4) - 0.055;
            color |= (int) Math.round(Math.min(1, c) * 255) << (16 - 8 * i);
        }
        return color;
    }

    private static double linear(int channel) {
        double c = channel / 255.0;
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }
}
