package com.bramerel.gal.maxplayer.Utils;

import java.util.Locale;

public class TheUtility {

    /**
     * Bytes as text with one decimal: SI units of 1000 (kB, MB, ...) when si, else binary units of
     * 1024 (KiB, MiB, ...); below one unit, plain bytes.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return bytes + " B";
        // The whole number of units: 1536 bytes in binary gives log 1536 / log 1024 ≈ 1.06, so 1
        // and "KiB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp is at least 1 here, and Long.MAX_VALUE gives 6, the last letter E.
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // Locale.US keeps the decimal point whatever the device locale.
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
