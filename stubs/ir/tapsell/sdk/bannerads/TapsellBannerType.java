// Stand-in for the Tapsell ad SDK's banner sizes (ir.tapsell.sdk.bannerads.TapsellBannerType), in dp.
package ir.tapsell.sdk.bannerads;

public enum TapsellBannerType {
    BANNER_320x100(320, 100);

    final int width;
    final int height;

    TapsellBannerType(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
