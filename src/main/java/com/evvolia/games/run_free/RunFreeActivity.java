package com.evvolia.games.run_free;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evvolia.games.run_free.objects.Runner;
import com.evvolia.games.run_free.scenes.maps.LayerBackGround;
import com.evvolia.games.run_free.scenes.sprites.SpriteManager;
import com.evvolia.util.GameUtil;

import org.anddev.andengine.entity.scene.Scene;

/**
 * Runs one map's background, its layers scrolled at the runner's speed 60 frames a second. The
 * launch intent's extras pick the map ("map") and the runner's fever ("fever").
 */
public class RunFreeActivity extends Activity {
  // Pixels a frame; negative moves left.
  public static final float RUNNER_SPEED = -8;
  static final long FRAME_MILLIS = 1000 / 60;

  // LayerBackGround's tables are static, so a second screen must not scale them again.
  private static boolean mIsTablesReady = false;

  protected Scene mScene = null;
  protected LayerBackGround[] mLayers = null;
  protected Handler mHandler = new Handler(Looper.getMainLooper());
  protected Runnable mFrame = new Runnable() {
    @Override
    public void run() {
      for (LayerBackGround layer : mLayers) {
        layer.doAction(RUNNER_SPEED, 0);
      }
      mHandler.postDelayed(this, FRAME_MILLIS);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initTables();
    int map = getIntent().getIntExtra("map", 0);
    Runner.setFever(getIntent().getBooleanExtra("fever", false));
    mScene = SpriteManager.createScene(0, true);
    mLayers = new LayerBackGround[LayerBackGround.LAYERS[map].length];
    for (int layer = 0; layer < mLayers.length; layer++) {
      mLayers[layer] = (LayerBackGround.LAYERS[map][layer] == null) ? new LayerBackGround(map, layer) {
        // The runner's own layer has no row for doAction: it moves with the runner.
        @Override
        public void doAction(float runnerSpeed, float runnerSceneY) {
          scrollLayer(runnerSpeed);
          setLayerSceneScroll(runnerSceneY);
          mLayerScene.sortChildren();
        }
      } : new LayerBackGround(map, layer);
      mLayers[layer].attachLayerScene(mScene);
      mLayers[layer].createSprites();
    }
    mHandler.post(mFrame);
  }

  @Override
  protected void onDestroy() {
    mHandler.removeCallbacks(mFrame);
    for (LayerBackGround layer : mLayers) {
      layer.clearSprites();
    }
    super.onDestroy();
  }

  // Before anything touches LayerBackGround's tables, which pick their set by GameUtil.memory.
  private void initTables() {
    if (mIsTablesReady) {
      return;
    }
    mIsTablesReady = true;
    if (((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isLowRamDevice()) {
      GameUtil.memory = 2;
    }
    GameUtil.scale = getResources().getDisplayMetrics().widthPixels / (float) LayerBackGround.LAYER_WIDTH;
    // The low-memory tables stay as they are; GameUtil.scaleBG scales their tiles when drawn.
    if (GameUtil.memory != 2) {
      LayerBackGround.deal();
      LayerBackGround.dealWH();
    }
  }
}
