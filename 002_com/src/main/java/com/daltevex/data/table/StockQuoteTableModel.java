/*
 * Downloads quotes for a list of symbols over HTTP and serves them as a fixed 25-column table. The
 * constructor requests one page at a time and parses each non-blank response line into a
 * StockQuote. It keeps the first quote seen for each symbol and reports progress to an optional
 * ProgressMonitor. Network and parse failures are printed rather than thrown, so the table may end
 * up with fewer rows or none. getValueAt, getColumnName and getColumnClass share one column order,
 * in which column 4 is derived rather than stored.
 */
package com.daltevex.data.table;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ProgressMonitor;

public class StockQuoteTableModel extends BaseTableModel {

    private DateFormat dateFormat = new SimpleDateFormat("y-M-d");
    
    /**
     * Quotes read from the Yahoo finance CSV service.
     */
     List quotes = new ArrayList();
    
    /**
     * Blocks the calling thread for the whole download; a null pm turns off both progress
     * reporting and cancellation.
     */
    public StockQuoteTableModel(final String[] symbols, ProgressMonitor pm) {
        
        if (pm != null) {
            // Progress is the page offset h, which grows by 50 per page against a maximum of 500,
            // so more than ten pages push the value past the maximum.
            pm.setMaximum(500);
            pm.setProgress(1);
        }
        
        try {
            final StringBuffer symbolNames = new StringBuffer();
            // {"A","B","C"} becomes "A,B,C"; an empty array gives an empty list in the request.
            for (int i=0; i < symbols.length; i++) {
                symbolNames.append(symbols[i]);
                if (i < symbols.length - 1)
                    symbolNames.append(",");
            }
            
            if (pm != null)
                pm.setNote(symbolNames.toString());
            
            // request further pages, moving the offset h by 50, until a page brings no new symbol
            
    		int h = 0;
    		// Symbols already read on an earlier page are dropped, and a page made only of such
    		// symbols ends the loop.
    		final Set symbolsRead = new HashSet();
    		while (true) {
    		    boolean haveNewSymbols = false;
    		    
        		// The symbols are joined with commas and sent as a single request. The setting
        		// treemap.quotes.url points the request at another server.
        		final String urlName = System.getProperty("treemap.quotes.url", "http://finance.yahoo.com") + "/d/quotes.csv?s="+symbolNames+"&f=snl1c6va2xj1b4j4dyekjm3m4rr5p5p6s7op&e=.csv" + "&h=" + h;
        		final URL url = new URL(urlName);
        		final BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
                String line = null;
                boolean isFirst = true;
                while((line = br.readLine()) != null) {
                    if (line.trim().length() > 0) {
        		        try {
                    		final StockQuote quote = new StockQuote(this, line);
                    		if (!symbolsRead.contains(quote.symbol)) {
                    		    symbolsRead.add(quote.symbol);
                                quotes.add(quote);
                                haveNewSymbols = true;
                    		}
        		        } catch (RuntimeException err) {
        		            err.printStackTrace();
        		        }
                    } else {
                        if (isFirst)
                            haveNewSymbols = false;
                    }
                    isFirst = false;
                }
                
                // h advances before progress is reported, so the monitor shows 50 after the first
                // page and 100 after the second.
                h += 50;
        		br.close();

        		if (pm != null) {
        		    pm.setProgress(h);
        		}
        		
    		    // Stops on a page with no new symbol or when the user cancels; cancellation is
    		    // only checked after a whole page has been read.
    		    if (!haveNewSymbols || pm != null && pm.isCanceled()) {
    		        break;
    		    }	
    		}
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached whether the loop ended normally or through an exception, so the monitor always
        // finishes at its maximum.
        if (pm != null)
            pm.setProgress(pm.getMaximum());
    }
    
    public int getRowCount() {
        return quotes.size();
    }
    
    public int getColumnCount() {
        return 25;
    }

    /**
     * A row outside 0 to size-1 throws from the list; a column outside 0 to 24 returns null.
     */
    public Object getValueAt(final int row, final int column) {
        final StockQuote quote = (StockQuote) quotes.get(row);
        switch (column) {
            case 0:
                return quote.symbol; // Identifier
            case 1:
                return quote.exchange; // Stock exchange
            case 2:
                return quote.name;  // Name
            case 3:
                return quote.marketCap;
            case 4:
                // without a previous close the plain change is returned
                return quote.change != null && quote.previousClose != null ? new Double(quote.change.doubleValue() / (quote.previousClose.doubleValue() /100d)) : quote.change;
            case 5: // Change
            	return quote.change;
            case 6:
                return quote.price;
            case 7:
                return quote.volume;
            case 8:
                return quote.averageVolume;
            case 9:
                return quote.bookValue;
            case 10:
                return quote.ebitda;
            case 11:
                return quote.dividendPerShare;
            case 12:
                return quote.dividendYield;
            case 13:
                return quote.earningsPerShare;
            case 14:
                return quote.high52Week;
            case 15:
                return quote.low52Week;
            case 16:
                return quote.movingAverage50Days;
            case 17:
                return quote.movingAverage200Days;
            case 18:
                return quote.priceEarningsRatio;
            case 19:
                return quote.priceEarningsGrowthRatio;
            case 20:
                return quote.priceSalesRatio;
            case 21:
                return quote.priceBookRatio;
            case 22:
                return quote.shortRatio;
            case 23:
                return quote.open;
            case 24:
                return quote.previousClose;
        }

        return null;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0: // Symbol
                return String.class; 
            case 1: // Stock exchange
                return String.class; 
            case 2: // Name
                return String.class; 
            // Columns 3 to 24, including the derived percentage in column 4, all hold Double
            // values or null.
            default:
                return Double.class;
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "Symbol";
            case 1:
                return "Stock exchange";
            case 2:
                return "Name";
            case 3:
                return "Market cap";
            case 4:
                return "% Change";
            case 5:
                return "Change";
            case 6:
                return "Price";
            case 7:
                return "Volume";
            case 8:
                return "Avg daily volume";
            case 9:
                return "Book value";
            case 10:
                return "EBITDA";
            case 11:
                return "Dividend per share";
            case 12:
                return "Dividend yield";
            case 13:
                return "Earnings per share";
            case 14:
                return "52-week high";
            case 15:
                return "52-week low";
            case 16:
                return "50 days moving avg";
            case 17:
                return "200 days moving_avg";
            case 18:
                return "Price earnings ratio";
            case 19:
                return "Price earnings growth ratio";
            case 20:
                return "Price sales ratio";
            case 21:
                return "Price book ratio";
            case 22:
                return "Short ratio";
            case 23:
                return "Open";
            case 24:
                return "Previous close";
        }

        return null;
    }

}
