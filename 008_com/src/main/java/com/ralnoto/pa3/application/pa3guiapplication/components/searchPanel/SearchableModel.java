package com.ralnoto.pa3.application.pa3guiapplication.components.searchPanel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * Represents the searchable model storing views available in the platform.
 *
 */
public class SearchableModel implements MutableComboBoxModel<String>, Serializable
{
	/** Represents the available views in the platform. */
	List<String> m_Model;
	
	/** Represents the index of the selected item in the model. */
	int m_SelectedItem;
	
	/** Represents the selected value when it is not one of the items in the model. */
	private transient Object m_UnlistedItem;
	
	/** public constructor. */
	public SearchableModel()
	{
		m_Model = new ArrayList<String>();
		m_SelectedItem = 0; 
	}
	
	/**
	 * Parameterized constructor
	 * 
	 * @param aItems represent {@link List} of views added to the model.
	 */
	public SearchableModel( final List<String> aItems)
	{
		this();
		// m_Model is always non-null after this(), so a null aItems list throws
		// NullPointerException in the loop.
		if( m_Model != null)
		{
			// Items are copied without the duplicate check of addElement, so duplicates in aItems
			// are kept.
			for( String item : aItems)
			{
				m_Model.add( item);
			}
		}
	}
	
	/**
	 * Provides information whether given item is available in the model.
	 * 
	 * @param aElem represent {@link String} value representing the item to be tested for availability.
	 * @return {@link Boolean} value representing whether given item value is available in the model.
	 */
	public boolean contains( String aElem)
	{
		return m_Model.contains( aElem);
	}
	
	/**
	 * Method to add the given item in the model.
	 * 
	 * @param aString represents {@link String} denoting the item to be added to the model.
	 */
	@Override
	public void addElement( String aString)
	{
		// Duplicates are skipped here, unlike addAllElements and insertElementAt, which add
		// unconditionally.
		if( !m_Model.contains( aString))
		{
			m_Model.add( aString);
		} 
	}
	
	/**
	 * Method to add list of items in the model.
	 * 
	 * @param aList represents {@link List} of items.
	 */
	public void addAllElements( List<String> aList)
	{
		// Appends every entry, including ones already present.
		m_Model.addAll( aList);
	}
	
	/**
	 * Method to add all elements of model to the current model.
	 * 
	 * @param aModel represents {@link ComboBoxModel} type object.
	 */
	public void addAllElements( ComboBoxModel<String> aModel)
	{
		for( int i = 0; i < aModel.getSize(); i++)
		{
			m_Model.add( aModel.getElementAt( i));
		}
	}
	
	/**
	 * Method to remove the specified element from the model.
	 * 
	 * @param aObj {@link Object} to be removed from the model.
	 */
	@Override
	public void removeElement( Object aObj)
	{
		// Removes the first equal element only; the stored selection index is not adjusted.
		m_Model.remove( aObj);
	}
	
	/**
	 * Method to insert the element at specified index.
	 * 
	 * @param aString {@link String} representation of the item added in the model.
	 * @param aIndex {@link Integer} represents the current location of the element to be inserted.
	 */
	@Override
	public void insertElementAt( String aString, int aIndex)
	{
		// Throws IndexOutOfBoundsException unless 0 <= aIndex <= getSize().
		m_Model.add( aIndex, aString);
	}

	/**
	 * Method to remove the element from specified index .
	 * 
	 * @param aIndex {@link Integer} represents the index the items to be removed.
	 */
	@Override
	public void removeElementAt( int aIndex)
	{
		// Calls the int overload, so this removes by position and shifts later items left.
		m_Model.remove( aIndex);
	}

	/**
	 * Method to set selected item in the model.
	 * 
	 * @param aObj represents {@link Object} type of item to be set.
	 */
	@Override
	public void setSelectedItem( Object aObj)
	{
		// Stores an index for listed items; an item not in the model gives -1 and is kept as the
		// unlisted value instead. With duplicates the last match is chosen.
		m_SelectedItem = m_Model.lastIndexOf( aObj);
		m_UnlistedItem = ( m_SelectedItem == -1) ? aObj : null;
	}
	
	/**
	 * Method to return the selected items.
	 * 
	 * @return {@link Object} representing the selected item. 
	 */
	@Override
	public Object getSelectedItem()
	{
		// The index can go stale after removals, so it is range checked on every read; for
		// example, index 3 with two items left yields null.
		if( m_Model.size() > 0 && m_SelectedItem > -1 && m_SelectedItem < m_Model.size())
		{
			return m_Model.get( m_SelectedItem);
		}
		return m_UnlistedItem;
	}
	
	/**
	 * Method to return the size of model.
	 * 
	 * @return {@link Integer} representing size of the model. 
	 */
	@Override
	public int getSize()
	{
		return m_Model.size();
	}
	
	/**
	 * Method to return the element at specified index.
	 * 
	 * @return {@link String} representation of element present at specified index.
	 */
	@Override
	public String getElementAt( int aIndex)
	{
		return m_Model.get( aIndex);
	}
	
	/**
	 * Yet to be implemented Method to add listener.
	 */
	@Override
	public void addListDataListener( ListDataListener aListDataListener)
	{
	}
	
	/**
	 * Yet to be implemented Method to remove listener.
	 */
	@Override
	public void removeListDataListener( ListDataListener aListDataListener)
	{
	}
}
