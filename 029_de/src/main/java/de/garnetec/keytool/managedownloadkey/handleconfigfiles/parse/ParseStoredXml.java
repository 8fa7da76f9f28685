/*
 * Rebuilds the list of stored downloads from a download state XML document during SAX parsing. The
 * stored root tag supplies version. For each download tag, the EquipmentDownload for its vin, vrn
 * and type is fetched or created in downloadData, and the tag's attributes are checked for
 * presence, equipment type, quick-check flag, dates and registration length. Only an entry passing
 * every check is added; a failed check flags the stored data inconsistent and drops that entry
 * while parsing goes on.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse;

import de.garnetec.keytool.managedownloadkey.constraints.FacadeDownloadData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This Class implements the callbacks for the xml parsing of the download state xml file with 
 * SAX. The class saves the parsing informations in an DownloadData Object.
 * 
 * 
 */
public class ParseStoredXml extends DefaultHandler {
	private FacadeDownloadData downloadData;
	private String version="";
	
	public ParseStoredXml(FacadeDownloadData downloadData){
		// A null argument leaves downloadData null, and every validation path below calls it.
		if (downloadData!=null){
			this.downloadData=downloadData;
		}
	}
	
	@Override
	public void error(SAXParseException exception) throws SAXException {
		this.downloadData.setStoredXMLIsInconsistent();
        super.error(exception);    
    }
	
	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		this.downloadData.setStoredXMLIsInconsistent();
        super.fatalError(exception);
    }
	
	public String getVersion(){
		return this.version;
	}
	
	@Override
	public void startElement(java.lang.String namespaceURI,java.lang.String localName,java.lang.String qName, Attributes attrs)  throws SAXException{
		// Collects every failed check of one download tag; it only ever goes from false to true.
		boolean faultyEntry=false;
		if(qName.equals("stored")){
			this.version=attrs.getValue("version");
			this.version=this.version==null?"":this.version;
		}
		
		else if (qName.equals("download")){
			String vin=attrs.getValue("vin");
			String vrn=attrs.getValue("vrn");
			String fileName=attrs.getValue("filename");
			String strStartDate=attrs.getValue("startdate");
			String strEndDate=attrs.getValue("enddate");
			String strTimeStamp=attrs.getValue("timestamp");
			String content=attrs.getValue("content");
			String strEquipmentType=attrs.getValue("equipmenttype");
			String strIsQuickCheck=attrs.getValue("isquickcheck");
			
			// All attributes except isquickcheck are required, and content NAM_CARD_DOWNLOAD is
			// rejected outright.
			if (vin==null ||
					vrn==null ||
					fileName==null || 
					content==null || 
					strStartDate==null || 
					strEndDate==null || 
					strTimeStamp==null ||
					strEquipmentType==null ||
					content.equals("NAM_CARD_DOWNLOAD")){
				
				this.downloadData.setStoredXMLIsInconsistent();
				faultyEntry=true;
				
			}
			else{
				// Placeholders in epoch seconds; a failed parse marks the entry faulty, so they
				// never reach addDownload.
				long startDate=System.currentTimeMillis()/1000;
				long endDate=startDate;
				long timeStamp=startDate;
				
				EquipmentType equipmentType=EquipmentType.RESERVED;
				boolean isQuickCheck=false;
				
				try{
					equipmentType=EquipmentType.getEquipmentType(strEquipmentType);
					// Only the six download types pass; any other result, or an exception from the
					// lookup, leaves the entry faulty.
					switch (equipmentType){
					case DOWNLOAD_COMPANY_CARD:
					case DOWNLOAD_CONTROL_CARD:
					case DOWNLOAD_DRIVER_CARD:
					case DOWNLOAD_MASSMEMORY:
					case DOWNLOAD_SVA:
					case DOWNLOAD_WORKSHOP_CARD:
						break;
						default:
							System.err.println("Equipmenttype for file "+fileName+" is invalid. Is "+strEquipmentType);
							this.downloadData.setStoredXMLIsInconsistent();
							faultyEntry=true;
							break;
					}
				}
				catch(Exception eX){
					this.downloadData.setStoredXMLIsInconsistent();
					faultyEntry=true;
				}
				
				// Mass memory downloads need isquickcheck as an integer: "1" gives true, "0" gives
				// false, "yes" gives a faulty entry. Other types keep false.
				if (equipmentType==EquipmentType.DOWNLOAD_MASSMEMORY){
					if (strIsQuickCheck==null){
						this.downloadData.setStoredXMLIsInconsistent();
						faultyEntry=true;
					}
					else{
						try{
							isQuickCheck=Integer.parseInt(strIsQuickCheck)==1;
						}
						catch(Exception eX){
							this.downloadData.setStoredXMLIsInconsistent();
							faultyEntry=true;
						}
					}
				}
				
				EquipmentDownload equipmentDownload;
				// This fetch-or-create runs before the date checks, so an entry found faulty later
				// can still leave an EquipmentDownload for its vin, vrn and type.
				if (!this.downloadData.isEquipmentDownloadExisting(vin, vrn, equipmentType)){
					equipmentDownload=this.downloadData.addEquipmentDownload(vin, vrn, equipmentType);
				}
				else{
					equipmentDownload=this.downloadData.getEquipmentDownload(vin, vrn, equipmentType);
				}
						
				try{
					startDate=Long.parseLong(strStartDate);
				}
				catch(Exception eX){
					this.downloadData.setStoredXMLIsInconsistent();
					faultyEntry=true;
				}
				
				try{
					endDate=Long.parseLong(strEndDate);
				}
				catch(Exception eX){
					this.downloadData.setStoredXMLIsInconsistent();
					faultyEntry=true;
				}
				
				try{
					timeStamp=Long.parseLong(strTimeStamp);
				}
				catch(Exception eX){
					this.downloadData.setStoredXMLIsInconsistent();
					faultyEntry=true;
				}
				
				// Only all three being zero is rejected; a single zero passes.
				if ((startDate==0) && (endDate==0) && (timeStamp==0)){
					this.downloadData.setStoredXMLIsInconsistent();	
					faultyEntry=true;    	
				}
				
				// Equal dates pass; a start of 100 with an end of 99 fails.
				if (endDate<startDate){
					this.downloadData.setStoredXMLIsInconsistent();	
					faultyEntry=true;
				}
				// For control and company cards a vrn over 14 characters marks the entry faulty;
				// other types have no length limit.
				if (equipmentType==EquipmentType.DOWNLOAD_CONTROL_CARD ||
					equipmentType==EquipmentType.DOWNLOAD_COMPANY_CARD){
					faultyEntry|=(vrn.length()>14);	
				}
				if (!faultyEntry){
					equipmentDownload.addDownload(fileName,
							startDate,
							endDate,
							timeStamp,
							content,
							equipmentType,
							isQuickCheck);
				}
			}
		}
	}
}
