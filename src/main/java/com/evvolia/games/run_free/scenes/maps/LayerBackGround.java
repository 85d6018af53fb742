/*
 * Scrolls one parallax background layer of a map, driven by static per-map, per-layer tables: a
 * backdrop row with image, position and speeds, a list of decoration images, and several placement
 * patterns for them. setDatas binds an instance and creates its scene; createSprites or
 * initCreateDatas then builds tiles plus one random pattern for the visible 800-pixel span and one
 * for the span to its right. Each doAction call moves tiles and decorations by a speed taken from
 * the runner's, spawns a new pattern when a span scrolls out, and shifts the scene vertically.
 * Retired decorations are pooled and reused by resource id.
 */
package com.evvolia.games.run_free.scenes.maps;

import com.evvolia.games.run_free.R;
import com.evvolia.games.run_free.objects.Runner;
import com.evvolia.games.run_free.scenes.sprites.SpriteManager;
import com.evvolia.util.GameUtil;

import java.util.Vector;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;

/**
 * Holds the state of a single layer instance: its scene, its tile sprites, its active decorations
 * and a pool of retired ones. The static tables are shared by every instance.
 */
public class LayerBackGround {
  /**
   * Width of one scroll span. Tiles are added until this x is reached, objects for the next span
   * are offset by it, and the span offset wraps by it.
   */
  public static final int LAYER_WIDTH = 800;
  public static final int LAYER_HEIGHT = 800;

  /**
   * Column of a LAYERS row with a constant drift, divided by 10, that is added to every frame's
   * speed. Map 0 layer 0 has -1, so it moves -0.1 per frame even at runner speed 0.
   */
  public static final int LAYER_INFO_SPEED = 6;
  /**
   * Column of a LAYERS row holding the percentage of the runner's speed the layer moves at; 50
   * means half the runner speed. setLayerSceneScroll also uses it as the vertical-follow rate.
   */
  public static final int LAYER_INFO_SPEED_RATE = 5;

  /**
   * Column indexes into an OBJECT_POSITIONS entry. POS_X and POS_Y are also used on LAYERS rows,
   * where columns 1 and 2 likewise hold x and y.
   */
  public static final int POS_RSRC_INDEX = 0;
  public static final int POS_X          = 1;
  public static final int POS_Y          = 2;
  /**
   * The flag column is optional; getBGObjects reads 0 when an entry has only three values.
   */
  public static final int POS_FLAG       = 3;

  /**
   * Flag value tested in getBGObjects: a newly built object that has it gets setIsScroll(false).
   */
  public static final int POS_FLAG_NOSCROLL = 1;
  /**
   * Equals 3. An entry with this flag is placed at its table x without the span offset, is built
   * only when no active object shares its resource, and is not repeated for the next span. Every
   * flagged entry in OBJECT_POSITIONS carries 3, so both flag tests see the same value.
   */
  public static final int POS_FLAG_FIX = POS_FLAG_NOSCROLL + 2;

  // row: {resource id, x, y, width, height, speed rate, speed}
  public static final int[][][] LAYERS_L = {
    {
      {R.drawable.bg00_000, 0, -220, 56,  346, 5, -1},
      {R.drawable.bg00_100, 0,  180, 481, 100, 10, 0},
      {0, 0,  50, 0, 0, 20, 0},
      {0, 0,  40, 0, 0, 30, 0},
      {R.drawable.bg00_400, 0,  375, 121, 97,  50, -3},
      null,
      {R.drawable.bg00_600, 0,  510, 201, 121, 82, 0},
    },
    {
      {R.drawable.bg01_000, 0, -220, 95,  584, 5, -1},
      {R.drawable.bg01_100, 0,  180, 201, 166, 10, 0},
      {0, 0,  50, 0, 0, 20, 0},
      {0, 0,  40, 0, 0, 30, 0},
      {R.drawable.bg01_400, 0,  375, 201, 285, 50, 0},
      null,
      {R.drawable.bg01_600, 0,  480, 201, 199, 105, 0},
    },
    {
      {R.drawable.bg02_000, 0, -220, 94,  577, 5, -1},
      {R.drawable.bg02_100, 0,  180, 801, 192, 10, 0},
      {0, 0, 280, 0, 0, 20, 0},
      {R.drawable.bg02_300, 0,  300, 201, 88,  30, 0},
      {R.drawable.bg02_400, 0,  385, 201, 408, 50, -3},
      null,
      {R.drawable.bg02_600, 0,  500, 201, 136, 105, 0},
    },
    {
      {R.drawable.bg03_000, 0, -220, 94,  577, 5, -1},
      {R.drawable.bg03_100, 0,  140, 801, 206, 10, 0},
      {0, 0,  50, 0, 0, 20, 0},
      {0, 0,  40, 0, 0, 30, 0},
      {R.drawable.bg03_400, 0,  388, 201, 365, 50, 0},
      null,
      {R.drawable.bg03_600, 0,  480, 201, 136, 105, 0},
    },
    {
      {R.drawable.bg04_000, 0, -220, 94,  577, 5, -1},
      {R.drawable.bg04_100, 0,  180, 801, 167, 10, 0},
      {R.drawable.bg04_200, 0,  260, 801, 85,  20, 0},
      {0, 0, 290, 0, 0, 30, 0},
      {R.drawable.bg04_400, 0,  495, 206, 380, 50, -3},
      null,
      {R.drawable.bg04_600, 0,  480, 201, 136, 105, 0},
    },
  };

