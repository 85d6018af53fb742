/*
 * Starts the activity on a device reported as low on memory, then checks three things: the
 * low-memory tables are the ones chosen, they keep their sizes, and their tiles are scaled when
 * drawn instead. It ends by scrolling every map and layer of that set.
 */
package com.evvolia.games.run_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.evvolia.games.run_free.scenes.maps.LayerBackGround;
import com.evvolia.games.run_free.scenes.maps.LayerBackGroundTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// A class of its own: GameUtil.memory must be 2 before LayerBackGround loads.
@RunWith(RobolectricTestRunner.class)
public class RunFreeActivityLowRamTest {
  @Test
  public void aLowRamDeviceRunsTheDrawableSetWithItsTilesScaledWhenDrawn() {
    Context context = RuntimeEnvironment.getApplication();
    // The device must read as low on memory before the start, because initTables checks this only
    // once and then sets GameUtil.memory to 2.
    shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
    RunFreeActivity activity = RunFreeActivityTest.start(0, false);
    assertSame(LayerBackGround.LAYERS_L, LayerBackGround.LAYERS);
    float scale = context.getResources().getDisplayMetrics().widthPixels / (float) LayerBackGround.LAYER_WIDTH;
    // The first child of layer 4 carries GameUtil.scale, the screen width over LAYER_WIDTH, which
    // is recomputed above the same way.
    assertEquals(scale, activity.mLayers[4].getLayerScene().getChild(0).getScaleX(), 0);
    // Not resized: the tables keep their sizes.
    assertEquals(121, LayerBackGround.LAYERS_L[0][4][3]);

    // Scrolling three spans of every layer shows that the low-memory set has a resource row and a
    // fever entry for each object it lays out.
    LayerBackGroundTest.assertEveryLayerScrolls();
  }
}
