/*
 * Builder fills one placement instance with code id, image size and orientation; build returns
 * that same instance.
 */
package cn.alletia.nga.config;

/**
 * Stand-in for the NGA SDK's ad request (see cn.alletia.nga.NGAdSdk): placement id and size.
 */
public class AdPlacement {
    private String codeId;
    private int width;
    private int height;
    private int orientation;

    public String getCodeId() {
        return codeId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        private final AdPlacement placement = new AdPlacement();

        public Builder setCodeId(String codeId) {
            placement.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            placement.width = width;
            placement.height = height;
            return this;
        }

        public Builder setOrientation(int orientation) {
            placement.orientation = orientation;
            return this;
        }

        public AdPlacement build() {
            return placement;
        }
    }
}
