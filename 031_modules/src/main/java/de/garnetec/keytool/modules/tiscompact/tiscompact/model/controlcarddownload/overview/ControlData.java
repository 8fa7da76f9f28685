package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import java.util.Date;

/**
 * One row of the control card's control activity table: a control activity record with the bits
 * 0x80 (card download), 0x40 (VU download), 0x20 (printing) and 0x10 (display) of its control type.
 */
public class ControlData {

    public String controlNumber;

    public Date controlTime;

    public int cardType;

    public int cardIssuingMemberState;

    public String cardNumber;

    public String vehicleRegistrationNumber;

    public Date periodBegin;

    public Date periodEnd;

    public boolean flagBit80;

    public boolean flagBit40;

    public boolean flagBit20;

    public boolean flagBit10;

    public ControlData(String controlNumber, int controlType, Date controlTime, int cardType,
            int cardIssuingMemberState, String cardNumber, String vehicleRegistrationNumber, Date periodBegin,
            Date periodEnd) {
        this.controlNumber = controlNumber;
        this.controlTime = controlTime;
        this.cardType = cardType;
        this.cardIssuingMemberState = cardIssuingMemberState;
        this.cardNumber = cardNumber;
        this.vehicleRegistrationNumber = vehicleRegistrationNumber;
        this.periodBegin = periodBegin;
        this.periodEnd = periodEnd;
        this.flagBit80 = (controlType & 0x80) != 0;
        this.flagBit40 = (controlType & 0x40) != 0;
        this.flagBit20 = (controlType & 0x20) != 0;
        this.flagBit10 = (controlType & 0x10) != 0;
    }
}
