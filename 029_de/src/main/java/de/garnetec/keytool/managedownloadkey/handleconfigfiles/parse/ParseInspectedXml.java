/*
 * Collects checked inspection values from an inspection result XML document during SAX parsing.
 * startElement records the current element name and reads the inspection date_time attribute. On
 * inspection_vehicle or inspection_driver it also selects the InspectionResult that later values
 * go into: either a fresh object or the one downloadData returns for the filename attribute.
 * characters parses element text as an int and stores it into that result only while state holds
 * one of the three checked-value constants. endElement clears state and, at the matching end tags,
 * inspectionTime and inspectionResult. Both error callbacks flag downloadData as inconsistent
 * before DefaultHandler handles the exception.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse;

import de.garnetec.keytool.managedownloadkey.constraints.FacadeDownloadData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectionResult;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This Class implements the callbacks for the xml parsing of the inspection result xml file with 
 * SAX. The class saves the parsing informations in the DownloadData Object.
 * 
 *
 */
public class ParseInspectedXml extends DefaultHandler implements ErrorHandler {
    private String currentElement="";
    private FacadeDownloadData downloadData;
    private InspectionResult inspectionResult=null;
    private String fileName=null;
    /**
     * Selects which InspectionResult setter characters uses; -1 means character data is ignored.
     */
    private int state=-1;
    private long inspectionTime=0L;
    public static final int STATE_IDLE                    = 0;
    /**
     * States 1 and 2 have no case in characters, so text seen in them is dropped just as in
     * STATE_IDLE.
     */
    public static final int STATE_UNUSED_1                = 1;
    public static final int STATE_UNUSED_2                = 2;
    public static final int STATE_DRIVING_REST_TIME       = 3;
    public static final int STATE_EVENTS_FAULTS           = 4;
    public static final int STATE_OVERSPEEDING            = 5;
    
    /**
     * Standard constructor for this class
     * 
     * @param downloadData	the downloadData Object where to store the entrys of 
     * 						the inspection xml
     * 
     */
    public ParseInspectedXml(FacadeDownloadData downloadData){
        super();
        // A null argument leaves downloadData null, so the error callbacks and inspection_driver
        // lookups need a non-null argument.
        if (downloadData!=null){
            this.downloadData=downloadData;
        }
    }
    
    /**
     * The handle character callback implementation to handle the character data
     * of a xml-tag.
     */
    @Override
    public void characters(char ch[], int start, int length) throws SAXException {                
        // Any state outside the three checked-value states falls back to -1, so only those states
        // reach the parse below.
        switch(state){
        case ParseInspectedXml.STATE_DRIVING_REST_TIME:
        case ParseInspectedXml.STATE_EVENTS_FAULTS:
        case ParseInspectedXml.STATE_OVERSPEEDING:
            break;
        default:
            this.state=-1;
            break;
        }
        if (state!=-1){
            int value=-1;        
            String text= new String(ch, start, length);
            if (state!=-1){
                try{
                    // The chunk is parsed on its own: "12" gives 12, while "12 " or "x" fails.
                    value=Integer.parseInt(text);			
                }
                
                catch(Exception ex){
                    System.err.println("The value "+this.currentElement+"is invalid. Actual value is: "+text);
                    this.downloadData.setInspectionXMLIsInconsistent();
                    // The flag is set before the throw, so it stays set after the SAXException
                    // stops the parse.
                    throw new SAXException("The value "+this.currentElement+"is invalid. Actual value is: "+text,ex);				
                }
            }
            
            switch (this.state){
            case ParseInspectedXml.STATE_DRIVING_REST_TIME:
                this.inspectionResult.setCheckedDrivingRestTime(value);
                break;
            case ParseInspectedXml.STATE_EVENTS_FAULTS:
                this.inspectionResult.setCheckedEventsFaults(value);
                break;
            case ParseInspectedXml.STATE_OVERSPEEDING:
                this.inspectionResult.setCheckedOverspeeding(value);
                break;
            default:
                this.state=-1;
                break;
            }
        }
        // Reset after every call, so further character data of the same element is not stored
        // again.
        this.state=-1;
    }
    
    /**
     * Implements the end of xml document callback
     */
    @Override
    public void endDocument(){            
    }
    
    /**
     * Handles the end of xml tag callbacks
     */
    @Override
    public void endElement(java.lang.String namespaceURI, java.lang.String localName, java.lang.String qName) throws SAXException{
        this.state=-1;
        this.currentElement=qName;
        // Leaving an inspected element clears the time read from an inspection start tag.
        if (qName.equals("inspected")){
            this.inspectionTime=0;
        }
        if(qName.equals("inspection_vehicle")){
            // After a vehicle block no InspectionResult is selected until the next
            // inspection_vehicle or inspection_driver tag.
            this.inspectionResult=null;
        }
    }
    
    /**
     * Implements the error callback
     */
    @Override
    public void error(SAXParseException exception) throws SAXException {
        // DefaultHandler.error ignores recoverable errors, so parsing goes on with the flag set;
        // fatalError rethrows and stops it.
        this.downloadData.setInspectedXMLIsInconsistent();
        super.error(exception);    
    }
    
    /**
     * Implements the fatal error callback
     */
    @Override
    public void fatalError(SAXParseException exception) throws SAXException {
        this.downloadData.setInspectedXMLIsInconsistent();
        super.fatalError(exception);
    }
    
    /**
     * Implements the start of a xml-tag callback
     */
    @Override
    public void startElement(java.lang.String namespaceURI,java.lang.String localName,java.lang.String qName, Attributes attrs)  throws SAXException{
        this.state=-1;
        this.currentElement=qName;
        
        if (qName.equals("inspection")){
            // A missing or non-numeric date_time makes Long.parseLong throw NumberFormatException
            // out of this callback.
            this.inspectionTime=Long.parseLong(attrs.getValue("date_time"));
        }
        if(qName.equals("inspection_vehicle")){
            this.fileName=attrs.getValue("filename");
            this.inspectionResult=new InspectionResult();
        }
        
        if(qName.equals("inspection_driver")){
            this.fileName=attrs.getValue("filename");
            // Driver values go into the InspectionResult held by the existing equipment download
            // for this file, so no new object is made here.
            this.inspectionResult=downloadData.getEquipmentDownload(fileName).getInspectionResult(fileName);
        }
    }
}
