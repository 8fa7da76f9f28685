/*
 * Builds named inspection profiles from an inspection configuration XML document during SAX
 * parsing and hands them to downloadData at the end. Each inspection start tag creates a fresh
 * Properties object, fills it with default values and registers it in profiles under its name
 * attribute. The known child elements then set currentTag, and characters overwrites the matching
 * property with the element text. currentTag and currentText are shared state: startElement sets
 * and clears them, characters reads them, and endElement resets the tag. endDocument passes the
 * whole profile table on, and the error callbacks flag the inspection data as inconsistent.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf;

import java.util.Hashtable;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This Class implements the callbacks for the xml parsing of the inspection xml file with 
 * SAX. The class saves the parsing informations in an DownloadData Object.
 * 
 *
 */
public class ParseInspectionXml extends DefaultHandler implements ErrorHandler {
    /**
     * Read from the inspections root tag; stays empty when that tag has no version attribute.
     */
    private String version="";
    private DownloadDataInitIf downloadData;
    /**
     * Profile being filled; the same object is stored in profiles, so later setProperty calls
     * change the stored entry. Child elements read before the first inspection tag write into this
     * initial object, which is never put into profiles.
     */
    private Properties profileProperties=new Properties();
    /**
     * Code of the element whose text is being read, one of the constants below; -1 means its text
     * is ignored.
     */
    private int currentTag=-1;
    private String currentElement="";
    /**
     * Collects all character chunks of one element, since SAX may split an element's text over
     * several characters calls.
     */
    private StringBuffer currentText=new StringBuffer();
    /**
     * Overwritten from each inspection tag's name attribute before it is used.
     */
    private String profileName="default";
    /**
     * Maps profile name to its Properties; a repeated name replaces the earlier profile.
     */
    private Hashtable profiles=new Hashtable();
    /**
     * Tag codes used only to route element text in characters; their values just need to be
     * distinct and not -1.
     */
    public final static int CONTINOUS_DRIVING_TIME           = 0;
    public final static int CONTINOUS_REST_TIME              = 1;
    public final static int DAILY_DRIVING_TIME               = 2;
    public final static int DAILY_REST_TIME                  = 3;
    public final static int WEEKLY_DRIVING_TIME              = 4;
    public final static int DOUBLE_WEEKLY_DRIVING_TIME       = 5;
    public final static int WEEKLY_REST_TIME                 = 6;
    
    /**
     * Codes for event and fault values; like every code here except USE_SWISS_MODE, their text
     * must parse as a long.
     */
    public final static int SECURITY_BREACH                  = 7;
    public final static int POWER_SUPPLY_INTERRUPTION        = 8;
    public final static int DATA_INTEGRITY_ERROR             = 9;
    public final static int MOTION_DATA_ERROR                = 10;
    
    public final static int NO_OF_TIMEADJUSTMENTS            = 11;
    public final static int PERIOD_OF_TIMEADJUSTMENTS        = 12;
    public final static int NO_OF_CALIBRATIONS               = 13;
    public final static int PERIOD_OF_CALIBRATIONS           = 14;
    
    public final static int UNNORMAL_ACCELERATION            = 15;
    public final static int THRESHOLD_OVERSPEEDING           = 16;
    public final static int DURATION_OVERSPEED_CHECKING      = 17;
    public final static int DISTANCE_OVERSPEED_CHECKING      = 18;
    public final static int ACTIVITY_TYPE                    = 19;
    public final static int DURATION_ACTIVITY_TYPE_CHECKING  = 20;
    public final static int DISTANCE_ACTIVITY_TYPE_CHECKING  = 21;
    public final static int REPLACEMENT_ACTIVITY             = 22;    
    public final static int HANDLE_OUT_OF_SCOPE              = 23;    
    public final static int USE_SWISS_MODE                   = 24;
    public final static int DELTAK                           = 25;
    public final static int NO_OF_OVERSPEEDINGS              = 26;
    public final static int PERIOD_EVENTS_FAULTS_REG         = 27;
    public final static int PERIOD_TYPE_EVENTS_FAULTS_REG    = 28;
    public final static int PERIOD_EVENTS_FAULTS_VDO         = 29;
    public final static int PERIOD_TYPE_EVENTS_FAULTS_VDO    = 30;
    public final static int DELTAL                           = 31;
    
