import java.awt.Frame;

/**
 * The program's window and start: java -jar program.jar [file], where the file is what Save, Load
 * and Merge use.
 */
public class ShoalsFrame extends Frame {

	public ShoalsFrame() {
		super("Linked beads");
	}

	public static void main(String[] args) {
		// Without an argument the file stays shoals.txt in the working directory.
		if (args.length > 0)
			Shoals.fileName = args[0];

		ShoalsFrame frame = new ShoalsFrame();
		Shoals shoals = new Shoals();
		frame.add(shoals);
		frame.addWindowListener(new ExitWindowAdapter(frame));

		// init comes before pack, since pack sizes the frame from what init adds
		shoals.init();
		// sized from the display's 1000 x 900 and the controls below it
		frame.pack();
		frame.setVisible(true);
		shoals.start();
	}
}
