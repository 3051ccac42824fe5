// Stand-in for the TakePhoto library, which no registry serves: how CompressImageImpl compresses.
// maxSize is the largest file in bytes and maxPixel the largest longer side in pixels (0: no
// limit); with reserveRaw the compressed copy goes to the cache dir, else next to the original.
package org.devio.takephoto.compress;

public class CompressConfig {
    private final int maxSize;
    private final int maxPixel;
    private final boolean reserveRaw;

    private CompressConfig(Builder builder) {
        maxSize = builder.maxSize;
        maxPixel = builder.maxPixel;
        reserveRaw = builder.reserveRaw;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public boolean isEnableReserveRaw() {
        return reserveRaw;
    }

    public static class Builder {
        private int maxSize = 100 * 1024;
        private int maxPixel = 1200;
        private boolean reserveRaw = true;

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            this.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            this.reserveRaw = reserveRaw;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(this);
        }
    }
}
