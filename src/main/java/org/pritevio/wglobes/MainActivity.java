/*
 * Builds the wglobes sketch when the activity is constructed, before onCreate starts it.
 */
package org.pritevio.wglobes;

import processing.vr.VRActivity;

/**
 * The launcher: it hands the sketch to the VR activity, which starts it and runs its frames.
 */
public class MainActivity extends VRActivity {
  public MainActivity() {
    setSketch(new wglobes());
  }
}