  /**
   * Same layout as LAYERS_L, one row per layer per map, but the images come from R.raw and some
   * sizes differ; for example, map 0 layer 0 is 94 by 577 here and 56 by 346 in the other set. A
   * row with resource id 0 draws no tiles but still supplies y and speeds, and a null row gives
   * the layer no settings at all.
   */
  public static final int[][][] LAYERS_H = {
    {
      {R.raw.bg00_000,      0, -220, 94,  577, 5, -1},
      {R.raw.bg00_100,      0,  180, 801, 166, 10, 0},
      {0, 0,  50, 0, 0, 20, 0},
      {0, 0,  40, 0, 0, 30, 0},
      {R.raw.bg00_400,      0,  375, 201, 161, 50, -3},
      null,
      {R.raw.bg00_600,      0,  510, 201, 136, 105, 0},
    },
    {
      {R.raw.bg01_000,      0, -220, 95,  584, 5, -1},
      {R.raw.bg01_100,      0,  180, 201, 166, 10, 0},
      {0, 0,  50, 0, 0, 20, 0},
      {0, 0,  40, 0, 0, 30, 0},
      {R.raw.bg01_400,      0,  375, 201, 285, 50, 0},
      null,
      {R.raw.bg01_600,      0,  480, 201, 199, 105, 0},
    },
    {
      {R.raw.bg02_000,      0, -220, 94,  577, 5, -1},
      {R.raw.bg02_100,      0,  180, 801, 192, 10, 0},
      {0, 0, 280, 0, 0, 20, 0},
      {R.raw.bg02_300,      0,  300, 201, 88,  30, 0},
      {R.raw.bg02_400,      0,  385, 201, 408, 50, -3},
      null,
      {R.raw.bg02_600,      0,  500, 201, 136, 105, 0},
    },
    {
      {R.raw.bg03_000,      0, -220, 94,  577, 5, -1},
      {R.raw.bg03_100,      0,  140, 801, 206, 10, 0},
      {0, 0,  50, 0, 0, 20, 0},
      {0, 0,  40, 0, 0, 30, 0},
      {R.raw.bg03_400,      0,  388, 201, 365, 50, 0},
      null,
      {R.raw.bg03_600,      0,  480, 201, 136, 105, 0},
    },
    {
      {R.raw.bg04_000,      0, -220, 94,  577, 5, -1},
      {R.raw.bg04_100,      0,  180, 801, 167, 10, 0},
      {R.raw.bg04_200,      0,  260, 801, 85,  20, 0},
      {0, 0, 290, 0, 0, 30, 0},
      {R.raw.bg04_400,      0,  495, 206, 380, 50, -3},
      null,
      {R.raw.bg04_600,      0,  480, 201, 136, 105, 0},
    },
  };

  /**
   * Chosen once, when the class is initialized. GameUtil.memory must already be 2 by then to get
   * the R.drawable set, and later changes to it do not affect this field. Any other value selects
   * LAYERS_H.
   */
  public static final int[][][] LAYERS = GameUtil.memory == 2 ? LAYERS_L : LAYERS_H;

