/*
 * Pairs an INgrp with a URL and orders pairs by the INgrp alone.
 */
package com.cisco.ctc.core;

import java.net.URL;

/**
 * Used to hold Ngrp and URL pair
 */

public class NgrpAndURL implements Comparable {

    public final INgrp ngrp;
    public final URL url;
    
    public NgrpAndURL(INgrp ngrp, URL url) {
        this.ngrp = ngrp;
        this.url = url;
    }
    
    public int compareTo(Object other) {
        // The same object gives 0; null or any non-NgrpAndURL gives -1; otherwise the ngrp
        // comparison decides and the URL plays no part.
        int returnValue = (this==other) ? 0 : -1;
        if ( other instanceof NgrpAndURL && 
             returnValue!=0 ) {
            NgrpAndURL that = (NgrpAndURL)other;
            returnValue = this.ngrp.compareTo(that.ngrp);
        }
        return returnValue;
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ngrp: ").append(this.ngrp)
          .append("; url: ").append(this.url);
        return sb.toString();
    }
}
