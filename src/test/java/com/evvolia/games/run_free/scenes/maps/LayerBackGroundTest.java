/*
 * Builds single layers without an activity and drives them frame by frame, through doAction or,
 * for the runner's row-less layer, through scrollLayer. The tests check layout, the pooling of
 * tiles and objects, the scene's vertical follow, fever sprites and re-layout. Spans are counted
 * by watching mPosition[0] jump right. RunFreeActivityLowRamTest also calls
 * assertEveryLayerScrolls to cover the low-memory set.
 */
package com.evvolia.games.run_free.scenes.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evvolia.games.run_free.objects.Runner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.junit.Test;

public class LayerBackGroundTest {
  /**
   * Matches RunFreeActivity.RUNNER_SPEED, so a frame here moves a layer as the activity does.
   */
  private static final float RUNNER_SPEED = -8;

  static LayerBackGround created(int map, int layer) {
    LayerBackGround bg = new LayerBackGround(map, layer);
    bg.createSprites();
    return bg;
  }

  static List<Float> xs(Vector<Shape> sprites) {
    List<Float> xs = new ArrayList<Float>();
    for (Shape sprite : sprites) {
      xs.add(sprite.getX());
    }
    return xs;
  }

  // One frame as the start runs it: layer 5 has no row, so it scrolls at the runner's speed.
  static void frame(LayerBackGround bg) {
    // Only the runner's layer has a null mLayerInfo.
    if (bg.mLayerInfo != null) {
      bg.doAction(RUNNER_SPEED, 0);
    } else {
      bg.scrollLayer(RUNNER_SPEED);
    }
  }

  static void framesUntil(LayerBackGround bg, BooleanSupplier isDone) {
    for (int frames = 0; !isDone.getAsBoolean(); frames++) {
      // The cap turns a condition that is never met into a failure instead of an endless loop.
      assertTrue("not done in " + frames + " frames", frames < 5000);
      frame(bg);
    }
  }

  // A new span is laid out when the span's left edge jumps right.
  static void scrollSpans(LayerBackGround bg, int spans) {
    // The one-element array lets the lambda carry the previous left edge from one frame to the
    // next.
    final float[] left = {bg.mPosition[0]};
    for (int i = 0; i < spans; i++) {
      framesUntil(bg, () -> {
        boolean isJumped = bg.mPosition[0] > left[0];
        left[0] = bg.mPosition[0];
        return isJumped;
      });
    }
  }

  /**
   * Every map and layer of the selected set lays out and scrolls, so every object index has its
   * resource row and fever list entry.
   */
  public static void assertEveryLayerScrolls() {
    for (int map = 0; map < LayerBackGround.LAYERS.length; map++) {
      for (int layer = 0; layer < LayerBackGround.LAYERS[map].length; layer++) {
        LayerBackGround bg = created(map, layer);
        scrollSpans(bg, 3);
      }
    }
  }

  @Test
  public void setupPlacesTheSceneOnceAtTheRowsY() {
    LayerBackGround bg = new LayerBackGround(0, 4);
    Scene scene = bg.getLayerScene();
    // The row's y is applied when the layer is constructed, before any scene is attached.
    assertEquals(375, scene.getY(), 0);
    Scene parent = new Scene();
    bg.attachLayerScene(parent);
    assertSame(parent, scene.getParent());

    // setDatas keeps the same scene object, and mPosition[1] is still the row's y.
    bg.setDatas(0, 5);
    assertSame(scene, bg.getLayerScene());
    assertEquals(375, bg.mPosition[1], 0);
  }

  @Test
  public void backdropTilesOverlapByOnePixelUntilTheWidthIsCovered() {
    // Layer 4 lays four tiles 200 apart, the sky one tile LAYER_WIDTH + 1 wide, and layer 2 no
    // tiles at all.
    assertEquals(Arrays.asList(0f, 200f, 400f, 600f), xs(created(0, 4).mBGSprites));

    Vector<Shape> sky = created(0, 0).mBGSprites;
    assertEquals(1, sky.size());
    assertEquals(LayerBackGround.LAYER_WIDTH + 1, sky.get(0).getWidth(), 0);

    assertTrue(created(0, 2).mBGSprites.isEmpty());
  }

