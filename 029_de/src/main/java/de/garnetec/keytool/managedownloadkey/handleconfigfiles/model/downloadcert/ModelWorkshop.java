/*
 * Holds the text fields of one workshop entry on a download certificate, each starting as an empty
 * string, and gives the entry value semantics. clone copies every field, and equals and hashCode
 * use all eight fields. compareWorkshop orders entries field by field. hasMissingField checks six
 * of the fields for blank values and drives isAlert. toXmlString writes the same six fields as a
 * WORKSHOP element with escaped values, and getInfo joins three of them into one display line.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert;

import de.ixsavio.tools.xml.AttributesImplUtf;
import de.ixsavio.tools.xml.XmlStream;

import java.io.Serializable;

/**
 * Workshop entry of a download certificate (the workshop pane of the certificate panel).
 */
public class ModelWorkshop implements Comparable, Serializable, Cloneable, ToXmlString {


	public static final long serialVersionUID = -814411763440232338L;

	public String certificateNumber = "";

	public String cardNumber = "";

	public String technicianName = "";

	/**
	 * Address
	 */
	public String address = "";

	public String approval = "";

	public String issuer = "";

	public String name = "";

	public String region = "";

	public ModelWorkshop() {
		//default region is empty
		region = "";
	}

	@Override
	public Object clone() {
		// Strings are immutable, so sharing the references means a later setter call on either
		// object does not change the other.
		ModelWorkshop retVal = new ModelWorkshop();
		retVal.name = name;
		retVal.address = address;
		retVal.region = region;
		retVal.issuer = issuer;
		retVal.approval = approval;
		retVal.cardNumber = cardNumber;
		retVal.technicianName = technicianName;
		retVal.certificateNumber = certificateNumber;

		return retVal;
	}

	/**
	 * Orders lexicographically by name, then address, region, issuer, approval, cardNumber,
	 * technicianName and certificateNumber. Each later field is consulted only when all earlier
	 * ones compare equal. For example, names "A" and "B" give a negative result whatever the other
	 * fields hold. A null argument returns 1, so this object sorts after null.
	 */
	public int compareWorkshop(ModelWorkshop pWorkshop2) {
		int retVal = 0;

		if (this == pWorkshop2) { //identical objects
			retVal = 0;
		} else
			if (pWorkshop2 == null) {
				retVal = 1;
			} else {
				retVal = name.compareTo(pWorkshop2.name);
				if (retVal == 0) {
					retVal = address.compareTo(pWorkshop2.address);
					if (retVal == 0) {
						retVal = region.compareTo(pWorkshop2.region);
						if (retVal == 0) {
							retVal = issuer.compareTo(pWorkshop2.issuer);
							if (retVal == 0) {
								retVal = approval.compareTo(pWorkshop2.approval);
								if (retVal == 0) {
									retVal = cardNumber.compareTo(pWorkshop2.cardNumber);
									if (retVal == 0) {
										retVal = technicianName.compareTo(pWorkshop2.technicianName);
										if (retVal == 0) {
											retVal = certificateNumber.compareTo(pWorkshop2.certificateNumber);
										}
									}
								}
							}
						}
					}
				}
			}
		return retVal;
	}

	/**
	 * Compares all eight fields null-safely, so a field that is null in both objects counts as
	 * equal. The field set is the same as in hashCode and compareWorkshop.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so a subclass instance never equals a ModelWorkshop.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ModelWorkshop other = (ModelWorkshop) obj;
		if (address == null) {
			if (other.address != null) {
				return false;
			}
		} else if (!address.equals(other.address)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (issuer == null) {
			if (other.issuer != null) {
				return false;
			}
		} else if (!issuer.equals(other.issuer)) {
			return false;
		}
		if (region == null) {
			if (other.region != null) {
				return false;
			}
		} else if (!region.equals(other.region)) {
			return false;
		}
		if (approval == null) {
			if (other.approval != null) {
				return false;
			}
		} else if (!approval.equals(other.approval)) {
			return false;
		}
		if (cardNumber == null) {
			if (other.cardNumber != null) {
				return false;
			}
		} else if (!cardNumber.equals(other.cardNumber)) {
			return false;
		}
		if (technicianName == null) {
			if (other.technicianName != null) {
				return false;
			}
		} else if (!technicianName.equals(other.technicianName)) {
			return false;
		}
		if (certificateNumber == null) {
			if (other.certificateNumber != null) {
				return false;
			}
		} else if (!certificateNumber.equals(other.certificateNumber)) {
			return false;
		}
		return true;
	}

	/**
	 * Folds the same eight fields as equals with multiplier 31, counting null as 0, so objects
	 * equal under equals always get the same hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((address == null) ? 0 : address.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((issuer == null) ? 0 : issuer.hashCode());
		result = prime * result + ((region == null) ? 0 : region.hashCode());
		result = prime * result + ((approval == null) ? 0 : approval.hashCode());
		result = prime * result + ((cardNumber == null) ? 0 : cardNumber.hashCode());
		result = prime * result + ((technicianName == null) ? 0 : technicianName.hashCode());
		result = prime * result + ((certificateNumber == null) ? 0 : certificateNumber.hashCode());
		return result;
	}

	/**
	 * Has the workshop one or more empty fields?
	 *
	 * @return true, if workshop has one or more empty fields.
	 */
	public boolean hasMissingField() {
		// Region and issuer are not part of this check. Any one of the six listed fields being
		// null, empty or whitespace-only makes the result true; for example, a technicianName of "
		// " counts as missing.
		boolean retVal = isBlank(name) || isBlank(address) || isBlank(approval) || isBlank(cardNumber)
		|| isBlank(technicianName) || isBlank(certificateNumber);
		return retVal;
	}

