/*
 * Drives the activity through Robolectric. start builds the launcher intent with the map and fever
 * extras, and idle moves the paused main looper on so that the posted frame runnable fires. The
 * test checks one frame's move of each layer against the speed formula. It then runs to one second
 * and prints each layer's scene y and the x of its visible children.
 */
package com.evvolia.games.run_free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evvolia.games.run_free.scenes.maps.LayerBackGround;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the launcher activity runs the map and fever given by -Dmap and
 * -Dfever for one second, and prints what moved.
 */
@RunWith(RobolectricTestRunner.class)
public class RunFreeActivityTest {
  /**
   * setup() carries the activity through its start, so onCreate has already built the layers and
   * posted the frame runnable.
   */
  static RunFreeActivity start(int map, boolean isFever) {
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    intent.putExtra("map", map).putExtra("fever", isFever);
    return Robolectric.buildActivity(RunFreeActivity.class, intent).setup().get();
  }

  /**
   * Frames are posted with postDelayed on the main looper, so they run only when this moves its
   * clock on.
   */
  static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  @Test
  public void theLayersMoveAsDoActionComputes() {
    // The -Dmap and -Dfever properties pick the case; without them the test runs map 0 with no
    // fever.
    int map = Integer.getInteger("map", 0);
    RunFreeActivity activity = start(map, Boolean.getBoolean("fever"));
    LayerBackGround[] layers = activity.mLayers;
    float[] xs = new float[layers.length];
    for (int i = 0; i < layers.length; i++) {
      Scene scene = layers[i].getLayerScene();
      // A layer with no children has nothing to compare, and the check below skips it.
      xs[i] = scene.getChildCount() > 0 ? scene.getChild(0).getX() : 0;
    }
    // One frame period later, each layer has taken one more step.
    idle(RunFreeActivity.FRAME_MILLIS);
    for (int i = 0; i < layers.length; i++) {
      // For example, map 0 layer 4 has rate 50, so the runner's -8 gives -4 before its
      // LAYER_INFO_SPEED value over 10 is added.
      int[] row = LayerBackGround.LAYERS[map][i];
      // Layer 0 stands still, and the runner's layer has no row: it moves at the runner's speed.
      float speed = (row == null) ? RunFreeActivity.RUNNER_SPEED : (i == 0) ? 0
          : row[LayerBackGround.LAYER_INFO_SPEED_RATE] / 100f * RunFreeActivity.RUNNER_SPEED + row[LayerBackGround.LAYER_INFO_SPEED] / 10f;
      Scene scene = layers[i].getLayerScene();
      if (scene.getChildCount() > 0) {
        // Only the first child is compared, with a small tolerance for the float arithmetic.
        assertEquals("layer " + i, xs[i] + speed, scene.getChild(0).getX(), 1e-3);
      }
    }

    // Runs the rest of the first second, so the printout shows where one second of scrolling
    // leaves each layer.
    idle(1000 - RunFreeActivity.FRAME_MILLIS);
    System.out.println("map " + map + (Boolean.getBoolean("fever") ? ", fever" : ""));
    for (int i = 0; i < layers.length; i++) {
      Scene scene = layers[i].getLayerScene();
      List<Float> visible = new ArrayList<Float>();
      for (int child = 0; child < scene.getChildCount(); child++) {
        Entity sprite = scene.getChild(child);
        if (sprite.isVisible()) {
          visible.add(sprite.getX());
        }
      }
      System.out.println("layer " + i + ": y " + scene.getY() + ", visible x " + visible);
    }
  }
}
