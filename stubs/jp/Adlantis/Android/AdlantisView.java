package jp.Adlantis.Android;

import android.content.Context;
import android.util.AttributeSet;

import standin.PlaceholderAdView;

/** Stand-in for the Adlantis SDK's banner (stubs/: not the SDK's code): a placeholder inflated from XML. */
public class AdlantisView extends PlaceholderAdView {
    public AdlantisView(Context context, AttributeSet attrs) {
        super(context, attrs, "Adlantis");
    }
}
