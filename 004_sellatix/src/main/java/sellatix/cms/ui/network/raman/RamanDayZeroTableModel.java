/*
 * Table model over a list of measurement rows, each an ArrayList of at least 21 elements, that
 * maps the 21 display columns onto fixed positions in a row. getValueAt turns a column constant
 * into an element index. update swaps in a new list and notifies listeners, and the two getLast
 * methods read the most recent row.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.model.IRamanModel;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class RamanDayZeroTableModel extends AbstractTableModel{
	public static final int    NODE_COLUMN =0;
	public static final int    CARD_COLUMN = 1;
	public static final int    QUALITY_COLUMN = 2;
	public static final int    RATIO_COLUMN = 3;
	public static final int    POWER_COLUMN = 4;
	public static final int    GAIN_COLUMN = 5;
	public static final int    TILT_COLUMN = 6;
	public static final int    S1L=7; 
	public static final int    S1H=8; 
	public static final int    P1L=9; 
	public static final int    P1H=10;
	public static final int    S2L=11;
	public static final int    S2H=12; 
	public static final int    P2L=13;
	public static final int    P2H=14; 
	public static final int    START_SPANN_LOSS=15;
	public static final int    END_SPANN_LOSS=16;
	public static final int    P1_SPANN_LOSS=17; 
	public static final int    P2_SPANN_LOSS=18;  
	public static final int    REMOTE_CH_PWR = 19;
	public static final int    TIME_COLUMN = 20;
	/**
	 * Header texts, in the same order as the column constants above.
	 */
	public static String[] columnNames = {"Node", "Card", "Quality", "Ratio", "Tot Power (mW)", "Gain", "Tilt", 
								   "Low Power (dBm):  1", "High Power (dBm):  1", "Pump1 Low", "Pump1 High", "Low Power (dBm):  2",
								   "High Power (dBm):  2", "Pump2 Low", "Pump2 High", "Span Loss Start", "Span Loss End", "Span Loss Pump 1",
								   "Span Loss Pump 2", "Remote Chanel Pwr", "Time"} ;
											
	/**
	 * Stored by reference, with each inner list being one measure row.
	 */
	private ArrayList<ArrayList> allMeasures;
	
	public RamanDayZeroTableModel(ArrayList<ArrayList> allMeasures){
		this.allMeasures=allMeasures;
	}

	public int getRowCount() {
		return allMeasures.size();
	}
	
	@Override
	public String getColumnName(int columnIndex){
		return columnNames[columnIndex];
	}

	public int getColumnCount(){
		return columnNames.length;
	}

	/**
	 * Display order and storage order differ. Node and card are elements 11 and 12, time is
	 * element 3, span losses are 6 to 9, remote channel power is 10, and the low/high values are
	 * 13 to 20.
	 */
	public Object getValueAt(int rowIndex, int columnIndex){
		ArrayList curLine = allMeasures.get(rowIndex);
		int index = 0;
		switch (columnIndex){
			case NODE_COLUMN:{
				index = 11;
				break;
			}
			case CARD_COLUMN:{
				index = 12;
				break;
			}
			case QUALITY_COLUMN:{
				 // Element 0 holds the quality as a decimal string used as an index into
				 // QUALITY_STR; for example "2" shows QUALITY_STR[2]. A non-numeric string throws
				 // NumberFormatException.
				 String index1 = (String)curLine.get(0);
				 return IRamanModel.QUALITY_STR [Integer.valueOf(index1).intValue()];
			}
			case RATIO_COLUMN:{
				index = 1;
				break;
			}
			case POWER_COLUMN:{
				index = 2;
				break;
			}
			case GAIN_COLUMN:{
				index = 4;
				break;
			}
			case TILT_COLUMN:{
				index = 5;
				break;				
			}
			case START_SPANN_LOSS:{
				index = 6;
				break;				
			}
			case END_SPANN_LOSS:{
				index = 7;
				break;				
			}
			case S1L:{
				index = 13;
				break;				
			}
			case S1H:{
				index = 14;
				break;				
			}
			case P1L:{
				index = 15;
				break;				
			}
			case P1H:{
				index = 16;
				break;				
			}
			case S2L:{
				index = 17;
				break;				
			}
			case S2H:{
				index = 18;
				break;				
			}
			case P2L:{
				index = 19;
				break;				
			}
			case P2H:{
				index = 20;
				break;				
			}
			case P1_SPANN_LOSS:{
				index = 8;
				break;				
			}
			case P2_SPANN_LOSS:{
				index = 9;
				break;				
			}
			case REMOTE_CH_PWR:{
				index = 10;
				break;				
			}
			case TIME_COLUMN:
				index = 3;
				break;
		}
		return curLine.get(index);
	}

	public void update(ArrayList<ArrayList> allMeasures){
		this.allMeasures = allMeasures;
		fireTableDataChanged();
	}
	
	/**
	 * Parses element 0 of the last row. With no rows, get(-1) throws IndexOutOfBoundsException.
	 */
	public int getLastQuality(){
		return Integer.valueOf((String)allMeasures.
				                  get(allMeasures.size() - 1).get(0)).intValue();
	}
	
	/**
	 * Reads the same element as the Node column, taken from the last row; it fails the same way on
	 * an empty list.
	 */
	public String getLastNode(){
		return (String)allMeasures.
              get(allMeasures.size()-1).get(11);		
	}
		
}
