package com.cisco.newSwing.framework;

public interface ICTCDockContext {

	/**
	 * The int value is the ordinal, so reordering the constants changes the mode sent to the frame
	 * context.
	 */
	public enum IDockContextMode{
		STATE_HIDDEN, 
		STATE_FLOATING ,  
		STATE_AUTOHIDE,
		STATE_AUTOHIDE_SHOWING, 
		STATE_FRAMEDOCKED;
		public int getIntValue(){
			return ordinal();
		}
	}

	/**
	 * Side values are bit flags; combined entries are the OR of the single sides, for example
	 * HORIZONTAL is 3, meaning NORTH 1 with SOUTH 2.
	 */
	public enum IDockContextPos{

		/** can be orientated in north position */
		DOCK_SIDE_NORTH(1),
		/** can be orientated in south position */
		DOCK_SIDE_SOUTH(2 ), 
		/** can be orientated in east position */
		DOCK_SIDE_EAST(4), 
		/** can be orientated in west position */
		DOCK_SIDE_WEST(8), 
		/** can be orientated in center position */
		DOCK_SIDE_CENTER(16), 
		/** can be orientated in unknown position */
		DOCK_SIDE_UNKNOWN(32), 
		/** can be orientated in horizontal direction */
		DOCK_SIDE_HORIZONTAL(3), 
		/** can be orientated in vertical direction */
		DOCK_SIDE_VERTICAL(12), 
		/** can be orientated in all directions */
		DOCK_SIDE_ALL(15), 
		/** can be orientated in all direction or in center */
		DOCK_SIDE_ALL_AND_CENTER(31);

		private int value;
		IDockContextPos(int value){
			this.value= value;
		}
		public int getIntValue(){
			return value;
		}
	}


}