  @Test
  public void objectsOfTheNextSpanWaitHiddenOneWidthToTheRight() {
    LayerBackGround bg = created(0, 3);
    int[][] pattern = LayerBackGround.OBJECT_POSITIONS[0][3][0];
    // Two copies of the pattern are laid out: the current span, and the next one a full
    // LAYER_WIDTH to the right. BGObject.actionObject shows a copy only once its x is below
    // LAYER_WIDTH.
    assertEquals(2 * pattern.length, bg.mBGObjs.size());
    for (int i = 0; i < pattern.length; i++) {
      Shape now = bg.mBGObjs.get(i).mSprite, next = bg.mBGObjs.get(pattern.length + i).mSprite;
      assertEquals(pattern[i][LayerBackGround.POS_X], now.getX(), 0);
      assertEquals(pattern[i][LayerBackGround.POS_Y], now.getY(), 0);
      assertTrue(now.isVisible());
      assertEquals(pattern[i][LayerBackGround.POS_X] + LayerBackGround.LAYER_WIDTH, next.getX(), 0);
      assertFalse(next.isVisible());
    }
  }

  @Test
  public void flag3StandsOnceAtItsOwnXAndFlag1OnlyStopsScrolling() {
    LayerBackGround bg = created(1, 0);
    // The first resource of map 1 layer 0 is the object the test name calls flag 3.
    int fixedId = LayerBackGround.RSRC_OBJECTS[1][0][0][0];
    List<BGObject> fixed = new ArrayList<BGObject>();
    for (BGObject obj : bg.mBGObjs) {
      if (obj.isBGObject(fixedId)) {
        fixed.add(obj);
      }
    }
    assertEquals(1, fixed.size());
    // A NOSCROLL object placed at base 800 stands at 800 + 100 = 900 and never moves, because
    // actionObject skips its move.
    BGObject still = bg.getBGObjects(new int[] {1, 100, 50, LayerBackGround.POS_FLAG_NOSCROLL}, 800, 0, true);
    scrollSpans(bg, 2);
    // After two spans, the flag-3 object is still at 480 and still in the layer's list, so it was
    // neither moved nor pooled.
    assertEquals(480, fixed.get(0).mSprite.getX(), 0);
    assertTrue(bg.mBGObjs.contains(fixed.get(0)));
    assertEquals(900, still.mSprite.getX(), 0);
  }

  @Test
  public void eachFrameMovesTheLayerByItsRateOfTheRunnersSpeedPlusItsDrift() {
    LayerBackGround bg = created(0, 4);
    bg.doAction(RUNNER_SPEED, 0);
    // Layer 4's rate is 50, so -8 gives -4; the remaining -0.3 is its LAYER_INFO_SPEED value over
    // 10.
    assertEquals(-4.3f, bg.mPosition[0], 1e-4);
    assertEquals(-4.3f, bg.mBGSprites.get(0).getX(), 1e-4);

    LayerBackGround sky = created(0, 0);
    sky.doAction(RUNNER_SPEED, 0);
    // Layer 0 stands still whatever the runner's speed.
    assertEquals(0, sky.mBGSprites.get(0).getX(), 0);
  }

  @Test
  public void tilesThatLeaveGoBackToSpriteManagerAndNewOnesFillTheRight() {
    LayerBackGround bg = created(0, 4);
    Shape first = bg.mBGSprites.get(0);
    // A tile whose right edge passes x 0 leaves the list and is hidden.
    framesUntil(bg, () -> !bg.mBGSprites.contains(first));
    assertFalse(first.isVisible());
    Shape last = bg.mBGSprites.lastElement();
    // The tiles still cover the screen: the last one reaches at least LAYER_WIDTH.
    assertTrue(last.getX() + last.getWidth() >= LayerBackGround.LAYER_WIDTH);
    // The next tile comes from the pool.
    framesUntil(bg, () -> bg.mBGSprites.lastElement() != last);
    // SpriteManager matches a pooled sprite by its resource id, so the tile that left comes back
    // as the new right-hand tile and is visible again.
    assertSame(first, bg.mBGSprites.lastElement());
    assertTrue(first.isVisible());
  }

