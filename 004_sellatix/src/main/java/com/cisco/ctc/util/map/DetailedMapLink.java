/*
 * Draws a map link as one or two coloured lines between port connectors when the toolkit is in
 * detailed mode, and falls back to the plain MapLink drawing otherwise or when a connector is
 * missing. Up to MAX_STYLES styles are kept; each add or clear recomputes the line thickness and
 * redraws. drawDetailed takes the connector endpoints from the transformer, pushes them outward by
 * a zoom-dependent margin according to the port side, and hands them to renderLink. renderLink
 * draws a single line for zero or one style and two offset parallel lines for two styles, with
 * arrows taken from each style's direction.
 */
package com.cisco.ctc.util.map;

import sellatix.util.SDebug;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Generalized  MapLink link class we normally use to render links between
 * ports on nodes.
 *
 */
public class DetailedMapLink extends MapLink
{
	private static final SDebug db=new SDebug("DetailedMapLink");

	/**
	 * renderLink reads only the first two styles, which matches the limit addStyle enforces.
	 */
	protected int MAX_STYLES=2;
	protected ArrayList styleList=new ArrayList();
	private boolean biDirectionalExternal=true;
	private MapPort sourcePort,targetPort;

	//constructors ---------------------------------------
	public DetailedMapLink(MapToolkit toolkit,MapNode a, MapNode b,String name)
	{
		super(toolkit,a,b,name);
	}

	protected void reassessLineWidth()
	{
		// Thickness is 15 when two styles are present and 1 otherwise.
		if (styleList.size()>1)
			setLineThickness(15);
		else
			setLineThickness(1);
	}

	public void addStyle(DetailedMapLinkStyle style)
	{
		// When the list is full, the style is dropped with a debug message and no redraw happens.
		if (styleList.size()>=MAX_STYLES)
		{
			db.println("Detailed link cannot have more than "+MAX_STYLES+" styles.");
		}
		else
		{
		    styleList.add(style);
		    reassessLineWidth();
		    reDraw();
		}
	}

	public void clearStyles()
	{
		styleList.clear();
		reassessLineWidth();
		reDraw();
	}

	public int getNumStyles()
	{
		return styleList.size();
	}

	public DetailedMapLinkStyle getStyle(int index)
	{
		// An index at or past the end returns null instead of throwing.
		if (index>=styleList.size()) return null;
		return (DetailedMapLinkStyle)styleList.get(index);
	}

	public MapPort getSourcePort()
	{
		return sourcePort;
	}

	public MapPort getTargetPort()
	{
		return targetPort;
	}

	public void setSourcePort(MapPort port)
	{
		sourcePort=port;
	}

    public void setTargetPort(MapPort port)
	{
		targetPort=port;
	}

	public boolean isBiDirectionalExternal()
	{
		return biDirectionalExternal;
	}

	public void setBiDirectionalExternal(boolean biDirectionalExternal)
	{
		this.biDirectionalExternal = biDirectionalExternal;
	}