  /**
   * Per map and layer, the decoration images that OBJECT_POSITIONS entries refer to by index, each
   * row {resource id, x, y, width, height}; BGObject receives the row array itself. A null layer
   * here has no decorations, and its OBJECT_POSITIONS slot is null too.
   */
  public static final int[][][][] RSRC_OBJECTS_L = {
    {//0
      {
        {R.drawable.bg00_001, 0, 0, 8, 8},
        {R.drawable.bg00_002, 0, 0, 8, 8},
      },
      null,
      {
        {R.drawable.bg00_200, 0, 0, 96,  76},
        {R.drawable.bg00_201, 0, 0, 111, 81},
        {R.drawable.bg00_202, 0, 0, 93,  101},
        {R.drawable.bg00_203, 0, 0, 95,  97},
        {R.drawable.bg00_204, 0, 0, 132, 84},

        {R.drawable.bg00_210, 0, 0, 69,  129},
        {R.drawable.bg00_211, 0, 0, 73,  41},
        {R.drawable.bg00_212, 0, 0, 54,  38},

        {R.drawable.bg00_220, 0, 0, 11,  132},
        {R.drawable.bg00_221, 0, 0, 201, 20},
        {R.drawable.bg00_222, 0, 0, 201, 35},
        {R.drawable.bg00_223, 0, 0, 201, 35},
      },
      {
        {R.drawable.bg00_300, 0, 0, 161, 77},
        {R.drawable.bg00_301, 0, 0, 161, 77},
        {R.drawable.bg00_302, 0, 0, 161, 77},
        {R.drawable.bg00_303, 0, 0, 161, 77},

        {R.drawable.bg00_310, 0, 0, 74, 58},
      },
      null,
      {
        {R.drawable.bg00_510, 0, 0, 118, 702},
      },
      null,
    },
    {//1
      {
        {R.drawable.bg01_001, 0, 0, 8, 8},
        {R.drawable.bg01_010, 0, 0, 8, 8},
        {R.drawable.bg01_011, 0, 0, 8, 8},
        {R.drawable.bg01_012, 0, 0, 8, 8},

        {R.drawable.bg01_020, 0, 0, 56, 21},
        {R.drawable.bg01_021, 0, 0, 30, 13},
      },
      null,
      {
        {R.drawable.bg01_210, 0, 0, 427, 94},
        {R.drawable.bg01_211, 0, 0, 383, 129},
        {R.drawable.bg01_212, 0, 0, 462, 131},
        {R.drawable.bg01_213, 0, 0, 459, 76},
        {R.drawable.bg01_214, 0, 0, 145, 58},
        {R.drawable.bg01_215, 0, 0, 82,  66},
        {R.drawable.bg01_216, 0, 0, 45,  56},
        {R.drawable.bg01_217, 0, 0, 138, 58},
        {R.drawable.bg01_218, 0, 0, 140, 107},
      },
      {
        {R.drawable.bg01_300, 0, 0, 161, 77},
        {R.drawable.bg01_301, 0, 0, 161, 77},
        {R.drawable.bg01_310, 0, 0, 34, 43},
        {R.drawable.bg01_311, 0, 0, 71, 52},
      },
      {
        {R.drawable.bg01_410, 0, 0, 103, 111},
        {R.drawable.bg01_411, 0, 0, 102, 116},
        {R.drawable.bg01_412, 0, 0, 120, 105},
        {R.drawable.bg01_413, 0, 0, 99, 94},
        {R.drawable.bg01_420, 0, 0, 44, 46},
        {R.drawable.bg01_421, 0, 0, 49, 42},
        {R.drawable.bg01_422, 0, 0, 45, 33},
        {R.drawable.bg01_423, 0, 0, 47, 40},
      },
      {
        {R.drawable.bg01_510, 0, 0, 228, 700},
      },
      null,
    },
    {//2
      {
        {R.drawable.bg02_010, 0, 0, 8, 8},
        {R.drawable.bg02_011, 0, 0, 8, 8},
        {R.drawable.bg02_012, 0, 0, 8, 8},
      },
      null,
      {
        {R.drawable.bg02_210, 0, 0, 129, 186},
        {R.drawable.bg02_211, 0, 0, 126, 121},
        {R.drawable.bg02_212, 0, 0, 206, 132},
        {R.drawable.bg02_213, 0, 0, 220, 102},
      },
      {
        {R.drawable.bg02_300, 0, 0, 201, 88},
        {R.drawable.bg02_310, 0, 0, 100, 62},
        {R.drawable.bg02_311, 0, 0, 115, 61},
        {R.drawable.bg02_312, 0, 0, 76,  69},
        {R.drawable.bg02_313, 0, 0, 44,  62},
        {R.drawable.bg02_314, 0, 0, 43,  60},
      },
      {
        {R.drawable.bg02_410, 0, 0, 103, 54},
        {R.drawable.bg02_411, 0, 0, 92,  42},
        {R.drawable.bg02_412, 0, 0, 58,  32},
        {R.drawable.bg02_413, 0, 0, 46,  28},
        {R.drawable.bg02_414, 0, 0, 40,  25},
        {R.drawable.bg02_415, 0, 0, 136, 132},

        {R.drawable.bg02_420, 0, 0, 403, 197},
        {R.drawable.bg02_421, 0, 0, 391, 167},
        {R.drawable.bg02_422, 0, 0, 198, 167},
        {R.drawable.bg02_423, 0, 0, 217, 317},
        {R.drawable.bg02_430, 0, 0, 143, 225},
      },
      null,
      null,
    },
    {//3
      {
        {R.drawable.bg03_001, 0, 0, 8, 8},
        {R.drawable.bg03_002, 0, 0, 8, 8},
        {R.drawable.bg03_003, 0, 0, 8, 8},
      },
      null,
      {
        {R.drawable.bg03_200, 0, 0, 112, 140},
        {R.drawable.bg03_201, 0, 0, 92,  100},
        {R.drawable.bg03_202, 0, 0, 105, 94},
        {R.drawable.bg03_203, 0, 0, 114, 120},
        {R.drawable.bg03_204, 0, 0, 165, 164},

        {R.drawable.bg03_210, 0, 0, 44, 90},
        {R.drawable.bg03_211, 0, 0, 45, 90},
        {R.drawable.bg03_212, 0, 0, 66, 40},
        {R.drawable.bg03_213, 0, 0, 60, 81},
        {R.drawable.bg03_214, 0, 0, 62, 40},
      },
      {
        {R.drawable.bg03_300, 0, 0, 201, 95},
        {R.drawable.bg03_301, 0, 0, 201, 95},
        {R.drawable.bg03_302, 0, 0, 201, 95},

        {R.drawable.bg03_310, 0, 0, 58, 40},
        {R.drawable.bg03_311, 0, 0, 58, 40},
        {R.drawable.bg03_312, 0, 0, 63, 84},
        {R.drawable.bg03_313, 0, 0, 46, 99},

        {R.drawable.bg03_320, 0, 0, 39, 31},
        {R.drawable.bg03_321, 0, 0, 37, 28},
        {R.drawable.bg03_322, 0, 0, 37, 29},
        {R.drawable.bg03_323, 0, 0, 29, 33},
        {R.drawable.bg03_324, 0, 0, 48, 37},
        {R.drawable.bg03_325, 0, 0, 53, 36},
        {R.drawable.bg03_326, 0, 0, 41, 30},
        {R.drawable.bg03_327, 0, 0, 39, 30},
        {R.drawable.bg03_328, 0, 0, 65, 43},

        {R.drawable.bg03_330, 0, 0, 62, 35},
        {R.drawable.bg03_331, 0, 0, 63, 35},
        {R.drawable.bg03_332, 0, 0, 69, 37},
      },
      {
        {R.drawable.bg03_410, 0, 0, 117, 41},
        {R.drawable.bg03_411, 0, 0, 39, 44},
        {R.drawable.bg03_412, 0, 0, 47, 45},
        {R.drawable.bg03_413, 0, 0, 39, 44},
      },
      null,
      null,
    },
    {//4
      {
        {R.drawable.bg04_001, 0, 0, 8, 8},
        {R.drawable.bg04_010, 0, 0, 8, 8},
        {R.drawable.bg04_011, 0, 0, 8, 8},
        {R.drawable.bg04_012, 0, 0, 8, 8},
        {R.drawable.bg04_013, 0, 0, 8, 8},
      },
      null,
      {
        {R.drawable.bg04_210, 0, 0, 78,  105},
        {R.drawable.bg04_211, 0, 0, 80,  109},
        {R.drawable.bg04_220, 0, 0, 129, 110},
        {R.drawable.bg04_221, 0, 0, 129, 110},
        {R.drawable.bg04_222, 0, 0, 164, 124},
        {R.drawable.bg04_223, 0, 0, 154, 109},
      },
      {
        {R.drawable.bg04_300, 0, 0, 201, 206},
        {R.drawable.bg04_301, 0, 0, 201, 206},
        {R.drawable.bg04_302, 0, 0, 201, 206},

        {R.drawable.bg04_310, 0, 0, 180, 61},
        {R.drawable.bg04_311, 0, 0, 185, 72},

        {R.drawable.bg04_320, 0, 0, 100, 100},
        {R.drawable.bg04_321, 0, 0, 100, 100},
        {R.drawable.bg04_322, 0, 0, 100, 100},
        {R.drawable.bg04_323, 0, 0, 72, 91},
        {R.drawable.bg04_324, 0, 0, 43, 50},
        {R.drawable.bg04_325, 0, 0, 46, 41},

        {R.drawable.bg04_330, 0, 0, 51, 94},
        {R.drawable.bg04_331, 0, 0, 58, 90},
        {R.drawable.bg04_332, 0, 0, 65, 96},
        {R.drawable.bg04_333, 0, 0, 73, 59},
      },
      null,
      null,
      null,
    },
  };

