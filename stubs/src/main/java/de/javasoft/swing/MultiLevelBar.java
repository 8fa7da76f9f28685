// Stand-in for Synthetica's add-on component de.javasoft.swing.MultiLevelBar, not served: a bar showing several
// named levels (each with its image and insets) and a text; the level named after the bar's class is full scale.
package de.javasoft.swing;

import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import de.javasoft.plaf.synthetica.SyntheticaState;
import de.javasoft.plaf.synthetica.painter.MultiLevelBarPainter;

public class MultiLevelBar extends JComponent {

    private static final long serialVersionUID = 1L;

    public static class BarLevel {
        private final String name;
        private int level;
        private final String imagePath;
        private final Insets insets;

        public BarLevel(String name, int level, String imagePath, Insets insets) {
            this.name = name;
            this.level = level;
            this.imagePath = imagePath;
            this.insets = insets;
        }

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getImagePath() {
            return imagePath;
        }

        public Insets getInsets() {
            return insets;
        }
    }

    private final List<BarLevel> levels = new ArrayList<>();
    private String text = "";
    private Insets textInsets = new Insets(0, 4, 0, 4);
    private int verticalAlignment = SwingConstants.CENTER;
    private int horizontalAlignment = SwingConstants.CENTER;
    private boolean useTextDropShadow;

    public void addLevel(BarLevel level) {
        levels.add(level);
        repaint();
    }

    public List<BarLevel> getLevels() {
        return levels;
    }

    public BarLevel getLevelByName(String name) {
        for (BarLevel l : levels) {
            if (l.getName().equals(name)) {
                return l;
            }
        }
        return null;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    public Insets getTextInsets() {
        return textInsets;
    }

    public void setTextInsets(Insets textInsets) {
        this.textInsets = textInsets;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public boolean getUseTextDropShadow() {
        return useTextDropShadow;
    }

    public void setUseTextDropShadow(boolean useTextDropShadow) {
        this.useTextDropShadow = useTextDropShadow;
    }

    @Override
    protected void paintComponent(Graphics g) {
        MultiLevelBarPainter.getInstance().paintMultiLevelBar(this, new SyntheticaState(), g, 0, 0, getWidth(),
                getHeight());
    }
}
