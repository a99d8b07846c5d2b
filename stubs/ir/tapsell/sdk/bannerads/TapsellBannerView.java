// Stand-in for the Tapsell ad SDK's banner (ir.tapsell.sdk.bannerads.TapsellBannerView): a plain
// placeholder box of the banner's size; showing and hiding it only toggles its visibility.
package ir.tapsell.sdk.bannerads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class TapsellBannerView extends FrameLayout {
    private String zoneId;

    public TapsellBannerView(Context context) {
        this(context, null);
    }

    public TapsellBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#ECEFF1"));
    }

    public void loadAd(Context context, String zoneId, TapsellBannerType type) {
        this.zoneId = zoneId;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (type.width * density));
        setMinimumHeight((int) (type.height * density));
    }

    public void showBannerView() {
        setVisibility(View.VISIBLE);
    }

    public void hideBannerView() {
        setVisibility(View.GONE);
    }
}