  /**
   * R.raw counterpart of RSRC_OBJECTS_L with the same index order per layer, so a position entry
   * names the same decoration in either set. Rows in layers other than 0 match in size; several
   * layer-0 rows are larger here.
   */
  public static final int[][][][] RSRC_OBJECTS_H = {
    {//0
      {
        {R.raw.bg00_001, 0, 0, 359, 56},
        {R.raw.bg00_002, 0, 0, 435, 77},
      },
      null,
      {
        {R.raw.bg00_200, 0, 0, 96,  76},
        {R.raw.bg00_201, 0, 0, 111, 81},
        {R.raw.bg00_202, 0, 0, 93,  101},
        {R.raw.bg00_203, 0, 0, 95,  97},
        {R.raw.bg00_204, 0, 0, 132, 84},

        {R.raw.bg00_210, 0, 0, 69,  129},
        {R.raw.bg00_211, 0, 0, 73,  41},
        {R.raw.bg00_212, 0, 0, 54,  38},

        {R.raw.bg00_220, 0, 0, 11,  132},
        {R.raw.bg00_221, 0, 0, 201, 20},
        {R.raw.bg00_222, 0, 0, 201, 35},
        {R.raw.bg00_223, 0, 0, 201, 35},
      },
      {
        {R.raw.bg00_300, 0, 0, 161, 77},
        {R.raw.bg00_301, 0, 0, 161, 77},
        {R.raw.bg00_302, 0, 0, 161, 77},
        {R.raw.bg00_303, 0, 0, 161, 77},

        {R.raw.bg00_310, 0, 0, 74, 58},
      },
      null,
      {
        {R.raw.bg00_510, 0, 0, 118, 702},
      },
      null,
    },
    {//1
      {
        {R.raw.bg01_001, 0, 0, 102, 99},

        {R.raw.bg01_010, 0, 0, 500, 199},
        {R.raw.bg01_011, 0, 0, 233, 52},
        {R.raw.bg01_012, 0, 0, 225, 50},

        {R.raw.bg01_020, 0, 0, 56, 21},
        {R.raw.bg01_021, 0, 0, 30, 13},
      },
      null,
      {
        {R.raw.bg01_210, 0, 0, 427, 94},
        {R.raw.bg01_211, 0, 0, 383, 129},
        {R.raw.bg01_212, 0, 0, 462, 131},
        {R.raw.bg01_213, 0, 0, 459, 76},
        {R.raw.bg01_214, 0, 0, 145, 58},
        {R.raw.bg01_215, 0, 0, 82,  66},
        {R.raw.bg01_216, 0, 0, 45,  56},
        {R.raw.bg01_217, 0, 0, 138, 58},
        {R.raw.bg01_218, 0, 0, 140, 107},
      },
      {
        {R.raw.bg01_300, 0, 0, 161, 77},
        {R.raw.bg01_301, 0, 0, 161, 77},
        {R.raw.bg01_310, 0, 0, 34, 43},
        {R.raw.bg01_311, 0, 0, 71, 52},
      },
      {
        {R.raw.bg01_410, 0, 0, 103, 111},
        {R.raw.bg01_411, 0, 0, 102, 116},
        {R.raw.bg01_412, 0, 0, 120, 105},
        {R.raw.bg01_413, 0, 0, 99, 94},
        {R.raw.bg01_420, 0, 0, 44, 46},
        {R.raw.bg01_421, 0, 0, 49, 42},
        {R.raw.bg01_422, 0, 0, 45, 33},
        {R.raw.bg01_423, 0, 0, 47, 40},
      },
      {
        {R.raw.bg01_510, 0, 0, 228, 700},
      },
      null,
    },
    {//2
      {
        {R.raw.bg02_010, 0, 0, 222, 104},
        {R.raw.bg02_011, 0, 0, 253, 122},
        {R.raw.bg02_012, 0, 0, 303, 125},
      },
      null,
      {
        {R.raw.bg02_210, 0, 0, 129, 186},
        {R.raw.bg02_211, 0, 0, 126, 121},
        {R.raw.bg02_212, 0, 0, 206, 132},
        {R.raw.bg02_213, 0, 0, 220, 102},
      },
      {
        {R.raw.bg02_300, 0, 0, 201, 88},
        {R.raw.bg02_310, 0, 0, 100, 62},
        {R.raw.bg02_311, 0, 0, 115, 61},
        {R.raw.bg02_312, 0, 0, 76,  69},
        {R.raw.bg02_313, 0, 0, 44,  62},
        {R.raw.bg02_314, 0, 0, 43,  60},
      },
      {
        {R.raw.bg02_410, 0, 0, 103, 54},
        {R.raw.bg02_411, 0, 0, 92,  42},
        {R.raw.bg02_412, 0, 0, 58,  32},
        {R.raw.bg02_413, 0, 0, 46,  28},
        {R.raw.bg02_414, 0, 0, 40,  25},
        {R.raw.bg02_415, 0, 0, 136, 132},

        {R.raw.bg02_420, 0, 0, 403, 197},
        {R.raw.bg02_421, 0, 0, 391, 167},
        {R.raw.bg02_422, 0, 0, 198, 167},
        {R.raw.bg02_423, 0, 0, 217, 317},
        {R.raw.bg02_430, 0, 0, 143, 225},
      },
      null,
      null,
    },
    {//3
      {
        {R.raw.bg03_001, 0, 0, 288, 153},
        {R.raw.bg03_002, 0, 0, 195, 91},
        {R.raw.bg03_003, 0, 0, 213, 107},
      },
      null,
      {
        {R.raw.bg03_200, 0, 0, 112, 140},
        {R.raw.bg03_201, 0, 0, 92,  100},
        {R.raw.bg03_202, 0, 0, 105, 94},
        {R.raw.bg03_203, 0, 0, 114, 120},
        {R.raw.bg03_204, 0, 0, 165, 164},

        {R.raw.bg03_210, 0, 0, 44, 90},
        {R.raw.bg03_211, 0, 0, 45, 90},
        {R.raw.bg03_212, 0, 0, 66, 40},
        {R.raw.bg03_213, 0, 0, 60, 81},
        {R.raw.bg03_214, 0, 0, 62, 40},
      },
      {
        {R.raw.bg03_300, 0, 0, 201, 95},
        {R.raw.bg03_301, 0, 0, 201, 95},
        {R.raw.bg03_302, 0, 0, 201, 95},

        {R.raw.bg03_310, 0, 0, 58, 40},
        {R.raw.bg03_311, 0, 0, 58, 40},
        {R.raw.bg03_312, 0, 0, 63, 84},
        {R.raw.bg03_313, 0, 0, 46, 99},

        {R.raw.bg03_320, 0, 0, 39, 31},
        {R.raw.bg03_321, 0, 0, 37, 28},
        {R.raw.bg03_322, 0, 0, 37, 29},
        {R.raw.bg03_323, 0, 0, 29, 33},
        {R.raw.bg03_324, 0, 0, 48, 37},
        {R.raw.bg03_325, 0, 0, 53, 36},
        {R.raw.bg03_326, 0, 0, 41, 30},
        {R.raw.bg03_327, 0, 0, 39, 30},
        {R.raw.bg03_328, 0, 0, 65, 43},

        {R.raw.bg03_330, 0, 0, 62, 35},
        {R.raw.bg03_331, 0, 0, 63, 35},
        {R.raw.bg03_332, 0, 0, 69, 37},
      },
      {
        {R.raw.bg03_410, 0, 0, 117, 41},
        {R.raw.bg03_411, 0, 0, 39, 44},
        {R.raw.bg03_412, 0, 0, 47, 45},
        {R.raw.bg03_413, 0, 0, 39, 44},
      },
      null,
      null,
    },
    {//4
      {
        {R.raw.bg04_001, 0, 0, 208, 196},
        {R.raw.bg04_010, 0, 0, 405, 139},
        {R.raw.bg04_011, 0, 0, 365, 113},
        {R.raw.bg04_012, 0, 0, 233, 109},
        {R.raw.bg04_013, 0, 0, 112, 74},
      },
      null,
      {
        {R.raw.bg04_210, 0, 0, 78,  105},
        {R.raw.bg04_211, 0, 0, 80,  109},
        {R.raw.bg04_220, 0, 0, 129, 110},
        {R.raw.bg04_221, 0, 0, 129, 110},
        {R.raw.bg04_222, 0, 0, 164, 124},
        {R.raw.bg04_223, 0, 0, 154, 109},
      },
      {
        {R.raw.bg04_300, 0, 0, 201, 206},
        {R.raw.bg04_301, 0, 0, 201, 206},
        {R.raw.bg04_302, 0, 0, 201, 206},

        {R.raw.bg04_310, 0, 0, 180, 61},
        {R.raw.bg04_311, 0, 0, 185, 72},

        {R.raw.bg04_320, 0, 0, 100, 100},
        {R.raw.bg04_321, 0, 0, 100, 100},
        {R.raw.bg04_322, 0, 0, 100, 100},
        {R.raw.bg04_323, 0, 0, 72, 91},
        {R.raw.bg04_324, 0, 0, 43, 50},
        {R.raw.bg04_325, 0, 0, 46, 41},

        {R.raw.bg04_330, 0, 0, 51, 94},
        {R.raw.bg04_331, 0, 0, 58, 90},
        {R.raw.bg04_332, 0, 0, 65, 96},
        {R.raw.bg04_333, 0, 0, 73, 59},
      },
      null,
      null,
      null,
    },
  };

