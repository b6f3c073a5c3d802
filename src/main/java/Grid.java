/**
 * Spatial grid of NodeList cells over the display, measured in 1/256-pixel units. The int
 * constructor sets cellShift and sizes the grid; for example, width 800 with shift 13 gives
 * 800*256>>13 = 25, plus one, 26 columns. enterCell does no bounds check, but leaveCell ignores
 * out-of-range coordinates.
 */
public class Grid {

	public static int gridWidth=10;
	public static int gridHeight=8;

	public static int cellShift;
	public static NodeList cells[][];
	public static int cellX,cellY;

	public Grid(){
	}

	public Grid(int shift)	{
		cellShift=shift;

		gridWidth=(Display.width<<8>>cellShift)+1;
		gridHeight=(Display.height<<8>>cellShift)+1;

		log("Resized... new grid - X: "+gridWidth+" Y:"+gridHeight);

		createCells();

	}

	public final static void createCells(){

		cells=new NodeList[gridWidth][gridHeight];

		for(cellX=0;cellX<gridWidth;cellX++)
			for(cellY=0;cellY<gridHeight;cellY++)
				cells[cellX][cellY]=new NodeList();

	}

	public final static void enterCell(int x,int y,Bead bead){
		cells[x][y].add(bead);
	}

	public final static int leaveCell(int x,int y,Bead bead){
		if(x>=gridWidth)  return(0);
		if(y>=gridHeight) return(0);
		if(x<0)  return(0);
		if(y<0)  return(0);

		cells[x][y].remove(bead);
		return(0);
	}

	public final static void log(String s) {
		System.out.println(s);
	}

}
