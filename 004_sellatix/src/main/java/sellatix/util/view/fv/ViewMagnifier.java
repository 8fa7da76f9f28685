package sellatix.util.view.fv;

import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * A magnifying lens over a manager view: the part of the view around the mouse is drawn again,
 * enlarged by the factor, inside the lens. Mode 1 gives a round lens, any other mode a square one.
 * A permanent lens follows the mouse while it is over the view; otherwise it shows only while a
 * mouse button is held down.
 */
public class ViewMagnifier extends IlvManagerViewInteractor {
	private static final int LENS_SIZE = 140;

	private short mode = 1;
	private boolean permanent = false;
	private float factor = 2.0f;
	private boolean pressed = false;
	/** The mouse position in view coordinates, or null when the lens is hidden. */
	private Point at;

	public void setMode(short mode) {
		this.mode = mode;
	}

	public void setPermanent(boolean permanent) {
		this.permanent = permanent;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			pressed = true;
			moveTo(e.getPoint());
		} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
			pressed = false;
			moveTo(permanent ? e.getPoint() : null);
		} else if (e.getID() == MouseEvent.MOUSE_EXITED) {
			moveTo(null);
		}
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		moveTo(permanent || pressed ? e.getPoint() : null);
	}

	private void moveTo(Point p) {
		at = p;
		IlvManagerView view = getManagerView();
		if (view != null)
			view.repaint();
	}

	private Shape lens() {
		int x = at.x - LENS_SIZE / 2, y = at.y - LENS_SIZE / 2;
		return (mode == 1) ? new Ellipse2D.Float(x, y, LENS_SIZE, LENS_SIZE)
				: new Rectangle2D.Float(x, y, LENS_SIZE, LENS_SIZE);
	}

	protected void drawGhost(Graphics g) {
		IlvManagerView view = getManagerView();
		IlvManager manager = getManager();
		if (at == null || view == null || manager == null)
			return;
		Shape lens = lens();
		Graphics2D g2 = (Graphics2D) g.create();
		g2.clip(lens);
		g2.setColor(view.getBackground() != null ? view.getBackground() : Color.white);
		g2.fill(lens);
		// the view's transformer, then a zoom by the factor about the mouse point
		IlvTransformer t = view.getTransformer();
		t.compose(new IlvTransformer(factor, 0, 0, factor, at.x * (1 - factor), at.y * (1 - factor)));
		manager.draw(g2, t);
		g2.dispose();
		g.setColor(Color.darkGray);
		((Graphics2D) g).draw(lens);
	}
}
