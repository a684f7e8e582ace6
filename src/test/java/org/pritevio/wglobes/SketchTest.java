/*
 * Gives each test a freshly started app and drives it as a player would: frames run on
 * Robolectric's main looper, the pose is written into the headset matrix, and sounds are read back
 * from Robolectric's SoundPool shadow.
 */
package org.pritevio.wglobes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app from MainActivity and plays it as a player would: head pose and clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class SketchTest {
  ActivityController<MainActivity> controller;
  wglobes sketch;

  @Before
  public void startApp() {
    // setup() creates, starts and resumes the activity, so the sketch's setup() has run and its
    // first frame is posted.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    sketch = (wglobes) controller.get().getSketch();
  }

  /** Runs n frames of about 16 ms each on the main looper. */
  void frames(int n) {
    // VRActivity posts each next frame 16 ms after the last, so every 16 ms of looper time runs
    // one frame.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * n));
  }

  /** Looking down or up: the pose's m12. */
  void tilt(float m12) {
    sketch.headPose.m12 = m12;
  }

  /** Head yaw in degrees, as calculate() reads it from m00 and m20: 0 faces -z, 90 turns right. */
  void turn(double yaw) {
    sketch.headPose.m00 = (float) Math.cos(Math.toRadians(yaw));
    sketch.headPose.m20 = (float) Math.sin(Math.toRadians(yaw));
  }

  /** Holds the head down until the round has begun and the camera is up (stage 4). */
  void beginRound() {
    tilt(0.9f);
    // 151 frames of hold begin the round, and 180 more raise the camera.
    frames(151 + 180);
  }

  /** Begins a round and looks ahead: the ride starts at 0/0 toward -z (stage 5). */
  void ride() {
    beginRound();
    tilt(0.1f);
    frames(1);
  }

  int item(int index, String field) {
    // Reads a private field by name, for example item3_active for (3, "active").
    return ReflectionHelpers.<Integer>getField(sketch, "item" + index + "_" + field);
  }

  /** What the SoundPool was asked to play; Robolectric keeps it in a private field. */
  List<ShadowSoundPool.Playback> played() {
    return ReflectionHelpers.getField(shadowOf(sketch.SP), "playedSounds");
  }

  long plays(int loop) {
    // loop -1 marks the music, which repeats forever; 0 marks a sound played once.
    return played().stream().filter(p -> p.loop == loop).count();
  }
}