    /**
     * PERIODE_EVENT_EIGHT gets no default in addDefaultProfile, so its key exists only when the
     * document sets it.
     */
    public final static int PERIODE_EVENT_EIGHT              = 32;
    
    /**
     * With null, a new empty DownloadData receives the results, so callbacks never dereference
     * null; only that internal object then receives the profiles.
     */
    public ParseInspectionXml(DownloadDataInitIf downloadData){
        super();
        
        if (downloadData!=null){
            this.downloadData=downloadData;
        }
        else{
            this.downloadData=new DownloadData("","","");
        }
    }
    
    @Override
    public void characters(char ch[], int start, int length) throws SAXException {        
        // The text so far is re-read on every call, so a value split into "3" and "0" is stored
        // first as "3" and then as "30".
        this.currentText.append(ch, start, length);
        // Values stay Strings; numbers are only checked here, not converted.
        String text= this.currentText.toString();
        
        // every value except the swiss mode flag has to be numeric
        if (this.currentTag!=-1 && this.currentTag!=ParseInspectionXml.USE_SWISS_MODE){
            // The whole accumulated text must parse as a long, so surrounding whitespace such as "
            // 6 " fails. Text between elements is skipped because currentTag is then -1.
            try{
                Long.parseLong(text);            
            }
            
            catch(Exception ex){
                System.err.println("The value "+this.currentElement+"is invalid. Actual value is: "+text);
                this.downloadData.setInspectionXMLIsInconsistent();
                // The SAXException ends the parse; the inconsistency flag is set first.
                throw new SAXException("The value "+this.currentElement+"is invalid. Actual value is: "+text,ex);
            }
        }
        
        // Each case overwrites the default seeded by addDefaultProfile; codes with no case, such
        // as -1, store nothing.
        switch (this.currentTag){
        case ParseInspectionXml.CONTINOUS_DRIVING_TIME:
            // Each property key equals the element name that sets it.
            this.profileProperties.setProperty("continous_driving_time",text);
            break;
        case ParseInspectionXml.CONTINOUS_REST_TIME:
            this.profileProperties.setProperty("continous_rest_time",text);
            break;
        case ParseInspectionXml.DAILY_DRIVING_TIME:
            this.profileProperties.setProperty("daily_driving_time",text);
            break;
        case ParseInspectionXml.DAILY_REST_TIME:
            this.profileProperties.setProperty("daily_rest_time",text);
            break;
        case ParseInspectionXml.WEEKLY_DRIVING_TIME:
            this.profileProperties.setProperty("weekly_driving_time",text);
            break;
        case ParseInspectionXml.DOUBLE_WEEKLY_DRIVING_TIME:
            this.profileProperties.setProperty("double_weekly_driving_time",text);
            break;
        case ParseInspectionXml.WEEKLY_REST_TIME:
            this.profileProperties.setProperty("weekly_rest_time",text);
            break;
        case ParseInspectionXml.SECURITY_BREACH:
            this.profileProperties.setProperty("security_breach",text);
            break;
        case ParseInspectionXml.POWER_SUPPLY_INTERRUPTION:
            this.profileProperties.setProperty("power_supply_interruption",text);
            break;
        case ParseInspectionXml.DATA_INTEGRITY_ERROR:
            this.profileProperties.setProperty("data_integrity_error",text);
            break;
        case ParseInspectionXml.MOTION_DATA_ERROR:
            this.profileProperties.setProperty("motion_data_error",text);        
            break;
        case ParseInspectionXml.NO_OF_TIMEADJUSTMENTS:
            this.profileProperties.setProperty("no_of_timeadjustments",text);
            break;
        case ParseInspectionXml.PERIOD_OF_TIMEADJUSTMENTS:
            this.profileProperties.setProperty("period_of_timeadjustments",text);
            break;
        case ParseInspectionXml.NO_OF_CALIBRATIONS:		
            this.profileProperties.setProperty("no_of_calibrations",text);
            break;
        case ParseInspectionXml.PERIOD_OF_CALIBRATIONS:				
            this.profileProperties.setProperty("period_of_calibrations",text);		
            break;
        case ParseInspectionXml.UNNORMAL_ACCELERATION:				
            this.profileProperties.setProperty("unnormal_acceleration",text);		
            break;
        case ParseInspectionXml.THRESHOLD_OVERSPEEDING:				
            this.profileProperties.setProperty("threshold_overspeeding",text);		
            break;
        case ParseInspectionXml.DURATION_OVERSPEED_CHECKING:				
            // Duration and distance checking exclude each other: storing one removes the other, so
            // a profile keeps only the last of the pair the document gives. For example,
            // distance_overspeed_checking 800 leaves no duration key, even though the defaults
            // hold both.
            this.profileProperties.remove("distance_overspeed_checking");
            this.profileProperties.setProperty("duration_overspeed_checking",text);		
            break;
        case ParseInspectionXml.DISTANCE_OVERSPEED_CHECKING:				
            this.profileProperties.remove("duration_overspeed_checking");
            this.profileProperties.setProperty("distance_overspeed_checking",text);		
            break;
        case ParseInspectionXml.ACTIVITY_TYPE:				
            this.profileProperties.setProperty("activity_type",text);		
            break;
        case ParseInspectionXml.DURATION_ACTIVITY_TYPE_CHECKING:
            // Same rule for the activity type pair as for the overspeed pair.
            this.profileProperties.remove("distance_activity_type_checking");
            this.profileProperties.setProperty("duration_activity_type_checking",text);		
            break;
        case ParseInspectionXml.DISTANCE_ACTIVITY_TYPE_CHECKING:
            this.profileProperties.remove("duration_activity_type_checking");
            this.profileProperties.setProperty("distance_activity_type_checking",text);		
            break;
        case ParseInspectionXml.REPLACEMENT_ACTIVITY:				
            this.profileProperties.setProperty("replacement_activity",text);		
            break;
        case ParseInspectionXml.HANDLE_OUT_OF_SCOPE:				
            this.profileProperties.setProperty("handle_out_of_scope",text);		
            break;
        case ParseInspectionXml.USE_SWISS_MODE:			
            // Stored unchecked, as the only value exempt from the numeric test.
            this.profileProperties.setProperty("use_swiss_mode",text);		
            break;
        case ParseInspectionXml.DELTAK:				
            this.profileProperties.setProperty("deltak",text);		
            break;
        case ParseInspectionXml.NO_OF_OVERSPEEDINGS:
            this.profileProperties.setProperty("no_of_overspeedings",text);		
            break;
        case ParseInspectionXml.PERIOD_EVENTS_FAULTS_REG:				
            this.profileProperties.setProperty("period_events_faults_reg",text);		
            break;
        case ParseInspectionXml.PERIOD_TYPE_EVENTS_FAULTS_REG:				
            this.profileProperties.setProperty("period_type_events_faults_reg",text);		
            break;
        case ParseInspectionXml.PERIOD_EVENTS_FAULTS_VDO:				
            this.profileProperties.setProperty("period_events_faults_vdo",text);		
            break;
        case ParseInspectionXml.PERIOD_TYPE_EVENTS_FAULTS_VDO:				
            this.profileProperties.setProperty("period_type_events_faults_vdo",text);		
            break;
        case ParseInspectionXml.DELTAL:
            this.profileProperties.setProperty("deltal",text);		
            break;
        case ParseInspectionXml.PERIODE_EVENT_EIGHT:
            this.profileProperties.setProperty("periode_event_eight",text);	
            break;
        }
    }
    
    
    
