/*
 * Every instance returns the same class-wide NativeImageAsset from getValue; active is neither
 * read nor set here.
 */
package app.ui.scroll;

import node.ModifierLocalProvider;

import modifier.Node;

import assets.NativeImageAsset;

public final class ScrollOverlay extends Node implements ModifierLocalProvider {

    public static final NativeImageAsset sharedState = new NativeImageAsset();

    public boolean active;

    @Override
    public Object getValue() {
        return sharedState;
    }
}
