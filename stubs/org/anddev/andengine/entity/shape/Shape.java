package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;

/**
 * Stand-in for AndEngine's Shape: an entity with a width and a height, not drawn.
 */
public abstract class Shape extends Entity {
  protected float mWidth;
  protected float mHeight;

  public Shape(float x, float y, float width, float height) {
    super(x, y);
    setSize(width, height);
  }

  public float getWidth() {
    return mWidth;
  }

  public void setWidth(float width) {
    mWidth = width;
  }

  public void setSize(float width, float height) {
    mWidth = width;
    mHeight = height;
  }
}
