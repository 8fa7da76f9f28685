package com.jidesoft.list;

import com.jidesoft.swing.CheckBoxListSelectionModel;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * CheckBoxListSelectionModel that support the case if the underline model is a FilterableListModel.
 */
public class CheckBoxListSelectionModelWithWrapper extends CheckBoxListSelectionModel implements ListDataListener, ListSelectionListener {
	private static final long serialVersionUID = 882976179331582167L;
	private CheckBoxListSelectionModel _originalSelectionModel;
	/**
	 * True when the model is a FilterableListModel or is not a ListModelWrapper at all. Range
	 * operations then convert only the two endpoints instead of each index.
	 */
	private boolean _filterableListModelUsed;

	public CheckBoxListSelectionModelWithWrapper() {
        _filterableListModelUsed = false;
        // No model is given here, so no data listener is registered and the flag stays false.
        _originalSelectionModel = createSelectionModel();
        // Changes in the original model come back through valueChanged and are re-fired here.
        _originalSelectionModel.addListSelectionListener(this);
    }

    public CheckBoxListSelectionModelWithWrapper(ListModel dataModel) {
        super(dataModel);
        boolean b = ListModelWrapperUtils.isNormalMode();
        _filterableListModelUsed = false;
        _originalSelectionModel = createSelectionModelFor(dataModel);
        _originalSelectionModel.addListSelectionListener(this);
        if (b) {
        	if (getModel() != null) {
	            getModel().addListDataListener(this);
	            _filterableListModelUsed = dataModel instanceof FilterableListModel || !(dataModel instanceof ListModelWrapper);
	        }
        }
        // This unwraps nested FilterableListModels through getActualModel. The flag stays true
        // only if the chain ends at a model that is not a ListModelWrapper. Reaching any other
        // wrapper sets it to false.
        while (_filterableListModelUsed) {
        	if (b) {
	            if (dataModel instanceof FilterableListModel)
	                dataModel = ((FilterableListModel) dataModel).getActualModel();
	            else
	                break;
        	}
            _filterableListModelUsed = dataModel instanceof FilterableListModel || !(dataModel instanceof ListModelWrapper);
            if(!b)break;
        }
    }

    protected CheckBoxListSelectionModel createSelectionModel() {
        return new CheckBoxListSelectionModel();
    }

    protected CheckBoxListSelectionModel createSelectionModelFor(ListModel dataModel) {
        return new CheckBoxListSelectionModel(dataModel);
    }

    /**
     * Gets the selection model that works on the actual list model.
     *
     * @return selectionModel of the wrapped ListModel.
     */
    public CheckBoxListSelectionModel getOriginalSelectionModel() {
        return _originalSelectionModel;
    }

    public void setModel(ListModel model) {
        boolean b = ListModelWrapperUtils.isAlternateMode();
        if(!b){
	        if (getModel() != null) {
	            // The old model is detached first, so it stops notifying this model once it is
	            // replaced.
	            getModel().removeListDataListener(this);
	        }
        }
        if (!b){
            super.setModel(model);
            // The original model receives the model as passed, before any unwrapping below.
            _originalSelectionModel.setModel(model);
            if (getModel() != null) {
                getModel().addListDataListener(this);
                _filterableListModelUsed = model instanceof FilterableListModel || !(model instanceof ListModelWrapper);
            }
        }
        while (_filterableListModelUsed) {
        	if (!b) {
	            if (model instanceof FilterableListModel)
	                model = ((FilterableListModel) model).getActualModel();
	            else
	                break;
        	}
            _filterableListModelUsed = model instanceof FilterableListModel || !(model instanceof ListModelWrapper);
            if(b){
                break;
            }
        }
    }

