package de.garnetec.keytool.modules.breach.checkWizard;

import java.util.Hashtable;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Report data source over the shared print hashtable: plain keys are global values, row fields are
 * stored as name plus row index, e.g. "P5.A0".
 */
public class BreachDataSource implements JRDataSource {

	/**
	 * Datenstruktur
	 */
	private Hashtable data;
	
	/**
	 * Zeiger auf die aktuelle Zeile
	 */
	private int rowIndex = -1;
	
	
	/**
	 * Constructor
	 * @param input
	 */
	public BreachDataSource(Hashtable input) {
		this.data = input;
	}
	
	/**
	 * Ermittelt zu einem Feld den Wert
	 * 
	 * @param field
	 * @return
	 * @throws JRException
	 */
	public Object getFieldValue(JRField field) throws JRException {

		Object value = null;
        String fieldName = field.getName();	
		value = data.get(fieldName);
		
        if ( value == null ) {
        	// Falls back to the row-suffixed key, so field "P5.A" in row 2 reads "P5.A2".
        	value = data.get( fieldName + rowIndex);
	        // Fehlende Werte mit einem leeren String auffuellen
        	if (value == null)
        		value = new String();
        }
        return value;
        
    } // Ende getFieldValue()
	
	/**
	 * Schaltet auf die naechste Zeile weiter
	 * 
	 * @return
	 * @throws JRException
	 */
    public boolean next() throws JRException {

    	boolean ret = true;
    	// The first call always succeeds, giving one row even when no table rows exist.
    	rowIndex++;
    	// Die Struktur enthaelt fuer keine Parameter irgendwelche eigentlichen Werte.
    	// Suche in der Hashtable nach dem Datenelement P5.length, als das es den Tabellen-
    	// Bereich auszeichnet
    	if ( rowIndex > 0 )
    	{
    		// Needs "P5.length" as a decimal string once rowIndex reaches 1; with length 3 rows 0,
    		// 1 and 2 are returned.
    		ret = ( rowIndex < Integer.parseInt((String)data.get("P5.length")));
    	}
    	
    	return ret;
          
    } // Ende next()
}
