/*
 * A toggle button standing for one HO or LO time slot in a slot picker pane, styled and enabled
 * according to its path state. Clicks go through actionPerformed to processClick, which asks
 * getInternalState for the next state and applies it with setState. setState restyles the button
 * and reports to the owning HoSlicePane, which holds the current selection and the per-HO lists of
 * selected LO slices that decide whether an HO shows its check icon.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IPathStateInfo;
import sellatix.util.HoLoNum;
import sellatix.util.IHoLoNum;
import sellatix.util.SDebug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class HoLoSlice extends JToggleButton implements ActionListener {

	private static final String IMG_BLUE_CHECK = "/images/check_blue.gif";

	private ImageIcon IMG_CHECK = new ImageIcon(getClass().getResource(IMG_BLUE_CHECK));

	private final Border SELECTED_BORDER = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.black, Color.black);

	public static final int STATE_UNAVAILABLE = 0;

	public static final int STATE_AVAILABLE = 1;

	public static final int STATE_USED = 2;

	public static final int STATE_NOT_SELECTABLE = 3;

	public static final int STATE_SELECTED = 4;

	public static final int STATE_CURRENT_SELECTED = 5;

	public static final int TYPE_HO = 1;

	public static final int TYPE_LO = 2;

	public static final Color COLOR_AVAILABLE = Color.white;

	public static final Color COLOR_USED = Color.blue;

	/**
	 * One of the STATE_ constants; taken from the path info and afterwards changed only through
	 * setState.
	 */
	private int state = STATE_AVAILABLE;

	private int type = TYPE_HO;

	private boolean isSonet = true;

	private HoSlicePane slicePane = null;

	/**
	 * Captured before init so setState can restore the look-and-feel border after the selected or
	 * disabled borders replace it.
	 */
	private Border origBorder = null;

	private IHoLoNum holoNum = null;

	private IPathStateInfo pathStateInfo = null;

	private static final SDebug db = new SDebug("HoLoSlice");

	/**
	 * Both pane and path info must be non-null: the state is read here, and init queries the
	 * pane's circuit info for the label and tooltip.
	 */
	public HoLoSlice(HoSlicePane slicePane, IPathStateInfo pathStateInfo, int type, boolean isSonet) {
		super();

		this.slicePane = slicePane;
		this.pathStateInfo = pathStateInfo;
		this.state = this.pathStateInfo.getPathState();
		this.type = type;
		this.isSonet = isSonet;
		this.origBorder = getBorder();
		init();

		if (db.on())
			db.println("HoLoSlice: " + this.toString());
	}

	private void init() {
		holoNum = new HoLoNum(pathStateInfo.getHoNum(), pathStateInfo.getLoNum());

		if (this.type == TYPE_HO) {
			this.setText(Integer.toString(getNumber()));
		} else {
			// LO labels join group and in-group number, e.g. group 2 and number 3 give "2-3"; when
			// getGroupNumber returns -1 only the number is shown.
			String lo = Integer.toString(getNumber());
			int group = getGroupNumber();
			if (group >= 0) {
				String temp = Integer.toString(group);
				this.setText(temp + "-" + lo);
			} else {
				this.setText(lo);
			}
		}

		this.setIconTextGap(0);
		this.setMargin(new Insets(0, 0, 0, 0));
		this.setHorizontalTextPosition(JToggleButton.CENTER);
		this.setVerticalTextPosition(JToggleButton.BOTTOM);
		this.setVerticalAlignment(JToggleButton.BOTTOM);
		this.setPreferredSize(new Dimension(32, 34));
		setToolTipText();
		this.addActionListener(this);
		setColor(state);
		setEnabled(state);
	}

	/**
	 * For LO slices this returns the flat LO index rather than the in-group number that getNumber
	 * gives; HO slices return the HO number.
	 */
	public int getInternalNumber() {

		int num = getNumber();

		if (this.getType() == this.TYPE_LO) {
			num = this.pathStateInfo.getLoNum().getIdlFlatNum();
		}

		return num;
	}

	public int getState() {
		return this.state;
	}

	public int getGroupNumber() {
		int ret = -1;
		if (this.getType() == this.TYPE_LO) {
			// VC3 circuits have no group number
			if (this.slicePane.getCircuitInfo().size() == 11) {
				ret = -1;
			} else {
				ret = this.pathStateInfo.getLoNum().getIdlGroupNum();
			}
		}
		return ret;
	}

	/**
	 * LO slices give the VC3 number when the circuit size is 11, else their number within the
	 * group.
	 */
	public int getNumber() {

		int num = -1;

		if (this.getType() == this.TYPE_HO) {
			num = this.pathStateInfo.getHoNum().getHoNum();
		} else {
			if (this.slicePane.getCircuitInfo().size() == 11) {
				num = getVc3Number();
			} else {
				num = this.pathStateInfo.getLoNum().getIdlNumInGroup();
			}
		}

		return num;
	}

	public int getVc4Number() {
		return getNumber();
	}

	public int getVc3Number() {
		int ret = -1;
		if (this.getType() == this.TYPE_LO) {
			ret = this.pathStateInfo.getLoNum().getVc3OrSts1();
		}
		return ret;
	}

	/**
	 * Always 1, so this part never distinguishes two slices in isSameAs.
	 */
	public int getTug3Number() {
		return 1;
	}

	public int getTug2Number() {
		int ret = -1;
		if (this.getType() == this.TYPE_LO) {
			ret = this.pathStateInfo.getLoNum().getTug2OrVtGroupNum();
		}
		return ret;
	}

	public int getType() {
		return this.type;
	}

	public boolean isSonet() {
		return this.isSonet;
	}

	public void showIcon(boolean show) {
		if (show) {
			this.setIcon(IMG_CHECK);
		} else {
			this.setIcon(null);
		}
	}

	public IHoLoNum getHoLoNum() {
		return holoNum;
	}

	public void setColor(int state) {
		this.setBackground(getColor(state));
	}

	/**
	 * A different slice still in a non-available state is demoted to STATE_SELECTED without
	 * updating the pane, then this slice moves to the state getInternalState computes.
	 */
	public void processClick() {

		HoLoSlice lastSelected = this.slicePane.getSelectedSlice();

		// clear previously selected if needed
		if (lastSelected != null && !lastSelected.isSameAs(this) && (lastSelected.getState() != STATE_AVAILABLE)) {
			if (db.on()) {
				db.println("Setting state for previous selected slice" + lastSelected.toString());
			}
			lastSelected.setState(HoLoSlice.STATE_SELECTED, false);
		}
		setState(getInternalState(this), true);
	}

	public void setState(int state, boolean updateSlicePane) {

		this.state = state;

		if (db.on())
			db.println("Setting state on " + this.toString());

		// HO slices in a pane with LO slices skip the check here, because it is driven by their
		// chosen LOs; only an HO in STATE_CURRENT_SELECTED gets the pressed look and lowered
		// border.
		if (state == HoLoSlice.STATE_SELECTED || state == HoLoSlice.STATE_CURRENT_SELECTED) {

			// if HO then set blue check
			if (this.getType() == this.TYPE_HO) {

				// set blue check unless the pane has LO slices
				if (!this.slicePane.hasLo()) {
					this.showIcon(true);
				}

				// add selected border if this slice is the current selection
				if (state == HoLoSlice.STATE_CURRENT_SELECTED) {
					this.setSelected(true);
					this.setBorder(SELECTED_BORDER);
				} else { // state == HoLoSlice.STATE_SELECTED
					this.setSelected(false);
					this.setBorder(origBorder);
				}
			} else {
				// set blue check if current selected slice is a LO
				this.showIcon(true);
				// remove selected border
				this.setSelected(false);
				this.setBorder(origBorder);
			}

		} else {
			this.setSelected(false);
			this.setIcon(null);
			this.setBorder(origBorder);
		}

		// The pane is told of every change, including deselection; updateSlicePane is passed
		// through to it.
		this.slicePane.setSelectedSlice(this, updateSlicePane);

		// if this is LO, then show the check on the selected HO based on whether it has selected LOs
		if (this.getType() == this.TYPE_LO) {
		
			// After an LO change, the selected HO shows its check only if its list of selected LO
			// slices is non-empty; a null or empty list hides it.
			HoLoSlice selectedHo = this.slicePane.getSelectedHoSlice();
			if (selectedHo != null) {
				boolean foundLO = false;
				LinkedList list = this.slicePane.getSelectedSliceList(selectedHo);
				if (list != null) {
					foundLO = !list.isEmpty();
					if (db.on()) {
						db.println("HO " + selectedHo.toString() + " has selected LO");
					}
				}
				selectedHo.showIcon(foundLO);
			} 
		}
		
	}

	/**
	 * Overload taking a state: unavailable, used and not-selectable slices are disabled with a
	 * black line border, and content filling is off while staying opaque so the colour from
	 * setColor shows; other states are simply enabled.
	 */
	public void setEnabled(int state) {

		switch (state) {
		// set border if not enabled
		case HoLoSlice.STATE_UNAVAILABLE:
		case HoLoSlice.STATE_USED:
		case HoLoSlice.STATE_NOT_SELECTABLE:

			this.setEnabled(false);
			this.setContentAreaFilled(false);
			this.setOpaque(true);
			String os = System.getProperty("os.name");
			if (os.equals("Windows XP")) {
				Border border = BorderFactory.createLineBorder(Color.black);
				this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(slicePane.getBackground()),
						border));

			} else {
				this.setBorder(BorderFactory.createLineBorder(Color.black));
			}
			break;

		// all other states are enabled
		default:
			this.setEnabled(true);
			break;
		}
	}

	public void setToolTipText() {
		StringBuilder str = new StringBuilder();
		// The prefix depends on the circuit info's type() and, for type 13, its size(); any other
		// type, or type 13 with a size other than 10 or 11, leaves only the state part.
		int systemType = this.slicePane.getCircuitInfo().type();

		if (systemType == 10) {
			str.append("STS: " + getNumber());
		} else if (systemType == 11) {
			if (type == TYPE_HO) {
				str.append("STS: " + getNumber());
			} else {
				str.append("VTG: " + getGroupNumber());
				str.append(", VT: " + getNumber());
			}
		} else if (systemType == 12) {
			str.append("VC4: " + getNumber());
		} else if (systemType == 13) {
			int size = this.slicePane.getCircuitInfo().size();
			if (size == 11) {
				if (type == TYPE_HO) {
					str.append("VC4: " + getNumber());
				} else {
					str.append("VC3: " + getNumber());
				}
			} else if (size == 10) {
				if (type == TYPE_HO) {
					str.append("VC4: " + getNumber());
				} else {
					str.append("TUG3: " + getTug3Number());
					str.append(", TUG2: " + getTug2Number());
					str.append(", VC12: " + getNumber());
				}
			}
		}

		this.setToolTipText(str.toString() + ", State: " + stateToString(getState()));

	}

	/**
	 * Other states return null, which setBackground treats as inheriting the parent's background.
	 */
	public Color getColor(int state) {

		Color color = null;

		switch (state) {
		case HoLoSlice.STATE_UNAVAILABLE:
		case HoLoSlice.STATE_NOT_SELECTABLE:
			color = COLOR_AVAILABLE.darker().darker();
			break;

		case HoLoSlice.STATE_USED:
			color = COLOR_USED;
			break;

		default:
			break;
		}

		return color;
	}

	/**
	 * Without LO slices in the pane, AVAILABLE goes to SELECTED and SELECTED back to AVAILABLE;
	 * with them, both go to CURRENT_SELECTED, which goes to AVAILABLE. Unavailable, used and
	 * not-selectable states come back unchanged.
	 */
	public int getInternalState(HoLoSlice slice) {

		int state = slice.getState();

		// toggle state from selected to available and vice versa
		switch (state) {
		case HoLoSlice.STATE_AVAILABLE:
			if (!this.slicePane.hasLo()) {
				state = HoLoSlice.STATE_SELECTED;
			} else {
				state = HoLoSlice.STATE_CURRENT_SELECTED;
			}
			break;
		case HoLoSlice.STATE_SELECTED:
			if (!this.slicePane.hasLo()) {
				state = HoLoSlice.STATE_AVAILABLE;
			} else {
				state = HoLoSlice.STATE_CURRENT_SELECTED;
			}
			break;

		case HoLoSlice.STATE_CURRENT_SELECTED:
			state = HoLoSlice.STATE_AVAILABLE;
			break;
		}

		return state;

	}

	public boolean isFormOfSelected(HoLoSlice slice) {

		int state = slice.getState();

		if (state == HoLoSlice.STATE_SELECTED || state == HoLoSlice.STATE_CURRENT_SELECTED) {
			return true;
		}

		return false;
	}

	/**
	 * Values outside the six constants give an empty string.
	 */
	public static String stateToString(int state) {

		String ret = "";

		switch (state) {
		case STATE_UNAVAILABLE:
			ret = "Unavailable";
			break;
		case STATE_AVAILABLE:
			ret = "Available";
			break;
		case STATE_USED:
			ret = "Used";
			break;
		case STATE_NOT_SELECTABLE:
			ret = "Not Selectable";
			break;
		case STATE_SELECTED:
			ret = "Selected";
			break;
		case STATE_CURRENT_SELECTED:
			ret = "Currently Selected";
			break;
		}

		return ret;
	}

	/**
	 * Type and state are not compared. For HO slices the group and TUG2 values are -1 and TUG3 is
	 * 1, so only the number decides.
	 */
	public boolean isSameAs(HoLoSlice slice) {

		boolean isSame = false;

		//always compare the group number, regardless if it is STS or VT
		if (this.getNumber() == slice.getNumber() && this.getGroupNumber() == slice.getGroupNumber() && this.getTug3Number() == slice.getTug3Number() && this.getTug2Number() == slice.getTug2Number() ) {
			isSame = true;
		}

		return isSame;
	}

	public String toString() {
		StringBuilder debugStr = new StringBuilder();

		debugStr.append("Grp: " + getGroupNumber() + ", Tug3: " + getTug3Number() +", Vtg/Tug2: " + getTug2Number() + ", Vc3: "  + getVc3Number() + ", Num: " + getNumber() + ", St: " + stateToString(getState()));
		return String.valueOf(debugStr);
	}

	public void actionPerformed( ActionEvent ev ) {
		this.processClick();
	}
	
}
