/*
 * Reads a text file strictly as ASCII into a Vector holding one String per line, in file order.
 * The decoder is set to REPORT, so a byte outside ASCII raises MalformedInputException or
 * UnmappableCharacterException from readFile instead of being replaced. The constructor only fixes
 * the Vector's starting capacity.
 */
package sellatix.util.gui;

import sellatix.util.DebugManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.MalformedInputException;
import java.nio.charset.UnmappableCharacterException;
import java.util.Vector;

/**
 * Alarms file reader
 */

public class ProvAlarmsReader {

    protected InputStreamReader aFileReader;
    protected int initialSize;

    /**
     * open and  read from file.
     */
    public Vector readFile(String path)
            throws FileNotFoundException,
            UnmappableCharacterException,
            MalformedInputException,
            IOException {
        // initialSize only presizes the Vector; the result still grows to hold any number of
        // lines.
        Vector fileData = new Vector(initialSize);

        // set up to read only ASCII chars, reporting anything else
        Charset ASCIICharset = Charset.forName("ASCII");
        CharsetDecoder decoder = ASCIICharset.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPORT);
        decoder.onUnmappableCharacter(CodingErrorAction.REPORT);

        aFileReader = new InputStreamReader(new FileInputStream(path), decoder);

        // read contents of each line
        String line;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(aFileReader);
            // get first Line
            line = reader.readLine();
            fileData.add(line);
            // continue reading each line 
            while ((line = reader.readLine()) != null) {
                fileData.add(line);
            }
        } finally {
            try {
                // Closing the BufferedReader also closes aFileReader and the file stream under it;
                // a close failure is only logged, so an exception thrown while reading still
                // propagates.
                if (reader != null) reader.close();
            } catch (IOException ex) {
                DebugManager.printStackTrace(ex);
            }
        }
        return fileData;
    }

    public ProvAlarmsReader(int initialSize) {
        this.initialSize = initialSize;
    }
}