	/**
	 * side chooses the axis along which the two-style lines are split apart; the caller's stroke
	 * and colour are saved here and restored at the end, so the Graphics state comes back
	 * unchanged.
	 */
	protected void renderLink(Graphics2D g, boolean selected,int side,int sx, int sy, int tx, int ty)
	{
		Stroke savedStroke = g.getStroke();
		Color savedColor = g.getColor();

		// Index 0 selects the first entry of both the DETAILSTROKE and INNERDETAILSTROKE arrays.
		int stroke=0;

		int numStyles=styleList.size();

		// With no styles, the link is drawn as a single gray (UNKNOWN_COLOR) line without arrows.
		if (numStyles==0||numStyles==1)
		{
			int direction=0;
			Color color=DetailedMapLinkStyle.UNKNOWN_COLOR;

			DetailedMapLinkStyle style=null;
			if (numStyles==1)
			{
				style=(DetailedMapLinkStyle) styleList.get(0);
				direction=style.getDirection();
				color=style.getColor();
			}

			g.setStroke(MapGraphicsUtil.DETAILSTROKE[stroke]);
			g.setColor(selected?color.darker():color);
			g.draw(new Line2D.Double(sx,sy,tx,ty));

			// A selected link gets a darker outer line with a brighter inner stroke drawn over it,
			// after which the outer stroke is restored.
			if (selected)
			{
				g.setColor(color.brighter());
				g.setStroke(MapGraphicsUtil.INNERDETAILSTROKE[stroke]);
				g.draw(new Line2D.Double(sx,sy,tx,ty));
				g.setStroke(MapGraphicsUtil.DETAILSTROKE[stroke]);
			}

			// The values 1, 2 and 3 match SINGLE_ARROW_FORWARD, SINGLE_ARROW_BACKWARD and
			// DOUBLE_ARROW; forward passes source-then-target to drawArrow, backward passes the
			// reverse, and double does both.
			if (direction==1||direction==3)
			{
				g.setColor(selected?color.darker():color);
				MapGraphicsUtil.drawArrow(g,sx,sy,tx,ty);
			}

			if (direction==2||direction==3)
			{
				g.setColor(selected?color.darker():color);
				MapGraphicsUtil.drawArrow(g,tx,ty,sx,sy);
			}
		}
		else
		{
			// For top or bottom sides (±1), the lines are split horizontally by 4 pixels each way;
			// for any other side, including 0, they are split vertically. For example, with side 1
			// and sx=100, the first line starts at x=96 and the second at x=104.
			int m=4;
			int ox=0;
			int oy=0;

			if (side==1||side==-1) //top or bot
			{
				ox+=m;
			}
			else//left or right
			{
				oy+=m;
			}

			DetailedMapLinkStyle style;

			int direction1=0;
			Color color1=DetailedMapLinkStyle.UNKNOWN_COLOR;

			int direction2=0;
			Color color2=DetailedMapLinkStyle.UNKNOWN_COLOR;

			style=(DetailedMapLinkStyle) styleList.get(0);
			direction1=style.getDirection();
			color1=style.getColor();

			style=(DetailedMapLinkStyle) styleList.get(1);
			direction2=style.getDirection();
			color2=style.getColor();

			g.setStroke(MapGraphicsUtil.DETAILSTROKE[stroke]);

			//base lines
 			Line2D line=new Line2D.Double(sx-ox,sy-oy,tx-ox,ty-oy);
			Color tmpColor=color1;
 			g.setColor(selected?tmpColor.darker():tmpColor);
			g.draw(line);
			if (selected)
			{
				g.setColor(tmpColor.brighter());
				g.setStroke(MapGraphicsUtil.INNERDETAILSTROKE[stroke]);
				g.draw(line);
				g.setStroke(MapGraphicsUtil.DETAILSTROKE[stroke]);
			}

 			line=new Line2D.Double(sx+ox,sy+oy,tx+ox,ty+oy);
			tmpColor=color2;
 			g.setColor(selected?tmpColor.darker():tmpColor);
			g.draw(line);
			if (selected)
			{
				g.setColor(tmpColor.brighter());
				g.setStroke(MapGraphicsUtil.INNERDETAILSTROKE[stroke]);
				g.draw(line);
				g.setStroke(MapGraphicsUtil.DETAILSTROKE[stroke]);
			}

			//arrows
			if (direction1==DetailedMapLinkStyle.SINGLE_ARROW_FORWARD
				||direction1==DetailedMapLinkStyle.DOUBLE_ARROW)
			{
				tmpColor=color1;
				g.setColor(selected?tmpColor.darker():tmpColor);
				MapGraphicsUtil.drawArrow(g,sx-ox,sy-oy,tx-ox,ty-oy);
			}

			if (direction2==DetailedMapLinkStyle.SINGLE_ARROW_FORWARD
				||direction2==DetailedMapLinkStyle.DOUBLE_ARROW)
			{
				tmpColor=color2;
				g.setColor(selected?tmpColor.darker():tmpColor);
				MapGraphicsUtil.drawArrow(g,sx+ox,sy+oy,tx+ox,ty+oy);
			}

			if (direction1==DetailedMapLinkStyle.SINGLE_ARROW_BACKWARD
				||direction1==DetailedMapLinkStyle.DOUBLE_ARROW)
			{
				tmpColor=color1;
				g.setColor(selected?tmpColor.darker():tmpColor);
				MapGraphicsUtil.drawArrow(g,tx-ox,ty-oy,sx-ox,sy-oy);
			}

			if (direction2==DetailedMapLinkStyle.SINGLE_ARROW_BACKWARD
				||direction2==DetailedMapLinkStyle.DOUBLE_ARROW)
			{
				tmpColor=color2;
				g.setColor(selected?tmpColor.darker():tmpColor);
				MapGraphicsUtil.drawArrow(g,tx+ox,ty+oy,sx+ox,sy+oy);
			}
		}

		g.setStroke(savedStroke);
		g.setColor(savedColor);
	}

