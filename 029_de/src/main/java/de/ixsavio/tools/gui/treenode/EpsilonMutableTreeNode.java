/*
 * A Swing tree node that picks one of three icons from an enabled-or-disabled flag and an archived
 * state, both supplied by a pluggable checker. Leaf nodes, and nodes marked for calculation, take
 * the flag from the checker's weight; other nodes take it from whether any child node of this type
 * is enabled. Inserting, removing or swapping checkers triggers processWeightChange, which
 * recomputes the flag and then walks up to each ancestor of this type, but only while the node
 * doing the notifying has propagateChanges set.
 */
package de.ixsavio.tools.gui.treenode;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class EpsilonMutableTreeNode extends DefaultMutableTreeNode implements MutableTreeNode
{
  static final long serialVersionUID = -6803159439231523474L;
  ImageIcon imgIcoArchived = null;
  ImageIcon imgIcoNoArchived = null;
  ImageIcon imgIcoDisabled = null;


  boolean propagateChanges = false;

  /**
   * Until setConditioncyChecker is called, the node is treated as enabled and not archived.
   */
  ConditioncyCheckerIf checker = new DefaultConditioncyChecker(this);

  /**
   * When true, the node's own checker decides its flag even if it has children; when false, a node
   * with children derives the flag from them.
   */
  boolean calculationPossible = false;

  boolean verfuegbar = true;


  /**
   * Leaves every icon null, so getImage returns null for nodes built this way.
   */
  protected EpsilonMutableTreeNode()
  {

  }

  public EpsilonMutableTreeNode(ImageIcon iconImageArchived, ImageIcon iconImageNotArchived, ImageIcon iconImageDisabled, boolean propagateChanges)
  {
    setIcons(iconImageArchived, iconImageNotArchived, iconImageDisabled, propagateChanges);
  }

  public EpsilonMutableTreeNode(Object userObject, ImageIcon iconImageArchived, ImageIcon iconImageNotArchived, ImageIcon iconImageDisabled, boolean propagateChanges)
  {
    super(userObject);
    setIcons(iconImageArchived, iconImageNotArchived, iconImageDisabled, propagateChanges);
  }

  public EpsilonMutableTreeNode(Object userObject, boolean allowsChildren, ImageIcon iconImageArchived, ImageIcon iconImageNotArchived, ImageIcon iconImageDisabled, boolean propagateChanges)
  {
    super(userObject, allowsChildren);
    setIcons(iconImageArchived, iconImageNotArchived, iconImageDisabled, propagateChanges);
  }

  private void setIcons(ImageIcon iconImageArchived, ImageIcon iconImageNotArchived, ImageIcon iconImageDisabled, boolean propagateChanges)
  {
    this.imgIcoArchived = iconImageArchived;
    this.imgIcoNoArchived = iconImageNotArchived;
    this.imgIcoDisabled = iconImageDisabled;

    this.propagateChanges = propagateChanges;

  }

  /**
   * Get the node image
   *
   * @return Icon
   */
  public ImageIcon getImage()
  {
    // Recomputes verfuegbar on every repaint only for nodes that do not derive it from children.
    if (this.calculationPossible || this.getChildCount() == 0)
    {
      verfuegbar = (checker.getWeight() > 0);
    }

    if (verfuegbar)
    {
      if (true == checker.isArchived())
      {
        return imgIcoArchived;
      }
      else
      {
        return imgIcoNoArchived;
      }
    }
    else
    {
      return imgIcoDisabled;
    }
  }

  public void setConditioncyChecker(ConditioncyCheckerIf checker)
  {
    this.checker = checker;

    // The flag is updated at once and then the parent recomputes, so ancestors see the new weight
    // without waiting for a repaint.
    this.verfuegbar = (checker.getWeight() > 0);

    MutableTreeNode itNode = (MutableTreeNode) this.getParent();

    this.notifyParent(itNode);

  }

  @Override
  public void insert(MutableTreeNode child, int index)
  {
    // Es soll eine neue Kind Node hinzugefügt werden:

    super.insert(child, index);

    // Only children marked for calculation trigger a recount of this node; other inserted children
    // count at the next processWeightChange.
    if ((child instanceof EpsilonMutableTreeNode) && (((EpsilonMutableTreeNode) child).calculationPossible))
    {
      this.notifyParent(this);
    }

  }

  public void setCalculate(boolean hasToCalculate)
  {
    calculationPossible = hasToCalculate;
  }

  public boolean isCalculationPossible()
  {
    return calculationPossible;
  }

  @Override
  public void remove(int index)
  {
    // The parent is notified after super.remove, so the recount no longer sees the removed
    // child.
    TreeNode child = getChildAt(index);

    super.remove(index);

    if (child instanceof EpsilonMutableTreeNode)
    {
      this.notifyParent(this);
    }
  }

  @Override
  public void remove(MutableTreeNode node)
  {
    // Notifies after the child is detached, so the recount no longer counts it.
    super.remove(node);

    if (node instanceof EpsilonMutableTreeNode)
    {
      this.notifyParent(this);
    }
  }

  public void processWeightChange()
  {
    boolean nochKeineGewichtEinParentSondern = false;

    // The loop stops at the first enabled result. With no children the body never runs and the
    // flag becomes false, even when calculationPossible is set. Example: a disabled child followed
    // by an enabled one gives false, then true, and the loop ends with true.
    for (int i = 0; i < this.getChildCount() && !nochKeineGewichtEinParentSondern; i++)
    {
      if (this.calculationPossible)
      {
        nochKeineGewichtEinParentSondern |= (checker.getWeight() > 0);
      }
      else
      {
        TreeNode timeNode = this.getChildAt(i);
        if (timeNode instanceof EpsilonMutableTreeNode)
        {
          nochKeineGewichtEinParentSondern |= ((EpsilonMutableTreeNode)timeNode).hasAvailableElements();
        }
      }

    }

    this.verfuegbar = nochKeineGewichtEinParentSondern;

    // an parent melden.
    MutableTreeNode itNode = (MutableTreeNode) this.getParent();
    this.notifyParent(itNode);
  }

  public boolean hasAvailableElements()
  {
    return verfuegbar;
  }

  private void notifyParent(MutableTreeNode itNode)
  {
    // propagateChanges is read from this node, not from the parent, so a node created with false
    // never triggers recounts, including of itself via insert or remove.
    if ((null != itNode) && (itNode instanceof EpsilonMutableTreeNode)
            && propagateChanges)
    {
      ((EpsilonMutableTreeNode) itNode).processWeightChange();

    }
  }

  public void checkStatus()
  {
    this.processWeightChange();
  }

}
