package org.anddev.andengine.entity.scene;

import org.anddev.andengine.entity.Entity;

/**
 * Stand-in for AndEngine's Scene: the root of a tree of entities. With its background disabled the
 * scenes below it would show through; nothing is drawn here.
 */
public class Scene extends Entity {
  protected boolean mBackgroundEnabled = true;

  public void setBackgroundEnabled(boolean isBackgroundEnabled) {
    mBackgroundEnabled = isBackgroundEnabled;
  }
}