  /**
   * Selected at class initialization by the same GameUtil.memory test as LAYERS, so both tables
   * always come from the same set.
   */
  public static final int[][][][] RSRC_OBJECTS = GameUtil.memory == 2 ? RSRC_OBJECTS_L : RSRC_OBJECTS_H;

  // entry: {resource index, x, y[, flag]}
  public static final int[][][][][] OBJECT_POSITIONS = {
    {//0
      {
        {
          {0, 25,  395},
          {0, 435, 410},
          {1, 275, 334},
        },
        {
          {0, 55,  385},
          {0, 550, 400},
          {1, 175, 295},
          {1, 475, 320},
        },
      },
      null,
      {
        {
          {3, 55,  184},
          {2, 176, 180},
          {1, 275, 200},
          {0, 415, 205},
          {4, 547, 197},
          {1, 687, 200},

          {5,   5, 157},
          {5, 125, 157},
          {5, 372, 157},
          {5, 664, 157},

          {6, 231, 245},
          {6, 496, 245},

          {7, 272, 248},

          {8,  -3, 149},
          {9,   1, 159},
          {10,   1, 179},

          {8,  197, 149},
          {9,  201, 159},
          {10,  201, 179},

          {8,  397, 149},
          {9,  401, 159},
          {10,  401, 179},

          {8,  597, 149},
          {9,  601, 159},
          {10,  601, 179},
        },
      },
      {
        {
          {0, 0, 260},
          {1, 160, 260},
          {2, 320, 260},
          {3, 480, 260},
          {2, 640, 260},

          {4, 10,  245},
          {4, 524, 250},
          {4, 594, 247},
        },
      },
      null,
      {
        {
          {0, 217, 0},
        },
      },
      null,
    },
    {//1
      {
        {
          {0, 480, 220, 3},
          {1, 76,  305},
          {2, 576, 345},
          {4, 511, 311},
          {5, 628, 304},
        },
        {
          {0, 480, 220, 3},
          {3, 120, 330},
          {2, 529, 359},
          {3, 305, 298},
          {4, 233, 291},
          {5, 312, 310},
        },
      },
      null,
      {
        {
          {0, 32,  120},
          {1, 326, 131},
          {4, 19,  201},
          {5, 713, 140},
        },
        {
          {7, 12,  140},
          {2, 32,  100},
          {3, 326, 171},
          {6, 469, 180},
          {8, 304, 127},
        },
      },
      {
        {
          {0,   0,  260},
          {1, 160,  260},
          {1, 320,  260},
          {0, 480,  260},
          {1, 640,  260},

          {2, 59,  278},
          {3, 606, 270},
        },
      },
      {
        {
          {0,  75, -76},
          {1, 253, -86},
          {2, 469, -76},
          {3, 693, -65},
          {4,  37,  47},
          {5, 339,  23},
          {6, 414,  77},
          {7, 555,  47},
        },
      },
      {
        {
          {0, 217, 0},
        },
      },
      null,
    },
    {//2
      {
        {
          {0, 20, 200},
          {1, 221, 310},
          {2, 452, 237},
        },
      },
      null,
      {
        {
          {0, 35, -124},
          {1, 194, -74},
          {2, 388, -58},
          {3, 565, -28},
        },
      },
      {
        {
          {0, 27, -4},
          {1, 221, 4},
          {2, 320, 19},
          {3, 572, -3},
          {4, 585, 24},
        },
      },
      {
        {
          {0, 21, 20},
          {1, 424, 20},
          {2, 725, 30},
          {3, 651, 21},
          {4, 356, 65},
          {5, 516, -25},
          {6, 88, -100},
          {8, 466, -80},
        },
        {
          {0, 21, 20},
          {1, 424, 20},
          {2, 725, 30},
          {3, 651, 21},
          {4, 356, 65},
          {5, 184, 0},
          {7, 388, -87},
          {9, 19, -190},
        },
      },
      null,
      null,
    },
    {//3
      {
        {
          {0, 22, 220},
          {1, 322, 279},
          {2, 576, 243},
        },
      },
      null,
      {
        {
          {0, 32, 146},
          {1, 230, 186},
          {2, 367, 189},
          {3, 517, 166},
          {4, 631, 122},

          {5, 122, 196},
          {6, 166, 196},

          {7, 301, 246},
          {8, 457, 205},
          {9, 620, 247},
        },
      },
      {
        {
          {0,    0,  260},
          {1,  200,  260},
          {2,  400,  260},
          {0,  600,  260},

          {3,  3,    270},
          {4,  201,  315},

          {5,  322,  264},
          {6,  637,  264},

          {7,  100,  310},
          {8,  164,  290},
          {9,  346,  329},
          {10, 442,  296},
          {11, 550,  303},
          {12, 523,  320},
          {13, 703,  287},
          {14, 745,  320},
          {15, 407,  315},
          {16, 4,    329},
          {17, 269,  328},
          {18, 468,  329},
        },
      },
      {
        {
          {0,  47,  30},
          {1,  249, 62},
          {2,  425, 5},
          {3,  703, 27},
        },
      },
      null,
      null,
    },
    {//4
      {
        {
          {0, -25, 195, 3},
          {1, 45,  222},
          {2, 319, 303},
          {3, 233, 329},
          {4, 426, 223},
        },
      },
      null,
      {
        {
          {0, 6, -61},
          {1, 340, -66},
          {2, 89, -68},
          {3, 238, -68},
          {4, 449, -81},
          {5, 626, -66},
        },
      },
      {
        {
          {0,    0, 0},
          {1,  200, 0},
          {2,  400, 0},
          {0,  600, 0},
          {3,   56, 10},
          {4,  491, 18},
          {5,  119, 36},
          {6,  256, 54},
          {7,  366, 29},
          {8,  402, -43},
          {9,  501, 46},
          {10, 532, 64},
          {11, 600, 13},
          {12, 200, 80},
          {13, 714, 77},
          {14, 545, 64},
        },
      },
      null,
      null,
      null,
    },
  };

