package de.garnetec.keytool.modules.calibration.panes.workshop;

import de.ixsavio.tools.xml.AttributesImplUtf;
import de.ixsavio.tools.xml.XmlStream;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ToXmlString;
import de.garnetec.keytool.modules.calibration.common.specific.FieldControl;

import java.io.Serializable;

/**
 * The workshop of a calibration: name, address, approval, the technician and the seal number.
 * Like the other pane models, isValid reports the alert state: true when a field the configuration makes mandatory (FieldControl) is empty.
 */
public class ModelWorkshop implements Serializable, Cloneable, ToXmlString
{
    public static final long serialVersionUID = 1L;

    /** Kept for clone(); analog and digital devices share the fields. */
    private boolean analog = false;

    private transient FieldControl fieldControl = new FieldControl();

    private String name = "";
    private String address = "";
    private String phone = "";
    private String fax = "";
    private String approval = "";
    private String cardNumber = "";
    private String cardHolderSurName = "";
    private String cardHolderFirstName = "";
    private String technicianAuthorisationNo = "";
    private String sealNumber = "";

    public ModelWorkshop(boolean isAnalog)
    {
        analog = isAnalog;
    }

    @Override
    public Object clone()
    {
        ModelWorkshop retVal = new ModelWorkshop(analog);
        retVal.name = name;
        retVal.address = address;
        retVal.phone = phone;
        retVal.fax = fax;
        retVal.approval = approval;
        retVal.cardNumber = cardNumber;
        retVal.cardHolderSurName = cardHolderSurName;
        retVal.cardHolderFirstName = cardHolderFirstName;
        retVal.technicianAuthorisationNo = technicianAuthorisationNo;
        retVal.sealNumber = sealNumber;
        return retVal;
    }

    public boolean isValid()
    {
        FieldControl control = fieldControl != null ? fieldControl : new FieldControl();
        return (control.isWorkshopNameMandatory() && empty(name))
            || (control.isWorkshopAddressMandatory() && empty(address))
            || (control.isWorkshopPhoneMandatory() && empty(phone))
            || (control.isWorkshopFaxMandatory() && empty(fax))
            || (control.isApprovalMinistryMandatory() && empty(approval))
            || (control.isSealNumberMandatory() && empty(sealNumber));
    }

    private static boolean empty(String value)
    {
        return value == null || value.trim().length() == 0;
    }

    @Override public String toXmlString()
    {
        XmlStream xmlStream = new XmlStream();
        xmlStream.setValueStart("", "WORKSHOP");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(name), "NAME");
        xmlStream.setValueEnd("", "NAME");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(address), "ADDRESS");
        xmlStream.setValueEnd("", "ADDRESS");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(phone), "PHONE");
        xmlStream.setValueEnd("", "PHONE");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(fax), "FAX");
        xmlStream.setValueEnd("", "FAX");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(approval), "APPROVAL");
        xmlStream.setValueEnd("", "APPROVAL");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(cardNumber), "CARD_NUMBER");
        xmlStream.setValueEnd("", "CARD_NUMBER");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(cardHolderSurName), "CARD_HOLDER_SUR_NAME");
        xmlStream.setValueEnd("", "CARD_HOLDER_SUR_NAME");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(cardHolderFirstName), "CARD_HOLDER_FIRST_NAME");
        xmlStream.setValueEnd("", "CARD_HOLDER_FIRST_NAME");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(technicianAuthorisationNo), "TECHNICIAN_AUTHORISATION_NO");
        xmlStream.setValueEnd("", "TECHNICIAN_AUTHORISATION_NO");
        xmlStream.setValueStart(AttributesImplUtf.xmlEscape(sealNumber), "SEAL_NUMBER");
        xmlStream.setValueEnd("", "SEAL_NUMBER");
        xmlStream.setValueEnd("", "WORKSHOP");
        return xmlStream.getXmlString();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getFax()
    {
        return fax;
    }

    public void setFax(String fax)
    {
        this.fax = fax;
    }

    public String getApproval()
    {
        return approval;
    }

    public void setApproval(String approval)
    {
        this.approval = approval;
    }

    public String getCardNumber()
    {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber)
    {
        this.cardNumber = cardNumber;
    }

    public String getCardHolderSurName()
    {
        return cardHolderSurName;
    }

    public void setCardHolderSurName(String cardHolderSurName)
    {
        this.cardHolderSurName = cardHolderSurName;
    }

    public String getCardHolderFirstName()
    {
        return cardHolderFirstName;
    }

    public void setCardHolderFirstName(String cardHolderFirstName)
    {
        this.cardHolderFirstName = cardHolderFirstName;
    }

    public String getTechnicianAuthorisationNo()
    {
        return technicianAuthorisationNo;
    }

    public void setTechnicianAuthorisationNo(String technicianAuthorisationNo)
    {
        this.technicianAuthorisationNo = technicianAuthorisationNo;
    }

    public String getSealNumber()
    {
        return sealNumber;
    }

    public void setSealNumber(String sealNumber)
    {
        this.sealNumber = sealNumber;
    }

    /*
     * The names the workshop pane and its dialog use: the seal, the workshop name, the technician
     * (first name and licence, as the calibration wizard pairs them with the card holder names)
     * and his authorisation number; isIncomplete is the alert state of isValid.
     */
    public String getSeal() { return sealNumber; }

    public void setSeal(String seal) { sealNumber = seal; }

    public String getWorkshopName() { return name; }

    public void setWorkshopName(String workshopName) { name = workshopName; }

    public String getTechnicianName() { return cardHolderFirstName; }

    public void setTechnicianName(String technicianName) { cardHolderFirstName = technicianName; }

    public String getTechnicianLicense() { return cardHolderSurName; }

    public void setTechnicianLicense(String technicianLicense) { cardHolderSurName = technicianLicense; }

    public String getTechAuthNo() { return technicianAuthorisationNo; }

    public void setTechAuthNo(String techAuthNo) { technicianAuthorisationNo = techAuthNo; }

    public String getAuthNo() { return technicianAuthorisationNo; }

    public boolean isIncomplete() { return isValid(); }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof ModelWorkshop && toXmlString().equals(((ModelWorkshop) obj).toXmlString());
    }

    @Override
    public int hashCode()
    {
        return toXmlString().hashCode();
    }
}
