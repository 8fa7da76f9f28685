/*
 * Reads a tab-separated table from a stream into column arrays: a line of column names, a line of
 * type names, then data rows up to the first empty line or the end of the stream. Columns typed
 * string go into stringValues, and columns typed integer, float, double, date or sfr go into
 * numericValues, each kept in header order. Tokens left over after the typed columns on a row
 * become that row's name and path. The getters expose string columns before numeric ones, with
 * Path and Name in front when any row had extra tokens.
 */
package com.daltevex.data.table;

import org.apache.commons.lang.text.StrTokenizer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Table model read from a text stream. The first line holds the column names,
 * the second line the column types and the following lines the data. Tokens
 * beyond the typed columns provide the optional Name/Path columns.
 */
public class TextTableModel extends BaseTableModel {
	
    /**
     * Indexed [numeric column][row]; date columns hold numbers of the form yyyymmdd.
     */
    private double[][] numericValues;
    
    /**
     * Indexed [string column][row].
     */
    private String[][] stringValues;
    
    /**
     * Set as soon as any row has tokens after its typed columns, and from then on it applies to
     * every row.
     */
    private boolean hasNameColumns;
    
    private final List paths = new ArrayList();
    
    private final List names = new ArrayList();
    
    private List numericColumnNames;
    
    private List stringColumnNames;
    
    private int rowCount;
    
    /**
     * The constructor reads the whole stream in two passes: one to count and keep the rows so the
     * arrays can be sized, then a second over the kept rows to fill them. The stream is closed at
     * the end.
     */
    public TextTableModel(InputStream inputStream) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        
        // A stream with fewer than two lines makes readLine return null, and trim then throws
        // NullPointerException.
        String headerLine = in.readLine().trim();
        String specLine = in.readLine().trim();
        // keep the data lines, they are read twice
        List dataLines = new ArrayList();
        
        StrTokenizer nameTokens = StrTokenizer.getTSVInstance(headerLine);
        StrTokenizer typeTokens = StrTokenizer.getTSVInstance(specLine);
        
        numericColumnNames = new ArrayList();
        stringColumnNames = new ArrayList();
        
        List headerTypes = new ArrayList();
        
        // Names and types are paired by position; the loop ends when either line runs out of
        // tokens, so extra names or extra types are ignored.
        while (typeTokens.hasNext()) {
            String name = null;
            String type = null;
            
            try {
                type = (String) typeTokens.next();
                name = (String) nameTokens.next();
            }
            catch (NoSuchElementException e) {
                break;
            }
            
            // Type names match case-insensitively, so String and STRING both count as string.
            type = type.trim().toLowerCase();
            
            if (type.equalsIgnoreCase("string")) 
                stringColumnNames.add(name);
            
            List headerType = new ArrayList();
            if (type.equalsIgnoreCase("integer")) {
                numericColumnNames.add(name);
                headerType.add("integer");
            }
            
            if (type.equalsIgnoreCase("double")) {
                numericColumnNames.add(name);
                headerType.add("double");
            }
            
            if (type.equalsIgnoreCase("float")) {
                numericColumnNames.add(name);
                headerType.add("float");
            }
            
            if (type.equalsIgnoreCase("date")) {
                numericColumnNames.add(name);
                headerType.add("date");
            }
            
            if (type.equalsIgnoreCase("sfr")) {
                numericColumnNames.add(name);
                headerType.add("sfr");
            }
            
            if (!type.equalsIgnoreCase("integer") && !type.equalsIgnoreCase("double") && !type.equalsIgnoreCase("date")) {
                type.equalsIgnoreCase("SFr");
            }
            
            // Every type token is kept, unknown ones included, so each data row uses up one token
            // per header column even when that value is not stored.
            headerTypes.add(type);
        }
        
        rowCount = 0;
        String dataLine = in.readLine();
        // An empty line ends the data, so nothing after a blank line is read as rows.
        while (dataLine != null && dataLine.length() > 0) {
            dataLines.add(dataLine);
            rowCount++;
            dataLine = in.readLine();
        }
        
        numericValues = new double[numericColumnNames.size()][rowCount];
        stringValues = new String[stringColumnNames.size()][rowCount];
        
