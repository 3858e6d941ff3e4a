// Stand-in for Firebase Dynamic Links' ShortDynamicLink (the stand-in service never produces one).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();
}
