/*
 * Collects constants shared by the download data classes: a lookup table of nation signs reached
 * by array index, and integer codes for equipment types.
 */
package de.garnetec.devices.digitaltachograph.common.block.common;

 /**
  *  Eine Sammlung von gemeinsamen Konstanten für die Downloaddaten
  */
public class CommonConstants{

     /**
      * Looked up by using a numeric nation code as the index; a code outside the array throws
      * ArrayIndexOutOfBoundsException. It is an instance field, so a CommonConstants object is
      * needed to read it.
      */
     public          String[]  nationAlpha={"",       "A",   "AL",  "AND",      "ARM",    "AZ",    "B",  "BG", "BIH",  "BY",  "CH",
                                               "CY",   "CZ",  "D", "DK",    "E", "EST",      "F",  "FIN",  "FL",  "FR",    "UK",
                                               "GE",    "GR",  "H",  "HR",      "I",  "IRL",  "IS",    "KZ",    "L",    "LT",    "LV",    "M",   "MC",
                                               "MD",   "MK",  "N",  "NL",      "P",   "PL",  "RO",  "RSM",   "RUS",   "S",     "SK", "SLO",
                                               "TM", "TR",  "UA", "V",  "YU"};

/**
 * Konstant f\u00FCr Equipement Tachograph Karte
 */
     public final static int EQUIP_TYPE_RESERVED       = 0,
					  			EQUIP_TYPE_DRIVER_CARD   = 1,
                                EQUIP_TYPE_WORKSHOP_CARD = 2,
                                EQUIP_TYPE_CONTROL_CARD  = 3,
                                EQUIP_TYPE_COMPANY_CARD  = 4,
                                EQUIP_TYPE_MANUFACTURING_CARD = 5,
                                EQUIP_TYPE_VEHICLE_UNIT       = 6,
                                EQUIP_TYPE_MOTION_SENSOR      = 7;
}