        String dataLine2 = rowCount > 0 ? (String) dataLines.get(0) : null;
        int row = 0;
        while (dataLine2 != null && dataLine2.length() > 0) {
            int currentNumericColumn = 0;
            int currentStringColumn = 0;
            
            StrTokenizer dataValues = StrTokenizer.getTSVInstance(dataLine2);
            for (Iterator types = headerTypes.iterator(); types.hasNext();) {
                String type = (String) types.next();
                if (dataValues.hasNext()) {
                    String dataValue = dataValues.nextToken();
                    // A value written with surrounding double quotes is stored without them.
                    if (dataValue.startsWith("\"") && dataValue.endsWith("\""))
                        dataValue = dataValue.substring(1, dataValue.length() - 1);
                    
                    if (type.equalsIgnoreCase("string")) {
                        stringValues[currentStringColumn][row] = dataValue; 
                        currentStringColumn++;
                    }
                    
                    
                    if (type.equalsIgnoreCase("integer")) {
                        // Integer, float, double and sfr values are all parsed as double; a
                        // non-numeric value throws NumberFormatException out of the constructor.
                        numericValues[currentNumericColumn][row] = Double.parseDouble(dataValue);
                        currentNumericColumn++;
                    }
                    
                    if (type.equalsIgnoreCase("float")) {
                        numericValues[currentNumericColumn][row] = Double.parseDouble(dataValue);
                        currentNumericColumn++;
                    }
                    
                    if (type.equalsIgnoreCase("double")) {
                        numericValues[currentNumericColumn][row] = Double.parseDouble(dataValue);
                        currentNumericColumn++;
                    }
                    
                    if (type.equalsIgnoreCase("date")) {
                        // Dates are written day,month,year and stored as 10000 * year + 100 *
                        // month + day, so for valid dates numeric order matches date order.
                        StringTokenizer dateTokens = new StringTokenizer(dataValue, ",");
                        String day = dateTokens.nextToken();
                        String month = dateTokens.nextToken();
                        String year = dateTokens.nextToken();
                        
                        double numericDate = 10000D * Double.parseDouble(year) + 100D * Double.parseDouble(month) + Double.parseDouble(day);
                        String stringDate = day + "." + month + "." + year; 
                        numericValues[currentNumericColumn][row] = numericDate;
                        currentNumericColumn++;
                    }
                    
                    if (type.equalsIgnoreCase("sfr")) {
                        numericValues[currentNumericColumn][row] = Double.parseDouble(dataValue);
                        currentNumericColumn++;
                    }
                }
            }
            int tokens = 0;
            List allTokens = new ArrayList();
            // Tokens left after the typed columns are collected in order, then the row index is
            // appended as a final element.
            while (dataValues.hasNext()) {
                hasNameColumns = true;
                allTokens.add(dataValues.nextToken());
                tokens++;
            }
            allTokens.add(Integer.toString(row));
            
            // The path holds the extra tokens without the appended index, and the name is the
            // first element; extra tokens a and b give name a and path {a, b}, while a row with
            // none gets its row index as name and an empty path.
            String[] path = new String[allTokens.size() - 1];
            
            this.names.add((String) allTokens.get(0));
            
            for (int i=0; i < allTokens.size() - 1; i++)
                path[i] = (String) allTokens.get(i);
            paths.add(path);
            
            row++;
            dataLine2 = row < rowCount ? (String) dataLines.get(row) : null;
        }
        
        // Closing the reader also closes the supplied stream; if parsing throws first, it stays
        // open.
        in.close();
        
    }
    
    @Override
    public Class getColumnClass(int columnIndex) {
        int index = hasNameColumns ? columnIndex - 2 : columnIndex;
        switch (index) {
        	case -1:
        		return String.class; // Name
        	case -2:
        		return String[].class; // Path
        	default:
        		// Indexes below the string-column count are strings and the rest are Double, which
        		// matches the order getValueAt uses.
        		return index < stringColumnNames.size() ? String.class : Double.class;
        }
    }
    
    
    
    public int getColumnCount() {
        return (hasNameColumns ? 2 : 0) + stringColumnNames.size() + numericColumnNames.size();
    }
    
    @Override
    public String getColumnName(int columnIndex) {
        int index = hasNameColumns ? columnIndex - 2 : columnIndex;
        switch (index) {
    	case -2:
    		return "Path";
    	case -1:
    		return "Name";
    	default:
    		return index < stringColumnNames.size() ? (String) stringColumnNames.get(index)
    				: (String) numericColumnNames.get(index - stringColumnNames.size());
    	}
    }
    
    public int getRowCount() {
        return rowCount;
    }
    
    public Object getValueAt(int row, int column) {
        int index = hasNameColumns ? column - 2 : column;
        switch (index) {
    		case -2:
    			return paths.get(row);
    		case -1:
    			return names.get(row);
    		default:
    			// A numeric cell is boxed on every call; a cell left unfilled by a short row reads
    			// as 0.0 if numeric and null if a string.
    			return index < stringColumnNames.size() ? stringValues[index][row]
    				: new Double(numericValues[index - stringColumnNames.size()][row]);
    	}
    }
    
}
