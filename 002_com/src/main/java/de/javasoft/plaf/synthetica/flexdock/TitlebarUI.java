/*
 * Synthetica look for flexdock title bars. It reads colors, font and icons from UIManager and
 * paints the background through FlexdockPainter. Text is drawn with Synth graphics utilities.
 * Every key lookup first checks whether "Synthetica.flexdock.titlebar.background" is defined. If
 * it is, the "Synthetica.flexdock.titlebar" keys are used; otherwise the
 * "Synthetica.docking.titlebar" keys are. The construction parameters are read once per UI
 * instance, when createUI builds it.
 */
package de.javasoft.plaf.synthetica.flexdock;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaState;
import de.javasoft.plaf.synthetica.SyntheticaState.State;
import de.javasoft.plaf.synthetica.painter.FlexdockPainter;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.synth.Region;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthStyle;

import org.flexdock.plaf.icons.IconMap;
import org.flexdock.plaf.icons.IconResource;
import org.flexdock.view.Button;
import org.flexdock.view.Titlebar;
import org.flexdock.view.actions.ActionFactory;

public class TitlebarUI extends org.flexdock.plaf.theme.TitlebarUI {

	/**
	 * Reads the sizes, colors and button icons from UIManager at construction, so theme values
	 * apply to title bars created afterwards.
	 */
	private TitlebarUI() {
		initializeCreationParameters();
	}

	public static ComponentUI createUI(JComponent title) {
		return new TitlebarUI();
	}

	public void installUI(JComponent component){
		super.installUI(component);
		// The same key test as in initializeCreationParameters, so the font and the colors come
		// from the same key family.
		boolean flexdockConfig = (UIManager.get("Synthetica.flexdock.titlebar.background") != null);
		Font f = component.getFont();
		// A font set by the application, one that is not a UIResource, is left alone; only a
		// missing or theme font is replaced.
		if(f == null || f instanceof UIResource){
			int fontStyle = Font.PLAIN;
			String style = flexdockConfig ? UIManager.getString("Synthetica.flexdock.titlebar.font.style") : UIManager.getString("Synthetica.docking.titlebar.font.style");
			if(style != null){
				if(style.contains("BOLD"))
					fontStyle |= Font.BOLD;
				if(style.contains("ITALIC"))
					fontStyle |= Font.ITALIC;
			}			
			int fontSize = 0;
			// A size of 0, the value of a missing key, falls back to the size of "Panel.font". For
			// example, a missing size key with a 12-point panel font gives 12.
			if(flexdockConfig)
				fontSize = (UIManager.getInt("Synthetica.flexdock.titlebar.font.size") == 0) ? UIManager.getFont("Panel.font").getSize() : UIManager.getInt("Synthetica.flexdock.titlebar.font.size");
			else
				fontSize = (UIManager.getInt("Synthetica.docking.titlebar.font.size") == 0) ? UIManager.getFont("Panel.font").getSize() : UIManager.getInt("Synthetica.docking.titlebar.font.size");				
			// Wrapping the font in FontUIResource marks it as theme-owned, so a later installUI
			// can replace it again.
			component.setFont(new FontUIResource(UIManager.getFont("Panel.font").getFamily(), fontStyle, fontSize));
		}
	}
	
	protected void paintBackground(Graphics g, Titlebar title) {	
		Rectangle b = getPaintRect(title);

        // The painter draws in coordinates starting at 0,0, so the graphics origin is moved to the
        // paint rectangle and moved back afterwards.
        g.translate(b.x, b.y);
        int w = b.width;
        int h = b.height;
        // An active title bar is painted in the SELECTED state; an inactive one uses state 0.
        FlexdockPainter.getInstance().paintFlexdockTitleBarBackground(title, new SyntheticaState((title.isActive() ? State.SELECTED.toInt() : 0)), g, 0, 0, w, h);
        g.translate(-b.x, -b.y);
	}

