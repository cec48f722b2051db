package org.nortavo.livewallpapertulips.common;

/**
 * A loaded model. The scene draws plain placeholders, so nothing is kept here yet.
 */
public class ModelContainer {
}
