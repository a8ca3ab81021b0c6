// Stand-in for Crashlytics' Crashlytics kit: crash reporting (nothing is reported here).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
