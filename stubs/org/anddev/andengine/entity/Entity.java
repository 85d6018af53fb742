package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Stand-in for AndEngine's Entity, a node of the scene tree. Nothing is drawn: it only holds what
 * the game sets and reads.
 */
public class Entity {
  protected float mX = 0;
  protected float mY = 0;
  protected boolean mVisible = true;
  protected int mZIndex = 0;
  // One scale for both axes; the game always sets them together.
  protected float mScale = 1;
  protected Object mUserData = null;
  protected Entity mParent = null;
  protected ArrayList<Entity> mChildren = new ArrayList<Entity>();

  public Entity() {
  }

  public Entity(float x, float y) {
    mX = x;
    mY = y;
  }

  public float getX() {
    return mX;
  }

  public float getY() {
    return mY;
  }

  public void setPosition(float x, float y) {
    mX = x;
    mY = y;
  }

  public boolean isVisible() {
    return mVisible;
  }

  public void setVisible(boolean isVisible) {
    mVisible = isVisible;
  }

  public int getZIndex() {
    return mZIndex;
  }

  public void setZIndex(int zIndex) {
    mZIndex = zIndex;
  }

  public float getScaleX() {
    return mScale;
  }

  public void setScale(float scale) {
    mScale = scale;
  }

  public Object getUserData() {
    return mUserData;
  }

  public void setUserData(Object userData) {
    mUserData = userData;
  }

  public Entity getParent() {
    return mParent;
  }

  public int getChildCount() {
    return mChildren.size();
  }

  public Entity getChild(int index) {
    return mChildren.get(index);
  }

  public void attachChild(Entity child) {
    child.mParent = this;
    mChildren.add(child);
  }

  public boolean detachSelf() {
    if (mParent == null) {
      return false;
    }
    mParent.mChildren.remove(this);
    mParent = null;
    return true;
  }

  /**
   * The sort is stable, so children with the same z-index keep the order they were attached in.
   */
  public void sortChildren() {
    mChildren.sort(Comparator.comparingInt(Entity::getZIndex));
  }
}
