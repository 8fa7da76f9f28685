package com.jidesoft.grid;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.aJ;
import com.jidesoft.swing.ao;
import com.jidesoft.swing.bg;
import com.jidesoft.utils.Lm;
import com.jidesoft.utils.Q;
import com.jidesoft.utils.k;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;

/**
 * SearchFilterField is a text field that allows user to search the table contents.
 */
public abstract class SearchFilterField extends bg {
    /**
     * Delay in milliseconds between an edit and the search. A negative value makes the clear
     * button run the search at once.
     */
    private int _delay = 200;

    protected String _searchText = "";
    protected com.jidesoft.f.l _model;

    private boolean _caseSensitive = false;
    private boolean _fromStart = false;
    private boolean _fromEnd = false;
    private Icon _resetIcon;
    private Icon _clearIcon;
    private Icon _searchIcon;
    private static Icon _defaultResetIcon;
    private static Icon _defaultClearIcon;
    private static Icon _defaultSearchIcon;
    private boolean _regexEnabled = false;
    private boolean _wildcardEnabled = false;
    /**
     * Created on first use by getMatcher, so it is never null when read through that getter.
     */
    private Q _matcher = null; // converts wildcard text into a regex
    private Color _errorColor;
    private boolean _invalid = false;
    private fa _searchListener;

    static {
        // verifies the license classes before anything else is set up
        try {
            // Any change to the method count of Lm ends the process here, before the icons are
            // loaded.
            if (Lm.class.getDeclaredMethods().length != 26) {
                System.err.println("The Lm class is invalid, exiting ...");
                System.exit(-1);
            }
        }
        catch (Exception e) {
            System.exit(-1);
        }
        if (!com.jidesoft.utils.A.a(4)) {
            Lm.showInvalidProductMessage(SearchFilterField.class.getName(), 4);
        }
        _defaultResetIcon = IconsFactory.getImageIcon(SearchFilterField.class, "icons/quick_search_reset.png");
        _defaultClearIcon = null;
        _defaultSearchIcon = IconsFactory.getImageIcon(SearchFilterField.class, "icons/quick_search.png");
    }

    public SearchFilterField() {
        super();
        // getSearchIcon falls back to the shared default because _searchIcon is still null while
        // the constructor runs.
        a(getSearchIcon());
        _model = createModel();
        f.setOpaque(true);
    }

    /**
     * Gets the delay between the change event on the search text field and the real searching action.
     * 
     * @return the delay in ms.
     */
    public int getDelay() {
        return _delay;
    }

    /**
     * Sets the delay between the changed event on the search text field and the real searching action. When user types
     * in the search box, you can have a delay so that the search won't happen immediately after the user type in a key.
     * 
     * @param delay
     *            the delay in ms.
     */
    public void setDelay(int delay) {
        _delay = delay;
    }

    @Override
    protected void g() {
        super.g();
        // The listener must exist before installListeners runs, or a null listener would be
        // registered on the document.
        _searchListener = new fa(this);
        installListeners();
        updateUI();
    }

    /**
     * Adds listeners to the search text field.
     */
    public void installListeners() {
        H().getDocument().addDocumentListener(_searchListener);
        H().addActionListener(_searchListener);
    }

    /**
     * Removes listeners from the search text field.
     */
    public void uninstallListeners() {
        H().getDocument().removeDocumentListener(_searchListener);
        H().removeActionListener(_searchListener);
    }

    /**
     * Gets the reset icon for the button.
     * <p/>
     * Default to image icon "icons/quick_search_reset.png"
     * 
     * @return the icon
     */
    public Icon getResetIcon() {
        // A null icon field means the shared default is used, so setting the field to null
        // restores the default.
        return _resetIcon == null ? _defaultResetIcon : _resetIcon;
    }

    /**
     * Gets the clear icon for the button.
     * <p>
     * The default value is null.
     * 
     * @return the icon
     */
    public Icon getClearIcon() {
        return _clearIcon == null ? _defaultClearIcon : _clearIcon;
    }

    /**
     * Gets the search icon for the button.
     * <p/>
     * The default one is icons/quick_search.png
     * 
     * @return the icon
     */
    public Icon getSearchIcon() {
        return _searchIcon == null ? _defaultSearchIcon : _searchIcon;
    }

    @Override
    protected AbstractButton m() {
        JButton button = new eY(this);
        button.addActionListener(new ClearAction(this));

        // The button cannot take focus, so clicking it leaves the caret in the text field.
        button.setRequestFocusEnabled(false);
        button.setFocusable(false);
        return button;
    }

    /**
     * Creates the filter model.
     * 
     * @return the filter model.
     */
    protected com.jidesoft.f.l createModel() {
        return new SearchModel(this);
    }

