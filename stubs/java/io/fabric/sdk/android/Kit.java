// Stand-in for Fabric's Kit: a kit Fabric is started with.
package io.fabric.sdk.android;

public abstract class Kit {
}
