/*
 * Keeps an AWT Choice menu and a parallel Vector of LevelExporter entries in step, so each menu
 * label carries an integer code. Both lookups scan the entries in insertion order, so with
 * duplicate labels or codes the first entry wins.
 */
import java.awt.Choice;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

public class ChoiceList {

	public Choice choice;
	public Vector entries;

	public ChoiceList(ItemListener listener) {
		choice = new Choice();
		choice.addItemListener(listener);

		entries = new Vector();
	}

	public final void addEntry(String label, int flags) {
		choice.addItem(label);
		entries.addElement(new LevelExporter(flags, label));
	}

	public final int codeFor(String label) {
		for (Enumeration e = entries.elements(); e.hasMoreElements(); ) {
			LevelExporter item = (LevelExporter) e.nextElement();
			if (item.label == label)
				return item.flags;

		}
		// -99 signals that no entry matched the label.
		return -99;
	}

	public final String labelFor(int flags) {
		for (Enumeration e = entries.elements(); e.hasMoreElements(); ) {
			LevelExporter item = (LevelExporter) e.nextElement();
			if (item.flags == flags)
				return item.label;

		}
		// An empty string is returned when no entry has this code.
		return "";
	}

}
