package com.ixroren.wallcooler.console.widgets.list;

import javax.swing.Icon;

/**
 * One entry of an item list or combo: a key, what is shown (icon, text, subtitle, description)
 * and what it stands for (its value, e.g. a network or a user's options, and for remote networks
 * the client it lists).
 */
public class NetworkItem {

	private final String key;
	private Icon icon;
	private String text;
	private String label;
	private String subtitle;
	private String description;
	private Object value;
	private Object client;
	private boolean available = true;

	public NetworkItem(String key) {
		this.key = key;
	}

	public NetworkItem(String key, Icon icon, String text, String description, Object value) {
		this(key);
		this.icon = icon;
		this.text = text;
		this.description = description;
		this.value = value;
	}

	public String getNetworkId() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Object getClient() {
		return client;
	}

	public void setClient(Object client) {
		this.client = client;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	/** The text a list or combo shows: the label, else the text, else the key. */
	@Override
	public String toString() {
		return label != null ? label : text != null ? text : key;
	}
}
