/*
 * Exposes a UPSR circuit dialog's protection attributes (SF/SD BER levels, revertive behavior,
 * switch on PDIP, go and return routing) and loads their configured defaults. Each getter and
 * setter forwards to the pane returned by getAttrsPane(); when no pane exists it logs a severe
 * message, and getters return null or false. The default loaders read values through
 * getDefaultValue, turn them into booleans, integers, RevertiveBehavior or Attribute objects, and
 * push them through the protected setters. They therefore only take effect once the attributes
 * pane exists.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.AttributeMaps;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.RevertiveBehavior;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.WzDiagDebug;

import java.awt.Frame;

/** Base dialog for UPSR circuits. Gives access to the UPSR attributes (SF/SD BER levels,
 * revertive behavior, switch on PDIP, go and return routing) and loads their defaults.
 */
public abstract class AbstractUpsrCircuitDialog extends AbstractCircuitDialog {

   public AbstractUpsrCircuitDialog(Frame parent, String title, WzDiagDebug db, boolean modal) {
      super(parent, title, db, modal);
   }

   // this section below is for how the attributes are retrieved.
   public Attribute getUpsrSfBerLevel() {
      // Callers must expect null here, since a missing pane yields null rather than an exception.
      AbstractCcdAttrsPane pane = getAttrsPane();
      if (pane != null)
         return pane.getUpsrSfBerLevel();

      db.severe("could not get upsr sf ber level ... returning NULL");
      return null;
   }

   protected void setUpsrSfBerLevel(Attribute attr) {
      AbstractCcdAttrsPane pane = getAttrsPane();
      if (pane != null) {
         pane.setUpsrSfBerLevel(attr);
      }
      else
      {
         db.severe("could not set upsr SF Ber Level.");
      }
   }

   public Attribute getUpsrSdBerLevel() {
      AbstractCcdAttrsPane pane = getAttrsPane();
      if (pane != null)
         return pane.getUpsrSdBerLevel();
      db.severe("could not get upsr sd ber level... returning NULL");
      return null;
   }

   protected void setUpsrSdBerLevel(Attribute attr) {
      AbstractCcdAttrsPane pane = getAttrsPane();
      if (pane != null) {
         pane.setUpsrSdBerLevel(attr);
      }
      else
      {
         db.severe("could not set upsr SD Ber Level.");
      }
   }

   public IRevertiveBehavior getUpsrReversion() {
      AbstractCcdAttrsPane pane = getAttrsPane();

      if (pane != null) {
         return pane.getUpsrReversion();
      }

      db.severe("could not get revertive behavior... returning NULL");
      return null;
   }

   protected void setUpsrReversion(IRevertiveBehavior rb) {
      AbstractCcdAttrsPane pane = getAttrsPane();

      if (pane != null) {
         pane.setUpsrReversion(rb);
      }
      else
      {
         db.severe("could not set upsr revertive behavior");
      }
   }

   public boolean getUpsrSwitchOnPdip() {
      AbstractCcdAttrsPane pane = getAttrsPane();
      if (pane != null) {
         return pane.getUpsrSwitchOnPdip();
      }
      else {
         db.severe("could not get UPSR switch... returning false");
         return false;
      }
   }

   protected void setUpsrSwitchOnPdip(boolean value) {
      AbstractCcdAttrsPane pane = getAttrsPane();
      if (pane != null) {
         pane.setUpsrSwitchOnPdip(value);
      }
      else
      {
         db.severe("could not set UPSR switch on Pdip");
      }
   }

   public boolean getUpsrGoReturnRouting() {
      AbstractCcdAttrsPane pane = getAttrsPane();
      if (pane != null) {
         return pane.getUpsrGoReturnRouting();
      }
      else {
         db.severe("could not get UPSR go-ret routing... returning false");
         return false;
      }
   }

   protected void setUpsrGoReturnRouting(boolean value) {
      AbstractCcdAttrsPane pane = getAttrsPane();
      if (pane != null) {
         pane.setUpsrGoReturnRouting(value);
      }
      else
      {
         db.severe("could not set UPSR return routing.");
      }
   }

   /**
    * Reads and applies the default rather than returning it. On an SDH host, replaceFirst turns
    * the key into "NODE.circuits.sncp.ProvisionWorkingGoAndReturnOnPrimaryPath" and the fallback
    * becomes FALSE. Any value other than a case-insensitive "TRUE" gives false.
    */
   protected void getUpsrGoReturnRoutingDefault() {
      String key = "NODE.circuits.upsr.ProvisionWorkingGoAndReturnOnPrimaryPath";
      String defVal = "TRUE";
      if (NetworkModel.instance().getCmsHostModel().getTdmProtocolTypeObj().isSdh()) {
         key = key.replaceFirst("upsr", "sncp");
         defVal = "FALSE";
      }
      String res = getDefaultValue(key, defVal);
      boolean on = res.equalsIgnoreCase("TRUE");
      setUpsrGoReturnRouting(on);
      // Reads the value back from the pane, so with no pane this logs false after the severe
      // messages.
      db.info("Default go and return routing is " + getUpsrGoReturnRouting());
   }

