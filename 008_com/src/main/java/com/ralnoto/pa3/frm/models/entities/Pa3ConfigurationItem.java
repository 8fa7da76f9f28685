package com.ralnoto.pa3.frm.models.entities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A configuration value of a log's data store (for example its DB_VERSION), stored under a
 * unique key. The value is kept in its serialised form, so it must be Serializable.
 */
@javax.persistence.Entity
public class Pa3ConfigurationItem<T>
{
	@javax.persistence.Id
	private String key;

	@javax.persistence.Lob
	private byte[] value;

	public Pa3ConfigurationItem()
	{
	}

	public Pa3ConfigurationItem(String aKey, T aValue)
	{
		key = aKey;
		try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(aValue);
			out.flush();
			value = bytes.toByteArray();
		} catch (IOException aException) {
			throw new IllegalArgumentException("Configuration value of " + aKey + " is not serialisable", aException);
		}
	}

	public String getKey()
	{
		return key;
	}

	@SuppressWarnings("unchecked")
	public T getValue()
	{
		if (value == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(value))) {
			return (T) in.readObject();
		} catch (IOException | ClassNotFoundException aException) {
			throw new IllegalStateException("Configuration value of " + key + " cannot be read", aException);
		}
	}
}
