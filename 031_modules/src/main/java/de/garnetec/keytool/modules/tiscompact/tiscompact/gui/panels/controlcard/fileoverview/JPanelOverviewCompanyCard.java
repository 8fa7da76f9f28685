/*
 * Reuses the company activity data overview panel and changes only the title on its border.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.fileoverview;

import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelOverviewCompanyActivityData;

public class JPanelOverviewCompanyCard
		extends JPanelOverviewCompanyActivityData
{
  private static final long serialVersionUID = 1L;

  /**
   * displaySelectionPart defaults to true in both shorter constructors; the no-argument form also
   * has no translation interface.
   */
  public JPanelOverviewCompanyCard()
  {
    this(null, true);
  }

  public JPanelOverviewCompanyCard(TranslationInterface translationInterface)
  {
    this(translationInterface, true);
  }

  public JPanelOverviewCompanyCard(TranslationInterface translationInterface,
      boolean displaySelectionPart)
  {
    super(translationInterface, displaySelectionPart);
  }

  @Override
  public void updateTexts()
  {
    // translation and titledBorder come from the superclass; without a translation interface the
    // raw key itself becomes the border title.
    if (this.translation != null)
    {
      this.titledBorder.setTitle(translation
          .getElementText("TITLE_DOWNLOAD_ACTIVITY_DATA"));
    }
    else
    {
      this.titledBorder.setTitle("TITLE_DOWNLOAD_ACTIVITY_DATA");
    }
  }
}
