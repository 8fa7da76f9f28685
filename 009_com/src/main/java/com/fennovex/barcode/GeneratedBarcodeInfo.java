package com.fennovex.barcode;

import java.io.Serializable;

/** What the last draw produced: the data and the size in the barcode's unit and in pixels. */
public class GeneratedBarcodeInfo implements Serializable {
	private String data = "";
	private float height;
	private float width;
	private int heightInPixel;
	private int widthInPixel;

	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
	public float getHeight() { return height; }
	public void setHeight(float height) { this.height = height; }
	public float getWidth() { return width; }
	public void setWidth(float width) { this.width = width; }
	public int getHeightInPixel() { return heightInPixel; }
	public void setHeightInPixel(int heightInPixel) { this.heightInPixel = heightInPixel; }
	public int getWidthInPixel() { return widthInPixel; }
	public void setWidthInPixel(int widthInPixel) { this.widthInPixel = widthInPixel; }
}
