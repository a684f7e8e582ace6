/*
 * Checks the app's state right after startup and that the music starts looping.
 */
package org.pritevio.wglobes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

public class StartTest extends SketchTest {
  @Test
  public void startsOnTheStartPageAndLoopsTheMusic() {
    assertNotNull("setup() loaded its last texture", sketch.start2);
    assertEquals(1, sketch.stage);
    for (int i = 0; i < 10; i++) {
      assertEquals(0, item(i, "active"));
    }
    frames(30);
    // sound1 at full volume on both sides, priority 0, loop -1 (forever), rate 1.
    assertTrue(played().contains(new ShadowSoundPool.Playback(sketch.sound1, 1, 1, 0, -1, 1)));
  }
}
