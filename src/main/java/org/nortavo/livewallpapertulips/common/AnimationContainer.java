package org.nortavo.livewallpapertulips.common;

/**
 * A model's animation. The scene draws plain placeholders, so nothing is kept here yet.
 */
public class AnimationContainer {
}
