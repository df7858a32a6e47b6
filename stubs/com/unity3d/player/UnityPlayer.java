/*
 * Stand-in for the Unity engine's player view (the engine itself is not part of this build).
 * It is a plain view the host activity shows; messages meant for the game are printed on
 * standard output as "UnitySendMessage <object>.<method> <message>".
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        // The game's frames are not drawn here: a plain dark area stands for them.
        setBackgroundColor(Color.rgb(32, 40, 48));
    }

    /**
     * Delivers a message to a game object's method; here the game is whoever reads standard output.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("UnitySendMessage " + obj + "." + method + " " + msg);
    }

    // The engine's lifecycle hooks: there is no engine loop to start, stop or free.
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
