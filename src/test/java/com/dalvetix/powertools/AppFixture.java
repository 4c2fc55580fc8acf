/*
 * Starts run.sh with the test's options and an ADAPTER_PORT path made for this run, waits for its
 * ready line, and names that path as the serial port before a CAppController is built and scans.
 * The other helpers act on the Swing screens from the test thread: component work runs on the
 * event dispatch thread through onEdt, and dialogs are awaited by polling. tearDown closes the
 * port, disposes the windows and stops the process, in that order.
 */
package com.dalvetix.powertools;

import com.dalvetix.timer.ui.JSwitchBox;
import com.dalvetix.timer.ui.RoundJTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/*
 * Runs the adapter stand-in (stubs/adapter/run.sh) on a pseudo terminal of its own,
 * and the program's controller against it, as AdapterTimer joins them.
 * */
public class AppFixture {

	/**
	 * Deadline of every waitUntil poll; a condition still false after 30 s fails the test.
	 */
	private static final long TIMEOUT_MS = 30000;
	/**
	 * Together with the JVM's pid, gives each startStandIn call a new path; the second call yields
	 * a name ending in _2.
	 */
	private static int mPortCount = 0;

	public CAppController mController;
	private Process mStandIn;
	private String mPort;

	/** Starts the stand-in with the options, then the controller and its port scan. */
	public CAppController start(String... options) throws Exception {
		startStandIn(options);
		// Set before the controller is built, because its labels follow the default locale, as
		// JobsTest's Japanese test shows; the English texts the tests compare rely on it.
		Locale.setDefault(Locale.ENGLISH);
		mController = new CAppController();
		mController.mCOMPort.scanAdapterPort();
		return mController;
	}

	public void startStandIn(String... options) throws Exception {
		mPort = "/tmp/ttyAdapterTest" + ProcessHandle.current().pid() + "_" + (++mPortCount);
		List<String> command = new ArrayList<String>(Arrays.asList("bash", "stubs/adapter/run.sh"));
		command.addAll(Arrays.asList(options));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().put("ADAPTER_PORT", mPort);
		mStandIn = builder.start();
		BufferedReader output = new BufferedReader(new InputStreamReader(mStandIn.getInputStream()));
		// readLine blocks, so it runs on another thread and get limits the wait to 60 s, throwing
		// TimeoutException past that; end of output gives null.
		String line = CompletableFuture.supplyAsync(() -> {
			try {
				return output.readLine();
			} catch (Exception ex) {
				return null;
			}
		}).get(60, TimeUnit.SECONDS);
		if (line == null || !line.contains("ready")) {
			throw new IllegalStateException("stand-in did not start: " + line);
		}
		// Names the path in the property that the RXTX library reads as its list of serial ports,
		// so the scan sees it.
		System.setProperty("gnu.io.rxtx.SerialPorts", mPort);
	}

	public void stopStandIn() throws Exception {
		if (mStandIn != null) {
			mStandIn.destroy();
			mStandIn.waitFor(10, TimeUnit.SECONDS);
			// Waits until the port path is gone, so a scan made right after, as in JobsTest,
			// cannot find it.
			waitUntil(() -> !new File(mPort).exists());
			// Cleared so that tearDown's own stopStandIn does nothing after a test has already
			// stopped the process.
			mStandIn = null;
		}
	}

	public void tearDown() throws Exception {
		if (mController != null) {
			mController.mCOMPort.close();
		}
		// Disposes every window, dialogs left open included, so a later answerDialog cannot pick
		// up one from this test.
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
		stopStandIn();
	}

	public String label(String key) {
		return mController.mLabels.getString(key);
	}

	/** Hands the button's label to the controller, as the screens' buttons do. */
	public void press(String key) throws Exception {
		// The empty task is queued behind the click, so press returns once buttonClicked is done;
		// if it opened a modal dialog, press returns while that dialog is up, because the modal
		// loop keeps running queued events, and answerDialog can then answer it.
		SwingUtilities.invokeLater(() -> mController.buttonClicked(label(key)));
		SwingUtilities.invokeAndWait(() -> { });
	}

