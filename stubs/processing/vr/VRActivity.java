/*
 * Stand-in for Processing for Android's VR activity, which no package registry serves, with the
 * headset and its OpenGL view left out. It starts the sketch (settings(), then setup()), runs its
 * frames on the main looper about 60 a second while the activity is started, and hands the
 * activity's onStop and onDestroy on to the sketch.
 */
package processing.vr;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import processing.core.PApplet;

public class VRActivity extends Activity {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable frame = new Runnable() {
    @Override
    public void run() {
      sketch.handleDraw();
      // 1000 / 60 is 16 ms by integer division; in Processing the headset's GL view paces the
      // frames, not a Handler.
      handler.postDelayed(this, 1000 / 60);
    }
  };
  private PApplet sketch;

  public void setSketch(PApplet sketch) {
    this.sketch = sketch;
  }

  public PApplet getSketch() {
    return sketch;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sketch.setActivity(this);
    sketch.settings();
    sketch.setup();
  }

  @Override
  protected void onStart() {
    super.onStart();
    handler.post(frame);
  }

  @Override
  protected void onStop() {
    handler.removeCallbacks(frame);
    sketch.onStop();
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    sketch.onDestroy();
    super.onDestroy();
  }
}
