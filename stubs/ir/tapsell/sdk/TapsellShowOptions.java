// Stand-in for the Tapsell ad SDK's show options (ir.tapsell.sdk.TapsellShowOptions); only kept.
package ir.tapsell.sdk;

public class TapsellShowOptions {
    public static final int ROTATION_LOCKED_PORTRAIT = 1;

    private boolean backDisabled;
    private int rotationMode;

    public void setBackDisabled(boolean backDisabled) {
        this.backDisabled = backDisabled;
    }

    public void setRotationMode(int rotationMode) {
        this.rotationMode = rotationMode;
    }
}
