package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import java.util.Date;

/**
 * One row of the company card's activity table: a company activity record with its activity type
 * (1 card download, 2 VU download, 3 VU lock-in, 4 VU lock-out) split into flags.
 */
public class CompanyData {

    public String controlNumber;

    public Date controlTime;

    public int cardType;

    public int cardIssuingMemberState;

    public String cardNumber;

    public String vehicleRegistrationNumber;

    public Date periodBegin;

    public Date periodEnd;

    public boolean isTypeOne;

    public boolean isTypeTwo;

    public boolean isTypeThree;

    public boolean isTypeFour;

    public CompanyData(String controlNumber, int activityType, Date controlTime, int cardType,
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
        this.isTypeOne = activityType == 1;
        this.isTypeTwo = activityType == 2;
        this.isTypeThree = activityType == 3;
        this.isTypeFour = activityType == 4;
    }
}
