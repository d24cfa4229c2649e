/*
 * Stand-in for the Google Maps v1 add-on's Overlay: something a MapView holds in its overlay list.
 * It draws nothing.
 */
package com.google.android.maps;

public abstract class Overlay {
}