	/**
	 * Over-rode drawMe to handle rendering the detailed
	 * link object.
	 */
	public void drawMe(Graphics2D g, MapTransformer t)
	{

		// In detailed mode, annotations are drawn after the detailed line, because drawDetailed
		// does not draw them itself.
		if (mtk.isDetailed())
		{
			drawDetailed(g,t);
			super.drawAnnotations(g, t);
		}
		else
		{
			super.drawMe(g,t);
		}
	}

	protected void drawDetailed(Graphics2D g, MapTransformer t)
	{
		MapLinkConnector sc=getSourceConnector();
		MapLinkConnector tc=getTargetConnector();

		// Without both connectors there are no endpoints, so the plain link drawing is used
		// instead.
		if (sc==null||tc==null)
		{
			super.drawMe(g, t);
		}
		else
		{

			MapPort sp=getSourcePort();
			MapPort tp=getTargetPort();
			Point2D sPt=sc.getWorldPoint(t);
			Point2D tPt=tc.getWorldPoint(t);
			int sx=(int)sPt.getX();
			int sy=(int)sPt.getY();
			int tx=(int)tPt.getX();
			int ty=(int)tPt.getY();
			// The margin grows with positive zoom only; for example, a zoom count of 3 gives 8,
			// while zero or negative zoom keeps it at 5.
			int m=5;
			int z=mtk.getZoomCount();
			if (z>0) m+=z;

			boolean selected=isSelected();
            
            if (sp!=null && tp!=null)
            {
                int side=sp.getSide();
                tp.getSide();

                // Side codes are 1 top, -1 bottom, 2 right and -2 left; the source end moves out
                // past that side and the target end moves the opposite way. For example, with side
                // 1, sy=50, ty=200 and m=5, the result is sy=45 and ty=205.
                if (side==1)//top
                {
                    sy=sy-m;
                    ty=ty+m;
                }
                if (side==-1)//bot
                {
                    sy=sy+m;
                    ty=ty-m;
                }
                if (side==2)//right
                {
                    sx=sx+m;
                    tx=tx-m;
                }
                if (side==-2)//left
                {
                    sx=sx-m;
                    tx=tx+m;
                }

                renderLink(g,selected,side,sx,sy,tx,ty);
            }
            else
            {
                // With only one port, its side sets the shift. A lone target port's side is
                // mirrored, so target side -1 shifts like source side 1. With no ports, side stays
                // 0, no shift is applied, and a two-style link is split vertically.
                int side=0;
                
                if (sp!=null)
                    side=sp.getSide();
                if (tp!=null)
                    side=tp.getSide();
                    
                boolean isSrc=sp!=null;
                
				if ((!isSrc && side==-1)||
					(isSrc && side==1))//top
                {
                    sy=sy-m;
                    ty=ty+m;
                }
				if ((!isSrc && side==1)||
					(isSrc && side==-1))//bot
                {
                    sy=sy+m;
                    ty=ty-m;
                }
				if ((!isSrc && side==-2)||
					(isSrc && side==2))//right
                {
                    sx=sx+m;
                    tx=tx-m;
                }
				if ((!isSrc && side==2)||
					(isSrc && side==-2))//left
                {
                    sx=sx-m;
                    tx=tx+m;
                }

                renderLink(g,selected,side,sx,sy,tx,ty);
            }
        }

	}

	public String toString()
	{
		// When getSrc is null, the text is just the two node names joined by "/"; otherwise it
		// lists the src and dst names, the user object as the key, and one line per style.
		if (getSrc()==null)return getSourceNode().getName()+"/"+getTargetNode().getName();

		String s="["+getSrc().getName()+","+getDst().getName()+"]";
		s+=" key="+getUserObject();
		s+="\n"+dumpStyleString();

		return s;
	}

	public String dumpStyleString()
	{
		StringBuffer sb=new StringBuffer();
		if (styleList.isEmpty())
			sb.append("No Styles present.");
		else
			for (int ii=0;ii<styleList.size();ii++)
				sb.append("Style #"+ii+"\t"+
						  styleList.get(ii).toString()+"\n");

		return sb.toString();
	}
}