    @Override
    public void endDocument(){
        // Hands over the table with every profile built during the parse, including any built only
        // from defaults when an inspection tag had no children.
        this.downloadData.setInspectionProfiles(this.profiles);
    }
    
    @Override
    public void endElement(java.lang.String namespaceURI, java.lang.String localName, java.lang.String qName) throws SAXException{
        // Clearing the tag keeps whitespace after a closing tag from reaching the numeric check
        // and from overwriting the value just stored, since currentText is not cleared here.
        this.currentTag=-1;
    }
    
    @Override
    public void error(SAXParseException exception) throws SAXException {
        // DefaultHandler.error ignores recoverable errors, so parsing continues with the flag set.
        this.downloadData.setInspectionXMLIsInconsistent();
        super.error(exception);    
    }
    
    @Override
    public void fatalError(SAXParseException exception) throws SAXException {
        // DefaultHandler.fatalError rethrows, so the parse stops after the flag is set.
        this.downloadData.setInspectionXMLIsInconsistent();
        super.fatalError(exception);
    }
    /**
     * Holds the inspections tag's version once that tag has been read, and the empty string before
     * that.
     */
    public String getVersion(){
        return version;
    }
    
    @Override
    public void startElement(java.lang.String namespaceURI,java.lang.String localName,java.lang.String qName, Attributes attrs)  throws SAXException{
        // Every start tag begins with no tracked element and empty text, so text of an unknown
        // element is ignored and a new value never joins an old one.
        this.currentTag=-1;
        this.currentText.setLength(0);
        this.currentElement=qName;
        
        if(qName.equals("inspections")){
            this.version=attrs.getValue("version");
            // A missing version attribute becomes the empty string.
            this.version=this.version==null?"":this.version;
        }
        else if(qName.equals("inspection")){
            // A new object per profile, so profiles never share properties.
            this.profileProperties= new Properties();			
            this.profileName=attrs.getValue("name");
            String isDefault="FALSE";
            // isDefault is upper-cased, so "true" becomes "TRUE"; without the attribute it is
            // "FALSE".
            if (attrs.getValue("isDefault")!=null){
                isDefault=attrs.getValue("isDefault").toUpperCase();
            }						
            // Registration happens here, before the children are read; since the stored object is
            // profileProperties itself, the child values still land in it.
            this.addDefaultProfile(this.profileName,isDefault);
        }
        // Independent ifs map each known element name to its tag code; at most one matches, as the
        // names all differ.
        if(qName.equals("continous_driving_time")){
            this.currentTag=ParseInspectionXml.CONTINOUS_DRIVING_TIME;
        }
        if(qName.equals("continous_rest_time")){
            this.currentTag=ParseInspectionXml.CONTINOUS_REST_TIME;
        }
        if(qName.equals("daily_driving_time")){
            this.currentTag=ParseInspectionXml.DAILY_DRIVING_TIME;
        }
        if(qName.equals("daily_rest_time")){
            this.currentTag=ParseInspectionXml.DAILY_REST_TIME;
        }
        if(qName.equals("weekly_driving_time")){
            this.currentTag=ParseInspectionXml.WEEKLY_DRIVING_TIME;
        }
        if(qName.equals("double_weekly_driving_time")){
            this.currentTag=ParseInspectionXml.DOUBLE_WEEKLY_DRIVING_TIME;
        }
        if(qName.equals("weekly_rest_time")){
            this.currentTag=ParseInspectionXml.WEEKLY_REST_TIME;
        }
        if(qName.equals("security_breach")){
            this.currentTag=ParseInspectionXml.SECURITY_BREACH;
        }
        if(qName.equals("power_supply_interruption")){
            this.currentTag=ParseInspectionXml.POWER_SUPPLY_INTERRUPTION;
        }
        if(qName.equals("data_integrity_error")){
            this.currentTag=ParseInspectionXml.DATA_INTEGRITY_ERROR;
        }
        if(qName.equals("motion_data_error")){
            this.currentTag=ParseInspectionXml.MOTION_DATA_ERROR;
        }
        if(qName.equals("no_of_timeadjustments")){
            this.currentTag=ParseInspectionXml.NO_OF_TIMEADJUSTMENTS;
        }
        if(qName.equals("period_of_timeadjustments")){
            this.currentTag=ParseInspectionXml.PERIOD_OF_TIMEADJUSTMENTS;
        }
        if(qName.equals("no_of_calibrations")){
            this.currentTag=ParseInspectionXml.NO_OF_CALIBRATIONS;
        }
        if(qName.equals("period_of_calibrations")){
            this.currentTag=ParseInspectionXml.PERIOD_OF_CALIBRATIONS;
        }
        if(qName.equals("unnormal_acceleration")){
            this.currentTag=ParseInspectionXml.UNNORMAL_ACCELERATION;
        }
        if(qName.equals("threshold_overspeeding")){
            this.currentTag=ParseInspectionXml.THRESHOLD_OVERSPEEDING;
        }
        if(qName.equals("duration_overspeed_checking")){
            this.currentTag=ParseInspectionXml.DURATION_OVERSPEED_CHECKING;
        }
        if(qName.equals("distance_overspeed_checking")){
            this.currentTag=ParseInspectionXml.DISTANCE_OVERSPEED_CHECKING;
        }
        if(qName.equals("activity_type")){
            this.currentTag=ParseInspectionXml.ACTIVITY_TYPE;
        }
        if(qName.equals("duration_activity_type_checking")){
            this.currentTag=ParseInspectionXml.DURATION_ACTIVITY_TYPE_CHECKING;
        }
        if(qName.equals("distance_activity_type_checking")){
            this.currentTag=ParseInspectionXml.DISTANCE_ACTIVITY_TYPE_CHECKING;
        }
        if(qName.equals("replacement_activity")){
            this.currentTag=ParseInspectionXml.REPLACEMENT_ACTIVITY;
        }
        if(qName.equals("handle_out_of_scope")){
            this.currentTag=ParseInspectionXml.HANDLE_OUT_OF_SCOPE;
        }
        if(qName.equals("use_swiss_mode")){
            this.currentTag=ParseInspectionXml.USE_SWISS_MODE;
        }
        if(qName.equals("deltak")){
            this.currentTag=ParseInspectionXml.DELTAK;
        }
        if(qName.equals("no_of_overspeedings")){
            this.currentTag=ParseInspectionXml.NO_OF_OVERSPEEDINGS;
        }
        if(qName.equals("period_events_faults_reg")){
            this.currentTag=ParseInspectionXml.PERIOD_EVENTS_FAULTS_REG;
        }
        if(qName.equals("period_type_events_faults_reg")){
            this.currentTag=ParseInspectionXml.PERIOD_TYPE_EVENTS_FAULTS_REG;
        }
        if(qName.equals("period_events_faults_vdo")){
            this.currentTag=ParseInspectionXml.PERIOD_EVENTS_FAULTS_VDO;
        }
        if(qName.equals("period_type_events_faults_vdo")){
            this.currentTag=ParseInspectionXml.PERIOD_TYPE_EVENTS_FAULTS_VDO;
        }
        if(qName.equals("deltal")){
            this.currentTag=ParseInspectionXml.DELTAL;
        }
        if(qName.equals("periode_event_eight")){
            this.currentTag=ParseInspectionXml.PERIODE_EVENT_EIGHT;
        }		
    }
    
