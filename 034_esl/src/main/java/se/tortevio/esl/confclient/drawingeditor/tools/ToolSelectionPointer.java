/*
 * Works as the selection pointer. It selects components by click or by a rubber-band rectangle,
 * moves the selected components by drag or arrow keys, resizes them through resize markers, and
 * opens the stacking popup on a popup trigger. A press chooses the mode: a hit on a marker starts
 * a resize, a hit on a selected component starts a move, and anything else starts a selection
 * drag. Drags apply that mode and the release finishes it. The markers of the selected components
 * are cached in a map that is rebuilt on release, on inactivation and on editor selection,
 * deletion or shape-update events.
 */
package se.tortevio.esl.confclient.drawingeditor.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponent;
import se.tortevio.esl.confclient.drawingeditor.editor.DrawEditorComponent;
import se.tortevio.esl.confclient.drawingeditor.editor.DrawEditorPanel;
import se.tortevio.esl.image.shapes.DrawShape;
import se.tortevio.eslconfig.configpojo.ESLField;

public class ToolSelectionPointer extends AbstractDrawTool {

	private static final int MIN_DRAG_DISTANCE = 8;
	private static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
	private static final Cursor MOVE_CURSOR = new Cursor(Cursor.MOVE_CURSOR);
	private DrawEditorComponent editor;
	private DrawEditorPanel drawEditorPanel;
	private Point dragStart;
	private Point dragPoint;
	/**
	 * True while Shift or Control is held; it makes click and rectangle selections invert the
	 * selection instead of replacing it.
	 */
	private boolean shiftCtrlSelection;
	/**
	 * Maps each selected component to its resize markers. collectResizeMarkers replaces the whole
	 * map, and hit tests and painting read it.
	 */
	private Map<DrawComponent<?>, List<ResizeMarker>> resizeMarkerMap = new HashMap<>();
	private ResizeMarker draggedResizeMarker;
	/**
	 * Set on press when the press lands on a selected component; drags then move the selection,
	 * and no rubber band is painted.
	 */
	private boolean movingShapesActive;
	/**
	 * Becomes true on the first move drag, so the release can tell a click from a move and call
	 * stopMove on the selected components.
	 */
	private boolean somethingWasMoved;
	/**
	 * True once startMoveResizeMarker has been sent for the current marker drag, so it is sent
	 * only on the first drag event.
	 */
	private boolean dragging;

	public ToolSelectionPointer(DrawEditorComponent editor, DrawEditorPanel drawEditorPanel) {
		this.editor = editor;
		this.drawEditorPanel = drawEditorPanel;
		// Any selection, deletion or shape update in the editor refreshes the cached markers, so
		// hit tests and painting follow the current selection.
		editor.addSelectionListener(new DrawEditorComponent.Listener() {

			@Override
			public void drawComponentsSelected(List<DrawComponent<?>> newSelection) {
				collectResizeMarkers();
			}

			@Override
			public void drawComponentsDeleted(List<DrawComponent<?>> deleted) {
				collectResizeMarkers();
			}

			@Override
			public void drawShapeUpdated(DrawShape s, boolean undoable) {
				collectResizeMarkers();
			}
		});
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Point p = e.getPoint();
		// The menu opens only if exactly one selected component lies under the point; a second hit
		// clears the candidate and ends the search. Both press and release check for the trigger,
		// because the platform decides which event carries it.
		if (e.isPopupTrigger()) {
			DrawComponent<?> selected = null;
			for (DrawComponent<?> s : editor.getDrawComponents()) {
				if (s.isSelected() && s.isHit(p)) {
					if (selected != null) {
						selected = null;
						break;
					}
					selected = s;
				}
			}
			if (selected != null) {
				openPopup(selected, e);
			}
			return;
		}
		
		// Markers are checked before components, so a handle lying on a shape resizes the shape
		// instead of moving it.
		ResizeMarker m = getResizeMarkerAt(p);
		if (m != null) {
			draggedResizeMarker = m;
			dragStart = p;
			return;
		}
		movingShapesActive = false;
		// Only a selected component starts a move; a press on an unselected one falls through to a
		// selection drag that is resolved on release.
		for (DrawComponent<?> s : editor.getDrawComponents()) {
			if (s.isSelected() && s.isHit(p)) {
				movingShapesActive = true;
				break;
			}
		}
		dragStart = p;
	}

