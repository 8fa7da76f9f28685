package com.ralnoto.pa3.frm.core;

import com.ralnoto.pa3.frm.interfaces.database.Pa3LogSessionWriterInterface;
import com.ralnoto.pa3.frm.models.entities.Pa3DataKey;
import com.ralnoto.pa3.frm.models.entities.Pa3DictionaryItem;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.stream.EventFilter;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/** 
 * Purpose:  Reading Elements of XML file
 *
 */
public abstract class Pa3XmlBaseParserAbstract extends Pa3BaseParserAbstract implements Runnable {
  /** 
   * XMLEventReader is a streaming pull parser that returns events 
   * This is the parent reader of m_ReaderFiltered 
   */
  protected XMLEventReader m_Reader;
  
  /**
   * Maps the 5 base symbols to their XML entity references
   */
  private static final Map<String, String> XML_REF_ENTITIES = new HashMap<String, String>();
  
  /**
   * This initializes symbol table to generate XML elements 
   */
  static {
    // "&" is only replaced as its own event text; getValue compares whole event strings, not
    // characters inside them.
    XML_REF_ENTITIES.put("<", "&lt;");
    XML_REF_ENTITIES.put(">", "&gt;");
    XML_REF_ENTITIES.put("&", "&amp;");
    XML_REF_ENTITIES.put("\"", "&quot;");
    XML_REF_ENTITIES.put("'", "&apos;");
  }
  
  private final InputStream m_DataStream;
  private final Pa3DataImportModuleAbstract m_DataImportModule;
  private final Pa3LogSessionWriterInterface m_Writer;
  
  /**
   * Drops comments, processing instructions and document events so getValue sees only element
   * bounds and text.
   */
  private EventFilter m_Filter = new EventFilter() {
    @Override
    public boolean accept(XMLEvent event) {
      return event.isStartElement() || event.isEndElement() || event.isCharacters();
    }
  }; 
  
  /** 
   * XMLEventReader is a streaming pull parser that returns events 
   * This is the filtered child reader of m_Reader
   * It only returns events for start/end of Elements and characters
   */
  private XMLEventReader m_ReaderFiltered;
  private String m_Id;
  
  @Deprecated
  public Pa3XmlBaseParserAbstract(InputStream aInputStream) {
    // This constructor leaves writer and module null, so writeDictionaryItem writes nothing.
    m_Writer = null;
    m_DataImportModule = null;
    m_DataStream = aInputStream;
  }
  
  public Pa3XmlBaseParserAbstract(Pa3DataImportModuleAbstract aModule, Pa3LogSessionWriterInterface aWriter, InputStream aInputStream) {
    m_DataImportModule = aModule;
    m_Writer = aWriter;
    m_DataStream = aInputStream;
  }
  
  public final Pa3LogSessionWriterInterface getWriter() {
    return m_Writer;
  }
  
  public final Pa3DataImportModuleAbstract getDataImportModule() {
    return m_DataImportModule;
  }
  
  public final InputStream getDataStream() {
    return m_DataStream;
  }
  
  public String getParserId() {
    return m_Id;
  }
  
  public void setParserId(String aParserId) {
    m_Id = aParserId;
  }
  
  /**
   *   This function receives input stream, and starts filtered reading of the xml stream. 
   * @param aStream - input stream
   * @return the XMLInputFactory used to create the reader
   * @throws XMLStreamException
   */
  protected XMLInputFactory createXmlEventReader(InputStream aStream) throws XMLStreamException {
    XMLInputFactory xf = XMLInputFactory.newInstance();
    // external entities are not resolved
    xf.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    m_Reader = xf.createXMLEventReader(aStream);
    // The filtered reader wraps m_Reader and shares its position, so reading from either one moves
    // both.
    m_ReaderFiltered =  XMLInputFactory.newInstance().createFilteredReader(m_Reader, m_Filter);
    return xf;
  }

  /**
   * returns m_Reader
   * @return m_Reader 
   */
  public XMLEventReader getXmlReader(){ return m_Reader; }

  /**
   *   Reads the events up to the end of the given tag and collects their text,
   *   escaping the 5 base symbols
   *   @param aTag - tag whose end element finishes the value
   *   @return the collected text
   *   @throws XMLStreamException
   */
  protected String getValue(String aTag) throws XMLStreamException  { 
    StringBuilder bufStr = new StringBuilder();
    // Must be called after createXmlEventReader; otherwise m_ReaderFiltered is null.
    while (m_ReaderFiltered.hasNext()) {
      final XMLEvent event = m_ReaderFiltered.nextEvent();
      // Stops at the first end tag with that name, so a nested element with the same name ends the
      // value early. Nested start and end tags are added as their text form.
      if (event.isEndElement() && event.asEndElement().getName().toString().equals(aTag))
        return bufStr.toString();
      String eventText = event.toString();
      if(XML_REF_ENTITIES.containsKey(eventText)) eventText = XML_REF_ENTITIES.get(eventText);
      bufStr.append(eventText);
    }
    // The stream ended before the closing tag; whatever was read is returned.
    return bufStr.toString();
  }
 
  @Override
  public void run() {
    // do nothing
  }
  
  protected void writeDictionaryItem(HashSet<String> aKeysIgnoreList, HashSet<String> aKeysEmptyList, Pa3DataKey aDataKey){
    if(m_Writer!=null){
      for(Map.Entry<String,String> dataKeyItem : aDataKey.getDataItems().entrySet()) {
        String dataKeyItemValue="";
        // Ignored keys are never written; keys in the empty list are written with an empty value.
        if(aKeysIgnoreList.contains(dataKeyItem.getKey())){
          continue;
        }else if (aKeysEmptyList.contains(dataKeyItem.getKey())){
          dataKeyItemValue="";
        }else{
          dataKeyItemValue=dataKeyItem.getValue();
        }
        // Null values are skipped, unless the key is in the empty list.
        if(dataKeyItemValue!=null)
        m_Writer.writeDictionaryItem( new Pa3DictionaryItem(m_DataImportModule.getNamespace(), dataKeyItem.getKey(), dataKeyItemValue));
      }
    }
  }

}