  @Test
  public void objectsThatLeaveArePooledAndTheNextSpanReusesThem() {
    LayerBackGround bg = created(0, 3);
    BGObject first = bg.mBGObjs.get(0);
    // An object that goes off the left is moved to mUselessBGObjs, not dropped.
    framesUntil(bg, () -> bg.mUselessBGObjs.contains(first));
    assertFalse(bg.mBGObjs.contains(first));
    assertFalse(first.mSprite.isVisible());

    scrollSpans(bg, 1);
    assertTrue(bg.mBGObjs.contains(first));
    // The next span reuses it one LAYER_WIDTH to the right of the span's left edge.
    assertEquals(bg.mPosition[0] + LayerBackGround.LAYER_WIDTH, first.mSprite.getX(), 1e-3);
  }

  @Test
  public void theSceneFollowsTheRunnerDampedBelowRate100() {
    LayerBackGround mountains = created(0, 3), hills = created(0, 4), front = created(0, 6);
    mountains.doAction(RUNNER_SPEED, 100);
    // With runner y 100 the scene moves less than the runner does, because rates below 100 are
    // damped.
    assertEquals(46, mountains.getLayerScene().getY(), 1e-4);
    // Layer 4 takes layer 3's rate 30 instead of its own 50.
    hills.doAction(RUNNER_SPEED, 100);
    // A runner y of 0 below brings the scene back to the row's 375.
    assertEquals(381, hills.getLayerScene().getY(), 1e-4);
    hills.doAction(RUNNER_SPEED, 0);
    assertEquals(375, hills.getLayerScene().getY(), 1e-4);
    // Rate 105 is not damped.
    front.doAction(RUNNER_SPEED, 100);
    assertEquals(610, front.getLayerScene().getY(), 1e-4);
  }

  @Test
  public void reLayoutReusesTheTilesAndObjects() {
    // initCreateDatas lays out again into the same tile vector, which addUselessSprite empties,
    // and hands back the same objects.
    LayerBackGround bg = created(1, 4);
    Vector<Shape> tiles = new Vector<Shape>(bg.mBGSprites);
    HashSet<BGObject> objs = new HashSet<BGObject>(bg.mBGObjs);
    bg.initCreateDatas();
    assertEquals(tiles, bg.mBGSprites);
    assertEquals(objs, new HashSet<BGObject>(bg.mBGObjs));
    assertTrue(bg.mUselessBGObjs.isEmpty());
  }

  @Test
  public void clearSpritesHandsTheObjectsSpritesBackToSpriteManager() {
    LayerBackGround bg = created(2, 2);
    HashSet<Shape> sprites = new HashSet<Shape>();
    for (BGObject obj : bg.mBGObjs) {
      sprites.add(obj.mSprite);
    }
    // clearSprites empties all three lists and gives every sprite to the SpriteManager pool.
    bg.clearSprites();
    assertTrue(bg.mBGSprites.isEmpty() && bg.mBGObjs.isEmpty() && bg.mUselessBGObjs.isEmpty());

    HashSet<Shape> reused = new HashSet<Shape>();
    // A new layer for the same map draws exactly those sprites back from the pool.
    for (BGObject obj : created(2, 2).mBGObjs) {
      reused.add(obj.mSprite);
    }
    assertEquals(sprites, reused);
  }

  @Test
  public void feverSpritesRideOnTheirObjectWhileTheRunnerIsInFever() {
    // Layer 5 is the runner's layer, and its first object has two fever sprites.
    LayerBackGround bg = created(0, 5);
    BGObject obj = bg.mBGObjs.get(0);
    assertEquals(2, obj.mFeverSprites.length);
    Runner.setFever(true);
    frame(bg);
    for (Shape fever : obj.mFeverSprites) {
      assertTrue(fever.isVisible());
    }
    // The fever sprite keeps its row's x offset from the object while both move by the runner's
    // -8.
    assertEquals(217 + RUNNER_SPEED - 17, obj.mFeverSprites[0].getX(), 1e-4);
    // Runner's fever is static, so it is switched off again here for the other tests.
    Runner.setFever(false);
    frame(bg);
    assertTrue(obj.mSprite.isVisible());
    for (Shape fever : obj.mFeverSprites) {
      assertFalse(fever.isVisible());
    }
  }

  @Test
  public void everyLayerOfTheNormalSetScrollsThroughSeveralSpans() {
    assertEveryLayerScrolls();
  }
}