    /**
     * Converts a selection change of the original selection model into view indices and fires it to the listeners of
     * this model.
     */
    public void valueChanged(ListSelectionEvent e) {
        int firstIndex = e.getFirstIndex();
        boolean b = ListModelWrapperUtils.isNormalMode();
        int lastIndex = e.getLastIndex();
        boolean isAdjusting = e.getValueIsAdjusting();
        if(b){
            // Adjusting is switched on before firing, and it is reset to false only by a
            // non-adjusting event.
            if(isAdjusting)
                setValueIsAdjusting(isAdjusting);
            if (_filterableListModelUsed) {
                // Only the endpoints are converted. An endpoint with no view index (negative)
                // widens to 0 or to the last row. For example, if both endpoints are hidden in a
                // model of 10 rows, 0..9 is fired.
                int start = ListModelWrapperUtils.getIndexAt(getModel(), firstIndex);
                int end = ListModelWrapperUtils.getIndexAt(getModel(), lastIndex);
                if(b){
                    if(start < 0)
                        start = 0;
                    if(end < 0)
                        end = getModel().getSize() - 1;
                    fireValueChanged(start, end, isAdjusting);
                }
                if(isAdjusting)
                    return;
                setValueIsAdjusting(isAdjusting);
                if(b){
                    return;
                }
            }
        }
        int viewMin = Integer.MAX_VALUE;
        int viewMax = -1;

        // Each actual index in the range is mapped separately. Only results of 0 or more count
        // toward the lowest and highest view index.
        for (int i = firstIndex; i <= lastIndex; i++) {
            int index = ListModelWrapperUtils.getIndexAt(getModel(), i);
            if (b) {
                if (index >= 0) {
                    if (index < viewMin) {
                        viewMin = index;
                    }
                }
                if (index > viewMax) {
                    viewMax = index;
                }
            }

        }
        if(b){
            if (viewMin < 0)
                viewMin = 0;
            if (viewMax < 0)
                viewMax = getModel().getSize() - 1;
            fireValueChanged(viewMin, viewMax, isAdjusting);
        }
        if(isAdjusting)
            return;
        setValueIsAdjusting(isAdjusting);
    }

    public void intervalAdded(ListDataEvent e) {
    }

    public void intervalRemoved(ListDataEvent e) {
    }

    public void contentsChanged(ListDataEvent e) {
    }


	/**
	 * Inserts a range of indices into the current selection. The range is defined by starting index (startIndex) and the
	 * length.
	 *
	 * @param startIndex the beginning of the range to insert
	 * @param length	 the length (in indices) of the range to insert
	 * @param after	  passed on to the original selection model for each inserted index
	 */
	@Override
	public void insertIndexInterval(int startIndex, int length, boolean after) {
		boolean b = ListModelWrapperUtils.isNormalMode();
		// Indices are inserted one at a time, from the end toward the start, so an insert never
		// shifts an index still to be handled. The lower bound is clamped at 0: startIndex -2 with
		// length 4 visits only 1 and 0.
		for (int i = startIndex + length - 1; i >= Math.max(0, startIndex); i--) {
			int index = ListModelWrapperUtils.getActualIndexAt(getModel(), i);
			_originalSelectionModel.insertIndexInterval(index, 1, after);
			if(!b)
				break;
		}
	}