	/**
	 * Is this string blank?
	 *
	 * @param value String value
	 * @return true, if string is empty or blank
	 */
	private boolean isBlank(String value) {
		// trim strips leading and trailing characters up to U+0020, so a value made only of spaces
		// or tabs counts as blank.
		return value == null || value.trim().length() == 0;
	}

	@Override
	public String toXmlString() {
		// Emits a WORKSHOP element with one child per field in a fixed order; region and issuer
		// are not written. Each value passes through AttributesImplUtf.xmlEscape before it reaches
		// the stream.
		XmlStream xmlStream = new XmlStream();

		//start workshop
		xmlStream.setValueStart("", "WORKSHOP");

		//name
		xmlStream.setValueStart(AttributesImplUtf.xmlEscape(name), "WORKSHOP_NAME");
		// Each child is closed with an empty value under the same tag name it was opened with. The
		// start and end calls must stay paired and nested inside WORKSHOP.
		xmlStream.setValueEnd("", "WORKSHOP_NAME");

		//address
		xmlStream.setValueStart(AttributesImplUtf.xmlEscape(address), "WORKSHOP_ADDRESS");
		xmlStream.setValueEnd("", "WORKSHOP_ADDRESS");

		//approval
		xmlStream.setValueStart(AttributesImplUtf.xmlEscape(approval), "WORKSHOP_APPROVAL");
		xmlStream.setValueEnd("", "WORKSHOP_APPROVAL");

		//card_number
		xmlStream.setValueStart(AttributesImplUtf.xmlEscape(cardNumber), "WORKSHOP_CARDNUMBER");
		xmlStream.setValueEnd("", "WORKSHOP_CARDNUMBER");

		//technician_name
		xmlStream.setValueStart(AttributesImplUtf.xmlEscape(technicianName), "WORKSHOP_TECHNICIAN_NAME");
		xmlStream.setValueEnd("", "WORKSHOP_TECHNICIAN_NAME");

		//c_number
		xmlStream.setValueStart(AttributesImplUtf.xmlEscape(certificateNumber), "WORKSHOP_CERTIFICATE_NUMBER");
		xmlStream.setValueEnd("", "WORKSHOP_CERTIFICATE_NUMBER");

		//end workshop
		xmlStream.setValueEnd("", "WORKSHOP");

		return xmlStream.getXmlString();
	}

	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException if o is not a ModelWorkshop; a null argument reaches
		// compareWorkshop and yields 1.
		return compareWorkshop((ModelWorkshop) o);
	}

	/**
	 * getWorkshopName and getName both read the name field, and setWorkshopName writes that same
	 * field.
	 */
	public String getWorkshopName() { return name; }

	public void setWorkshopName(String workshopName) { name = workshopName; }

	public String getName() { return name; }

	public String getAddress() { return address; }

	public void setAddress(String address) { this.address = address; }

	/**
	 * The approval and certificateNumber fields are exposed under the accessor names ApprovalNo
	 * and CertificateNo.
	 */
	public String getApprovalNo() { return approval; }

	public void setApprovalNo(String approvalNo) { approval = approvalNo; }

	public String getCardNumber() { return cardNumber; }

	public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }

	public String getTechnicianName() { return technicianName; }

	public void setTechnicianName(String technicianName) { this.technicianName = technicianName; }

	public String getCertificateNo() { return certificateNumber; }

	public void setCertificateNo(String certificateNo) { certificateNumber = certificateNo; }

	/** The line under the workshop name in its pane: technician, card and certificate. */
	public String getInfo() {
		// Joins three fields with a comma and a space. For example, technicianName "T", cardNumber
		// "C1" and certificateNumber "Z9" give "T, C1, Z9". A null field appears as the text null
		// through string concatenation.
		return technicianName + ", " + cardNumber + ", " + certificateNumber;
	}

	/** The pane is marked while a field is missing. */
	public boolean isAlert() {
		// Delegates to hasMissingField, so region and issuer never trigger the alert.
		return hasMissingField();
	}
}
