// Stand-in for Google Maps' MapsInitializer, with nothing to set up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static void initialize(Context context) {
    }
}