	private ResizeMarker getResizeMarkerAt(Point p) {
		for (ResizeMarker m : getResizeMarkers()) {
			if (m.isHit(p)) {
				return m;
			}
		}
		return null;
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		for (ResizeMarker m : getResizeMarkers()) {
			if (m.isHit(p)) {
				editor.setCursor(m.getCursor());
				return;
			}
		}
		for (DrawComponent<?> s : editor.getDrawComponents()) {
			if (s.isHit(p) && s.isSelected()) {
				editor.setCursor(MOVE_CURSOR);
				return;
			}
		}
		editor.setCursor(DEFAULT_CURSOR);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// A drag with no preceding non-popup press is ignored.
		if (dragStart == null) {
			return;
		}
		Point p = e.getPoint();
		// Offsets are measured from the press point, not from the previous drag event, so each
		// call passes the total displacement since the press.
		int dx = p.x - dragStart.x;
		int dy = p.y - dragStart.y;
		if (draggedResizeMarker != null) {
			if (!dragging) {
				for (DrawComponent<?> s : editor.getDrawComponents()) {
					if (s.isSelected()) {
						s.startMoveResizeMarker(draggedResizeMarker);
					}
				}
				dragging = true;
			}
			for (DrawComponent<?> s : editor.getDrawComponents()) {
				if (s.isSelected()) {
					s.moveResizeMarker(draggedResizeMarker, dx, dy);
				}
			}
		} else if (movingShapesActive) {
			// startMove is sent to the selected components only before the first move; both
			// branches then move by the same total offset.
			if (!somethingWasMoved) {
				startMoveSelectedComponents();
				moveSelectedComponents(dx, dy, false);				
			} else {
				moveSelectedComponents(dx, dy, false);				
			}
			somethingWasMoved = true;
		} else {
			// When neither a marker drag nor a move is active, the point is stored so paintTool
			// can draw the rubber band.
			dragPoint = p;
		}
	}

	private void startMoveSelectedComponents() {
		for (DrawComponent<?> s : editor.getDrawComponents()) {
			if (s.isSelected()) {
				s.startMove();
			}
		}
	}

	private void stopMoveSelectedComponents() {
		for (DrawComponent<?> s : editor.getDrawComponents()) {
			if (s.isSelected()) {
				s.stopMove();
			}
		}
	}
	
