/*
 * Sets GameUtil.scale to one half and checks that deal and dealWH halve x, y, width and height in
 * the selected normal tables. The other columns stay as they are, and the low-memory tables are
 * left untouched.
 */
package com.evvolia.games.run_free.scenes.maps;

import static org.junit.Assert.assertArrayEquals;

import com.evvolia.util.GameUtil;

import org.junit.Test;

// A class of its own: deal() and dealWH() change the static tables.
public class LayerBackGroundDealTest {
  @Test
  public void dealHalvesTheSelectedTablesSizesWithScaleOneHalf() {
    // scaleColumns rounds each product, so an odd size would round rather than truncate.
    GameUtil.scale = 0.5f;
    LayerBackGround.deal();
    LayerBackGround.dealWH();
    assertArrayEquals(new int[] {LayerBackGround.LAYERS_H[0][4][0], 0, 375, 101, 81, 50, -3}, LayerBackGround.LAYERS[0][4]);
    assertArrayEquals(new int[] {LayerBackGround.RSRC_OBJECTS_H[0][2][0][0], 0, 0, 48, 38}, LayerBackGround.RSRC_OBJECTS[0][2][0]);
    // LAYERS_L keeps its 121; scaled, it would have become 61.
    assertArrayEquals(new int[] {LayerBackGround.LAYERS_L[0][4][0], 0, 375, 121, 97, 50, -3}, LayerBackGround.LAYERS_L[0][4]);
  }
}
