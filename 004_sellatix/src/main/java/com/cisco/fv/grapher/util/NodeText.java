/*
 * Text graphic for node and link labels that keeps its own font size and sets its font to plain
 * Arial at that size, both in the constructor and in setSize. The label is set through the graphic
 * bag's applyToObject when the text is already in a bag, and directly otherwise; setNodeLabel asks
 * for a redraw, while the constructor does not. getSize and setSize read and replace that stored
 * font size, and setSize builds a new font each time.
 */
package com.cisco.fv.grapher.util;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.graphic.IlvText;

import java.awt.Font;

public class NodeText extends IlvText {
	
	 // Node Label Fixed properties
	private int fontSize;
	
	public NodeText(String nodeLabel, int fSize) {
		
		
		// Label
		IlvGraphicBag gbag = getGraphicBag();
		if (gbag == null) {
			setLabel(nodeLabel);
			
		} else {
			gbag.applyToObject(this,
					new IlvApplyObject() {
						public void apply(IlvGraphic graphic, Object obj) {
							((IlvText)graphic).setLabel((String)obj);
						}
					},
					nodeLabel, false);
		}
		// Fixed Size
		this.fontSize = fSize;
		setFont(new Font("Arial", Font.PLAIN, fontSize));
	}
	
	///////////////////////////////////////////////////////////
	///////////					  LABEL METHODS 					////////////////
	///////////////////////////////////////////////////////////
	
	
	public String getNodeLabel(){
		return getLabel();
	}
	
	public void setNodeLabel(final String s){
		IlvGraphicBag gbag = getGraphicBag();
		if (gbag != null) {
			gbag.applyToObject(this,
					new IlvApplyObject() {
						public void apply(IlvGraphic graphic, Object obj) {
							NodeText.this.setLabel((String)obj);
						}
					},
					s, true);
		} else {
			setLabel(s);
		}
	}
	
	public int getSize() {
		return fontSize;
	}
	
	public void setSize(int fSize) {
		this.fontSize = fSize;
		setFont(new Font("Arial", Font.PLAIN, fontSize));
	}
}
