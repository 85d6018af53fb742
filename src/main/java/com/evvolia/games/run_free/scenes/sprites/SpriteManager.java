package com.evvolia.games.run_free.scenes.sprites;

import java.util.Vector;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;

public class SpriteManager {
  /**
   * Hidden sprites waiting for reuse. Each keeps its resource id as user data, which is what a new
   * request is matched by.
   */
  private static final Vector<Shape> mUselessSprites = new Vector<Shape>();

  public static Scene createScene(float y, boolean isBackgroundEnabled) {
    Scene scene = new Scene();
    scene.setPosition(0, y);
    scene.setBackgroundEnabled(isBackgroundEnabled);
    return scene;
  }

  public static Shape createSprite(Scene scene, int rsrcId, float x, float y, int width, int height, int zIndex, boolean isVisible) {
    Shape sprite = null;
    int size = mUselessSprites.size();
    for (int i = 0; i < size; i++) {
      if (mUselessSprites.elementAt(i).getUserData().equals(rsrcId)) {
        sprite = mUselessSprites.remove(i);
        break;
      }
    }
    if (sprite == null) {
      sprite = new Sprite(x, y, width, height);
      sprite.setUserData(rsrcId);
    }
    sprite.setPosition(x, y);
    sprite.setSize(width, height);
    sprite.setZIndex(zIndex);
    sprite.setVisible(isVisible);
    // A pooled sprite may still hang in the scene it was made for.
    if (sprite.getParent() != scene) {
      sprite.detachSelf();
      scene.attachChild(sprite);
    }
    return sprite;
  }

  public static void addUselessSprite(Shape sprite) {
    sprite.setVisible(false);
    mUselessSprites.add(sprite);
  }

  /**
   * Empties sprites, so the caller can lay out again into the same vector.
   */
  public static void addUselessSprite(Vector<Shape> sprites) {
    int size = sprites.size();
    for (int i = 0; i < size; i++) {
      addUselessSprite(sprites.elementAt(i));
    }
    sprites.clear();
  }

  public static void setWidthSprite(Shape sprite, float width) {
    sprite.setWidth(width);
  }

  public static void setEntityVisible(Entity entity, boolean isVisible) {
    entity.setVisible(isVisible);
  }

  public static void moveSprite(Shape sprite, float dx, float dy) {
    sprite.setPosition(sprite.getX() + dx, sprite.getY() + dy);
  }

  public static float getSpriteRight(Shape sprite) {
    return sprite.getX() + sprite.getWidth();
  }

  /**
   * True once the sprite's right edge has passed x 0, off the left of the screen.
   */
  public static boolean isDisappearSprite(Shape sprite) {
    return getSpriteRight(sprite) < 0;
  }
}
