package sellatix.cms.route;

/**
 * Describes what protection (diversity) to use while searching for primary or
 * restoration paths.
 */
public interface IDiversityOption {
    /**
     * The values are distinct codes, not an ordering of strength.
     */
    public static final int  diversityNodalRequired = 1;
    public static final int  diversityNodalDesired = 2;
    public static final int  diversityLink = 3;
   
  
}
