/*
 * Stand-in for Processing for Android's VR camera, which no package registry serves. It places
 * the eye for the OpenGL renderer, which is not rebuilt, so it draws nothing.
 */
package processing.vr;

import processing.core.PApplet;

public class VRCamera {
  public VRCamera(PApplet sketch) {
  }

  public void setFar(float far) {
  }

  public void setPosition(float x, float y, float z) {
  }
}
