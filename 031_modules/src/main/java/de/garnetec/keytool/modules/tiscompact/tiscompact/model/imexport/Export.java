package de.garnetec.keytool.modules.tiscompact.tiscompact.model.imexport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Export.java
 *
 * Writes a header line and value lines into an export file
 */
public class Export
{
    private String header    = "";
    private String[] lines     = new String[0];
    private String separator = ";";
    private String lineSeparator = System.getProperty( "line.separator" );

    /**
     * Creates a new instance of Export
     * @param colHeaders column headers of the export file
     * @param values lines of the export file
     * @param sepSign   separator symbol (e.g. ';',',','.') of the export file
     */
    public Export( String[] colHeaders, ArrayList values, String sepSign )
    {
        // The header is built from sepSign before the separator field is assigned, so it never
        // uses the default ";".
        buildHeader( colHeaders, sepSign );

        // Each value must be a String, or the cast below throws ClassCastException. The lines are
        // written exactly as given, without adding separators.
        lines = new String[values.size()];

        separator = sepSign;

        for( int i = 0; i < lines.length; i++ )
        {
            lines[i] = (String) ( values.get( i ) );
        }
    }

    private void buildHeader( String[] colHeaders, String sepSign )
    {
        StringBuffer strBuffer = new StringBuffer(  );

        for(int i=0; i<colHeaders.length; i++)
        {
            strBuffer.append(colHeaders[i]);
            // Every column, including the last, is followed by the separator; for example
            // {"A","B"} with ";" gives "A;B;".
            strBuffer.append(sepSign);
        }

        header = strBuffer.toString(  );
    }

    /**
     * Write export to file
     * @param fileName   export is stored into this file
     * @throws IOException  if file writing raises an IO-Error
     */
    public void writeExportfile( String fileName )
                          throws IOException
    {
        File       file = new File( fileName );
        // FileWriter uses the platform default charset and overwrites any existing file.
        FileWriter out = new FileWriter( file );

        // When colHeaders is empty the header line is skipped entirely.
        if( header.length() > 0 )
        {
            out.write( header );
            out.write( lineSeparator );
        }

        for( int i = 0; i < lines.length; i++ )
        {
            out.write( lines[i] );
            out.write( lineSeparator );
        }

        // If a write throws, close is never reached and the writer stays open.
        out.close(  );
    }
}