    /**
     * Gets the filter model attached to this SearchFilterField.
     * 
     * @return the model, or null if the search text is empty.
     */
    public com.jidesoft.f.l getModel() {
        // Whitespace-only text counts as empty, so no filter applies and callers get null rather
        // than the model.
        if (_searchText == null || _searchText.trim().length() == 0) {
            return null;
        }
        else {
            return _model;
        }
    }

    @Override
    protected ao o() {
        final ao popupMenu = super.o();

        ButtonGroup group = new ButtonGroup();
        JMenuItem caseSensitive = popupMenu.add(new JRadioButtonMenuItem(getLocalizedString("Filter.caseSensitive.text")));
        caseSensitive.setMnemonic(getLocalizedString("Filter.caseSensitive.mnemonic").charAt(0));
        caseSensitive.setName("Filter.caseSensitive");
        caseSensitive.setSelected(isCaseSensitive());
        group.add(caseSensitive);
        caseSensitive.addActionListener(new CaseSensitiveAction(this));

        JMenuItem caseInSensitive = popupMenu.add(new JRadioButtonMenuItem(getLocalizedString("Filter.caseInsensitive.text")));
        caseInSensitive.setMnemonic(getLocalizedString("Filter.caseInsensitive.mnemonic").charAt(0));
        caseInSensitive.setName("Filter.caseInsensitive");
        caseInSensitive.setSelected(!isCaseSensitive());
        group.add(caseInSensitive);
        caseInSensitive.addActionListener(new CaseInsensitiveAction(this));

        popupMenu.addSeparator();

        JMenuItem wildcard = popupMenu.add(new JCheckBoxMenuItem(getLocalizedString("Filter.useWildcards.text")));
        wildcard.setMnemonic(getLocalizedString("Filter.useWildcards.mnemonic").charAt(0));
        wildcard.setName("Filter.useWildcards");
        wildcard.setSelected(isWildcardEnabled());
        wildcard.addActionListener(new WildcardAction(this));

        JMenuItem regex = popupMenu.add(new JCheckBoxMenuItem(getLocalizedString("Filter.useRegex.text")));
        regex.setMnemonic(getLocalizedString("Filter.useRegex.mnemonic").charAt(0));
        regex.setName("Filter.useRegex");
        regex.setSelected(isRegexEnabled());
        regex.addActionListener(new RegexAction(this));

        popupMenu.addSeparator();

        ButtonGroup group2 = new ButtonGroup();
        JMenuItem fromStart = popupMenu.add(new JRadioButtonMenuItem(getLocalizedString("Filter.matchFromStart.text")));
        fromStart.setMnemonic(getLocalizedString("Filter.matchFromStart.mnemonic").charAt(0));
        fromStart.setName("Filter.matchFromStart");
        // Match exactly is start plus end, so "from start" is checked only when the end flag is
        // off.
        fromStart.setSelected(isFromStart() ? !isFromEnd() : false);
        group2.add(fromStart);
        fromStart.addActionListener(new MatchFromStartAction(this));

        JMenuItem exactly = popupMenu.add(new JRadioButtonMenuItem(getLocalizedString("Filter.matchExactly.text")));
        exactly.setMnemonic(getLocalizedString("Filter.matchExactly.mnemonic").charAt(0));
        exactly.setName("Filter.matchExactly");
        exactly.setSelected(isFromStart() ? isFromEnd() : false);
        group2.add(exactly);
        exactly.addActionListener(new MatchExactlyAction(this));

        JMenuItem anywhere = popupMenu.add(new JRadioButtonMenuItem(getLocalizedString("Filter.matchAnywhere.text")));
        anywhere.setMnemonic(getLocalizedString("Filter.matchAnywhere.mnemonic").charAt(0));
        anywhere.setName("Filter.matchAnywhere");
        // Match anywhere is checked when neither flag is set. A lone end flag leaves all three
        // buttons unchecked.
        anywhere.setSelected(!(isFromStart() || isFromEnd()));
        group2.add(anywhere);
        anywhere.addActionListener(new MatchAnywhereAction(this));

        return popupMenu;
    }

    /**
     * Updates the Filter based on the given value.
     * 
     * @param value
     *            the value to update with the filter
     */
    public abstract void updateFilter(String value);

    /**
     * Updates the search.
     */
    public void updateSearch() {
        // trim the text before we apply the filter
        String oldText = _searchText;
        String text = getText();
        // Going from empty to empty changes nothing, so the filter and property events are
        // skipped.
        if ("".equals(_searchText) && "".equals(text)) {
            setModelActive(false);
            return;
        }
        _searchText = text;

        if (_model != null && _model instanceof SearchModel) {
            ((SearchModel) _model).setSearchText(_searchText);
        }

        updateFilter(text);

        // When matching ignores case, a change that only alters case fires no "searchText" event.
        boolean equals = isCaseSensitive() ? aJ.a(oldText, text) : aJ.a(oldText == null ? null : oldText.toLowerCase(), text == null ? null : text.toLowerCase());
        if (!equals) {
            firePropertyChange("searchText", oldText, text);
        }
        // Setters turn the model on before calling here, and it is always turned off again when
        // the update ends.
        setModelActive(false);
    }

