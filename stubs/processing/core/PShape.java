/*
 * Stand-in for Processing for Android's PShape, which no package registry serves. It keeps what
 * it is given (children, texture, fill); geometry and transforms go to the OpenGL renderer, which
 * is not rebuilt, so they are taken and dropped.
 */
package processing.core;

import java.util.ArrayList;
import java.util.List;

public class PShape {
  public final List<PShape> children = new ArrayList<>();
  public PImage texture;
  public int fill;

  public void addChild(PShape child) {
    children.add(child);
  }

  public void setTexture(PImage image) {
    texture = image;
  }

  public void texture(PImage image) {
    texture = image;
  }

  public void setFill(int fill) {
    this.fill = fill;
  }

  /**
   * Ignored; in Processing, setStroke(false) turns off the shape's outline.
   */
  public void setStroke(boolean stroke) {
  }

  public void beginShape() {
  }

  public void beginShape(int kind) {
  }

  public void vertex(float x, float y, float z) {
  }

  public void vertex(float x, float y, float z, float u, float v) {
  }

  public void endShape() {
  }

  public void translate(float x, float y, float z) {
  }

  public void rotateY(float angle) {
  }

  public void scale(float s) {
  }
}