	@Override
	public boolean isSelectedIndex(int index) {
        // The converted index is passed on without a range check.
        int realIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), index);
        return _originalSelectionModel.isSelectedIndex(realIndex);
    }

	/**
	 * Set the selection to be the union of the interval between index0 and index1 (inclusive) and the current selection. If
	 * this represents a change to the current selection, then each ListSelectionListener is notified of the change.
	 *
	 * @param anchorIndex the first index in the interval
	 * @param leadIndex   the last index in the interval
	 * @see #addListSelectionListener
	 * @see #removeListSelectionListener
	 * @see #getListSelectionListeners
	 * @see ListSelectionListener
	 */
	@Override
	public void addSelectionInterval(int anchorIndex, int leadIndex) {
		boolean b = ListModelWrapperUtils.isNormalMode();
        if(b){
            if (_filterableListModelUsed) {
                int fromIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), anchorIndex);
                int toIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), leadIndex);
                if(b){
                    // If either endpoint has no actual index, the selection is left unchanged.
                    if (fromIndex < 0 || toIndex < 0) {
                        return;
                    }
                    _originalSelectionModel.addSelectionInterval(fromIndex, toIndex);
                }
                if(b){
                    return;
                }
            }
        }
        // The arguments may come in either order. Each view index is converted and added on its
        // own, because a contiguous view range may map to scattered actual indices.
        for (int i = Math.min(anchorIndex, leadIndex); i <= Math.max(anchorIndex, leadIndex); i++) {
            int index = ListModelWrapperUtils.getActualIndexAt(getModel(), i);
            _originalSelectionModel.addSelectionInterval(index, index);
            if(!b)
                break;
        }
    }

	/**
	 * Change the selection to be the set difference of the current selection and the indices between index0 and index1
	 * inclusive.
	 * <p/>
	 * If this represents a change to the current selection then notify each ListSelectionListener. Note that the argument
	 * values need not be sorted.
	 *
	 * @param anchorIndex the first index in the interval
	 * @param leadIndex   the last index in the interval
	 * @see #addListSelectionListener
	 * @see #removeListSelectionListener
	 * @see #getListSelectionListeners
	 * @see ListSelectionListener
	 */
	@Override
	public void removeSelectionInterval(int anchorIndex, int leadIndex) {
		boolean b = ListModelWrapperUtils.isNormalMode();
		if (b) {
	        if (_filterableListModelUsed) {
				int fromIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), anchorIndex);
				int toIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), leadIndex);
				if (b) {
	            	if (fromIndex < 0 || toIndex < 0) {
						return;
	            	}
					_originalSelectionModel.removeSelectionInterval(fromIndex, toIndex);
				}
				if(b) {
		        	return;
				}
	        }
        }
		for (int i = Math.min(anchorIndex, leadIndex); i <= Math.max(anchorIndex, leadIndex); i++) {
			int index = ListModelWrapperUtils.getActualIndexAt(getModel(), i);
			_originalSelectionModel.removeSelectionInterval(index, index);
			if(!b)
				break;
		}
	}

	/**
	 * Clears the selection; after calling this method, isSelectionEmpty will return true.
	 */
	@Override
	public void clearSelection() {
		// This model's own state and the original model are both cleared, so neither keeps a stale
		// selection.
		super.clearSelection();
		_originalSelectionModel.clearSelection();
	}

	/**
	 * Removes the indices in the interval anchorIndex, leadIndex (inclusive) from the original selection model, after
	 * converting them to actual indices.
	 *
	 * @param anchorIndex the first index to remove from the selection
	 * @param leadIndex   the last index to remove from the selection
	 */
	@Override
	public void removeIndexInterval(int anchorIndex, int leadIndex) {
		boolean b = ListModelWrapperUtils.isNormalMode();
		if (b) {
	        if (_filterableListModelUsed) {
				int fromIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), anchorIndex);
				int toIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), leadIndex);
				if (b) {
		            if (fromIndex < 0 || toIndex < 0) {
						return;
		            }
					_originalSelectionModel.removeIndexInterval(fromIndex, toIndex);
		        }
			   if(b) {
		        	return;
			   }
	        }
        }
		for (int i = Math.max(anchorIndex, leadIndex); i >= Math.min(anchorIndex, leadIndex); i--) {
			int index = ListModelWrapperUtils.getActualIndexAt(getModel(), i);
			_originalSelectionModel.removeIndexInterval(index, index);
			if(!b)
				break;
		}
	}

	/**
	 * Set the anchor selection index. The anchor selection index not affected by changes to the selection.
	 *
	 * @param index the anchor selection index
	 * @see #getAnchorSelectionIndex
	 */
	@Override
	public void setAnchorSelectionIndex(int index) {
		index = ListModelWrapperUtils.getActualIndexAt(getModel(), index);
		_originalSelectionModel.setAnchorSelectionIndex(index);
	}

	/**
	 * Move the lead selection index. This does not affect the selection.
	 *
	 * @param index the new lead selection index
	 * @see #getLeadSelectionIndex
	 */
	@Override
	public void moveLeadSelectionIndex(int index) {
		index = ListModelWrapperUtils.getActualIndexAt(getModel(), index);
		_originalSelectionModel.moveLeadSelectionIndex(index);
	}

	/**
	 * Set the lead selection index. The lead selection index not affected by changes to the selection.
	 *
	 * @param index the lead selection index
	 * @see #getLeadSelectionIndex
	 */
	@Override
	public void setLeadSelectionIndex(int index) {
		index = ListModelWrapperUtils.getActualIndexAt(getModel(), index);
		_originalSelectionModel.setLeadSelectionIndex(index);
	}

	/**
	 * @return the first selected index in the current selection, or -1 if the selection is empty.
	 * @see #getMaxSelectionIndex
	 */
	@Override
	public int getMinSelectionIndex() {
		boolean b = ListModelWrapperUtils.isAlternateMode();
		if(!b){
	        if (_filterableListModelUsed) {
				// The lowest actual selected index is converted. If it has no view index, the scan
				// moves up toward the highest selected index for the next one that does.
				int minIndex = _originalSelectionModel.getMinSelectionIndex();
	
				int index = ListModelWrapperUtils.getIndexAt(getModel(), minIndex);
				if (!b) {
		            if (index < 0) {
						int index1 = _originalSelectionModel.getMaxSelectionIndex();
						for (int i = minIndex + 1; i <= index1; i++) {
							index = ListModelWrapperUtils.getIndexAt(getModel(), i);
							if (b) {
								return index;
							}
			            	if (index >= 0) {
			            		return index;
			            	}
						}
		            }
				}
				return index;
	        }
        }
		
		// The fallback path visits only selected actual indices and keeps the lowest view index.
		// MAX_VALUE means none was found, and -1 is returned in that case.
		int min = _originalSelectionModel.getMinSelectionIndex();
		int max = _originalSelectionModel.getMaxSelectionIndex();
		int lowestIndex = Integer.MAX_VALUE;
		for (int i = min; i <= max; i++) {
			if (!_originalSelectionModel.isSelectedIndex(i)) {
				continue;
			}
			int index = ListModelWrapperUtils.getIndexAt(getModel(), i);
			if (!b) {
		    	if (index >= 0) {
		    		if (index < lowestIndex) {
		    			lowestIndex = index;
		    		}
		    	}
			}
			if (b) {
		    	break;
			}
		}
        return lowestIndex == Integer.MAX_VALUE ? -1 : lowestIndex;
	}

	@Override
	public int getMaxSelectionIndex() {
		boolean b = ListModelWrapperUtils.isAlternateMode();
		if(!b) {
	        if (_filterableListModelUsed) {
				// This mirrors getMinSelectionIndex, scanning down from the highest selected
				// actual index.
				int maxIndex = _originalSelectionModel.getMaxSelectionIndex();
	
				int index = ListModelWrapperUtils.getIndexAt(getModel(), maxIndex);
				if (!b) {
	            	if (index < 0) {
						int index1 = _originalSelectionModel.getMinSelectionIndex();
						for (int i = maxIndex - 1; i >= index1; i--) {
							index = ListModelWrapperUtils.getIndexAt(getModel(), i);
							if (b) {
								return index;
							}
			            	if (index >= 0) {
			            		return index;
			            	}
						}
	            	}
				}
				return index;
	        }
        }
		
		int max = _originalSelectionModel.getMaxSelectionIndex();
		// Holds the highest view index found so far; -1 is returned when no selected index has a
		// view index.
		int lowestIndex = -1;
		int min = _originalSelectionModel.getMinSelectionIndex();
		for (int i = max; i >= min; i--) {
			if (!_originalSelectionModel.isSelectedIndex(i)) {
				if (b) {
					return lowestIndex;
				}
				continue;
			}
			int index = ListModelWrapperUtils.getIndexAt(getModel(), i);
			if (!b) {
	        	if (index > lowestIndex) {
	        		lowestIndex = index;
	        	}
			}
			if(b) {
        		break;
    		}
		}
		return lowestIndex;
	}

	@Override
	public int getAnchorSelectionIndex() {
		int index = _originalSelectionModel.getAnchorSelectionIndex();
		// The result of getIndexAt is returned as is, so an anchor with no view index comes back
		// negative.
		return ListModelWrapperUtils.getIndexAt(getModel(), index);
	}

	@Override
	public int getLeadSelectionIndex() {
		int index = _originalSelectionModel.getLeadSelectionIndex();
		return ListModelWrapperUtils.getIndexAt(getModel(), index);
	}

	@Override
	public void setSelectionMode(int selectionMode) {
		boolean b = ListModelWrapperUtils.isNormalMode();
		super.setSelectionMode(selectionMode);
		if(b) {
       		// _originalSelectionModel is assigned only after the superclass constructor returns,
       		// so a call made during that constructor finds it null.
       		if (_originalSelectionModel == null) {
       			return;
       		}
		}
		_originalSelectionModel.setSelectionMode(selectionMode);
	}

	@Override
	public void setSelectionInterval(int anchorIndex, int leadIndex) {
		boolean b = ListModelWrapperUtils.isAlternateMode();
		if (!b) {
	        if (_filterableListModelUsed) {
	        	// Both endpoints are converted. If either has no actual index, nothing changes.
	        	anchorIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), anchorIndex);
	        	leadIndex = ListModelWrapperUtils.getActualIndexAt(getModel(), leadIndex);
	        	if (!b) {
	        		if (anchorIndex < 0) {
	        			return;
	        		}
	        	}
	        	if (leadIndex < 0) {
	        		return;
	        	}
	           	_originalSelectionModel.setSelectionInterval(anchorIndex, leadIndex);
	        	if (!b) {
	           		return;
	        	}
	        }
	        // The original selection is cleared first. Adding the range index by index afterwards
	        // leaves exactly the converted view range selected.
	        _originalSelectionModel.clearSelection();
        }
		
        for (int i = Math.min(anchorIndex, leadIndex); i <= Math.max(anchorIndex, leadIndex); i++) {
            int index = ListModelWrapperUtils.getActualIndexAt(getModel(), i);
            _originalSelectionModel.addSelectionInterval(index, index);
            if(b) {
            	break;
            }
        }
	}
}
