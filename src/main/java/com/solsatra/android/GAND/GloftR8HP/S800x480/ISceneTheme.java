package com.solsatra.android.GAND.GloftR8HP.S800x480;

/** A scene that a view camera shows, which takes the game's colour theme when the theme is applied. */
public interface ISceneTheme {
    void applyTheme(int theme);
}