  /**
   * Extra per-decoration data handed to the BGObject constructor, indexed like RSRC_OBJECTS down
   * to the resource index. Only map 0 layer 5 has any, giving its single decoration two six-value
   * rows. Null maps and layers yield null, which getBGObjects checks before indexing.
   */
  public static final int[][][][][] RSRC_OBJECTS_FEVER = {
    {//0
      null,
      null,
      null,
      null,
      null,
      {
        {
          {R.raw.bg00_511, -17, 48, 20, 20, 101318915},
          {R.raw.bg00_511,  75, 48, 20, 20, 101318915},
        },
      },
      null,
    },
    null,
    null,
    null,
    null,
  };

  /**
   * Scene that this layer's tiles and objects are attached to. Only the first setDatas creates it,
   * and later calls reuse it, so its starting y stays that of the first layer bound.
   */
  protected Scene mLayerScene = null;
  /**
   * Map and layer indexes into every static table. Both stay -1 until setDatas runs, so the
   * table-driven methods need setDatas called first.
   */
  protected int mMapIndex = -1;
  protected int mLayerIndex = -1;
  /**
   * The LAYERS row for this map and layer; null for layer 5, which has no row.
   */
  protected int[] mLayerInfo = null;
  /**
   * Backdrop tiles in left-to-right order. The last element is the rightmost tile, which
   * actionLayers extends from.
   */
  protected Vector<Shape> mBGSprites = new Vector<Shape>();
  protected Shape[] mDropEffectSprites = null;
  /**
   * Decorations currently placed in the visible or next span, which are moved each frame.
   */
  protected Vector<BGObject> mBGObjs = new Vector<BGObject>();
  /**
   * Retired decorations, either hidden or scrolled out, kept so that getBGObjects can reuse one
   * when a later entry needs the same resource id.
   */
  protected Vector<BGObject> mUselessBGObjs = new Vector<BGObject>();
  /**
   * [0] is the x offset of the current 800-pixel span, and scrollLayer adds 800 whenever a step
   * would take it below -800. [1] is the layer's y from its row, used as the scene's starting
   * position.
   */
  protected float[] mPosition = new float[2];

  /**
   * Passes the selected decoration table to GameUtil.deal. Because RSRC_OBJECTS is fixed at class
   * load, this acts on whichever set was chosen then.
   */
  public static void deal() {
    GameUtil.deal(RSRC_OBJECTS);
  }

  /**
   * Hands both selected tables, backdrop rows and decoration rows, to GameUtil.dealWH, again
   * acting on the set fixed at class load.
   */
  public static void dealWH() {
    GameUtil.dealWH(LAYERS);
    GameUtil.dealWH(RSRC_OBJECTS);
  }

  public LayerBackGround() {
  }

  /**
   * Binds the instance at construction; the no-argument form leaves the indexes at -1 until
   * setDatas is called.
   */
  public LayerBackGround(int map, int layer) {
    setDatas(map, layer);
  }

  /**
   * Can be called again to rebind: the indexes and row are replaced, but the existing scene is
   * kept. With a null row, mPosition keeps its previous values, which are 0 on a fresh instance.
   */
  public void setDatas(int map, int layer) {
    mMapIndex = map;
    mLayerIndex = layer;
    mLayerInfo = LAYERS[map][layer];
    if (mLayerInfo != null) {
      mPosition[0] = mLayerInfo[POS_X];
      mPosition[1] = mLayerInfo[POS_Y];
    }
    // Only the first call creates the scene, at the layer's y.
    if (mLayerScene == null) {
      mLayerScene = SpriteManager.createScene(mPosition[1], false);
    }
  }

  /**
   * Does nothing until setDatas has created the scene.
   */
  public void attachLayerScene(Scene parent) {
    if (mLayerScene != null) {
      parent.attachChild(mLayerScene);
    }
  }

  /**
   * Builds the tiles, then one random pattern for the visible span and another for the span just
   * to the right, so scrollLayer always has a span ready to bring on screen. Fixed-flag entries
   * are skipped in the second pass.
   */
  public void createSprites() {
    createBGSprites();
    createBGObjects(false);
    createBGObjects(true);
  }

