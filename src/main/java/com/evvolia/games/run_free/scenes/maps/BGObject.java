package com.evvolia.games.run_free.scenes.maps;

import com.evvolia.games.run_free.scenes.sprites.SpriteManager;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;

/**
 * One object of a layer: its sprite and the fever sprites that ride on it.
 */
public class BGObject {
  // Objects stand above the layer's tiles (z 0), and their fever sprites above them.
  public static final int Z_INDEX_OBJECT = 1;
  public static final int Z_INDEX_FEVER = 2;

  protected int mRsrcId;
  protected Shape mSprite = null;
  /**
   * Rows {resource id, x offset, y offset, width, height, ...}, one a fever sprite.
   */
  protected int[][] mFeverDatas = null;
  protected Shape[] mFeverSprites = null;
  protected boolean mIsScroll = true;

  /**
   * rsrcData is an RSRC_OBJECTS row {resource id, x, y, width, height}. Everything starts hidden.
   */
  public BGObject(Scene scene, int[] rsrcData, float x, float y, int[][] feverDatas) {
    mRsrcId = rsrcData[0];
    mSprite = SpriteManager.createSprite(scene, mRsrcId, x, y, rsrcData[3], rsrcData[4], Z_INDEX_OBJECT, false);
    mFeverDatas = (feverDatas == null) ? new int[0][] : feverDatas;
    mFeverSprites = new Shape[mFeverDatas.length];
    for (int i = 0; i < mFeverDatas.length; i++) {
      int[] feverData = mFeverDatas[i];
      mFeverSprites[i] = SpriteManager.createSprite(scene, feverData[0], x + feverData[1], y + feverData[2],
                                                    feverData[3], feverData[4], Z_INDEX_FEVER, false);
    }
  }

  public boolean isBGObject(int rsrcId) {
    return mRsrcId == rsrcId;
  }

  public void setPosition(float x, float y) {
    mSprite.setPosition(x, y);
    for (int i = 0; i < mFeverSprites.length; i++) {
      mFeverSprites[i].setPosition(x + mFeverDatas[i][1], y + mFeverDatas[i][2]);
    }
  }

  public void setIsScroll(boolean isScroll) {
    mIsScroll = isScroll;
  }

  /**
   * Fever sprites show only when both are true.
   */
  public void setVisible(boolean isVisible, boolean isFeverVisible) {
    SpriteManager.setEntityVisible(mSprite, isVisible);
    for (Shape feverSprite : mFeverSprites) {
      SpriteManager.setEntityVisible(feverSprite, isVisible && isFeverVisible);
    }
  }

  /**
   * Returns false once the object has gone off the left of the screen, so the layer pools it. A
   * non-scrolling object never goes.
   */
  public boolean actionObject(float speedX, float speedY, boolean isFever) {
    if (mIsScroll) {
      SpriteManager.moveSprite(mSprite, speedX, speedY);
      for (Shape feverSprite : mFeverSprites) {
        SpriteManager.moveSprite(feverSprite, speedX, speedY);
      }
      if (SpriteManager.isDisappearSprite(mSprite)) {
        setVisible(false, false);
        return false;
      }
    }
    // Objects of the next span stay hidden until they reach the screen.
    if (mSprite.getX() < LayerBackGround.LAYER_WIDTH) {
      setVisible(true, isFever);
    }
    return true;
  }

  public void clearSprites() {
    SpriteManager.addUselessSprite(mSprite);
    for (Shape feverSprite : mFeverSprites) {
      SpriteManager.addUselessSprite(feverSprite);
    }
  }
}
