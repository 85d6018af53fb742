package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.Shape;

/**
 * Stand-in for AndEngine's Sprite. It has no texture: the game keeps the image's resource id as the
 * sprite's user data.
 */
public class Sprite extends Shape {
  public Sprite(float x, float y, float width, float height) {
    super(x, y, width, height);
  }
}
