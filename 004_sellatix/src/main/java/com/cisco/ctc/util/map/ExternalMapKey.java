package com.cisco.ctc.util.map;

/**
 * User object of a map node or link that stands for something outside the map (a circuit's
 * source or destination beyond the shown nodes). Keys compare by identity, so two keys of the
 * same name make two map objects.
 */
public class ExternalMapKey
{
	private final String name;

	public ExternalMapKey(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}
}
