/*
 * Holds plain integer constants in lettered sets; every set from A to F starts again at 0, so the
 * same number stands for a member of several sets (groupA1, groupB1, groupC1, groupD1, groupE1 and
 * groupF1 all equal 1), and a value cannot show which set it came from.
 */
package de.garnetec.keytool.smartcard.pcsc.starcos;

/**
 * <P>Title: Starcos Library Attribute Definition</P>
 * <P>Description: the definition of the Library attributes</P>
 */

public class StarcosLibraryAttributes
{
   public final static int groupA0 = 0;
   public final static int groupA1 = 1;
   public final static int groupA2 = 2;
   public final static int groupA3 = 3;
   public final static int groupA4 = 4;
   public final static int groupA5 = 5;
   public final static int groupA6 = 6;
   public final static int groupA7 = 7;
   public final static int groupA8 = 8;
   public final static int groupA9 = 9;
   public final static int groupA10 = 10;
   public final static int groupA11 = 11;
   public final static int groupA12 = 12;
   public final static int groupA13 = 13;
   public final static int groupA14 = 14;

   /**
    * Set B holds only 0, 1 and 3, so the value 2 belongs to none of its constants.
    */
   public final static int groupB0 = 0;
   public final static int groupB1 = 1;
   public final static int groupB3 = 3;

   public final static int groupC0 = 0;
   public final static int groupC1 = 1;
   public final static int groupC2 = 2;
   public final static int groupC4 = 4;

   public final static int groupD0 = 0;
   public final static int groupD1 = 1;
   public final static int groupD2 = 2;
   public final static int groupD3 = 3;

   /**
    * The E values run from 0 to 19 but skip 4.
    */
   public final static int groupE0 = 0;
   public final static int groupE1 = 1;
   public final static int groupE2 = 2;
   public final static int groupE3 = 3;
   public final static int groupE5 = 5;
   public final static int groupE6 = 6;
   public final static int groupE7 = 7;
   public final static int groupE8 = 8;
   public final static int groupE9 = 9;
   public final static int groupE10 = 10;
   public final static int groupE11 = 11;
   public final static int groupE12 = 12;
   public final static int groupE13 = 13;
   public final static int groupE14 = 14;
   public final static int groupE15 = 15;
   public final static int groupE16 = 16;
   public final static int groupE17 = 17;
   public final static int groupE18 = 18;
   public final static int groupE19 = 19;

   public final static int groupF0 = 0;
   public final static int groupF1 = 1;
   public final static int groupF2 = 2;
   public final static int groupF3 = 3;
   public final static int groupF4 = 4;

   /**
    * The G values are multiples of 16, and 48 equals 16 plus 32.
    */
   public final static int groupG16 = 16;
   public final static int groupG32 = 32;
   public final static int groupG48 = 48;

   /**
    * The decimal value in each H flag name matches its hex value (0x0100 is 256, 0x1000 is 4096).
    * H256 to H768 set only bits 8 and 9, and H4096 to H12288 set only bits 12 and 13, so ORing one
    * flag from each range keeps both readable. flagH0 sets no bit in either range.
    */
   public final static int flagH256 = 0x0100;
   public final static int flagH512 = 0x0200;
   public final static int flagH768 = 0x0300;
   public final static int flagH0 = 0x0000;
   public final static int flagH4096 = 0x1000;
   public final static int flagH8192 = 0x2000;
   public final static int flagH12288 = 0x3000;

}
