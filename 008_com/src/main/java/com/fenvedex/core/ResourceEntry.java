package com.fenvedex.core;

import java.net.URL;

/**
 * Holds a named resource's source location, length and content bytes, plus a URL that can be set
 * after construction. The single-argument constructor takes the name, length and content from the
 * ArchiveLocation, reading the content immediately. getText converts the bytes through
 * StringHelper, and toMetadata wraps that text with the name and length in an XmlDocument.
 */
public final class ResourceEntry
{
   public static final ResourceEntry[] EMPTY = new ResourceEntry[0];

   private final String _name;
   private final ArchiveLocation _source;
   private final long _length;
   private final byte[] _content;

   private URL _url;

   public ResourceEntry(String name, ArchiveLocation source, long length, byte[] content)
   {
      _name = name;
      _source = source;
      _length = length;
      _content = content;
   }

   public ResourceEntry(ArchiveLocation source)
   {
      _name = source.getName();
      _source = source;
      _length = source.getLength();
      _content = source.readContent();
   }

   public String getName()
   {
      return _name;
   }

   public ArchiveLocation getSource()
   {
      return _source;
   }

   public long getLength()
   {
      return _length;
   }

   public byte[] getContent()
   {
      return _content;
   }

   public String getText()
   {
      return StringHelper.toText(_content);
   }

   public XmlDocument toMetadata()
   {
      return new XmlDocument(getText(), _name, _length);
   }

   public void setUrl(URL url)
   {
      _url = url;
   }

   public URL getUrl()
   {
      return _url;
   }
}
