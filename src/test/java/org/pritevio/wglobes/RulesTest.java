/*
 * Checks the ride's numbers by tracing positions in steps of 15 units a frame.
 */
package org.pritevio.wglobes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules that the ride rests on: crossings, item cells, the limit, the snowmen's speed. */
public class RulesTest extends SketchTest {
  @Test
  public void crossingWindowReachesThirtyPastTheLane() {
    ride();
    turn(180);
    frames(1);
    sketch.posy = -900;
    turn(90);
    // From -900, 8 steps reach -780 and the turn is taken there, so the other 12 steps go right:
    // 180.
    frames(20);
    assertEquals(-780, sketch.posy);
    assertEquals(15 * 12, sketch.posx);
  }

  @Test
  public void itemScoresOnlyOnItsOwnCell() {
    ride();
    sketch.item0_x = 1;
    sketch.item0_y = 1;
    frames(10);
    turn(90);
    // 38 steps reach -720 and one step goes right; the item on cell 1/1 is not met yet, and 60
    // more steps to the right reach it.
    frames(39);
    assertEquals(-720, sketch.posy);
    assertEquals(0, sketch.points);
    frames(60);
    assertEquals(1, sketch.points);
  }

  @Test
  public void movementStopsAtTheLimit() {
    ride();
    // Ten steps would reach -6105, but the ride stops at -6000.
    sketch.posy = -5955;
    frames(10);
    assertEquals(-6000, sketch.posy);
    turn(180);
    frames(1);
    assertEquals(-5985, sketch.posy);
  }

  @Test
  public void snowmenSpeedUpLateInARound() {
    ride();
    assertEquals(8, sketch.sm_speed);
    sketch.points = 8;
    frames(1);
    assertEquals(11, sketch.sm_speed);
    sketch.points = 9;
    frames(1);
    assertEquals(15, sketch.sm_speed);
  }
}
