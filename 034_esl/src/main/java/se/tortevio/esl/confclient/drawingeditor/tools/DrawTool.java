/*
 * A drawing tool takes mouse, motion and key events, paints its own short-lived feedback, and can
 * be switched off.
 */
package se.tortevio.esl.confclient.drawingeditor.tools;

import java.awt.Graphics2D;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface DrawTool extends MouseListener, MouseMotionListener, KeyListener {

	public void paintTool(Graphics2D g);

	public void inactivate();
	
}
