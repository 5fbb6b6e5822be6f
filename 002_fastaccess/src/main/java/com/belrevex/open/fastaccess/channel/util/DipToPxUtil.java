package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.util.TypedValue;

public class DipToPxUtil {

    /**
     * dp to pixels at the screen's density; the cast truncates rather than rounds.
     */
    public static int dipToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
