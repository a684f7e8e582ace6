/*
 * Stand-in for Processing for Android's PImage, which no package registry serves: an image's
 * size, as loadImage() decoded it. No renderer is rebuilt, so it keeps no pixels.
 */
package processing.core;

public class PImage {
  public int width;
  public int height;

  public PImage(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
