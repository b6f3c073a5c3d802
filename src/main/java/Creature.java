/**
 * Groups Bead nodes into one creature. addNode appends a node and points the node's creature field
 * back here, while detachAll sets the sign bit of status and clears those back references. The
 * loop counter and copy buffer are static, so every instance shares them.
 */
public class Creature {
	public Bead[] nodes;
	public int capacity;
	public int count;
	public int status; //bit31 is set once the nodes are detached
	public char colour;

	public boolean egg;
	public boolean eggAttached;

	public Bead readPoint;
	public Bead writePoint;

	public Config owner;

	public static int i;
	public static Bead[] nodesBuffer;
	public static Hortensius32Fast random = new Hortensius32Fast();

	public Creature() {
		capacity = 1;
		nodes = new Bead[capacity];
		reset();
	}

	public final void reset() {
		count = 0;
		status = 0;
		// Gives a colour from 64 upward, based on random.nextInt(32).
		colour = (char) (64 + random.nextInt(32));
		char secondaryColour = (char) (128 + random.nextInt(128));
	}

	public final void addNode(Bead node) {
		if (count >= capacity) {
			grow();
		}

		nodes[count++] = node;
		node.creature = this;
	}

	public final void grow() {
		// Capacity rises by exactly one, so adding n nodes copies the array n-1 times.
		capacity++;
		nodesBuffer = new Bead[capacity];
		for (i = 0; i < capacity - 1; i++) {
			nodesBuffer[i] = nodes[i];
		}
		nodes = nodesBuffer;
	}

	public final int indexOf(Bead node) {
		for (i = 0; (i < count); i++) {
			if (nodes[i] == node)
				return i;
		}

		return -1;
	}

	public final void detachAll() {
		status |= 0x80000000;
		for (i = 0; i < count; i++)
			nodes[i].creature = null;
	}

}
