import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// exits the program when the window is closed
public class ExitWindowAdapter extends WindowAdapter {

	/**
	 * The parent frame is accepted but not kept.
	 */
	public ExitWindowAdapter(ShoalsFrame parent) {
	}

	/**
	 * Closing the window ends the whole JVM.
	 */
	public final void windowClosing(WindowEvent e) {
		System.exit(0);
	}
	public final void windowIconified(WindowEvent e) {
	}
	public final void windowDeiconified(WindowEvent e) {
	}
}
