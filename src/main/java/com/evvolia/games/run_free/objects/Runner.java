package com.evvolia.games.run_free.objects;

public class Runner {
  // Off until the game sets it.
  private static boolean mIsFever = false;

  public static boolean isFever() {
    return mIsFever;
  }

  public static void setFever(boolean isFever) {
    mIsFever = isFever;
  }
}
