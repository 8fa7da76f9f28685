/*
 * Renders combo box rows grouped into sections, with an italic title and separator lines above the
 * first item of each section. The constructor flattens the sections into buckets, one per object,
 * that hold its caption, its section title and whether it opens the section. Rendering then finds
 * the bucket by identity. Captions come from the CaptionCreator and are replaced by the section's
 * name map where it has an entry.
 */
package se.tortevio.esl.confclient.commons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

public class TitledSectionsComboBoxRenderer<T> extends JLabel implements ListCellRenderer<T> {

	/**
	 * A group of selectable objects with an optional title (null when omitted) and a map from
	 * caption to display name.
	 */
	public static class Section {
		private String title;
		private List<?> selectableObjects;
		private Map<String, String> displayedNamesMap;

		public Section(String title, List<?> selectableObjects, Map<String, String> displayedNamesMap) {
			this.title = title;
			this.selectableObjects = selectableObjects;
			this.displayedNamesMap = displayedNamesMap;
		}

		public Section(List<?> selectableObjects, Map<String, String> displayedNamesMap) {
			this(null, selectableObjects, displayedNamesMap);
		}

		String getTitle() {
			return title;
		}

		List<?> getSelectableObjects() {
			return selectableObjects;
		}

		Map<String, String> getDisplayedNamesMap() {
			return displayedNamesMap;
		}
	}

	/**
	 * Supplies the default text for an object, which is also the key looked up in a section's name
	 * map.
	 */
	public interface CaptionCreator {
		String getCaption(Object o);
	}

	private class ItemBucket {
		private Object value;
		private boolean firstItemInSection;
		private String title;
		private String caption;

		private ItemBucket(Object value, boolean firstItemInSection, String title, String caption) {
			this.value = value;
			this.firstItemInSection = firstItemInSection;
			this.title = title;
			this.caption = caption;
		}

		String getTitle() {
			return title;
		}

		boolean isFirstItemInSection() {
			return firstItemInSection;
		}

		/**
		 * Matches by identity, not equals, so an equal but distinct object finds no bucket and
		 * falls back to the caption creator.
		 */
		boolean isRepresentingValue(Object value) {
			return value == this.value;
		}

		String getCaption() {
			return caption;
		}
	}

	private CaptionCreator captionCreator;
	private List<ItemBucket> itemBuckets;

	public TitledSectionsComboBoxRenderer(List<Section> sections, CaptionCreator captionCreator) {
		this.captionCreator = captionCreator;
		this.itemBuckets = createItemBuckets(sections);

		setOpaque(true);
		setHorizontalAlignment(LEFT);
		setVerticalAlignment(CENTER);
	}

	/**
	 * Walks the sections in order and marks only the first object of each as opening its section;
	 * a section with no objects adds nothing and so shows no title.
	 */
	private List<ItemBucket> createItemBuckets(List<Section> sections) {
		List<ItemBucket> result = new ArrayList<>();

		for (Section sec : sections) {
			String title = sec.getTitle();
			boolean firstItemInSection = true;
			Map<String, String> nameMap = sec.getDisplayedNamesMap();
			for (Object obj : sec.getSelectableObjects()) {
				String objString = captionCreator.getCaption(obj);
				String caption = nameMap.get(objString);
				if (caption == null) caption = objString;
				result.add(new ItemBucket(obj, firstItemInSection, title, caption));
				if (firstItemInSection) {
					firstItemInSection = false;
				}
			}
		}
		return result;
	}

	@Override
	public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {

		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		// The label itself is returned unless a section header is needed, in which case it is
		// wrapped in a panel.
		JComponent comp = this;

		if (value == null) {
			setIcon(null);
			setText("");
		} else {
			boolean firstItemInSection = false;
			String title = null;
			String caption;
			ItemBucket bucket = findBucket(value);
			if (bucket != null) {
				firstItemInSection = bucket.isFirstItemInSection();
				title = bucket.getTitle();
				caption = bucket.getCaption();
			} else {
				caption = captionCreator.getCaption(value);
			}
			// Headers are drawn only in the popup list; index -1 is the combo box's own display of
			// the current value.
			if (index != -1 && firstItemInSection) {
				JPanel titlePanel = new JPanel(new BorderLayout());
				if (title != null) {
					titlePanel.add(new JLabel("<html><i>" + title + "</i></html>"), BorderLayout.CENTER);
				}
				// Every section start except one at row 1 gets a separator above its title as well
				// as below it.
				if (index != 1) {
					titlePanel.add(new JSeparator(), BorderLayout.NORTH);
				}
				titlePanel.add(new JSeparator(), BorderLayout.SOUTH);

				JPanel separatorPanel = new JPanel(new BorderLayout());
				separatorPanel.add(titlePanel, BorderLayout.NORTH);
				separatorPanel.add(this, BorderLayout.CENTER);
				comp = separatorPanel;
			}
			setText(caption);
		}
		return comp;
	}

	/**
	 * Linear search over all buckets on every render; the first identity match wins.
	 */
	private ItemBucket findBucket(Object value) {
		for (ItemBucket bucket : itemBuckets) {
			if (bucket.isRepresentingValue(value)) {
				return bucket;
			}
		}
		return null;
	}

}
