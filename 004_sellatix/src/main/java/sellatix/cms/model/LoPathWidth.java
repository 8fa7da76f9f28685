package sellatix.cms.model;

/**
 * Range of the lower-order path width codes (0 VT1.5 up to 7 VC3) that CircuitSize indexes by.
 */
public interface LoPathWidth {
    int LoPathWidthLoEnum = 0;
    int LoPathWidthHiEnum = 7;
}
