/*
 * Keeps the current search text and an active flag for a SearchFilterField, which pushes the text
 * in through updateSearch. An object is excluded when the owner's matchesValue rejects it against
 * that text. Method a compares this model with another criterion by text containment.
 */
package com.jidesoft.grid;

/**
 * SearchModel is the filter model that represents the search function.
 */
public class SearchModel extends com.jidesoft.f.a {
    private String _searchText;
    private boolean _active;
    final SearchFilterField owner;

    public SearchModel(SearchFilterField searchFilterField) {
        
    owner = searchFilterField;
    }


    public String getSearchText() {
        return _searchText;
    }

    public void setSearchText(String text) {
        _searchText = text;
    }

    public boolean isActive() {
        return _active;
    }

    public void setActive(boolean active) {
        _active = active;
    }

    public boolean excludesObject(Object object) {
        return !(owner.matchesValue(object, _searchText));
    }

    /**
     * Option setters activate the model before calling updateSearch, which deactivates it at the
     * end, so this returns false during those re-searches.
     */
    @Override
    public boolean a(com.jidesoft.f.l criterion) {
        if (isActive()) {
            return false;
        }
        if (this.getClass() != criterion.getClass()) {
            return false;
        }
        String first = ((SearchModel) criterion).getSearchText();
        String second = getSearchText();
        if (first == null) {
            return true;
        }
        if (second == null) {
            return false;
        }
        // The other text at index 0 counts; a later index counts only if no '*' precedes it. For
        // "ab*cd" against "cd", pos is 3 and the prefix "ab*" holds '*', so false.
        int pos = getSearchText().indexOf(first);

        if (pos < 0) {
            return false;
        }
        else if (pos == 0) {
            return true;
        }
        else {
            String str = getSearchText().substring(0, pos);
            return !str.contains("*");
        }
    }
}
