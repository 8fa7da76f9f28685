/*
 * Describes one optical link inside a view: the link model comes from the svg parameters, and the
 * protected from and to side models, which start null, give the side at each end. Sides are
 * resolved through ViewDwdmSide.getSideLabelFromId, with NO_SIDE for a missing end. The
 * classification methods combine those sides with the card models at both ports to decide whether
 * the link is a TXP, PSM, passive or direction-less IO link and which side it belongs to. Most
 * model lookup failures are printed and answered with false or null. Equality and hashing use the
 * link and both side models.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvCardModel;
import sellatix.cms.fv.IFvEntityModel;
import sellatix.cms.fv.IFvOptLinkModel;
import sellatix.cms.fv.IFvPSMModuleModel;
import sellatix.cms.fv.IFvPortModel;
import sellatix.cms.fv.IFvSideModel;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.util.view.fv.helper.FunctDebug;

public class ViewInternalLink {

    /**
     * Returns side of source side node  
     * @return side id or NO_SIDE
     */
    public int getSideFrom() {
        if(from == null)
            return NO_SIDE;
        // The side label is derived from the model's id each time, not stored here.
        return ViewDwdmSide.getSideLabelFromId(from.getId());	
    }
    /**
     * Returns side of destination side node
     * @return side id or NO_SIDE
     */
    public int getSideTo() {
        if(to == null)
            return NO_SIDE;
        return ViewDwdmSide.getSideLabelFromId(to.getId());	
    }
    
    public IFvSideModel getSideFromModel(){
        return from;        
    }
    
    public IFvOptLinkModel getLink(){
        return link;  
    }
    
    public IFvSideModel getSideToModel(){
        return to;  
    }
    
    /**
     * Link to transponders from.
     * @return true if yes.
     */
    public boolean isTXPLnk() { return from == null || to == null;}
    
    /**
     * True when the card at either port is a PSM module model; a lookup failure is printed and
     * gives false.
     */
    public boolean isPSMLnk(){
        try {
            IFvCardModel fromEntity = link.getFromPortModel().getCardModel();
            IFvCardModel toEntity = link.getToPortModel().getCardModel();
            return (fromEntity instanceof IFvPSMModuleModel) || (toEntity instanceof IFvPSMModuleModel);
        } catch (AbstractCmsNoSuchEntityException ex) {
            ex.printStackTrace();
        }
        return false;
    }
    
    /**
     * Returns the port to treat as the direction-less IO end, or null; TXP links give null. If
     * only the destination is sideless, the destination port is returned; if the source has a
     * side, the answer is null. If only the source is sideless, the source port is returned. If
     * both are sideless, the port opposite a card of type 311, 313 or 314 is returned, with the
     * source card checked first; otherwise the answer is null.
     */
    public IFvPortModel isDirLessIOLnk(){
        try {
            if(isTXPLnk()) return null;
            
            IFvPortModel fromPort = link.getFromPortModel();
            IFvPortModel toPort = link.getToPortModel();
            IFvCardModel fromCard = fromPort.getCardModel();
            IFvCardModel toCard = toPort.getCardModel();
            
            int toSide = getSideTo();
            int fromSide = getSideFrom();
            if(toSide == -10000 && toSide != fromSide)
                return toPort;
            if(fromSide != -10000)
                return null;
            
            if(fromSide != toSide){
                return fromPort;
            } else {
                if(fromCard.getEqType() == 311 || fromCard.getEqType() == 313 || fromCard.getEqType() == 314)
                    return toPort;
                else if(toCard.getEqType() == 311 || toCard.getEqType() == 313 || toCard.getEqType() == 314)
                    return fromPort;
                else {
                    return null;
                }
            }            
        } catch (AbstractCmsNoSuchEntityException ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    public IFvPortModel getDwdmPort() { return null;}
    
    public IFvPortModel getOptPort() { return null;}
    
    public IFvPortModel getNotOptPort() { return null;}
    
    public int getLinkWaveLength() {return NO_SIDE;}
    
    /**
     * Sentinel side for an end with no side model; getLinkWaveLength also returns it.
     */
    static final public int NO_SIDE = -10000;
    protected IFvSideModel from = null;
    protected IFvSideModel to = null;
    private IFvOptLinkModel link = null;
    protected ViewManager vm = null;
    protected boolean inited = false;
    protected boolean istxp = false;
    protected boolean isPSM = false;
    protected IFvPortModel isDirLessLineIO = null;
        
    
    /**
     * Reads only the view manager and link model; until from and to are set, isTXPLnk is true and
     * both sides read NO_SIDE.
     */
    public ViewInternalLink(ISvgParams svgParams) {
        vm = svgParams.getViewManager();
        this.link = svgParams.getLinkModel();
    }

    public boolean isPassiveLnk() {
        try {
            IFvCardModel fromEntity = link.getFromPortModel().getCardModel();
            IFvCardModel toEntity = link.getToPortModel().getCardModel();            
            return fromEntity.isPassiveModule() || toEntity.isPassiveModule();
        } catch (AbstractCmsNoSuchEntityException ex) {
            FunctDebug.printStackTrace(ex);
        }
        return false;
    }
    
    /**
     * True when the card at either end has equipment type 314, 313 or 311, the same types
     * isDirLessIOLnk checks; a lookup failure is printed and gives false.
     */
    public boolean isPassivePPmashLnk() {
        try {
            IFvCardModel fromEntity = link.getFromPortModel().getCardModel();
            IFvCardModel toEntity = link.getToPortModel().getCardModel();            
            return fromEntity.getEqType() == 314 || 
                   fromEntity.getEqType() == 313 || 
                   fromEntity.getEqType() == 311 ||
                   toEntity.getEqType() == 314 ||
                   toEntity.getEqType() == 313 || 
                   toEntity.getEqType() == 311;
        } catch (AbstractCmsNoSuchEntityException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * A passive link belongs to either end's side. A non-TXP link belongs to side 0 when both ends
     * are sideless, otherwise only to a side both ends share, so a non-passive link from side 1 to
     * side 2 belongs to neither. A TXP link touching a PSM module belongs to every side. Other TXP
     * links take the side of the end that is present, and a sideless end counts as side 0.
     */
    public boolean isOfSide(int side) {
        if(isPassiveLnk() && (getSideFrom() == side || getSideTo() == side)) return true;
        if(!isTXPLnk())
            return (getSideFrom() == NO_SIDE && getSideTo() == NO_SIDE && side == 0)
                    || (getSideFrom() == getSideTo() && getSideFrom() == side);
        else {
            if(isTXPLnk() && isPSMLnk())
              return true;
            if (from == null)
                return getSideTo() == side || (side == 0 && getSideTo() == NO_SIDE);
            else
                return getSideFrom() == side || (side == 0 && getSideFrom() == NO_SIDE);
        }
    }
        
    /**
     * Two sideless ends compare equal, so such a link is not cross-side.
     */
    public boolean isCrossSide() {return getSideFrom() != getSideTo();}

    public int getIndex() { return link.getIndex();}

    /**
     * Prefers the source side; any negative value, including NO_SIDE, falls back to the
     * destination side, which may itself be NO_SIDE.
     */
    public int getLinkSide() {
       int side = getSideFrom();
       if(side < 0)
           side = getSideTo(); 
       return side;
    }
    
    public boolean equals(Object obj) {
        boolean res = (this == obj);
        if(!res && (obj instanceof ViewInternalLink)){
            ViewInternalLink linkObj = (ViewInternalLink) obj;
            
            // Accumulated with & across the link and both sides, so all three must
            // match for a distinct object to compare equal.
            res = ((link != null )?link.equals(linkObj.link):linkObj.link == null);
            res = res & ((from != null)?from.equals(linkObj.from):linkObj.from == null);
            res = res & ((to != null)?to.equals(linkObj.to):linkObj.to == null);
        }
        return res;
    }
    
    /**
     * Mixes the same three fields equals compares, using 13 as the multiplier and 0 for null, so
     * objects that are equal under equals hash alike.
     */
    public int hashCode() {
        int hash = 0; 
        hash = 13 * hash + (link==null?0:link.hashCode());
        hash = 13 * hash + (from==null?0:from.hashCode());
        hash = 13 * hash + (to==null?0:to.hashCode());
        return hash;
    }

    /**
     * If either port's parent is a PSM module, with the source checked first, the answer is
     * whether its PSM type is 1, whatever isTXPLnk says. Otherwise, or when a lookup fails, the
     * answer is isTXPLnk.
     */
    public boolean isTxpOrPsmtxpLnk(){
        boolean isTXPLnk = isTXPLnk();
        try {
            IFvEntityModel fromEntity = link.getFromPortModel().getParentModel();
            IFvEntityModel toEntity = link.getToPortModel().getParentModel();
            IFvPSMModuleModel linkedModel;
            if(fromEntity instanceof IFvPSMModuleModel)
                linkedModel = (IFvPSMModuleModel) fromEntity;
            else if(toEntity instanceof IFvPSMModuleModel)
                linkedModel = (IFvPSMModuleModel) toEntity;
            else
                return isTXPLnk;
            
            return linkedModel.getPSMType() == 1;             
        } catch (AbstractCmsNoSuchEntityException ex) {
            return isTXPLnk;
        }
    }
    
    @Override
    public String toString() {
        // Falls back to Object's form when no link model is held.
        return (link != null)?link.toString():super.toString();
    }    
}
