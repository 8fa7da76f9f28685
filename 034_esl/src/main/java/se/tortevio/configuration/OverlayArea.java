package se.tortevio.configuration;

/** Where an overlay sticker sits on a segment label image, in image pixels. */
public class OverlayArea {
    private int x;
    private int y;
    private int width;
    private int height;

    public OverlayArea() {
    }

    public OverlayArea(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