    protected void setModelActive(boolean active) {
        if (_model == null) {
            return;
        }

        if (_model instanceof SearchModel) {
            ((SearchModel) _model).setActive(active);
        }
    }

    /**
     * Gets the search text from the value object in table cell.
     * 
     * @param value
     *            the value at the cell.
     * @return the search text.
     */
    protected String toSearchText(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Determines whether the cell value matches the filter criterion.
     * 
     * @param value
     *            the cell value object
     * @param pattern
     *            the filter pattern
     * @return true if the value matches the criterion, otherwise false.
     */
    protected boolean matchesValue(Object value, String pattern) {
        if (pattern != null) {
            // The pattern and the cell text are lower-cased the same way, so case-insensitive
            // plain-text checks compare like with like.
            pattern = isCaseSensitive() || isRegexEnabled() ? pattern : pattern.toLowerCase();
        }
        String searchText = toSearchText(value);
        return searchText != null ? matchesText(isCaseSensitive() ? searchText : searchText.toLowerCase(), pattern) : false;
    }


    /**
     * Determines whether the cell value matches the filter criterion.
     * 
     * @param value
     *            the cell value object
     * @param pattern
     *            the filter pattern
     * @return true if the value matches the criterion, otherwise false.
     */
    public boolean matches(Object value, String pattern) {
        return matchesValue(value, pattern);
    }


    /**
     * Determines whether the cell value matches the filter criterion.
     * 
     * @param value
     *            the cell value - in this case it will be a string
     * @param pattern
     *            the filter pattern
     * @return true if the value matches the criterion, otherwise false.
     */
    protected boolean matchesText(String value, String pattern) {
        String searchText = pattern;
        // An empty or whitespace pattern matches every value, so nothing is filtered out.
        if (searchText == null || searchText.trim().length() == 0) {
            return true;
        }

        if (!isCaseSensitive() && !isRegexEnabled())
            searchText = searchText.toLowerCase();
        String stringToSearch = value;

        if (isWildcardEnabled()) {
            String convertedText = getMatcher().a(searchText);
            // If the converter returns the text unchanged, it held no wildcard. It is then matched
            // as plain text with the same start and end rules, skipping the regex engine.
            if (searchText.equals(convertedText)) {
                // no wildcard in the text, so it is matched as plain text
                if (isFromStart()) {
                    if (isFromEnd()) {
                        return stringToSearch.equals(searchText);
                    }
                    else {
                        return stringToSearch.startsWith(searchText);
                    }
                }
                else {
                    return stringToSearch.indexOf(searchText) != -1;
                }
            }
            // became regex
            searchText = convertedText;
        }
        else if (!isRegexEnabled()) {
            if (isFromStart()) {
                if (isFromEnd()) {
                    return stringToSearch.equals(searchText);
                }
                else {
                    return stringToSearch.startsWith(searchText);
                }
            }
            else {
                return stringToSearch.indexOf(searchText) != -1;
            }
        }

        // Anchors are added only when missing, so a typed "^abc" is not doubled into "^^abc".
        if (isFromStart()) {
            if (!searchText.startsWith("^"))
                searchText = "^" + searchText;
        }
        if (isFromEnd()) {
            if (!searchText.endsWith("$"))
                searchText = searchText + "$";
        }
        try {
            // Regex patterns are also compiled case-insensitive, so in that mode upper-case
            // classes in the pattern still match.
            Pattern p = Pattern.compile(searchText, isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(stringToSearch);
            return m.find();
        }
        catch (PatternSyntaxException e) {
            // A regex that does not compile, while the user is still typing, hides every row
            // instead of throwing.
            return false;
        }
    }

    /**
     * Checks if the filter is case sensitive.
     * 
     * @return true or false.
     */
    public boolean isCaseSensitive() {
        return _caseSensitive;
    }

    /**
     * Whether this filter is case sensitive.
     * <p/>
     * The default value is false.
     * 
     * @param caseSensitive
     *            true if case sensitive.
     */
    public void setCaseSensitive(boolean caseSensitive) {
        if (this._caseSensitive == caseSensitive) {
            return;
        }
        boolean oldValue = this._caseSensitive;
        this._caseSensitive = caseSensitive;
        // Filtering is re-run only when there is search text. The property change fires either
        // way.
        if (_searchText != null && _searchText.length() != 0) {
            setModelActive(true);
            updateSearch();
        }
        firePropertyChange("caseSensitive", oldValue, this._caseSensitive);
    }

    /**
     * Checks if the filter starts with the pattern.
     * 
     * @return true or false.
     */
    public boolean isFromStart() {
        return _fromStart;
    }

    /**
     * Whether this filter starts with the pattern.
     * <p/>
     * The default value is false.
     * 
     * @param fromStart
     *            true if starts with.
     */
    public void setFromStart(boolean fromStart) {
        if (this._fromStart == fromStart) {
            return;
        }
        boolean oldValue = this._fromStart;
        this._fromStart = fromStart;
        if (_searchText != null && _searchText.length() != 0) {
            setModelActive(true);
            updateSearch();
        }
        firePropertyChange("fromStart", oldValue, this._fromStart);
    }

    /**
     * Checks if the filter end with the pattern.
     * 
     * @return true or false.
     */
    public boolean isFromEnd() {
        return _fromEnd;
    }

    /**
     * Whether this filter ends with the pattern.
     * <p/>
     * The default value is false.
     * 
     * @param fromEnd
     *            true if ends with.
     */
    public void setFromEnd(boolean fromEnd) {
        if (this._fromEnd == fromEnd) {
            return;
        }
        boolean oldValue = this._fromEnd;
        this._fromEnd = fromEnd;
        if (_searchText != null && _searchText.length() != 0) {
            setModelActive(true);
            updateSearch();
        }
        firePropertyChange("fromEnd", oldValue, this._fromEnd);
    }

    /**
     * Sets the search text into the text field.
     * 
     * @param text
     *            the search text
     */
    public void setText(String text) {
        if (H() != null) {
            H().setText(text);
        }
    }

    /**
     * Gets the search text from the text field.
     * 
     * @return the search text.
     */
    public String getText() {
        // The text is trimmed, so leading and trailing spaces never reach the filter.
        return H() != null ? H().getText().trim() : "";
    }

    /**
     * Gets the localized string for the key from the resource bundle.
     * 
     * @param key
     *            the key
     * @return the string in the bundle.
     */
    public String getLocalizedString(String key) {
        // Keys starting with "Lucene" get an empty string without a bundle lookup.
        return key == null || key.startsWith("Lucene") ? "" : cY.a(getLocale()).getString(key);
    }

    public boolean isWildcardEnabled() {
        return _wildcardEnabled;
    }

    /**
     * Sets the flag to accept wildcard. Enabling it disables regex.
     * 
     * @param wildcardEnabled
     *            flag to set if enable wildcard.
     */
    public void setWildcardEnabled(boolean wildcardEnabled) {
        if (_wildcardEnabled == wildcardEnabled)
            return;

        boolean oldValue = _wildcardEnabled;
        _wildcardEnabled = wildcardEnabled;
        // Wildcard and regex exclude each other. This calls setRegexEnabled(false), which returns
        // early because its own flag check cannot recurse back.
        if (_wildcardEnabled) {
            setRegexEnabled(false);
        }
        if (_searchText != null && _searchText.length() != 0) {
            setModelActive(true);
            updateSearch();
        }
        firePropertyChange("wildcardEnabled", oldValue, _wildcardEnabled);
    }

    public boolean isRegexEnabled() {
        return _regexEnabled;
    }

    /**
     * Sets the flag to accept regex. Enabling it disables wildcard.
     * 
     * @param regexEnabled
     *            flag to set if enable regex.
     */
    public void setRegexEnabled(boolean regexEnabled) {
        if (_regexEnabled == regexEnabled)
            return;

        boolean oldValue = _regexEnabled;
        _regexEnabled = regexEnabled;
        // The reverse side of the mutual exclusion with wildcard mode.
        if (_regexEnabled) {
            setWildcardEnabled(false);
        }
        if (_searchText != null && _searchText.length() != 0) {
            setModelActive(true);
            updateSearch();
        }
        firePropertyChange("regexEnabled", oldValue, _regexEnabled);
    }

    /**
     * Gets the matcher that converts wildcard text into a regex. When it's null, it will create the default one.
     * 
     * @return the matcher.
     */
    public Q getMatcher() {
        if (_matcher == null) {
            _matcher = new k();
        }
        return _matcher;
    }

    protected void updateErrorColor(boolean valid) {
        // Nothing changes the colour unless the field is marked invalid. Only then does valid
        // restore the look-and-feel foreground.
        if (!isInvalid()) {
            return;
        }
        if (!valid) {
            f.setForeground(getErrorColor());
        }
        else {
            f.setForeground(UIDefaultsLookup.getColor("TextField.foreground"));
        }
    }

    /**
     * Gets the error color. The default value is Color.RED.
     * 
     * @return the error color.
     */
    public Color getErrorColor() {
        return _errorColor == null ? Color.RED : _errorColor;
    }

    /**
     * Detects if the text field contains error.
     * 
     * @return true if it contains error.
     */
    public boolean isInvalid() {
        return _invalid;
    }


}