  /**
   * Drops the tile references without returning the tiles to SpriteManager. Every active and
   * pooled decoration is asked to clear its own sprites, and both lists end up empty.
   */
  public void clearSprites() {
    mBGSprites.clear();

    int size = mBGObjs.size();
    for (int i = 0; i < size; i++) {
      BGObject bgObj = mBGObjs.elementAt(i);
      bgObj.clearSprites();
    }
    mBGObjs.clear();

    size = mUselessBGObjs.size();
    for (int i = 0; i < size; i++) {
      BGObject bgObj = mUselessBGObjs.elementAt(i);
      bgObj.clearSprites();
    }
    mUselessBGObjs.clear();
  }

  public int getMapIndex() {
    return mMapIndex;
  }

  /**
   * Rebuilds the layer in place. Current tiles go to SpriteManager's spare pool and active
   * decorations are hidden and moved to the local pool; createSprites then reuses pooled
   * decorations by resource id before building new ones.
   */
  public void initCreateDatas() {
    SpriteManager.addUselessSprite(mBGSprites);
    initBGObjects(mBGObjs);
    createSprites();
  }

  /**
   * Hides each object and retires it to mUselessBGObjs, then empties the given list. The objects
   * are kept, not cleared.
   */
  protected void initBGObjects(Vector<BGObject> objs) {
    int size = objs.size();
    for (int i = 0; i < size; i++) {
      BGObject bgObj = objs.elementAt(i);
      bgObj.setVisible(false, false);
      mUselessBGObjs.add(bgObj);
    }
    objs.clear();
  }

  /**
   * Does nothing for a null row or a resource id of 0 or less. Tiles start at the row's x and
   * overlap by one pixel: with width 201 and x 0 they go at 0, 200, 400 and 600, and the loop
   * stops at 800. y is 0 because the layer's y is applied to the scene instead.
   */
  public void createBGSprites() {
    if (mLayerInfo != null) {
      if (mLayerInfo[0] <= 0) {
        return;
      }
      float x = mLayerInfo[POS_X];
      float y = 0;
      int width = mLayerInfo[3];
      int height = mLayerInfo[4];
      // tile the layer image until the screen width is covered
      while (x < LAYER_WIDTH) {
        Shape sprite = createBGSprite(x, y, width, height);
        x += sprite.getWidth() - 1;
      }
    }
  }

  /**
   * Creates a tile in the layer scene from the row's resource and appends it to mBGSprites. On
   * layer 0 the tile is widened to 801 pixels, one more than a span, whatever its table width.
   */
  protected Shape createBGSprite(float x, float y, int width, int height) {
    Shape sprite = SpriteManager.createSprite(mLayerScene, mLayerInfo[0], x, y, width, height, 0, true);
    if (mLayerIndex == 0) {
      SpriteManager.setWidthSprite(sprite, LAYER_WIDTH + 1);
    }
    mBGSprites.add(sprite);
    return sprite;
  }

  /**
   * Places one randomly chosen pattern from OBJECT_POSITIONS, shifted by the current span offset
   * and, for the next span, by a further 800. Layers with no patterns do nothing. Example: with
   * mPosition[0] at -300 and isNextLayer true, entries land at their table x plus 500.
   */
  public void createBGObjects(boolean isNextLayer) {
    int[][][] positions = OBJECT_POSITIONS[mMapIndex][mLayerIndex];
    if (positions != null) {
      float layerX = mPosition[0] + (isNextLayer ? LAYER_WIDTH : 0),
            layerY = 0;
      // max is the last valid pattern index passed to GameUtil.getRandomInt; with a single pattern
      // it is 0.
      int max = positions.length - 1;
      int objectPattern = GameUtil.getRandomInt(0, max);
      int[][] layerPatterns = positions[objectPattern];
      int size = layerPatterns.length;
      for (int i = 0; i < size; i++) {
        getBGObjects(layerPatterns[i], layerX, layerY, isNextLayer);
      }
    }
  }

  /**
   * Places one decoration entry and returns it, or returns null when a fixed-flag entry is
   * skipped. The object comes from the pool when one with the same resource id exists; otherwise a
   * new BGObject is built with this layer's fever data, if any. Every non-null result is appended
   * to mBGObjs.
   */
  public BGObject getBGObjects(int[] objPos, float layerX, float layerY, boolean isNextLayer) {
    int rsrcIndex = objPos[POS_RSRC_INDEX];
    // The entry's resource index must lie within this layer's RSRC_OBJECTS list; the two tables
    // correspond by index.
    int[] rsrcData = RSRC_OBJECTS[mMapIndex][mLayerIndex][rsrcIndex];
    int rsrcId = rsrcData[0];
    // Entries with only x and y have no flag and count as 0.
    int flag = (POS_FLAG < objPos.length) ? objPos[POS_FLAG] : 0;

    // reuse an unused object with the same resource if there is one
    BGObject bgObj = null;
    // Linear search of the pool. bgObj is reset to null after each miss, so it is non-null after
    // the loop only on a match.
    int size = mUselessBGObjs.size();
    for (int i = 0; i < size; i++) {
      bgObj = mUselessBGObjs.elementAt(i);
      if (bgObj != null && bgObj.isBGObject(rsrcId)) {
        // A fixed entry for the next span is dropped even when a pooled copy exists, and that
        // pooled object stays in the pool untouched.
        if (isNextLayer && GameUtil.isAndValue(flag, POS_FLAG_FIX))
          return null;

        // Breaking right after the removal avoids the index shift that a continuing loop would
        // hit.
        mUselessBGObjs.removeElementAt(i);
        break;
      }
      bgObj = null;
    }

    // Fixed entries ignore the span offset and keep their table x; map 1's {0, 480, 220, 3}, for
    // example, sits at x 480 whatever mPosition[0] is. All other entries get layerX added.
    float x = objPos[POS_X] + (GameUtil.isAndValue(flag, POS_FLAG_FIX) ? 0 : layerX),
           y = objPos[POS_Y] + layerY;

    if (bgObj != null) {
      // A reused object only gets a new position. Its scroll setting and fever data stay as they
      // were when it was built.
      bgObj.setPosition(x, y);
    } else {
      // A fixed entry is never built twice: if an active object already uses the resource, nothing
      // is placed. During createSprites, this check stops the next-span pass from duplicating the
      // fixed object made by the first pass.
      if (GameUtil.isAndValue(flag, POS_FLAG_FIX)) {
        size = mBGObjs.size();
        for (int i = 0; i < size; i++) {
          BGObject bgObjBuff = mBGObjs.elementAt(i);
          if (bgObjBuff != null && bgObjBuff.isBGObject(rsrcId)) {
            return null;
          }
        }
      }

      // Fever data is looked up only when both the map and the layer have entries, so no null slot
      // is indexed.
      bgObj = new BGObject(mLayerScene, rsrcData, x, y,
                           (RSRC_OBJECTS_FEVER[mMapIndex] == null || RSRC_OBJECTS_FEVER[mMapIndex][mLayerIndex] == null) ? null : RSRC_OBJECTS_FEVER[mMapIndex][mLayerIndex][rsrcIndex]);
      if (GameUtil.isAndValue(flag, POS_FLAG_NOSCROLL))
        bgObj.setIsScroll(false);
    }
    // Objects for the next span are not made visible here.
    if (!isNextLayer)
      bgObj.setVisible(true, false);
    mBGObjs.add(bgObj);

    return bgObj;
  }