	public void click(AbstractButton button) throws Exception {
		// Not waited for, so a modal dialog the button opens does not block the test thread.
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	/** A mouse button released on the component, as a click on a switch ends. */
	public void release(JComponent component) throws Exception {
		onEdt(() -> component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED,
				System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1)));
	}

	/** The screen shown in the main window. */
	public JPanel screen() throws Exception {
		List<JPanel> shown = new ArrayList<JPanel>();
		onEdt(() -> {
			for (Component component : mController.mAppScreen.contentPane.getComponents()) {
				// Every direct child of the content pane is cast to JPanel; the screen is the
				// first visible one with a titled border, and get(0) throws when none is shown.
				if (component.isVisible() && ((JPanel) component).getBorder() instanceof TitledBorder) {
					shown.add((JPanel) component);
				}
			}
		});
		return shown.get(0);
	}

	public String title(JPanel screen) {
		return ((TitledBorder) screen.getBorder()).getTitle();
	}

	public <T> T find(Container root, Class<T> type, int index) {
		return findAll(root, type).get(index);
	}

	public AbstractButton button(Container root, String key) {
		for (AbstractButton button : findAll(root, AbstractButton.class)) {
			if (label(key).equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + key);
	}

	public static <T> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : root.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(findAll((Container) component, type));
			}
		}
		return found;
	}

	/** Waits for a dialog with a message, answers it with the option at the index and returns its message. */
	public static String answerDialog(int option) throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		waitUntil(() -> {
			onEdtQuietly(() -> {
				for (Window window : Window.getWindows()) {
					// If more than one showing dialog holds a pane, the last one in the window
					// list wins.
					if (window instanceof JDialog && window.isShowing() && !findAll((JDialog) window, JOptionPane.class).isEmpty()) {
						pane[0] = findAll((JDialog) window, JOptionPane.class).get(0);
					}
				}
			});
			return pane[0] != null;
		});
		Object[] options = pane[0].getOptions();
		// A pane without options of its own, such as a plain message, is answered with OK_OPTION
		// and the index is ignored.
		Object value = options == null ? Integer.valueOf(JOptionPane.OK_OPTION) : options[option];
		onEdt(() -> pane[0].setValue(value));
		waitUntil(() -> !pane[0].isShowing());
		// HTML messages come back with their tags, which callers strip.
		return pane[0].getMessage().toString();
	}

	public static String answerDialog() throws Exception {
		return answerDialog(0);
	}

	/** Reads the battery's or the adapter's status on the Read Status screen; returns its value fields and switches. */
	public List<String> readStatus(String statusKey) throws Exception {
		press("app_HomeScrn_ReadSts_Title");
		JPanel screen = screen();
		press(statusKey);
		press("app_ReadStatus_Read");
		String message = answerDialog();
		if (!message.contains(label("Dialog_BOX_14_Message"))) {
			throw new AssertionError(message);
		}
		// Text fields come first and switches after, each in findAll order; JobsTest reads the
		// timer at 3 and the name and two switches at 4 to 6.
		List<String> values = new ArrayList<String>();
		onEdt(() -> {
			for (RoundJTextField field : findAll(screen, RoundJTextField.class)) {
				values.add(field.getText());
			}
			for (JSwitchBox box : findAll(screen, JSwitchBox.class)) {
				values.add(box.getText());
			}
		});
		press("app_BackButn_Label");
		return values;
	}

	public static void onEdt(Runnable action) throws Exception {
		// invokeAndWait throws when called on the event dispatch thread, so these helpers are for
		// the test thread.
		SwingUtilities.invokeAndWait(action);
	}

	private static void onEdtQuietly(Runnable action) {
		try {
			onEdt(action);
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	public static void waitUntil(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		// The condition is checked first, so one already true returns at once; otherwise it is
		// polled every 50 ms.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}
}
