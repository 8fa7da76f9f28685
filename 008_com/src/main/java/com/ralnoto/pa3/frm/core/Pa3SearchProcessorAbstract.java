/*
 * Runs a text or time search through a provider supplied by the subclass, collects the results and
 * steps through them in a ring. onToolBarSearchClick clears old results, starts the search and
 * shows a wait dialog whose "yes" action cancels it. The data source then reports back through
 * onSearchUpdate: in-progress batches are appended, and the first qualifying one shows a result. A
 * completed report replaces the list with the final list. Next and previous move the cursor with
 * wrap-around and offer each entry to onSetData until one is accepted.
 */
package com.ralnoto.pa3.frm.core;

import com.ralnoto.pa3.frm.dialogs.Pa3PopupDialog;
import com.ralnoto.pa3.frm.dialogs.Pa3WaitDialog;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceNotificationInterface;
import com.ralnoto.pa3.frm.interfaces.database.Pa3DataSourceNotificationSearchInterface;
import com.ralnoto.pa3.frm.interfaces.views.Pa3SearchDataViewInterface;
import com.ralnoto.pa3.frm.models.Pa3SearchUpdateData;
import com.ralnoto.pa3.frm.resources.Pa3StringFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public abstract class Pa3SearchProcessorAbstract implements Pa3SearchDataViewInterface, Pa3DataSourceNotificationSearchInterface {

  /**
   * Results in arrival order; m_CurIndex points into this list, and -1 means no entry has been
   * shown since the last clear.
   */
  private List<Pa3SearchUpdateData> m_SearchData = new ArrayList<Pa3SearchUpdateData>();
  private int m_CurIndex = -1;
  private boolean m_HasFirstResult;

  abstract public Pa3DbProviderAbstract getSearchDbProvider();
  abstract public boolean onSetData(Pa3SearchUpdateData aData);
  
  /**
   * Minimum batch size an in-progress update needs before the first result is shown; with 0, the
   * first batch that leaves the list non-empty qualifies.
   */
  private int m_MessageCountToIgnore = 0;
  
  @Override
  public void onToolBarSearchClick(String aSearchText) {
    clearResults();
    // The handle and data source are captured as finals so the cancel listener can stop this exact
    // search later.
    final int handle = getSearchDbProvider().searchForString(this, aSearchText);
    final Pa3DataSourceInterface dataSource = getSearchDbProvider().getDataSource();
    if(handle != -1) { // -1 indicates that the search could not be started
      Pa3WaitDialog.start(String.format(Pa3StringFactory.Search.SEARCH_ITEMS_LEFT_TO_DECODE, getSearchDbProvider().getMessageCount()));
      Pa3WaitDialog.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent aEvent) {
          if(aEvent.getActionCommand().equals("yes")) {
            dataSource.cancelSearchActivity(handle);
            Pa3WaitDialog.stop();
          }
        }
      });
    }
  }
  
  @Override
  public void onToolBarSearchByTimeClick(long aSearchTime){
    // A time search is sent as a text query, so 1500 becomes "time:1500".
    onToolBarSearchClick("time:" + aSearchTime);
  }
  
  @Override
  public void onToolBarSearchNextClick() {
    
    // Trace with three entries, index 2 and none accepted: the index goes to 0, 1, then 2 while
    // triesLeft drops to 0, so it stops back at 2. On an empty list the index goes from -1 to 0
    // and nothing is offered.
    int triesLeft = m_SearchData.size();
    do {
      m_CurIndex++;
      if (m_SearchData.size() == m_CurIndex) {
        m_CurIndex = 0;
      }
    // A result the view cannot show is skipped by moving on again; with one result it stops.
    // Each result is tried at most once, so it also stops when every result fails.
    } while (m_SearchData.size() > 0 && m_CurIndex < m_SearchData.size() && !onSetData(m_SearchData.get(m_CurIndex))
        && m_SearchData.size() != 1 && --triesLeft > 0);
  }

  @Override
  public void onToolBarSearchPrevClick() {
    // Starting from -1 with a non-empty list, the index wraps to the last entry, so the first Prev
    // shows the newest result. On an empty list the index only decreases.
    int triesLeft = m_SearchData.size();
    do {
      m_CurIndex--;
      if (m_CurIndex < 0 && m_SearchData.size() > 0) {
        m_CurIndex = m_SearchData.size() - 1;
      }
    } while (m_SearchData.size() > 0 && m_CurIndex < m_SearchData.size() && !onSetData(m_SearchData.get(m_CurIndex))
        && m_SearchData.size() != 1 && --triesLeft > 0);
  }

  @Override
  public void onSearchUpdate(Pa3DataSourceNotificationInterface.UPDATE_STATUS aStatus, Pa3DataSourceNotificationInterface.UPDATE_ERROR aError, List<Pa3SearchUpdateData> aDataList, int aLeftToDecode) {

    switch (aStatus) {
    case IN_PROGRESS:
      Pa3WaitDialog.setWaitMessage(String.format(Pa3StringFactory.Search.SEARCH_ITEMS_LEFT_TO_DECODE, aLeftToDecode));
      m_SearchData.addAll(aDataList);
      // m_HasFirstResult limits this to once per search; clearResults resets it.
      if (aDataList.size() >= m_MessageCountToIgnore && !m_SearchData.isEmpty() && !m_HasFirstResult) {
        m_HasFirstResult = true;
        onToolBarSearchNextClick();
        // The wait dialog closes as soon as a result is shown, even though decoding goes on.
        Pa3WaitDialog.stop();
      }
      break;
    case ABORTED:
      if (aError == Pa3DataSourceNotificationInterface.UPDATE_ERROR.ERROR) {
        Pa3PopupDialog.createMsgDialog(Pa3PopupDialog.DIALOG_TYPE.ODV_DECODER_UNAVAILABLE).showMsgDialog();
      } else if (aError == Pa3DataSourceNotificationInterface.UPDATE_ERROR.DECODER_UNAVAILABLE) {
        Pa3PopupDialog.createMsgDialog(Pa3PopupDialog.DIALOG_TYPE.DECODER_UNAVAILABLE).showMsgDialog();
      }
      Pa3WaitDialog.stop();
      break;
    case COMPLETED:
      // The accumulated batches are replaced by the final list, while m_CurIndex keeps its value.
      m_SearchData.clear();
      m_SearchData.addAll(aDataList);
      Pa3WaitDialog.stop();
      // A single time-stamp result forces a move even when a first result was already shown.
      boolean isTimeStampSearch = m_SearchData.size() == 1 && m_SearchData.get(0).isTimeStampSearch();
      // An empty list with an error other than NONE shows no message here.
      if (m_SearchData.isEmpty() && aError == Pa3DataSourceNotificationInterface.UPDATE_ERROR.NONE) {
        Pa3PopupDialog.showMsgDialogPredefined(Pa3PopupDialog.DIALOG_TYPE.SIMPLE_NOTIFY_DIALOG, Pa3StringFactory.Message.SEARCH_NOT_FOUND);
      } else if (!m_HasFirstResult || isTimeStampSearch) {
        onToolBarSearchNextClick();
      }
      break;
    default:
      break;
    }
  }

  public List<Pa3SearchUpdateData> getSearchData() {
    return m_SearchData;
  }
  
  /**
   * Must run before each new search; otherwise new batches would join old results and the
   * first-result step would not fire again.
   */
  public void clearResults() {
    m_CurIndex = -1;
    m_SearchData.clear();
    m_HasFirstResult = false;
  }
  
  protected int getCountMessageToIgnore() {
    return m_MessageCountToIgnore;
  }
  
  protected void setCountMessageToIgnore(int aCount) {
    m_MessageCountToIgnore = aCount;
  }
  
  public int getCurrentIndex() {
    return m_CurIndex;
  }
}
