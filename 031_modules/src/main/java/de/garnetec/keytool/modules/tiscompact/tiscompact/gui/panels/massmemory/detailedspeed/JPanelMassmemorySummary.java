package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractDataPanel;
import de.garnetec.keytool.gui.helper.SpeedChart;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This graphical element (panel) displays a speed summary with average speed and driven distance.
 * <p>
 * It accomodates a <tt>SpeedChart</tt> instance. It has translations and a <tt>TitledBorder</tt>.
 */
public class JPanelMassmemorySummary extends AbstractDataPanel
{

   private static final long serialVersionUID = -8666036957765825653L;

   // resources -------------------------------------------------------------------------------------------------------   
   /** internal translations object */
   private TranslationInterface translation;
   
   /** the graphical summary */
   private SpeedChart speedChart;
   
   /** the panel for detailed data */
   private JPanel panel = new JPanel();
   
   /** layout for detail panel */
   private GridBagLayout panelLayout = new GridBagLayout();
   
   /** the labels for the displayed values of detailed data panel */
   private JLabel averageSpeedLabel = new JLabel();
   private JTextField averageSpeedField = new JTextField();
   private JLabel distanceLabel = new JLabel();
   private JTextField distanceField = new JTextField();
   
   // minimum of speed shown
   private int minSpeed;
   // maximum of speed shown
   private int maxSpeed;
   // ID of time zone
   private String timeZoneId;
   
   
   // titled border
   TitledBorder border = new TitledBorder("");
   // key for the title
   String title= "";
   
   
   /**
    * Constructor. The resources must be passed in <tt>translations</tt>.
    * 
    * @param translationInterface the global translation instance
    * @param minSpeedText the minimum speed to show in summary
    * @param maxSpeedText the maximum speed to show in summary
    * @param timeZoneId the ID of the time zone to show times and dates in
    * @param title the key for a panel border's title
    */
   public JPanelMassmemorySummary(TranslationInterface translationInterface, String minSpeedText, String maxSpeedText, 
         String timeZoneId, String title)
   {
      try {       
         translation = translationInterface;
         // Both speed texts must be non-null integer strings; otherwise the exception is logged,
         // buildLayout is skipped and speedChart stays null.
         minSpeed = Integer.parseInt(minSpeedText.trim());
         maxSpeed = Integer.parseInt(maxSpeedText.trim());         
         this.timeZoneId = timeZoneId;
         this.title = title;
         
         buildLayout();
      }
      catch (Exception exception) {
         GlobalData.getInstance().showInLogViewer(exception);
      }
   }
   
   /**
    * Builds the panel's layout.
    */
   private void buildLayout()
   {
      GridBagLayout gridBagLayout = new GridBagLayout();

      this.setLayout(gridBagLayout);
      // The white background set here takes no effect, because makeTransparent later makes this
      // panel non-opaque.
      this.setBackground(Color.WHITE);
      
      // speed chart
      border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
            "TITLE_DETAILED_SPEED");
      BasicStroke stroke = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
      // Time zone and speed limits are set on the chart right after creating it, before it is
      // added to the layout.
      speedChart = new SpeedChart(null, null);
      speedChart.setTimeZone(timeZoneId);
      speedChart.setStroke(stroke);
      speedChart.setLineColor(GlobalGuiParameters.CHART_COLOR);
      speedChart.setSpeedBoundaries(minSpeed, maxSpeed);
      speedChart.setBorder(border);
      
      // detailed data panel
      panel.setBackground(Color.WHITE);
      panel.setLayout(panelLayout);
      averageSpeedLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      averageSpeedField.setFont(GlobalGuiParameters.DIALOG_FONT);
      averageSpeedField.setEditable(false);
      distanceLabel.setFont(GlobalGuiParameters.LABEL_FONT);
      distanceField.setFont(GlobalGuiParameters.DIALOG_FONT);
      distanceField.setEditable(false);
      panel.add(averageSpeedLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      panel.add(averageSpeedField, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
      // The distance row uses grid row 2; row 1 is left empty.
      panel.add(distanceLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
      panel.add(distanceField, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));

      
      // lay out this panel
      this.add(speedChart, new GridBagConstraints(0, 2, 2, 1, 1.0, 100000
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(16, 6, 10, 6), 0, 0));
      this.add(panel, new GridBagConstraints(0, 3, 2, 1, 1.0, 100000000000L
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
      
      updateTexts();
      makeTransparent();
   }
   
   /**
    * Makes the background of all panels transparent.
    */
   private void makeTransparent()
   {
      super.setOpaque(false);
      // The detail panel's white background set in buildLayout does not show, because it is made
      // non-opaque here.
      panel.setOpaque(false);
      averageSpeedField.setOpaque(false);
      distanceField.setOpaque(false);
   }

   /**
    * Updates the texts in this panel from the global translation instance.
    */
   public void updateTexts()
   {
      // Without translations the label keys are shown verbatim.
      if (translation != null) {         
         averageSpeedLabel.setText(translation.getElementText("AVERAGE_SPEED_VALUE"));
         distanceLabel.setText(translation.getElementText("DRIVEN_DISTANCE"));
      }
      else {
         averageSpeedLabel.setText("AVERAGE_SPEED_VALUE");
         distanceLabel.setText("DRIVEN_DISTANCE");
      }
   }
   
   /**
    * Updates the panel's title text, appending the given add-on if it is not empty.
    */
   public void setTitleAddOn(String titleAddOn)
   {
      String dummy = "";
      
      // titleAddOn must not be null. A non-empty add-on is appended after ": ", so "A" gives
      // "<title>: A".
      if (titleAddOn.length() > 0) {
         dummy += ": " + titleAddOn;
      }
      
      if (translation != null) {
         border.setTitle(translation.getElementText(title) + dummy);
      }
      else {
         border.setTitle(title + dummy);
      }
      repaint();
   }

   /**
    * Gives the speed chart instance shown by this panel.
    * 
    * @return an instance of <tt>SpeedChart</tt>.
    */
   public SpeedChart getSpeedChart()
   {
      // Returns null if construction failed before buildLayout ran.
      return speedChart;
   }
   
   /**
    * Sets the average speed field's text to the passed string object.
    * 
    * @param value the string to show as average speed
    */
   public void setAverageSpeed(String value)
   {
      averageSpeedField.setText(value);
   }
   
   /**
    * Sets the distance field's text to the passed string object.
    * 
    * @param value the string to show as driven distance
    */
   public void setDistance(String value)
   {
      distanceField.setText(value);
   }

}
