/*
 * Plays whole rounds through the SketchTest helpers: each test sets the head pose, runs counted
 * frames or moves the clock, then reads the sketch's fields. The stages it checks follow one
 * round: 1 and 2 are the start images, 3 a round begun, 4 the camera raised, 5 the ride, 6 its end
 * and 8 the score. Looking ahead from the score page returns to 1.
 */
package org.pritevio.wglobes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.SoundPool;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** The game from MainActivity's start: start page, round, ride, items, snowmen, score, sound. */
public class GameTest extends SketchTest {
  @Test
  public void startImageSwitchesEvery120Frames() {
    List<Integer> switches = new ArrayList<>();
    int stage = sketch.stage;
    for (int frame = 1; frame <= 400; frame++) {
      frames(1);
      if (sketch.stage != stage) {
        stage = sketch.stage;
        switches.add(frame);
        assertSame(stage == 2 ? sketch.start2 : sketch.start1, sketch.tableau.texture);
      }
    }
    assertEquals(Arrays.asList(59, 179, 299), switches);
  }

  @Test
  public void holdingTheHeadDownBeginsARound() {
    tilt(0.9f);
    frames(100);
    tilt(0.5f);
    // One frame at 0.5 breaks the hold, so the count starts over: 150 more frames at 0.9 are not
    // enough, and the 151st begins the round.
    frames(1);
    tilt(0.9f);
    frames(150);
    assertTrue(sketch.stage < 3);
    frames(1);
    assertEquals(3, sketch.stage);
    Set<String> cells = new HashSet<>();
    for (int i = 0; i < 10; i++) {
      assertEquals(1, item(i, "active"));
      cells.add(item(i, "x") + "/" + item(i, "y"));
    }
    // Ten distinct x/y pairs, so no two items share a cell.
    assertEquals(10, cells.size());
    assertEquals(1, sketch.snowmen_visible);
    assertEquals(-1500, sketch.spx1);
    assertEquals(4500, sketch.spy4);
    assertEquals(0, sketch.points);
    frames(180);
    assertEquals(4, sketch.stage);
    assertEquals(800, sketch.cam_height);
  }

  @Test
  public void lookingAheadStartsTheRide() {
    beginRound();
    tilt(0.5f);
    frames(5);
    assertEquals(4, sketch.stage);
    tilt(0.2f);
    frames(2);
    assertEquals(5, sketch.stage);
    assertEquals(-15, sketch.posy);
    assertEquals(0, sketch.posx);
  }

  @Test
  public void headYawTurnsAtACrossingAndReversesAnywhere() {
    ride();
    frames(10);
    // Yaw 90 asks for a right turn, but the turn waits for a crossing: 10 more steps of 15 go
    // straight from -150 to -300.
    turn(90);
    frames(10);
    assertEquals(0, sketch.posx);
    assertEquals(-300, sketch.posy);
    // 28 steps reach the crossing at -720, and the last 2 go right, so posx is 30.
    frames(30);
    assertEquals(-720, sketch.posy);
    assertEquals(30, sketch.posx);
    frames(20);
    // After 20 more steps posx is 330; yaw 270 faces back, and one step gives 315 with no crossing
    // needed.
    turn(270);
    frames(1);
    assertEquals(315, sketch.posx);
    assertEquals(-720, sketch.posy);
  }

  @Test
  public void ridingOverAnItemScoresItOnce() {
    ride();
    sketch.item0_x = 0;
    sketch.item0_y = 1;
    frames(60);
    // Although 60 frames pass over the item, it counts only once, is deactivated and plays one
    // one-shot sound.
    assertEquals(1, sketch.points);
    assertEquals(0, sketch.item0_active);
    assertEquals(1, plays(0));
  }

  @Test
  public void meetingASnowmanCrashes() {
    ride();
    frames(2);
    sketch.spx1 = 0;
    sketch.spy1 = -90;
    frames(1);
    assertEquals(1, plays(0));
    assertEquals(0, sketch.points);
    assertEquals(6, sketch.stage);
  }

  @Test
  public void theDeadlineEndsTheRoundWithTheScore() {
    ride();
    sketch.item0_x = 0;
    sketch.item0_y = 1;
    tilt(0.5f);
    frames(60);
    assertEquals(5, sketch.stage);
    // Moves SystemClock, which millis() reads, three minutes past the round's start.
    ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
    frames(1);
    assertEquals(6, sketch.stage);
    // 200 frames carry the end through to the score page, which resets the position and lowers the
    // camera.
    frames(200);
    assertEquals(8, sketch.stage);
    assertEquals(0, sketch.posx);
    assertEquals(0, sketch.posy);
    assertEquals(-1000, sketch.cam_height);
    assertSame(sketch.count_01, sketch.tableau2.texture);
  }

  @Test
  public void heldPoseEndsTheRoundAndLookingAheadReturnsToStart() {
    ride();
    tilt(0.9f);
    // Holding 0.9 for 151 frames ends a ride, just as it begins a round.
    frames(150);
    assertEquals(5, sketch.stage);
    frames(1);
    assertEquals(6, sketch.stage);
    frames(200);
    assertEquals(8, sketch.stage);
    // A tilt of 0.3 does not leave the score page; 0.2 does, and the round is cleared.
    tilt(0.3f);
    frames(1);
    assertEquals(8, sketch.stage);
    tilt(0.2f);
    frames(1);
    assertEquals(1, sketch.stage);
    assertEquals(0, sketch.snowmen_visible);
    for (int i = 0; i < 10; i++) {
      assertEquals(0, item(i, "active"));
    }
  }

  /** Robolectric's SoundPool, also keeping the streams that stop() is given. */
  @Implements(SoundPool.class)
  public static class StoppingSoundPool extends ShadowSoundPool {
    final List<Integer> stopped = new ArrayList<>();

    @Implementation
    protected void stop(int streamID) {
      stopped.add(streamID);
    }
  }

  @Test
  @Config(shadows = StoppingSoundPool.class)
  public void stoppingTheActivityStopsTheMusicStreamAndStartingPlaysItAgain() {
    frames(1);
    // stop() reaches VRActivity.onStop, which removes the frame callback and calls the sketch's
    // onStop.
    controller.stop();
    // Robolectric's play() gives stream 1; the loaded sounds are 0.
    assertEquals(List.of(1), Shadow.<StoppingSoundPool>extract(sketch.SP).stopped);
    controller.restart();
    frames(1);
    // Restarting plays the music again, so two looping playbacks are recorded in all.
    assertEquals(2, plays(-1));
  }

  @Test
  public void destroyingTheActivityReleasesTheSounds() {
    controller.stop().destroy();
    // PlayerBase's state 0 is "released".
    assertEquals(0, (int) ReflectionHelpers.<Integer>getField(sketch.SP, "mState"));
  }
}
