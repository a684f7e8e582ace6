/*
 * Stand-in for Processing for Android's PApplet, the sketch's base class, which no package
 * registry serves. It has the sketch's hooks, the members that the sketch calls and the headset
 * pose. The math and time helpers compute for real; the drawing and light calls go to the OpenGL
 * renderer, which is not rebuilt, so they draw nothing. processing.vr.VRActivity runs it.
 */
package processing.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class PApplet {
  public static final float PI = (float) Math.PI;
  public static final float TWO_PI = 2 * PI;
  public static final int GROUP = 0;
  public static final int SPHERE = 1;
  public static final int TRIANGLES = 2;
  public static final int QUAD_STRIP = 3;

  /** Frames a second, measured from the last two frames. */
  public float frameRate = 60;

  /** The headset stand-in: the one pose that getEyeMatrix() reports. Nothing but a test sets it. */
  public final PMatrix3D headPose = new PMatrix3D();

  private Activity activity;
  private long startTime;
  private long lastFrame;
  private final Random random = new Random();

  public void settings() {
  }

  public void setup() {
  }

  public void calculate() {
  }

  public void draw() {
  }

  public void onStop() {
  }

  public void onDestroy() {
  }

  /** Called by VRActivity when it starts the sketch. */
  public void setActivity(Activity activity) {
    this.activity = activity;
    startTime = SystemClock.uptimeMillis();
  }

  /** One frame: calculate() once, then draw() for each of the two eyes. */
  public void handleDraw() {
    long now = SystemClock.uptimeMillis();
    if (lastFrame > 0 && now > lastFrame) {
      frameRate = 1000f / (now - lastFrame);
    }
    lastFrame = now;
    calculate();
    draw();
    draw();
  }

  public Activity getActivity() {
    return activity;
  }

  public void fullScreen(String renderer) {
  }

  /**
   * Copies the pose a test set; Processing's VR renderer fills this from the headset's tracked eye
   * instead.
   */
  public void getEyeMatrix(PMatrix3D target) {
    target.set(headPose);
  }

  public PShape createShape() {
    return new PShape();
  }

  /**
   * Ignores kind and params and returns an empty shape, whereas Processing builds the sphere or
   * other primitive they describe.
   */
  public PShape createShape(int kind, float... params) {
    return new PShape();
  }

  /** Reads an image from the app's assets; a missing or unreadable one gives null. */
  public PImage loadImage(String filename) {
    try (InputStream in = activity.getAssets().open(filename)) {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      if (bitmap != null) {
        return new PImage(bitmap.getWidth(), bitmap.getHeight());
      }
    } catch (IOException e) {
      // reported below
    }
    System.err.println("The image " + filename + " could not be loaded.");
    return null;
  }

  /**
   * No clamping: Processing first limits each part to 0 to 255, but here a larger value spills
   * into the next channel.
   */
  public final int color(int r, int g, int b) {
    return 0xff000000 | (r << 16) | (g << 8) | b;
  }

  public final float random(float low, float high) {
    return low + random.nextFloat() * (high - low);
  }

  public final int millis() {
    return (int) (SystemClock.uptimeMillis() - startTime);
  }

  public static final int round(float value) {
    return Math.round(value);
  }

  public static final int abs(int value) {
    return Math.abs(value);
  }

  public static final float atan2(float y, float x) {
    return (float) Math.atan2(y, x);
  }

  public static final float degrees(float radians) {
    return radians * 180 / PI;
  }

  public static void print(String what) {
    System.out.print(what);
  }

  public static void println(float what) {
    System.out.println(what);
  }

  public void background(int gray) {
  }

  public void shape(PShape shape) {
  }

  public void noLights() {
  }

  public void ambientLight(float r, float g, float b) {
  }

  public void lightFalloff(float constant, float linear, float quadratic) {
  }

  public void pointLight(float r, float g, float b, float x, float y, float z) {
  }

  public void emissive(float r, float g, float b) {
  }
}