   protected void getUpsrReversionDefaults() {
      // Starts from mode 1 and time 300 so a parse failure keeps them. If only the time fails to
      // parse, the mode already set from configuration stays.
      IRevertiveBehavior rb = new RevertiveBehavior(1, 300);

      try {
         rb.setReversionMode(Integer.parseInt(getDefaultValue("NODE.circuits.upsr.Revertive", String.valueOf(1))));
         rb.setReversionTime(Integer.parseInt(getDefaultValue("NODE.circuits.upsr.ReversionTime", String.valueOf(300))));
      } catch (Exception e) {
         if (db.isSevereEnabled()) {
            db.severe("Can't retrieve default revertive behavior: " + e.getMessage());
            WzDiagDebug.printStackTrace(e);
         }
      }
      // A configured time of 0 is replaced, so ReversionTime "0" ends up as 30.
      if (rb.getReversionTime() == 0) {
         db.severe("Overriding reversion time");
         rb.setReversionTime(30);
      }
      setUpsrReversion(rb);
      db.info("Default reversion is "+ rb.getReversionMode() + " " + rb.getReversionTime());
   }

   /**
    * If the configured value has no attribute, falls back to 4 for order 2 and 3 otherwise. The
    * log then shows the fallback value, and the second lookup's result, possibly null, is returned
    * unchecked.
    */
   private Attribute getSfBerAttr(int val, int order) {
      AttributeMaps am = NetworkDefaults.getAttributeMap();
      Attribute attr = am.getAttributeForVal("declareSfBerLevel", val);
      if (attr == null) {
         if (order == 2)
            val = 4;
         else
            val = 3;
         attr = am.getAttributeForVal("declareSfBerLevel", val);
      }
      db.info("getSfBerAttr circuitOrder="+order+" SF value = "+val);
      return attr;
   }

   /**
    * Same fallback scheme for the SD level, using 6 for order 2 and 5 otherwise.
    */
   private Attribute getSdBerAttr(int val, int order) {
      AttributeMaps am = NetworkDefaults.getAttributeMap();
      Attribute attr = am.getAttributeForVal("declareSdBerLevel", val);
      if (attr == null) {
         if (order == 2)
            val = 6;
         else
            val = 5;
         attr = am.getAttributeForVal("declareSdBerLevel", val);
      }
      db.info("getSdBerAttr circuitOrder="+order+" SD value = "+val);
      return attr;
   }

   /**
    * STS keys with circuit order 2 are the default; LO circuit types switch to the VT keys and
    * order 1. If the SF value fails to parse, the SD value is never parsed and both stay -1. For
    * example, a VT circuit with an unparsable SF setting passes -1 to both lookups, falling back
    * to 3 and 5 if -1 has no attribute.
    */
   protected void getUpsrSberDefaults() {
      int sfVal = -1;
      int sdVal = -1;
      String sfDef = "4";
      String sdDef = "6";
      int circuitOrder = 2;
      String partSfKey = "NODE.circuits.upsr.STS_SFBER";
      String partSdKey = "NODE.circuits.upsr.STS_SDBER";

      ICircuitType ct = CircuitType.getCircuitType(getCircuitType());
      if (ct.isLoCircuitType()) {
         circuitOrder = 1;
         partSfKey = "NODE.circuits.upsr.VT_SFBER";
         partSdKey = "NODE.circuits.upsr.VT_SDBER";
      }
      try {
         sfVal = Integer.parseInt(getDefaultValue(partSfKey, sfDef));
         sdVal = Integer.parseInt(getDefaultValue(partSdKey, sdDef));
      } catch (Exception e) {
         if(db.isSevereEnabled()) {
            db.severe("Can't get default bers:" + e);
            WzDiagDebug.printStackTrace(e);
         }
      }
      setUpsrSfBerLevel(getSfBerAttr(sfVal, circuitOrder));
      setUpsrSdBerLevel(getSdBerAttr(sdVal, circuitOrder));
      // Logs the parsed values, not any fallback chosen by the lookups.
      db.info("Default bers are "+ sfVal + " " + sdVal);
   }

   protected void getUpsrSwitchOnPDIPDefaults() {
      String srDef = "FALSE";
      srDef = getDefaultValue("NODE.circuits.upsr.SwitchOnPDIP", srDef);
      // Only a case-insensitive "TRUE" enables switching on PDIP; anything else disables it.
      boolean boolValue = srDef.equalsIgnoreCase("TRUE");
      setUpsrSwitchOnPdip(boolValue);
      db.info("Default switchOnPDIP is " + boolValue);
   }
}
