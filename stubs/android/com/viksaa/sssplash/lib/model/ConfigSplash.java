// Stand-in for com.viksaa.sssplash.lib.model.ConfigSplash (the AwesomeSplash library is not served
// by any registry). Only the setters SplashScreenActivity calls, plus the getters the AwesomeSplash
// stand-in reads. The circular reveal, the SVG path and the animation techniques are not played, so
// their setters keep nothing.
package com.viksaa.sssplash.lib.model;

import com.daimajia.androidanimations.library.Techniques;

public class ConfigSplash {

    private int backgroundColor;
    private int logoSplash;
    private int animLogoSplashDuration;
    private String titleSplash;
    private int titleTextColor;
    private float titleTextSize;
    private int animTitleDuration;

    /** Colour resource id, not an ARGB value. */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setAnimCircularRevealDuration(int animCircularRevealDuration) {
    }

    public void setRevealFlagX(int revealFlagX) {
    }

    public void setRevealFlagY(int revealFlagY) {
    }

    /** Drawable resource id. */
    public void setLogoSplash(int logoSplash) {
        this.logoSplash = logoSplash;
    }

    public int getLogoSplash() {
        return logoSplash;
    }

    public void setAnimLogoSplashDuration(int animLogoSplashDuration) {
        this.animLogoSplashDuration = animLogoSplashDuration;
    }

    public int getAnimLogoSplashDuration() {
        return animLogoSplashDuration;
    }

    public void setAnimLogoSplashTechnique(Techniques animLogoSplashTechnique) {
    }

    public void setOriginalHeight(int originalHeight) {
    }

    public void setOriginalWidth(int originalWidth) {
    }

    public void setAnimPathStrokeDrawingDuration(int animPathStrokeDrawingDuration) {
    }

    public void setPathSplashStrokeSize(int pathSplashStrokeSize) {
    }

    public void setPathSplashStrokeColor(int pathSplashStrokeColor) {
    }

    public void setAnimPathFillingDuration(int animPathFillingDuration) {
    }

    public void setPathSplashFillColor(int pathSplashFillColor) {
    }

    public void setTitleSplash(String titleSplash) {
        this.titleSplash = titleSplash;
    }

    public String getTitleSplash() {
        return titleSplash;
    }

    /** Colour resource id, not an ARGB value. */
    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    /** In sp. */
    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public void setAnimTitleDuration(int animTitleDuration) {
        this.animTitleDuration = animTitleDuration;
    }

    public int getAnimTitleDuration() {
        return animTitleDuration;
    }

    public void setAnimTitleTechnique(Techniques animTitleTechnique) {
    }
}