  /**
   * Per-frame update. Example for map 0 layer 4 (rate 50, drift -3) at runner speed -10: 50/100 *
   * -10 + -3/10 = -5.3 pixels this frame. Tiles and objects are scrolled first, then the scene's y
   * follows the runner, then its children are re-sorted.
   */
  public void doAction(float runnerSpeed, float runnerSceneY) {
    if (GameUtil.memory == 2) {
      // Only when the R.drawable set is in use are the tiles passed to GameUtil.scaleBG, and this
      // happens every frame.
      GameUtil.scaleBG(mBGSprites);
    }

    float speed = mLayerInfo[LAYER_INFO_SPEED_RATE] / 100.0f * runnerSpeed + (mLayerInfo[LAYER_INFO_SPEED] / 10.0f);
    scrollLayer(speed);

    setLayerSceneScroll(runnerSceneY);
    // Re-sorts the scene's children, which AndEngine orders by z-index, after this frame's
    // additions and moves.
    mLayerScene.sortChildren();
  }

  /**
   * Leftward motion uses negative speeds. When a step would push the offset below -800, 800 is
   * added first and a new pattern spawns one span further right. Example: offset -795 and speed
   * -10 give -795 - 10 + 800 = -5 < 0, so the offset becomes 5 and objects are created at 805.
   * After the step the offset is -5 and those objects sit at 795. The wrap happens at most once
   * per call.
   */
  protected void scrollLayer(float speed) {
    if (mPosition[0] + speed + LAYER_WIDTH < 0) {
      mPosition[0] += LAYER_WIDTH;
      createBGObjects(true);
    }
    mPosition[0] += speed;
    // Tiles are moved before objects, and both use the same speed, so they stay aligned with the
    // span offset.
    actionLayers(speed);

    actionBGObjects(speed);
  }

  /**
   * Moves the scene vertically and returns the y applied. A rate of exactly 100 passes
   * runnerSceneY through without the layer's own y. Rates below 100 scale it by rate/500 before
   * adding the row's y: map 0 layer 2 (rate 20, y 50) at -100 gives -4 + 50 = 46. Rates above 100
   * add the row's y unscaled, so map 1 layer 6 (rate 105, y 480) gives 380. With no row, the value
   * is applied as given.
   */
  protected float setLayerSceneScroll(float runnerSceneY) {
    if (mLayerInfo != null) {
      int scrollRate = mLayerInfo[LAYER_INFO_SPEED_RATE];
      if (scrollRate != 100) {
        if (scrollRate < 100) {
          // Layer 4 follows vertically at layer 3's rate while runnerSceneY is not 0. For map 0
          // that rate is 30, so -100 becomes -6 before 375 is added.
          if (mLayerIndex == 4 && runnerSceneY != 0) {
            scrollRate = LAYERS[mMapIndex][mLayerIndex - 1][LAYER_INFO_SPEED_RATE];
          }
          runnerSceneY *= scrollRate / 500.0f;
        }
        runnerSceneY += mLayerInfo[POS_Y];
      }
    }
    mLayerScene.setPosition(0, runnerSceneY);
    return runnerSceneY;
  }

  public Scene getLayerScene() {
    return mLayerScene;
  }

  /**
   * Layer 0 is never moved; only its last tile is made visible. Other layers move the rightmost
   * tile first and add tiles to its right until the 800 edge is covered. Example: width-201 tiles
   * with a rightmost edge of 801, moved by -10, give 790 after the minus one, so one tile is added
   * at 790 and right becomes 990.
   */
  protected void actionLayers(float speed) {
    final int layerSize = mBGSprites.size();
    if (layerSize > 0) {
      final int layerSizeLast = layerSize - 1;
      Shape sprite = mBGSprites.elementAt(layerSizeLast);
      SpriteManager.setEntityVisible(sprite, true);
      if (mLayerIndex != 0) {
        SpriteManager.moveSprite(sprite, speed, 0);
        float right = SpriteManager.getSpriteRight(sprite) - 1;
        while (right < LAYER_WIDTH) {
          sprite = createBGSprite(
            right,
            0,
            mLayerInfo[3],
            mLayerInfo[4]
          );
          right += sprite.getWidth() - 1;
        }
        // Starts below the original last index, so tiles added just now are not moved a second
        // time. Walking backwards keeps each removal from shifting the indexes still to visit.
        for (int i = layerSizeLast - 1; i >= 0; i--) {
          sprite = mBGSprites.elementAt(i);
          SpriteManager.moveSprite(sprite, speed, 0);
          // Tiles that SpriteManager reports as gone are handed to its spare pool and dropped from
          // the list; the rest are kept visible.
          if (SpriteManager.isDisappearSprite(sprite)) {
            SpriteManager.addUselessSprite(sprite);
            mBGSprites.removeElementAt(i);
          } else {
            SpriteManager.setEntityVisible(sprite, true);
          }
        }
      }
    }
  }

  protected void actionBGObjects(float speed) {
    actionBGObjects(speed, mBGObjs);
  }

  /**
   * Runs each object's per-frame action with the current fever state. An object that returns false
   * is retired to the pool, and i and objSize are stepped back so the element that slides into
   * slot i is not skipped.
   */
  protected void actionBGObjects(float speed, Vector<BGObject> objs) {
    int objSize = objs.size();
    for (int i = 0; i < objSize; i++) {
      BGObject bgObj = objs.elementAt(i);
      if (!bgObj.actionObject(speed, 0, Runner.isFever())) {
        mUselessBGObjs.addElement(bgObj);
        objs.removeElementAt(i);
        i--;
        objSize--;
      }
    }
  }
}
