package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

/**
 * Stand-in for the Cocos engine's activity; the engine itself is not rebuilt here. Its content is
 * the SurfaceView that the engine would draw the game into.
 */
public class CocosActivity extends Activity {
    private SurfaceView mSurfaceView;

    /**
     * Unlike the Cocos activity, this starts no engine, and nothing draws into this plain
     * SurfaceView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CocosHelper.init(this);
        mSurfaceView = new SurfaceView(this);
        setContentView(mSurfaceView);
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }
}
