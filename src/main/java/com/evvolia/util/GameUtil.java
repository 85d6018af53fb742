package com.evvolia.util;

import java.util.Random;
import java.util.Vector;

import org.anddev.andengine.entity.shape.Shape;

public class GameUtil {
  /**
   * 2 marks a low-memory device: LayerBackGround then takes its _L tables and scales their tiles
   * when drawn.
   */
  public static int memory = 0;
  /**
   * The screen's width over LayerBackGround.LAYER_WIDTH; the start sets it.
   */
  public static float scale = 1;

  private static final Random mRandom = new Random();

  /**
   * Scales x and y (columns 1 and 2) of every row.
   */
  public static void deal(int[][][][] datas) {
    for (int[][][] groups : datas) {
      scaleColumns(groups, 1);
    }
  }

  /**
   * Scales width and height (columns 3 and 4) of every row.
   */
  public static void dealWH(int[][][] groups) {
    scaleColumns(groups, 3);
  }

  public static void dealWH(int[][][][] datas) {
    for (int[][][] groups : datas) {
      dealWH(groups);
    }
  }

  // Null groups and rows stand for layers without data, so they are skipped.
  private static void scaleColumns(int[][][] groups, int column) {
    if (groups == null) {
      return;
    }
    for (int[][] rows : groups) {
      if (rows == null) {
        continue;
      }
      for (int[] row : rows) {
        if (row != null) {
          row[column] = Math.round(row[column] * scale);
          row[column + 1] = Math.round(row[column + 1] * scale);
        }
      }
    }
  }

  /**
   * Both ends are included.
   */
  public static int getRandomInt(int min, int max) {
    return min + mRandom.nextInt(max - min + 1);
  }

  /**
   * True when every bit of mask is set in value.
   */
  public static boolean isAndValue(int value, int mask) {
    return (value & mask) == mask;
  }

  /**
   * The low-memory tables are not resized, so their tiles are scaled instead.
   */
  public static void scaleBG(Vector<Shape> sprites) {
    int size = sprites.size();
    for (int i = 0; i < size; i++) {
      sprites.elementAt(i).setScale(scale);
    }
  }
}
