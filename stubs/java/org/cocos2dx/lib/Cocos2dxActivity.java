/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity. The engine, its GL view and its GL thread are
 * not rebuilt here: this is a plain Activity, and runOnGLThread runs the task at once on the calling
 * thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
