/* Stand-in for the RingProgressBar widget library (not served by any registry here): a plain View. */
package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RingProgressBar extends View {
    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