	private void moveSelectedComponents(int dx, int dy, boolean undoable) {
		// Screen offsets are divided by the view scale and rounded, so at scale 2 a 5-pixel drag
		// becomes a translation of 3 (2.5 rounded).
		double scale = ClientState.getSingleton().getScale();
		dx = (int) Math.round(dx / scale);
		dy = (int) Math.round(dy / scale);
		for (DrawComponent<?> s : editor.getDrawComponents()) {
			if (s.isSelected()) {
				s.translate(dx, dy, undoable);
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		Point p = e.getPoint();

		if (e.isPopupTrigger()) {
			DrawComponent<?> selected = null;
			for (DrawComponent<?> s : editor.getDrawComponents()) {
				if (s.isSelected() && s.isHit(p)) {
					if (selected != null) {
						selected = null;
						break;
					}
					selected = s;
				}
			}
			if (selected != null) {
				openPopup(selected, e);
			}
			return;
		}
		
		// The marker drag is ended on every selected component before the marker reference is
		// cleared below, because stopMoveResizeMarker needs that marker.
		if (dragging) {
			for (DrawComponent<?> s : editor.getDrawComponents()) {
				if (s.isSelected()) {
					s.stopMoveResizeMarker(draggedResizeMarker);
				}
			}
			dragging = false;
		}
		if (draggedResizeMarker != null) {
			draggedResizeMarker = null;
		} else if (dragStart != null) {
			if (movingShapesActive) {
				movingShapesActive = false;
			}
			if (!somethingWasMoved) {
				// A release within MIN_DRAG_DISTANCE on both axes counts as a click. With the
				// press at (100,100), a release at (105,96) selects by point, and a release at
				// (110,100) selects by rectangle.
				if (Math.abs(p.x - dragStart.x) < MIN_DRAG_DISTANCE && Math.abs(p.y - dragStart.y) < MIN_DRAG_DISTANCE) {
					if (shiftCtrlSelection) {
						editor.invertPointSelection(p);
					} else {
						editor.newPointSelection(p);
					}
				} else {
					Rectangle r = new Rectangle(Math.min(dragStart.x, p.x), Math.min(dragStart.y, p.y), Math.abs(dragStart.x - p.x), Math.abs(dragStart.y - p.y));
					if (shiftCtrlSelection) {
						editor.invertRectangleSelection(r);
					} else {
						editor.newRectangleSelection(r);
					}
				}
			} else {
				// Ends the move on the selected components and resets the flag, so the next drag
				// starts a fresh move.
				stopMoveSelectedComponents();
				somethingWasMoved = false;
			}
		}
		// Markers are rebuilt after every release, because a move, resize or selection change can
		// shift or replace them.
		collectResizeMarkers();
		dragPoint = null;
		dragStart = null;
	}

	private void collectResizeMarkers() {
		resizeMarkerMap = new HashMap<>();
		for (DrawComponent<?> s : editor.getDrawComponents()) {
			if (s.isSelected()) {
				resizeMarkerMap.put(s, s.getResizeMarkers());
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		super.keyPressed(e);
		// The scale is cut to an int here and then divided again in moveSelectedComponents, so at
		// scale 3 each arrow key moves by 3/3 = 1 unit.
		int scale = (int) ClientState.getSingleton().getScale();
		int keyCode = e.getKeyCode();
		// Shift and Control only set the invert flag here; keyReleased clears it.
		if (keyCode == KeyEvent.VK_SHIFT || keyCode == KeyEvent.VK_CONTROL) {
			shiftCtrlSelection = true;
		} else if (keyCode == KeyEvent.VK_DELETE) {
			editor.deleteSelected();
		} else if (keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_KP_RIGHT) {
			// Arrow-key moves are passed as undoable, unlike drag moves.
			moveSelectedComponents(scale, 0, true);
		} else if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_KP_LEFT) {
			moveSelectedComponents(-scale, 0, true);
		} else if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_KP_UP) {
			moveSelectedComponents(0, -scale, true);
		} else if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_KP_DOWN) {
			moveSelectedComponents(0, scale, true);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		int keyCode = e.getKeyCode();
		if (keyCode == KeyEvent.VK_SHIFT || keyCode == KeyEvent.VK_CONTROL) {
			shiftCtrlSelection = false;
		}
	}

	@Override
	public void paintTool(Graphics2D g) {
		// The dashed rubber band is drawn only during a selection drag, never while shapes are
		// being moved.
		if (dragStart != null && dragPoint != null && !movingShapesActive) {
			g.setColor(new Color(50, 50, 50, 50));
			g.setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, new float[] {4}, 0));
			g.drawRect(Math.min(dragStart.x, dragPoint.x), Math.min(dragStart.y, dragPoint.y), Math.abs(dragStart.x - dragPoint.x), Math.abs(dragStart.y - dragPoint.y));
		}
		// Resets to a plain stroke so that markers and connecting bands are not drawn dashed.
		g.setStroke(new BasicStroke());
		for (List<ResizeMarker> markers :  resizeMarkerMap.values()) {
			drawResizeMarkers(g, markers);
		}
	}