	protected void paintTitle(Graphics g, Titlebar title){
		String txt = title.getText();
		SynthStyle style = SyntheticaLookAndFeel.getStyleFactory().getStyle(title, Region.INTERNAL_FRAME_TITLE_PANE);
		SynthContext ctx = new SynthContext(title, Region.INTERNAL_FRAME_TITLE_PANE, style, 0);
		Rectangle r = getPaintRect(title);
		
		// keep the title text left of the leftmost visible button
		int tmp = r.width;
		// Buttons that are hidden or have zero width are skipped, so they do not shorten the text
		// area.
		for(Component c : title.getComponents()){
			if(c instanceof Button && c.isVisible() && c.getBounds().width > 0){
				int x1 = ((Button)c).getBounds().x;
				tmp = (x1 < tmp) ? x1 : tmp;
			}
		}
		r.width = tmp;
		
		Rectangle iconRect = new Rectangle();
		Rectangle textRect = new Rectangle();
		FontMetrics fm = title.getFontMetrics(title.getFont());
		// layoutText puts the title icon and text in r and returns the text shortened to fit the
		// reduced width. The text position is written into textRect.
		txt = ctx.getStyle().getGraphicsUtils(ctx).layoutText(ctx, fm, txt, title.getIcon(), SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.TRAILING, SwingConstants.CENTER, r, iconRect, textRect, getRightIconMargin()+getLeftIconMargin());
		g.setColor(getFontColor(title.isActive()));			
		
		ctx.getStyle().getGraphicsUtils(ctx).paintText(ctx, g, txt, textRect.x, textRect.y, -2);
	}
	