    /**
     * Seeds the current profile with fixed defaults for every key except use_swiss_mode and
     * periode_event_eight, then puts it into profiles under profileName. A null profileName makes
     * Hashtable.put throw NullPointerException, so each inspection tag needs a name attribute.
     */
    private void addDefaultProfile(String profileName,String isDefault){
        this.profileProperties.setProperty("continous_driving_time","300");
        this.profileProperties.setProperty("continous_rest_time","300");
        this.profileProperties.setProperty("daily_driving_time","900");
        this.profileProperties.setProperty("daily_rest_time","300");
        this.profileProperties.setProperty("weekly_driving_time","3600");
        this.profileProperties.setProperty("double_weekly_driving_time","7200");
        this.profileProperties.setProperty("weekly_rest_time","7200");
        this.profileProperties.setProperty("security_breach","0");
        this.profileProperties.setProperty("power_supply_interruption","0");
        this.profileProperties.setProperty("data_integrity_error","0");
        this.profileProperties.setProperty("motion_data_error","0");
        this.profileProperties.setProperty("no_of_timeadjustments","2");
        this.profileProperties.setProperty("period_of_timeadjustments","7");
        this.profileProperties.setProperty("no_of_calibrations","2");
        this.profileProperties.setProperty("period_of_calibrations","180");
        this.profileProperties.setProperty("unnormal_acceleration","10");
        this.profileProperties.setProperty("threshold_overspeeding","90");
        this.profileProperties.setProperty("duration_overspeed_checking","120");
        this.profileProperties.setProperty("distance_overspeed_checking","500");
        this.profileProperties.setProperty("activity_type","3");
        this.profileProperties.setProperty("duration_activity_type_checking","120");
        this.profileProperties.setProperty("distance_activity_type_checking","500");
        this.profileProperties.setProperty("replacement_activity","4");
        this.profileProperties.setProperty("handle_out_of_scope","0");            
        this.profileProperties.setProperty("deltak","6");
        this.profileProperties.setProperty("deltal","2");
        this.profileProperties.setProperty("no_of_overspeedings","1");
        // isDefault sits in the same Properties object as the numeric keys, holding the
        // upper-cased attribute text.
        this.profileProperties.setProperty("isDefault",isDefault);
        
        this.profileProperties.setProperty("period_events_faults_reg","63072000");
        this.profileProperties.setProperty("period_type_events_faults_reg","63072000");
        this.profileProperties.setProperty("period_events_faults_vdo","63072000");
        this.profileProperties.setProperty("period_type_events_faults_vdo","63072000");
        
        this.profiles.put(profileName,this.profileProperties);
    }
}
