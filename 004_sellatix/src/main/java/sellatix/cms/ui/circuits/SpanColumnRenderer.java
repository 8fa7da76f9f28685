/*
 * Renders the rows of a span table in Swing, with one renderer instance for each column kind.
 * createTableRenderers picks a column set from the framing type and the UPSR flag, and
 * createSpanColumnRenderer gives each column its title, width and alignment. When a cell is
 * painted, getTableCellRendererComponent switches on the renderer's mode. It turns the row's first
 * and last high-order or low-order numbers into range text through the private label helpers. It
 * reuses one JLabel per renderer, or returns a check-mark label for protected spans, and takes its
 * colours from the table except in the circuit-name column.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.circuits.SpanRow;
import sellatix.cms.ncp.ISpanProtectionOp;
import sellatix.util.EnumStrings;
import sellatix.util.HoLoComparator;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;
import sellatix.util.SdhAu4LoNum;
import sellatix.util.SonetLoNum;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class SpanColumnRenderer extends AbstractColumnRenderer {
	/**
	 * Column identifiers: each renderer stores one as its mode, and the static column arrays below
	 * list them in display order.
	 */
	public static final int STS    = 0;
	public static final int VT     = 1;
	public static final int VT2    = 2;
	public static final int UPSR   = 3;
	public static final int NAME   = 4;
	public static final int SPANOP = 5;
	public static final int VC4    = 6;
	public static final int AU4_VC3= 7;
	public static final int TUG2   = 8;
	public static final int VC11_12= 9;
	public static final int SNCP   = 10;
	public static final int AU3_VC3  = 11;
	
	static final int PER_SPAN = 0;

	int[][] columns = null;
	
	/**
	 * Indexed directly by the span's getProtectionOp() value in the SPANOP case, so that value
	 * must lie within this array's length.
	 */
	static final String[] spanOpStrings  = EnumStrings.getStrings(
		ISpanProtectionOp.class);

	private JLabel label;
	private static final String CK_IMG_PATH = "/images/check_blue.gif";
	/**
	 * Icon returned for UPSR and SNCP cells whose span is UPSR; its description is "true".
	 */
	private final ImageIcon CK_IMG = new ImageIcon(getClass().getResource(CK_IMG_PATH), "true");
	private final JLabel checkedLabel = new JLabel(CK_IMG);

	private int mode; 
	/**
	 * Two pixels of padding on the left and right of the label, applied through the shared
	 * emptyBorder.
	 */
	private static int EBW = 2;
	private static EmptyBorder emptyBorder = 
		new EmptyBorder(0, EBW, 0, EBW);

	private static final SDebug db = new SDebug("SpanColumnRenderer");

	/**
	 * Column set for SONET spans with UPSR: the STS and VT ranges, the UPSR check, the circuit
	 * name and the switch state.
	 */
	private static final int[] SonetColumns = new int[] {
		STS, VT, UPSR, NAME, SPANOP
	};

	private static final int[] SdhAu4Columns = new int[] {
		VC4, AU4_VC3, TUG2, VC11_12, SNCP, NAME, SPANOP
	}; 

	private static final int[] SdhAu3Columns = new int[] {
		AU3_VC3, SNCP, NAME, SPANOP
	};

	/**
	 * Variants without UPSR drop the protection check column and the switch-state column, so SONET
	 * without UPSR shows three columns.
	 */
	private static final int[] SonetColumnsNoUpsr = new int[] {
		STS, VT, NAME
	};

	private static final int[] SdhAu4ColumnsNoUpsr = new int[] {
		VC4, AU4_VC3, TUG2, VC11_12, NAME
	}; 

	private static final int[] SdhAu3ColumnsNoUpsr = new int[] {
		AU3_VC3, NAME
	};

	/**
	 * Protected, so instances come from createSpanColumnRenderer. The label is top-aligned and
	 * opaque, so the background set at paint time is drawn, and it uses a plain font.
	 */
	protected SpanColumnRenderer(int mode, String headerText, int preferedWidth,
			boolean resizable, int horizontalAlignment) {
		super(headerText, preferedWidth, resizable, horizontalAlignment); 

		this.mode = mode;
		this.label = new JLabel();
		this.label.setHorizontalAlignment(
			horizontalAlignment);
		this.label.setVerticalAlignment(JLabel.TOP);

		this.label.setOpaque(true);
		this.label.setForeground(Color.black);
		this.label.setFont(label.getFont().deriveFont(Font.PLAIN));
		this.label.setBorder(emptyBorder);
	}

	/** 
	 * Returns the component used to render a span row cell.
	 */
	@Override
	public Component getTableCellRendererComponent(
			JTable table, 
			Object value, 
			boolean isSelected, 
	 		boolean hasFocus, 
	 		int row, int column)
	{
		SpanRow spanRow;
		Color bg;
		Color fg;

		// The label is shared by every cell in this column, so its text is cleared first;
		// otherwise a cell that sets no text would show the previous cell's text.
		Component retval = label;
		label.setText("");

		spanRow = (SpanRow)value;
		// A null row returns the blank label without setting colours, so it keeps the colours of
		// whatever cell was painted last.
		if(spanRow == null) {
			return retval;
		}
		// isSelected is not consulted, so selected rows use the table's normal colours unless the
		// NAME case replaces them.
		fg = table.getForeground();
		bg = table.getBackground();

		switch(mode) {
		case  SpanColumnRenderer.STS:
		case SpanColumnRenderer.VC4:
			label.setText(getHoLabel(spanRow));
			break;

		case SpanColumnRenderer.VT: 
			label.setText(getLoLabel(spanRow));
			// The tooltip type is taken from the first low-order number, or from the last when
			// there is no first. The cast to SonetLoNum holds because VT appears only in the SONET
			// column sets.
			ILoNum firstLoNum = null;
			if(spanRow.getFirstLo() != null) {
				firstLoNum = spanRow.getFirstLo();
			} else {
				firstLoNum = spanRow.getLastLo();
			}

			if(firstLoNum != null) {
				SonetLoNum loNum = (SonetLoNum)firstLoNum;
				String tip = null;
				if(loNum.isVt1_5Num()) {
					tip = "VT1.5";
				} else if(loNum.isVt2Num()) {
					tip = "VT2";
				}
				if(tip != null) {
					label.setToolTipText(tip);
				}
			}
			break;

		case SpanColumnRenderer.SPANOP:
			if(spanRow.getCircuit() != null && 
					spanRow.getSpan() != null && 
					spanRow.getSpan().isUpsr()) {
					
				// Switch state is shown only when the row has both a circuit and a UPSR span;
				// otherwise the cell stays blank.
				String protOp = spanOpStrings[
						spanRow.getSpan().getProtectionOp()];
				label.setText(protOp);
			} else {
				label.setText("");
			} 
			break;

		case SpanColumnRenderer.UPSR:
		case SpanColumnRenderer.SNCP:
			// A UPSR span swaps in the check-mark label, which still receives the foreground and
			// background set below.
			if(spanRow.span != null && spanRow.span.isUpsr()) {
				retval = checkedLabel;
			} else {
				label.setText("");
			}
			break;

		case SpanColumnRenderer.NAME:
			// Rows without a circuit read "--unused--" in table colours. Rows with a span use the
			// active or standby colour pair from CircuitColumnRenderer, depending on
			// span.active().
			if(spanRow.getCircuit() != null) {
				label.setText(spanRow.getCircuit().getFullCircuitName());

				if(spanRow.getSpan() != null) {
					if(spanRow.getSpan().active()) {
						bg = CircuitColumnRenderer.ACTIVE_BG;
						fg = CircuitColumnRenderer.ACTIVE_FG;
					} else {
						bg = CircuitColumnRenderer.STANDBY_BG;
						fg = CircuitColumnRenderer.STANDBY_FG;
					}
				}
			} else {
				label.setText("--unused--");
			}

			break;

		case SpanColumnRenderer.AU4_VC3:
			label.setText(getVc3Label(spanRow));
			break;

		case SpanColumnRenderer.TUG2:
			label.setText(getTug2Label(spanRow));
			break;

		case SpanColumnRenderer.AU3_VC3:
			label.setText(getHoLabel(spanRow));
			break;

		case SpanColumnRenderer.VC11_12:
			label.setText(getVc11_12Label(spanRow));
			ILoNum loNumCheck = null;
			if(spanRow.getFirstLo() != null) {
				loNumCheck = spanRow.getFirstLo();
			} else {
				loNumCheck = spanRow.getLastLo();
			}

			// The VC11/VC12 tooltip is set only for AU4 framing, and only when the TUG2 label is
			// not "--", which getTug2Label returns for VC3 and full-range rows.
			if(loNumCheck != null) {
				// framing type 1 is SDH AU4
				if(loNumCheck.getFramingType() == 1) {
					SdhAu4LoNum loNum = (SdhAu4LoNum)loNumCheck;
					String tug2Str = getTug2Label(spanRow);
					// note : the tug2Str could read "--" for VC3 
					if(!tug2Str.equals("--")) {
						String tip = null;
						if(loNum.isVc11Num()) {
							tip = "VC11";
						} else if(loNum.isVc12Num()) {
							tip = "VC12";
						}

						if(tip != null) {
							label.setToolTipText(tip);
						}
					}
				}
			}

			break;
		}

		// Colours go onto whichever component is returned, the text label or the check-mark label.
		retval.setForeground(fg);
		retval.setBackground(bg);
		return retval;
	}

	/**
	 * Shows one high-order number when HoLoComparator finds first and last equal, and otherwise
	 * first and last joined by "-". This assumes getFirstHo() is non-null.
	 */
	private String getHoLabel(SpanRow spanRow) {
		StringBuffer b = new StringBuffer();

		if(HoLoComparator.instance().compare(
				spanRow.getFirstHo(), spanRow.getLastHo()) == 0) {
			b.append(spanRow.getFirstHo().toString());
		} else {
			b.append(spanRow.getFirstHo().toString());
			b.append("-");
			b.append(spanRow.getLastHo().toString());
		}
		
		return b.toString();
	}

	/**
	 * Returns "--" when there is no first low-order number. Otherwise it shows one groupString, or
	 * two joined by " to " when first and last compare unequal.
	 */
	private String getLoLabel(SpanRow spanRow) {
		StringBuffer b = new StringBuffer();

		HoLoComparator llc = HoLoComparator.instance(); 

		if(spanRow.getFirstLo() == null) {
			b.append("--");
		} else if(llc.compare(spanRow.getFirstLo(), 
				spanRow.getLastLo()) == 0) {
			b.append(spanRow.getFirstLo().groupString());
		} else {
			b.append(spanRow.getFirstLo().groupString());
			b.append(" to ");
			b.append(spanRow.getLastLo().groupString());
		}
		return b.toString();
	}

	/**
	 * Shows the VC3 part of AU4 low-order numbers. Different numbers within the same VC3 still
	 * give one value: first VC3 2 and last VC3 2 give "2", while first 1 and last 3 give "1-3".
	 */
	private String getVc3Label(SpanRow spanRow) {
		StringBuffer b = new StringBuffer();
		HoLoComparator llc = HoLoComparator.instance(); 

		if(spanRow.getFirstLo() == null) {
			b.append("--");
		} else {
			SdhAu4LoNum firstLoNum = (SdhAu4LoNum)spanRow.getFirstLo();
			SdhAu4LoNum lastLoNum = (SdhAu4LoNum)spanRow.getLastLo();

			if(llc.compare(firstLoNum, lastLoNum) == 0) {
				b.append(firstLoNum.getVc3());
			} else {
				b.append(firstLoNum.getVc3());
				if(lastLoNum.getVc3() != firstLoNum.getVc3()) {
					b.append("-" + lastLoNum.getVc3());
				}
			}
		}

		return b.toString();
	}

	/**
	 * Returns "--" when there is no low-order number, when the first TUG2 is 0, when the range
	 * runs from TUG2 1 to 7, or when both ends are VC3 numbers with TUG2 1. Otherwise it gives one
	 * value or a range: first TUG2 2 and last TUG2 4 give "2-4".
	 */
	private String getTug2Label(SpanRow spanRow) {
		StringBuffer b = new StringBuffer();
		HoLoComparator llc = HoLoComparator.instance(); 
		SdhAu4LoNum firstLoNum = (SdhAu4LoNum)spanRow.getFirstLo();
		SdhAu4LoNum lastLoNum = (SdhAu4LoNum)spanRow.getLastLo();

		// Debug tracing of the row and both ends; it runs only when the SDebug switch is on.
		if(db.on()) {
			db.fine("spanRow=" + spanRow.prettyString() + "\n");
			db.fine("firstLoNum=" + (firstLoNum == null ? "null" : firstLoNum.prettyString()));
			db.fine("lastLoNum=" + (lastLoNum == null ? "null" : lastLoNum.prettyString()));	
		}

		if(firstLoNum == null) {
			b.append("--");
		} else {
			if(firstLoNum.getTug2() == 0 || 
					(firstLoNum.getTug2() == 1 && lastLoNum.getTug2() ==7) ||
				(firstLoNum.isVc3Num() && firstLoNum.getTug2() == 1 &&
					lastLoNum.isVc3Num() && lastLoNum.getTug2() == 1)) {
				b.append("--");
			} else {
				if(llc.compare(firstLoNum, lastLoNum) == 0) {
					b.append(firstLoNum.getTug2());
				} else {
					b.append(firstLoNum.getTug2());
					if(lastLoNum.getTug2() != firstLoNum.getTug2()) {
						b.append("-" + lastLoNum.getTug2());
					}
				}
			}
		}

		return b.toString();
	}

	/**
	 * Returns "--" for a VC3 number, or when the range starts at 1 and ends at the last end's
	 * getMaxVc11_12NumInTug2(). Unlike the VC3 and TUG2 helpers, unequal ends always print
	 * "first-last", so ends in different TUG2s with the same VC11/12 number 2 print "2-2".
	 */
	private String getVc11_12Label(SpanRow spanRow) {
		StringBuffer b = new StringBuffer();
		HoLoComparator llc = HoLoComparator.instance(); 
		SdhAu4LoNum firstLoNum = (SdhAu4LoNum)spanRow.getFirstLo();
		SdhAu4LoNum lastLoNum = (SdhAu4LoNum)spanRow.getLastLo();

		if(firstLoNum == null) {
			b.append("--");
		} else {
			if(firstLoNum.isVc3Num() ||
			   (firstLoNum.getVc11_12() == 1 && 
			    lastLoNum.getVc11_12() == lastLoNum.getMaxVc11_12NumInTug2())) {
				b.append("--");
			} else {
				if(llc.compare(firstLoNum, lastLoNum) == 0) {
					b.append(firstLoNum.getVc11_12());
				} else {
					b.append(firstLoNum.getVc11_12());
					b.append("-");
					b.append(lastLoNum.getVc11_12());
				} 
			}
		}

		return b.toString();
	}

		
	/**
	 * The upsr flag chooses between the column set with protection columns and the set without
	 * them.
	 */
	static int[] getColumns(int type, boolean upsr) {
		// type 0 is SONET, type 1 is SDH AU4, anything else SDH AU3
		if(type == 0) {
			if(upsr) {
				return SonetColumns;
			} else {
				return SonetColumnsNoUpsr;
			}
		} else if(type == 1) {
			if(upsr) {
				return SdhAu4Columns;
			} else {
				return SdhAu4ColumnsNoUpsr;
			}
		} else {
			if(upsr) {
				return SdhAu3Columns;
			} else {
				return SdhAu3ColumnsNoUpsr;
			}
		}
	}

	/**
	 * Column ids come from framingType and spanIsUpsr, and type is only checked as an index within
	 * that set: for framingType 2 without UPSR the set has two columns, so type 2 returns null.
	 * Otherwise one renderer is built for each column id.
	 */
	static ColumnRenderer[] 
		createTableRenderers(int type, int framingType, boolean spanIsUpsr) {  

		ColumnRenderer[] retval = null;
			
		int[] columns = getColumns(framingType, spanIsUpsr);
		if(type < 0 || type >= columns.length) {
			return null;
		}
 
		retval = new ColumnRenderer[columns.length];
		for(int i = 0; i < retval.length; i++) {
			retval[i] = createSpanColumnRenderer(columns[i]);
		}
		return retval;
	}

	/**
	 * Each column id gets its header title, preferred width, resizability and alignment. An
	 * unknown id becomes a fixed 20-pixel "???" column whose cells stay blank, because the paint
	 * switch has no default.
	 */
	public static ColumnRenderer 
			createSpanColumnRenderer(int column) {
		String title;
		int width;
		boolean resize;
		int alignment;

		switch(column) {
			case SpanColumnRenderer.STS:
				title = "STS";
				width = 60;
				resize = true;
				alignment = SwingConstants.CENTER;
				break;
			case SpanColumnRenderer.VT:
				title = "VT";
				width = 60;
				resize = true;
				alignment = SwingConstants.CENTER;
				break;
			case SpanColumnRenderer.UPSR:
				title = "UPSR";
				width = 60;
				resize = false;
				alignment = SwingConstants.CENTER;
				break;
			case SpanColumnRenderer.SNCP:
				title = "SNCP";
				width = 60;
				resize = false;
				alignment = SwingConstants.CENTER;
				break;
			case SpanColumnRenderer.NAME:
				title = "Circuit";
				width = 120;
				resize = true;
				alignment = SwingConstants.LEFT;
				break;
			case SpanColumnRenderer.SPANOP:
				title = "Switch State";
				width = 120;
				resize = true;
				alignment = SwingConstants.CENTER;
				break;
			case SpanColumnRenderer.VC4:
				title = "VC4";
				width = 60;
				resize = true;
				alignment = SwingConstants.CENTER;
				break;
			case SpanColumnRenderer.AU4_VC3:
			// The two VC3 columns share their settings except for the title and width; the AU4
			// header also names TUG3.
			case SpanColumnRenderer.AU3_VC3:
				if(column == SpanColumnRenderer.AU4_VC3) {
					title = "VC3/TUG3";
					width = 80;
				} else {
					title = "VC3";
					width = 60;
				}
				resize = true;
				alignment = SwingConstants.CENTER;
				break;
			case SpanColumnRenderer.TUG2:
				title = "TUG2";
				width = 60;
				resize = true;
				alignment = SwingConstants.CENTER;
				break;
			case SpanColumnRenderer.VC11_12:
				title = "VC11/VC12";
				width = 80;
				resize = true;
				alignment = SwingConstants.CENTER;
				break;
			default:
				title = "???";
				width = 20;
				resize = false;
				alignment = SwingConstants.LEFT;
		}

		return new SpanColumnRenderer(column, title, width, resize, alignment); 
	}

}
