package com.cisco.fv.grapher.util;

import ilog.views.IlvRect;
import ilog.views.graphic.composite.decoration.IlvBalloon;

import java.awt.Color;

/**
 * Balloon behind a LinkBalloon label: filled with the given colour, with a pointer towards the
 * link. Starts at BASE_SIZE; the centered layout of the LinkBalloon then fits it around the label.
 */
public class AlarmBalloon extends IlvBalloon {

	public AlarmBalloon(Color color) {
		super(new IlvRect(0, 0, LinkBalloon.BASE_SIZE, LinkBalloon.BASE_SIZE));
		setBackground(color);
	}

	public AlarmBalloon(AlarmBalloon source) {
		super(source);
	}

	public ilog.views.IlvGraphic copy() {
		return new AlarmBalloon(this);
	}
}
