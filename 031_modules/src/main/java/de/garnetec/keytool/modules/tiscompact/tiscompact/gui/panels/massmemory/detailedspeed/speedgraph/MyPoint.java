/*
 * Mutable point in float chart units carrying the color of the piece that starts at it;
 * JPanelSpeedGraph changes x, y and color directly while splitting and scaling lines.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph;

import java.awt.Color;

/**
 * Tupel with Color and float instead of Pixel
 * 
 * 
 */
class MyPoint {
	public float x = 0;
	public float y = 0;
	Color color = Color.black;

	public MyPoint(float x, float y) {
		this(x, y, Color.black);
	}

	public MyPoint(float x, float y, Color color) {
		this.x = x;
		this.y = y;
		this.color = color;
	}

	public java.awt.Color getColor() {
		return color;
	}

	public void setColor(java.awt.Color color) {
		this.color = color;
	}

	public Object clone() {
		return new MyPoint(x, y, color);
	}
}
