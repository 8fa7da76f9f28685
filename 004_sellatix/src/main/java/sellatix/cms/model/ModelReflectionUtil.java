package sellatix.cms.model;

import sellatix.util.CommonReflectionUtil;
import sellatix.util.matcher.EqualityMatcher;
import sellatix.util.matcher.NotMatcher;

import java.lang.reflect.Field;

/**
 * General reflection utility.
 *
 */
public class ModelReflectionUtil extends CommonReflectionUtil {
  
  
  public final static ModelLikeMatcher LikeAModelMatcher = 
    new ModelLikeMatcher();

  
  public final static SubModelLikeMatcher LikeASubModelMatcher = 
    new SubModelLikeMatcher();

  
  public final static NotMatcher NoModelClassMatcher = 
      new NotMatcher("NoModelClassMatcher", new EqualityMatcher("", Model.class));


  
  /**
   * When includeAllClasses is false, Model.class itself is filtered out of the result.
   */
  public static Class[] superclasses(Class clas, boolean includeAllClasses) {
      NotMatcher classMatcher = includeAllClasses ? null : NoModelClassMatcher;
      
    return superclasses(clas, classMatcher);
  }
  
  
  /**
   * @param clas A class definition to be tested.
   * @return <code>true</code> if the class definition represents a model class, or
   *         <code>false</code> if otherwise.
   */
  public static boolean isModelClass(Class clas) {
    // A class counts as a model class if it implements any one of the four model interfaces.
    return
      doesImplement(clas, IModel.class) ||
      doesImplement(clas, IPoolModel.class) ||
      doesImplement(clas, ICircuitModel.class) || doesImplement(clas, IOspfLanConfigModel.class);
  }

  
  /**
   * @return Array of Fields in the given class matching the given modifier
   *     criteria, filtered with <code>LikeASubModelMatcher</code>.
   * @param clas Class in which the fields are to be found.
   * @param modifiers modifier bits (see java.lang.reflect.Modifier) the fields must have.
   * @param notModifiers modifier bits the fields must not have.
   * @param enableSuperClassCheck If <code>true</code>, include fields of superclasses.
   */
  public static Field[] getMatchingFields(
    Class clas,
    int modifiers,
    int notModifiers,
    boolean enableSuperClassCheck) {

      // Only fields accepted by LikeASubModelMatcher are returned.
      return getMatchingFields(clas, modifiers, notModifiers, enableSuperClassCheck, LikeASubModelMatcher);
  }
}
