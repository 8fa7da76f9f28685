package com.ixroren.wallcooler.console;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixroren.wallcooler.agent.JmxAgentServiceTest;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Base of the console screen tests: starts the JMXMP service of JmxAgentServiceTest (fresh beans,
 * ./service.status) and connects the console's own agent (WallCoolerConsoleManager) to it.
 */
public abstract class ConsoleServiceFixture {

	@BeforeAll
	public static void connectConsole() throws Exception {
		JmxAgentServiceTest.startService();
		WallCoolerConsoleManager.getInstance().getRpcClient().closeConnection();
		assertTrue(WallCoolerConsoleManager.getInstance().getRpcClient().openConnection());
	}

	@AfterAll
	public static void disconnectConsole() throws Exception {
		WallCoolerConsoleManager.getInstance().getRpcClient().closeConnection();
		JmxAgentServiceTest.stopService();
	}

	/** Components below root (root included) of the type that match. */
	public static <T> List<T> find(Component root, Class<T> type, Predicate<T> match) {
		List<T> found = new ArrayList<T>();
		collect(root, type, match, found);
		return found;
	}

	private static <T> void collect(Component c, Class<T> type, Predicate<T> match, List<T> found) {
		if (type.isInstance(c) && match.test(type.cast(c))) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, match, found);
			}
		}
	}

	/** Waits (up to 10 s) until the condition holds, letting the event queue run. */
	public static void await(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			SwingUtilities.invokeAndWait(() -> { });
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean(), what);
	}
}
