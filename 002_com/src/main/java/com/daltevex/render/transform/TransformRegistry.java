/*
 * Holds one shared registry of the nine value transforms in a fixed order and resolves a transform
 * from its toString name, returning the absolute-value transform when no name matches.
 */
package com.daltevex.render.transform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Factory to create transform instances.
 */
public class TransformRegistry {

  private static final ValueTransform ORIGINAL = new OriginalTransform();
  private static final ValueTransform ABSOLUTE = new AbsoluteTransform();
  private static final ValueTransform EXP10 = new Exp10Transform();
  private static final ValueTransform EXP = new ExpTransform();
  private static final ValueTransform INVERSE = new InverseTransform();
  private static final ValueTransform LOG = new LogTransform();
  private static final ValueTransform LN1P = new Log1pTransform();
  private static final ValueTransform X_MINUS_MIN = new XMinusMinTransform();
  private static final ValueTransform MAX_MINUS_X = new MaxMinusXTransform();

  private final List transforms = new ArrayList();
  /**
   * Declared after the transform constants so static initialisation has already created them when
   * the constructor copies them into the list.
   */
  private static final TransformRegistry INSTANCE = new TransformRegistry(ORIGINAL, ABSOLUTE, EXP10, EXP, INVERSE, LOG, LN1P, X_MINUS_MIN, MAX_MINUS_X);

  private TransformRegistry(ValueTransform... transforms) {
    this.transforms.addAll(Arrays.asList(transforms));
  }

  public static TransformRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * Unknown or null names resolve to ABSOLUTE, since equals with a null argument is always false.
   */
  public ValueTransform getDefault() {
    return ABSOLUTE;
  }

  /**
   * Returns the backing list itself, in registration order from ORIGINAL to MAX_MINUS_X.
   */
  public List getTransforms() {
    return transforms;
  }

  public ValueTransform findByName(final String name) {
    for (Iterator iterator = transforms.iterator(); iterator.hasNext();) {
      final ValueTransform valueTransform = (ValueTransform) iterator.next();
      if (valueTransform.toString().equals(name)) {
        return valueTransform;
      }
    }

    return getDefault();
  }

}
