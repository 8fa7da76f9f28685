// Stand-in for the commercial JIDE class com.jidesoft.animation.CustomAnimation: the settings of
// how a popup appears or disappears. Alert runs it as a fade of the popup window.
package com.jidesoft.animation;

public class CustomAnimation {
    public static final int TYPE_ENTRANCE = 0;
    public static final int TYPE_EXIT = 1;

    private int type;
    private int effect;
    private int speed = 10;
    private int direction;
    private int smoothness = 20;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getEffect() { return effect; }
    public void setEffect(int effect) { this.effect = effect; }
    public int getSpeed() { return speed; }
    public void setSpeed(int speed) { this.speed = speed; }
    public int getDirection() { return direction; }
    public void setDirection(int direction) { this.direction = direction; }
    public int getSmoothness() { return smoothness; }
    public void setSmoothness(int smoothness) { this.smoothness = smoothness; }

    /** Milliseconds the whole animation takes. */
    public int getDuration() {
        return Math.max(1, smoothness) * Math.max(1, speed);
    }
}
