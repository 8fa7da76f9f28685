package de.garnetec.keytool.modules.breach.checking.eu.processing;

/**
 * An internal helper class that is to distinguish between the individual time
 * types. Either a begin or an end, i.e. penetration into and out of the
 * validity range.
 *
 */
class OutOfScopeItem implements Comparable {
    public boolean open = false;
    public long time = 0;

    /*
     * (non-Javadoc)
     *
     * @see Comparable#compareTo(Object)
     */
    @Override
    public int compareTo(Object o) {
        int retVal;
        OutOfScopeItem outOfScope = (OutOfScopeItem) o;
        if (this.time < outOfScope.time) {
            retVal = -1;
        } else if (this.time > outOfScope.time) {
            retVal = 1;
        } else {
            // time == outOfScope.time
            if (this.open && !outOfScope.open) {
                retVal = -1;
            } else if (!this.open && outOfScope.open) {
                retVal = 1;
            } else {
                retVal = 0;
            }
        }
        return retVal;
    }

    /*
     * (non-Javadoc)
     *
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        OutOfScopeItem other = (OutOfScopeItem) obj;
        if (this.open != other.open) {
            return false;
        }
        if (this.time != other.time) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + (this.open ? 1231 : 1237);
        result = PRIME * result + (int) (this.time ^ (this.time >>> 32));
        return result;
    }
}
