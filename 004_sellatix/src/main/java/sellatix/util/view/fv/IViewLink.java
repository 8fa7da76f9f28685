package sellatix.util.view.fv;

import sellatix.cms.fv.IFvInterfaceModel;
import sellatix.cms.fv.IFvOptLinkModel;

import ilog.views.IlvGrapher;
import ilog.views.IlvRect;

import java.util.List;

/**
 * View-side link operations: endpoints, power balloons and MPO links.
 */
public interface IViewLink {

    public ViewInternalLink getLinkModel();

    public int getIndex();

    public void setLinkModel(ViewInternalLink lm);

    public int getFromPort();

    public int getToPort();

    public String getFromName();

    public String getToName();

	public void setFromName(String string);

	public void setToName(String str);

    public IlvRect boundingBox();

    public IlvGrapher getLinkOwner();

    public String getName();

    public void showBalloons();

    /**
     * Set if the balloon is visible or hidden.
     * @param balloonVisible the balloonVisible to set
     */
    public void setBalloonVisible(boolean balloonVisible);

    public void setBalloonLabel(String patchType);

    public String[] getBalloonLabel();

    public void setBalloonUnderCircuit(boolean b);

    public boolean isOnCircuit();

    /**
     * Set the font size of the power balloon.
     * @param The size of the font.
     */
    public void setPowerBalloonFontSize(int size);
    
    /**
     * Return the size of the power balloons font.
     * @return
     */
    public int getPowerBalloonFontSize();
    
    /**
     * Transform power information into a string encapsulated in html brackets, and set
     * the balloon labels from the power values of the two interfaces.
     * @param fromTmp The source interface.
     * @param toTmp The destination interface.
     * @param connectedTo The interface connected to toTmp
     * @return The string containing the power value.
     */
    public String setPowerInformation(IFvInterfaceModel fromTmp, IFvInterfaceModel toTmp, IFvInterfaceModel connectedTo,
            int usedLambda);

    public void dispose();

    public void addMpoIndex(IFvOptLinkModel optLinkModel);

    /**
     * Holds the integer indexes of the added MPO links, not the link models.
     */
    public List getMpoIndexes();
}
