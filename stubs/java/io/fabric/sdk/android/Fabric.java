// Stand-in for Fabric: with() only records the kits it is started with.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static Kit[] kits;

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        Fabric.kits = kits;
    }
}