	public void initializeCreationParameters() {
		// The title bar has a default height of 24 pixels and no insets.
		setDefaultHeight(24);		
		setInsets(new Insets(0, 0, 0, 0));
		
		// The color keys follow the same flexdock or docking split as the icons below.
		boolean flexdockConfig = (UIManager.get("Synthetica.flexdock.titlebar.background") != null);
		if(flexdockConfig){
			setInactiveFont(UIManager.getColor("Synthetica.flexdock.titlebar.color"));
			setActiveFont(UIManager.getColor("Synthetica.flexdock.titlebar.color.selected"));				
		}
		else{
			setInactiveFont(UIManager.getColor("Synthetica.docking.titlebar.color"));
			setActiveFont(UIManager.getColor("Synthetica.docking.titlebar.color.selected"));			
		}		
		
		String pref = flexdockConfig ? "Synthetica.flexdock.titlebar" : "Synthetica.docking.titlebar";
		String prefActive = pref + ".active";
		
		Icon _close = SyntheticaLookAndFeel.loadIcon(pref + ".close");
		Icon _closeA = SyntheticaLookAndFeel.loadIcon(prefActive + ".close");
		Icon _closeH = SyntheticaLookAndFeel.loadIcon(pref + ".close.hover");
		Icon _closeAH = SyntheticaLookAndFeel.loadIcon(prefActive + ".close.hover");
		
		// The close button uses its plain icon for the disabled and most selected states, and the
		// active icon for pressed states.
		IconResource close = new IconResource();
		close.setIcon(_close);
		close.setIconHover(_closeH);
		close.setIconDisabled(_close);
		close.setIconActive(_closeA);
		close.setIconActiveHover(_closeAH);
		close.setIconActiveDisabled(_close);
		close.setIconPressed(_closeA);
		close.setIconSelected(_close);
		close.setIconSelectedDisabled(_close);
		close.setIconSelectedHover(_closeH);
		close.setIconSelectedActive(_close);
		close.setIconSelectedActiveHover(_closeH);
		close.setIconSelectedActiveDisabled(_close);
		close.setIconSelectedPressed(_closeA);
		close.setAction(ActionFactory.createCloseAction());
		
		// maximize/restore icons are loaded but not installed
		SyntheticaLookAndFeel.loadIcon(pref + ".maximize");
		SyntheticaLookAndFeel.loadIcon(prefActive + ".maximize");
		SyntheticaLookAndFeel.loadIcon(pref + ".maximize.hover");
		SyntheticaLookAndFeel.loadIcon(prefActive + ".maximize.hover");
		SyntheticaLookAndFeel.loadIcon(pref + ".restoreDock");
		SyntheticaLookAndFeel.loadIcon(prefActive + ".restoreDock");
		SyntheticaLookAndFeel.loadIcon(pref + ".restoreDock.hover");
		SyntheticaLookAndFeel.loadIcon(prefActive + ".restoreDock.hover");
		
		// The pin button's icons are loaded from different key names depending on the
		// configuration. Flexdock keys use "pin" and "pin.docked"; docking keys use "iconify" and
		// "restore".
		Icon _pin = null;
		Icon _pinA = null;
		Icon _pinH = null;		
		Icon _pinAH = null;
		Icon _pinSel = null;
		Icon _pinSelA = null;
		Icon _pinSelH = null;
		Icon _pinSelAH = null;
				
		
		if(flexdockConfig){
			_pin = SyntheticaLookAndFeel.loadIcon(pref + ".pin");
			_pinA = SyntheticaLookAndFeel.loadIcon(prefActive + ".pin");
			_pinH = SyntheticaLookAndFeel.loadIcon(pref + ".pin.hover");
			_pinAH = SyntheticaLookAndFeel.loadIcon(prefActive + ".pin.hover");
			_pinSel = SyntheticaLookAndFeel.loadIcon(pref + ".pin.docked");
			_pinSelA = SyntheticaLookAndFeel.loadIcon(prefActive + ".pin.docked");
			_pinSelH = SyntheticaLookAndFeel.loadIcon(pref + ".pin.docked.hover");
			_pinSelAH = SyntheticaLookAndFeel.loadIcon(prefActive + ".pin.docked.hover");		
		}
		else{
			_pin = SyntheticaLookAndFeel.loadIcon(pref + ".iconify");
			_pinA = SyntheticaLookAndFeel.loadIcon(prefActive + ".iconify");
			_pinH = SyntheticaLookAndFeel.loadIcon(pref + ".iconify.hover");
			_pinAH = SyntheticaLookAndFeel.loadIcon(prefActive + ".iconify.hover");
			_pinSel = SyntheticaLookAndFeel.loadIcon(pref + ".restore");
			_pinSelA = SyntheticaLookAndFeel.loadIcon(prefActive + ".restore");
			_pinSelH = SyntheticaLookAndFeel.loadIcon(pref + ".restore.hover");
			_pinSelAH = SyntheticaLookAndFeel.loadIcon(prefActive + ".restore.hover");
		}
		
		// Unlike close, the selected states here take the separate docked or restore icons, so the
		// button looks different when toggled.
		IconResource pin = new IconResource();
		pin.setIcon(_pin);
		pin.setIconHover(_pinH);
		pin.setIconDisabled(_pin);
		pin.setIconActive(_pinA);
		pin.setIconActiveHover(_pinAH);
		pin.setIconActiveDisabled(_pin);
		pin.setIconPressed(_pinA);
		pin.setIconSelected(_pinSel);
		pin.setIconSelectedDisabled(_pinSel);
		pin.setIconSelectedHover(_pinSelH);
		pin.setIconSelectedActive(_pinSelA);
		pin.setIconSelectedActiveHover(_pinSelAH);
		pin.setIconSelectedActiveDisabled(_pinSel);
		pin.setIconSelectedPressed(_pinSelA);		
		pin.setAction(ActionFactory.createPinAction());
	
		// dock/undock icons are loaded but not installed
		SyntheticaLookAndFeel.loadIcon(pref + ".dock");
		SyntheticaLookAndFeel.loadIcon(prefActive + ".dock");
		SyntheticaLookAndFeel.loadIcon(pref + ".dock.hover");
		SyntheticaLookAndFeel.loadIcon(prefActive + ".dock.hover");
		SyntheticaLookAndFeel.loadIcon(pref + ".undock");
		SyntheticaLookAndFeel.loadIcon(prefActive + ".undock");
		SyntheticaLookAndFeel.loadIcon(pref + ".undock.hover");
		SyntheticaLookAndFeel.loadIcon(prefActive + ".undock.hover");
		
		
		// Only the "close" and "pin" resources are put into the default icon map.
		IconMap icons = new IconMap();
		icons.addIcons("close",close);
		icons.addIcons("pin",pin);
		setDefaultIcons(icons);
		// Buttons get a 4-pixel right inset, a 2-pixel margin, and no antialiasing.
		setIconInsets(new Insets(0, 0, 0, 4));

		setButtonMargin(2);
		setAntialiasing(false);
	}
}
