/**
 * Plain holder of three public integer coordinates set by the constructor.
 */
public class Point3 {

	public int xPos;
	public int yPos;
	public int zPos;

	public Point3(int xPos, int yPos, int zPos) {
		this.xPos = xPos;
		this.yPos = yPos;
		this.zPos = zPos;
	}
}
