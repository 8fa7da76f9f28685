package com.daltevex.ui;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * This utility class can be used to register commands to {@link InputMap}s, i.e.
 * mapping of key strokes to action-keys. The {@link javax.swing.ActionMap} is the mapping
 * of action-keys to {@link javax.swing.Action}s.
 * <p/>
 * The action behavior for a component is made up of a number of action
 * maps: one for every component in the containment hierarchy. These
 * action maps are linked together in a way that allows the maps of
 * descendant components to override. When an action is registered with
 * an {@code AbstractButton}, it is registered with an {@code ActionMap}
 * and a non-conditional {@code InputMap} that maps the keystroke for
 * the action to the action-key. For example, a button that has a
 * mnemonic of 'A' results in the character 'A' being mapped to an
 * action that fires an action event of {@code ActionEvent.ACTION_PERFORMED}.
 * <p/>
 * The {@code ActionBinder} class adds the registered action to the
 * {@code ActionMap}, and its {@code KeyStroke} to the
 * {@code InputMap}. Two parameters should be set in the passed in
 * {@code Action}: {@code Action.NAME} and {@code Action.ACCELERATOR_KEY}.
 * <p/>
 * This class can be used as follows:
 * <pre>
 * AbstractAction leftAlignAction = new AbstractAction("Align All Left") {
 *      public void actionPerformed(ActionEvent e) {
 *          alignLeft();
 *      }
 *  };
 *
 *  leftAlignAction.putValue(Action.NAME, COMMAND_DISPLAY_ALIGN_LEFT);
 *  leftAlignAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK));
 *  ActionBinder.register(inputMap, actionMap, leftAlignAction);
 * </pre>
 * The registered maps make it possible to invoke actions through key strokes such as Ctrl+L for left align in the
 * above example.
 */
public class ActionBinder {
    /**
     * The accelerator keystroke maps to the action's NAME, and NAME maps to the action, so NAME is
     * the shared key linking both maps. Two actions with the same NAME overwrite each other in the
     * action map. A missing accelerator gives a null keystroke, and a missing NAME gives a null
     * key.
     */
    public static void register(InputMap inputMap, ActionMap actionMap, AbstractAction action) {
        // Throws ClassCastException if ACCELERATOR_KEY holds something other than a KeyStroke.
        inputMap.put((KeyStroke) action.getValue(Action.ACCELERATOR_KEY), action.getValue(Action.NAME));
        actionMap.put(action.getValue(Action.NAME), action);
    }
}