	/**
	 * Outlines each marker and joins consecutive non-standalone markers with shaded bands, closing
	 * the chain from the last back to the first; standalone markers are only outlined.
	 */
	private void drawResizeMarkers(Graphics2D g, List<ResizeMarker> markers) {
		ResizeMarker first = null;
		ResizeMarker prev = null;
		for (ResizeMarker m : markers) {
			Rectangle r = m.getRect();
			g.setColor(Color.GRAY);
			g.drawRect(r.x, r.y, r.width, r.height);
			if (!m.isStandalone()) {
				if (prev != null) {
					drawConnectingLine(g, prev.getRect(), r);
				}
				if (first == null) {
					first = m;
				}
				prev = m;
			}
		}
		// first and prev are set together from the first non-standalone marker, so both are
		// non-null here; with only one such marker the closing band runs from that marker to
		// itself.
		if (first != null && !first.isStandalone()) {
			drawConnectingLine(g, prev.getRect(), first.getRect());
		}
	}

	/**
	 * Picks the direction from r1 to r2 by the angle of the offset between their top-left corners,
	 * in quarter turns centred on the axes, with y growing downward. It then spans a four-sided
	 * band between the facing edges of the two rectangles. For example, r2 straight to the right
	 * gives theta 0 and joins the right edge of r1 to the left edge of r2.
	 */
	private void drawConnectingLine(Graphics2D g, Rectangle r1, Rectangle r2) {
		int dx = r2.x - r1.x;
		int dy = r2.y - r1.y;
		double theta = Math.atan2(dy, dx);
		Point ul;
		Point ur;
		Point lr;
		Point ll;
		if (theta < 0.25 * Math.PI && theta > -0.25 * Math.PI) { // left to right
			ul = new Point(r1.x + r1.width, r1.y);
			ur = new Point(r2.x, r2.y);
			lr = new Point(r2.x, r2.y + r2.height);
			ll = new Point(r1.x + r1.width, r1.y + r1.height);
		} else if (theta > 0.25 * Math.PI && theta < 0.75 * Math.PI) { // top to bottom
			ul = new Point(r1.x, r1.y + r1.height);
			ur = new Point(r1.x + r1.width, r1.y + r1.height);
			lr = new Point(r2.x + r2.width, r2.y);
			ll = new Point(r2.x, r2.y);
		} else if (theta < -0.25 * Math.PI && theta > -0.75 * Math.PI) { // bottom to top
			ul = new Point(r2.x, r2.y + r2.height);
			ur = new Point(r2.x + r2.width, r2.y + r2.height);
			lr = new Point(r1.x + r1.width, r1.y);
			ll = new Point(r1.x, r1.y);
		} else {// right to left
			ul = new Point(r2.x + r2.width, r2.y);
			ur = new Point(r1.x, r1.y);
			lr = new Point(r1.x, r1.y + r1.height);
			ll = new Point(r2.x + r2.width, r2.y + r2.height);
		}
		// The alpha of 20 out of 255 makes the bands only lightly shade the area between markers.
		g.setColor(new Color(20, 20, 20, 20));
		g.drawPolygon(new int[] {ul.x, ur.x, lr.x, ll.x}, new int[] {ul.y, ur.y, lr.y, ll.y}, 4);
		g.fillPolygon(new int[] {ul.x, ur.x, lr.x, ll.x}, new int[] {ul.y, ur.y, lr.y, ll.y}, 4);
	}

	@Override
	public void inactivate() {
		collectResizeMarkers();
		dragPoint = null;
		dragStart = null;
		editor.selectAll(false);
	}

	/**
	 * Flattens the markers of all selected components into one list. Because the map is a HashMap,
	 * the order of overlapping markers, and so which one a hit test finds first, is not fixed.
	 */
	private List<ResizeMarker> getResizeMarkers() {
		List<ResizeMarker> result = new ArrayList<>();
		for (List<ResizeMarker> markers : resizeMarkerMap.values()) {
			result.addAll(markers);
		}
		return result;
	}

	private void openPopup(DrawComponent<?> s, MouseEvent e) {
		// Looks up the configuration field behind the component so the popup can reorder that
		// field in the view.
		ESLField f = drawEditorPanel.getField(s);
		PopupMenu menu = new PopupMenu(s, f, editor);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}

}
