package de.garnetec.keytool.modules.calibration.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The auto completion data class
 */
public class AutoCompletions implements Serializable {
  private static final long serialVersionUID = -8149115592270983626L;

  /**
   * These lists are raw, untyped suggestion lists. The getters recreate any list that is null, for
   * example after a setter was given null or after deserialization of older data.
   */
  ArrayList names = new ArrayList();
  ArrayList addresses = new ArrayList();
  ArrayList vehicleTypes = new ArrayList();
  ArrayList cities = new ArrayList();
  ArrayList postalCodes = new ArrayList();
  ArrayList remarks = new ArrayList();
  ArrayList tachoTypes = new ArrayList();
  ArrayList reasons = new ArrayList();
  ArrayList technicianAuthNos = new ArrayList();

  /**
   * Lazily replaces a null list, so callers always get a non-null list that they can modify in
   * place.
   */
  public ArrayList getNames() {
    if (names == null)
      names = new ArrayList();
    return names;
  }

  public ArrayList getAddresses() {
    if (addresses == null)
      addresses = new ArrayList();
    return addresses;
  }

  public ArrayList getVehicleTypes() {
    if (vehicleTypes == null)
      vehicleTypes = new ArrayList();
    return vehicleTypes;
  }

  public ArrayList getCities() {
    if (cities == null)
      cities = new ArrayList();
    return cities;
  }

  public ArrayList getPostalCodes() {
    if (postalCodes == null)
      postalCodes = new ArrayList();
    return postalCodes;
  }

  public ArrayList getRemarks() {
    if (remarks == null)
      remarks = new ArrayList();
    return remarks;
  }

  public ArrayList getTachoTypes() {
    if (tachoTypes == null)
      tachoTypes = new ArrayList();
    return tachoTypes;
  }

  public ArrayList getReasons() {
    if (reasons == null)
      reasons = new ArrayList();
    return reasons;
  }

  public ArrayList getTechAuthNos() {
    if (technicianAuthNos == null)
      technicianAuthNos = new ArrayList();
    return technicianAuthNos;
  }

  /**
   * Sets the addresses.
   * 
   * @param preSetAddress The list of addresses
   */
  public void setAddresses(ArrayList preSetAddress) {
    // The caller's list is stored as given, so later changes to it show up here. Passing null is
    // tolerated because the getter will replace it.
    this.addresses = preSetAddress;
  }

  /**
   * Sets the vehicle types.
   * 
   * @param preSetFzTyp The vehicle types
   */
  public void setVehicleTypes(ArrayList preSetFzTyp) {
    this.vehicleTypes = preSetFzTyp;
  }

  /**
   * Sets the cities.
   * 
   * @param preSetOrt The cities
   */
  public void setCities(ArrayList preSetOrt) {
    this.cities = preSetOrt;
  }

  /**
   * Sets the postal codes.
   * 
   * @param preSetPLZ The postal codes
   */
  public void setPostalCodes(ArrayList preSetPLZ) {
    this.postalCodes = preSetPLZ;
  }

  /**
   * Sets the remarks.
   * 
   * @param preSetRemarks The remarks.
   */
  public void setRemarks(ArrayList preSetRemarks) {
    this.remarks = preSetRemarks;
  }

  /**
   * Sets the tacho types.
   * 
   * @param preSetTachoTyp The tacho types
   */
  public void setTachoTypes(ArrayList preSetTachoTyp) {
    this.tachoTypes = preSetTachoTyp;
  }

  /**
   * Sets the reasons.
   * 
   * @param preSetReason The reasons
   */
  public void setReasons(ArrayList preSetReason) {
    this.reasons = preSetReason;
  }

  /**
   * Sets the technician auth numbers.
   * 
   * @param preSetTechAuthNo The technician auth numbers
   */
  public void setTechAuthNos(ArrayList preSetTechAuthNo) {
    this.technicianAuthNos = preSetTechAuthNo;
  }

}
