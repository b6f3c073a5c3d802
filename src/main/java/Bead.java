/*
 * Simulates and draws one bead: a node with fixed-point position and velocity, a heading that
 * indexes 32-entry sine and cosine tables, a size that steps toward a target, and links to other
 * beads. update runs one tick in this order: clamp speed, move, apply drag, bounce off the display
 * edges, turn the heading, grow, count the timer down, then publish or spawn a child as the flags
 * direct. draw and erase paint the bead in a mode taken from Shoals.drawMode and remapped by the
 * flags. All methods share static scratch fields, so calls must not run on several threads at
 * once, and buildAngleTables must run before any drawing, spokes or thrust.
 */
import java.awt.Image;

public class Bead {

	/**
	 * Units are 1/256 pixel: posX>>>8 is the pixel column, so a posX of 1280 is pixel 5.
	 */
	public int posX,posY,velX,velY;
	/**
	 * Pixel position stored by the last draw; erase paints over this spot, not the current
	 * posX/posY.
	 */
	public int screenX,screenY;
	public int spacing;
	/**
	 * The low six bits are a countdown that update decrements. 0x8000 triggers publish, 0x10000
	 * spawning, 0x20000 a world merge, 0x40000 holds position and 0x80000 highlights. 0x10000000
	 * enables drag and 0x20000000/0x8000000 thrust. 0x40000000 shows the direction dot,
	 * 0x2000000/0x4000000 remap draw modes, and 0x800000 blocks the timer setters.
	 */
	public int flags;
	/**
	 * Index into sinTable/cosTable, 0..31; alignHeading moves heading one step at a time toward
	 * lastHeading.
	 */
	public byte heading,lastHeading;

	/**
	 * Half the size plus one: the margin keepInBounds keeps between the bead's centre and each
	 * edge.
	 */
	public int reach;
	public byte size=18,halfSize=(byte)(size>>>1);
	public byte targetSize;
	/**
	 * 511 marks a head (isHead). With 0, draw and erase skip the shape but still handle the
	 * highlight ring.
	 */
	public char kind=511;
	public byte layer;
    /**
     * Last grid cell entered; -1 means none, and Grid.leaveCell ignores negative coordinates, so
     * the first updateGridCell only enters.
     */
    public int cellX=-1,cellY=-1;
	public EntityList links;
	public Creature creature;
	public boolean pinned;

	/**
	 * Static, so reseeding it in a constructor or reset changes the random stream for every bead.
	 */
	public static Hortensius32Fast rng=new Hortensius32Fast();
	/**
	 * Both start at 0. With maxSpeed 0, clampVelocity zeroes any nonzero velocity; with drag 0,
	 * applyDrag does nothing.
	 */
	public static int maxSpeed,drag;
	public static Hortensius32Fast spawnRng=new Hortensius32Fast();

	//shared scratch values
	public static int gridX,gridY,i,j,r,streakEnd,streakStep,turn,m2,m3,m0;
	/**
	 * Latest child made by update's spawner, kept only until its sizes are set.
	 */
	public static Bead spawned;
	/**
	 * Entry k holds round(256 * sin(k * 2π/32)), filled by buildAngleTables.
	 */
	public static int[] sinTable,cosTable;
	/**
	 * angleScale is 256, so table values are sine and cosine times 256 and their products are
	 * shifted right by angleBits; halfTurn is 16, half of the 32 headings.
	 */
	public static int angleBits=8,
						 angleScale=1<<angleBits,
						 angleCount=32,
						 angleMask=(angleCount-1),
						 halfTurn=(angleCount>>>1),
						 imageIndex,
						 imageCount=angleCount;
	public static TexturePanel sprite;
	/**
	 * One cached sprite per heading, filled on demand by drawSprite.
	 */
	public static Image[] images;
	public static Image image;

	public static byte mode=0;

	public static Config world;

  //*********************************************

	public Bead(){
		links=new EntityList();
	}

	public Bead(int x, int y, int i){

		posX=x;
		posY=y;

		rng.setSeed(i);

		velX=0;
		velY=0;
		flags=0;
		heading=0;
		pinned=false;
		spacing=4;

		//strip exising links
		links=new EntityList();

		//default values
		setSizes(Config.nodeRadius,Config.nodeRadius);

		layer=16;

	}

	public Bead(Bead beadTemplate){

		links=new EntityList();
		copyFrom(beadTemplate);

	}

	/**
	 * Reinitialises a pooled bead like the three-argument constructor, but clears the existing
	 * link list instead of allocating a new one.
	 */
	public final void reset(int x, int y, int i){

		posX=x;
		posY=y;

		rng.setSeed(i);

		velX=0;
		velY=0;
		flags=0;
		heading=0;
		pinned=false;
		spacing=4;

		//strip exising links
		links.clear();

		//default values
		setSizes(Config.nodeRadius,Config.nodeRadius);

		layer=16;

	}

	/**
	 * Copies position, motion, size, flags, grid cell and heading, and shares the same creature
	 * object, but clears this bead's links instead of copying the template's.
	 */
	public final void copyFrom(Bead beadTemplate){

		posX=beadTemplate.posX;
		posY=beadTemplate.posY;

		velX=beadTemplate.velX;
		velY=beadTemplate.velY;

		kind=beadTemplate.kind;

		pinned=beadTemplate.pinned;
		spacing=beadTemplate.spacing;

		flags=beadTemplate.flags;
		creature=beadTemplate.creature;

		targetSize=beadTemplate.targetSize;
		size=beadTemplate.size;
		halfSize=beadTemplate.halfSize;
		reach=beadTemplate.reach;
        layer=beadTemplate.layer;
		cellX=beadTemplate.cellX;
		cellY=beadTemplate.cellY;

		screenX=beadTemplate.screenX;
		screenY=beadTemplate.screenY;
		heading=beadTemplate.heading;
		lastHeading=beadTemplate.lastHeading;

		links.clear();

	}

	/**
	 * Each entry is rounded to the nearest integer: entry 8 is a quarter turn, so sinTable[8] is
	 * 256 and cosTable[8] is 0. A repeat call also replaces the sprite cache with an empty one.
	 */
	public final static void buildAngleTables(){

        sinTable=new int[angleCount];
        cosTable=new int[angleCount];

        for(i=0;i<angleCount;i++){
            sinTable[i]=(int)Math.floor(angleScale*Math.sin(i*2*Math.PI/angleCount)+0.5);
            cosTable[i]=(int)Math.floor(angleScale*Math.cos(i*2*Math.PI/angleCount)+0.5);
        }

		images=new Image[imageCount];

	}

	/**
	 * Builds the sprite from this bead's size and heading fields, not from the parameters, and
	 * stores it at imageIndex, which drawSprite sets to heading beforehand.
	 */
	public final void loadSprite(int s,int h){

		sprite=new TexturePanel();
		sprite.palette=0x002020;
		sprite.innerRadius=0.5;
		sprite.edgeBrightness=0.5;

		// A fixed seed gives every generated sprite the same noise.
		sprite.noise.setSeed(1);

		sprite.generateWaves(size,heading);

		images[imageIndex]=sprite.image;

	}

	/**
	 * The cached image is drawn scaled to this bead's size at the corner m2, m3 that draw sets, so
	 * beads of different sizes share one image per heading.
	 */
	public final void drawSprite(){

		m0=size;
		imageIndex=heading;

		if(images[imageIndex]==null) loadSprite(size,imageIndex);

		if(Display.observer!=null&&Drawing.graphics!=null) Drawing.graphics.drawImage(images[imageIndex],m2,m3,m0,m0,Display.observer);

	}

    public void draw(){

	screenX=(posX>>>8);
	screenY=(posY>>>8);

	m2=screenX-halfSize;
	m3=screenY-halfSize;

	// With kind 0 no shape is drawn; the highlight ring below is still handled.
	if(kind!=0) {

	i=halfSize+2;

	j=Shoals.drawMode;

	// 0x4000000 turns square modes into circle modes (5 to 3, 7 to 1); 0x2000000 then turns filled
	// modes into outline modes. With both set, mode 7 becomes 1 and then 3, an outline circle.
	if((flags&0x6000000)!=0){

		if ((flags & 0x4000000) != 0) {

			switch (j) {
				case 5:
					j = 3;
					break;
				case 7:
					j = 1;
					break;
			}

		}

		if((flags&0x2000000)!=0){

			switch (j) {
				case 1:
					j=3;
					break;
				case 2:
					j=4;
					break;
				case 7:
					j=5;
					break;
				case 8:
					j=6;
					break;
			}

		}

	}

	switch(j){

		case 0:  //texture
		drawSprite();
		break;

		case 1:  //filled
		case 2:
		// The colour is set only when it differs from the last one used, which saves a setColour
		// call per bead.
		if(Drawing.lastColour!=kind){
			Drawing.colourIndex=kind;Drawing.setColour();
		}
		Drawing.graphics.fillOval(m2,m3,size,size);
		if((flags&0x40000000)!=0) fillDirectionDot();
		break;

		case 3:  //outline
		case 4:
		if(Drawing.lastColour!=kind){
			Drawing.colourIndex=kind;Drawing.setColour();
		}
		Drawing.graphics.drawOval(m2,m3,size,size);
		if((flags&0x40000000)!=0) drawDirectionDot();
		break;

		case 5:
		if(Drawing.lastColour!=kind){
			Drawing.colourIndex=kind;Drawing.setColour();
		}
		if((flags&0x4000000)!=0) {
			Drawing.graphics.drawOval(m2,m3,size,size);
			if((flags&0x40000000)!=0) drawDirectionDot();
			break;
		}
		// A square of side halfSize centred on the bead, half the circle's width.
		Drawing.graphics.drawRect(screenX-(halfSize>>1),screenY-(halfSize>>1),halfSize,halfSize);
		break;

		case 6:  //empty square
		if(Drawing.lastColour!=kind){
			Drawing.colourIndex=kind;Drawing.setColour();
		}
		Drawing.graphics.drawRect(screenX-(halfSize>>1),screenY-(halfSize>>1),halfSize,halfSize);
		break;

		case 7:
		if(Drawing.lastColour!=kind){
			Drawing.colourIndex=kind;Drawing.setColour();
		}
		if((flags&0x4000000)!=0){
			Drawing.graphics.fillOval(m2,m3,size,size);
			if((flags&0x40000000)!=0) fillDirectionDot();
			break;
		}
		Drawing.graphics.fillRect(screenX-(halfSize>>1),screenY-(halfSize>>1),halfSize,halfSize);
		break;

		case 8:  //filled square
		if(Drawing.lastColour!=kind){
			Drawing.colourIndex=kind;Drawing.setColour();
		}
		Drawing.graphics.fillRect(screenX-(halfSize>>1),screenY-(halfSize>>1),halfSize,halfSize);
		break;

	}

	}

	// Highlight ring, 8 pixels outside the bead on every side.
	if((flags&0x80000)!=0){

		Drawing.setHighlight();
		Drawing.graphics.drawOval(m2-8,m3-8,size+16,size+16);

	}

	}

	/**
	 * Undoes the last draw using the screenX/screenY that draw stored and the same mode remapping.
	 * Outlines and filled circles are repainted in black; other shapes have their box cleared.
	 */
	public void erase(){

			m2=screenX-halfSize;
			m3=screenY-halfSize;

	if(kind!=0) {

			j=Shoals.drawMode;

	if((flags&0x6000000)!=0){

		if ((flags & 0x4000000) != 0) {

			switch (j) {
				case 5:
					j = 3;
					break;
				case 7:
					j = 1;
					break;
			}

		}

		if((flags&0x2000000)!=0){

			switch (j) {
				case 1:
					j=3;
					break;
				case 2:
					j=4;
					break;
				case 7:
					j=5;
					break;
				case 8:
					j=6;
					break;
			}

		}

	}

            switch(j){

                case 0:
                case 2:
								Drawing.graphics.clearRect(m2,m3,size,size);
                break;

                case 1:
                Drawing.setBlack();
                Drawing.graphics.fillOval(m2,m3,size,size);
                break;

                case 3:
                if ((flags & 0x40000000) != 0) {
                    Drawing.setBlack();
                    Drawing.graphics.drawOval(m2,m3,size,size);
                    drawDirectionDot();
                    break;
                }
                Drawing.setBlack();
                Drawing.graphics.drawOval(m2,m3,size,size);
                break;

                case 4:
						// One pixel larger than the oval's size, because drawOval covers width+1
						// pixels and the right and bottom edges must be cleared too.
						Drawing.graphics.clearRect(m2,m3,size+1,size+1);
						break;

                case 5:
								if((flags&0x4000000)!=0){
			            Drawing.setBlack();
        			    Drawing.graphics.drawOval(m2,m3,size,size);
        					if((flags&0x40000000)!=0) drawDirectionDot();
                  break;
			          }
		      					Drawing.graphics.clearRect(screenX-(halfSize>>1),screenY-(halfSize>>1),halfSize+1,halfSize+1);
                break;

                case 6:
		      					Drawing.graphics.clearRect(screenX-(halfSize>>1),screenY-(halfSize>>1),halfSize+1,halfSize+1);
                break;

                case 7:
                if((flags&0x4000000)!=0){
						      Drawing.graphics.clearRect(screenX-halfSize,screenY-halfSize,size,size);
                  break;
                }
                Drawing.graphics.clearRect(screenX-(halfSize>>1),screenY-(halfSize>>1),halfSize,halfSize);
		            break;

                case 8:
                Drawing.graphics.clearRect(screenX-(halfSize>>1),screenY-(halfSize>>1),halfSize,halfSize);
		            break;

            }

    }

    if((flags&0x80000)!=0){

        Drawing.setBlack();
        Drawing.graphics.drawOval(m2-8,m3-8,size+16,size+16);

		}

	}

	public final boolean highlight(){
		return((flags&0x80000)!=0);
	}

	//***************************************

    public final void drawDirectionDot(){

        // The dot has diameter halfSize and is centred j pixels along the heading. With halfSize 9
        // and heading 0, j is 4 and the dot sits 4 pixels right of centre.
        j=halfSize>>1;
        Drawing.graphics.drawOval(screenX-j+(cosTable[heading]*j>>angleBits),screenY-j+(sinTable[heading]*j>>angleBits),halfSize,halfSize);

    }

    public final void fillDirectionDot(){
		// The dot uses colour index 0 rather than the bead's kind colour.
		Drawing.colourIndex=0;Drawing.setColour();
        j=halfSize>>1;
        Drawing.graphics.fillOval(screenX-j+(cosTable[heading]*j>>angleBits),screenY-j+(sinTable[heading]*j>>angleBits),halfSize,halfSize);

    }

    //**************************************

	public final void setLayer(byte newZ){
		layer=newZ;
	}

    //****************************************

	public final void setSize(byte newSize){
		size=newSize;
		halfSize=(byte)(size>>>1);
		reach=(byte)(halfSize+1);
	}

	public final void applySize(byte newSize){
		size=newSize;
		halfSize=(byte)(size>>>1);
		reach=(byte)(halfSize+1);
	}

	/**
	 * Sets the size now and the target that growToTarget moves toward, one unit per update.
	 */
	public final void setSizes(byte currSize,byte targSize){
		targetSize=targSize;
		applySize(currSize);
	}

	public final void update(){

		i=spawnRng.nextInt();

		clampVelocity();

		if((flags&0x40000)==0){  //not held still
			posX+=velX;posY+=velY;
		}

    applyDrag();

	keepInBounds();

	alignHeading();

	growToTarget();

	// The countdown stops at 0 and is not decremented further.
	if((flags&0x3f)!=0) flags--;

    // 0x8000 publishes the bead: it bursts into particles and leaves the world. When 0x20000 is
    // also set, it first merges with its world.
    if((flags&0x8000)!=0){

			if((flags&0x20000)!=0){
				WorldManager.mergeWorlds(this,world);
			}

			publish();

		}

    // Flag 0x10000 spawns a copy every 16th frame; the mask clears bits 0x10000 and 0x800000
    // (among others) so the child does not spawn in turn, and 0x20000 since a child owns no
    // private world; it grows from size 1.
    if((flags&0x10000)!=0&&(Drawing.tick&0xf)==0){
			spawned=world.addEntityOf(posX,posY,kind,size,layer,flags&0xfe78ffff);
			spawned.setSizes((byte)1,size);
		}

	}

	public final void drawSpokes(){

		if(Shoals.showParticles){
			//each pass handles two neighbouring angles
			for(i=0;i<angleCount;i++){

				// One random word feeds two angles: slices of it give speeds of 256 to 511 (one to
				// two pixels per tick) and signed jitter per axis.
				r=rng.nextInt();

				m0=256+(r&0xff);
				m2=r>>24;
				m3=r<<8>>24;
				// halfSize*cosTable[i] equals halfSize pixels in position units, because both
				// factors carry a scale of 256. So each particle starts on the rim opposite angle
				// i and moves outward.
				ParticleSystem.spawn(posX - halfSize * cosTable[i],posY - halfSize * sinTable[i],velX + m2 - (m0 * cosTable[i]>>angleBits),velY + m3 - (m0 * sinTable[i]>>angleBits),0);

				m0=256+(r>>8&0xff);
				m2=r<<22>>24;
				m3=r<<18>>24;
                ParticleSystem.spawn(posX - halfSize * cosTable[i],posY - halfSize * sinTable[i],velX + m2 - (m0 * cosTable[i]>>angleBits),velY + m3 - (m0 * sinTable[i]>>angleBits),0);

				i++;

				m0=256+(r>>10&0xff);
				m2=r<<12>>24;
				m3=r<<4>>24;
                ParticleSystem.spawn(posX - halfSize * cosTable[i],posY - halfSize * sinTable[i],velX + m2 - (m0 * cosTable[i]>>angleBits),velY + m3 - (m0 * sinTable[i]>>angleBits),1);

				m0 =256+(r>>12&0xff);
				m2=r<<16>>24;
				m3=r<<20>>24;
                ParticleSystem.spawn(posX - halfSize * cosTable[i],posY - halfSize * sinTable[i],velX + m2 - (m0 * cosTable[i]>>angleBits),velY + m3 - (m0 * sinTable[i]>>angleBits),2);

			}

			// Smaller beads get a wider step. Size 18 gives a step of 3 and ten streaks starting
			// at angles 0 to 27; size 41 or more gives a step of 1 and 32 streaks. Size must be
			// nonzero here.
			streakStep=40/size + 1;

			for(i=0;i<=angleCount-streakStep;i+=streakStep) {

				// Masked so that the end angle of the last streak can wrap back to 0.
				streakEnd=(i + streakStep) & angleMask;

				r=rng.nextInt();
				// Outward speed of 0 to 511, with no jitter.
				m0 = r & 0x1ff;
				m2=0;
				m3=0;
                StreakPool.addStreak(posX - halfSize * cosTable[i],posY - halfSize * sinTable[i],posX - halfSize * cosTable[streakEnd],posY - halfSize * sinTable[streakEnd],velX + m2 - (m0 * cosTable[i]>>angleBits),velY + m3 - (m0 * sinTable[i]>>angleBits),1024);

			}

		}

    }

    /**
     * Thrust applies only while heading is within 7 steps (about 79 degrees) of lastHeading in
     * either direction; 0x20000000 pushes forward and 0x8000000 backward. The shift is by 16, so
     * heading 0 with flag 512 adds 256*512>>16 = 2 to velX.
     */
    public final void applyThrust(int flag){

			if((flags&0x20000000)!=0){

				turn=heading-lastHeading&angleMask;
				if(turn<8||turn>angleMask-7){
					velX+=(cosTable[heading]*flag)>>8+angleBits;
					velY+=(sinTable[heading]*flag)>>8+angleBits;
				}

			}

			if((flags&0x8000000)!=0){

				turn=heading-lastHeading&angleMask;
				if(turn<8||turn>angleMask-7){
					velX-=(cosTable[heading]*flag)>>8+angleBits;
					velY-=(sinTable[heading]*flag)>>8+angleBits;
				}

			}

	}

    public final void alignHeading(){
			// Runs only when posX+posY is a multiple of 4. The difference modulo 32 chooses the
			// shorter way round: heading 2 toward 30 gives 4, so heading steps down to 1. A
			// difference of exactly 16 leaves the heading unchanged.
			if(((posX+posY)&3)==0){
				i=heading-lastHeading&angleMask;
				if(i>halfTurn) heading=(byte)((heading+1)&angleMask);
				else if(i<halfTurn&&i!=0) heading=(byte)((heading-1)&angleMask);
			}
		}

	/**
	 * Acts only when a component exceeds maxSpeed. Each component is first clamped to four times
	 * maxSpeed, then both are halved until the squared speed is at most twice maxSpeed squared.
	 * With maxSpeed 100, (500,0) becomes 400, then 200, then 100.
	 */
	public final void clampVelocity() {

		if(velX>maxSpeed||velX<(-maxSpeed)||
			velY>maxSpeed||velY<(-maxSpeed)) {

		if(maxSpeed!=0){

			if(velX>(maxSpeed<<2)){velX=(maxSpeed<<2);}
			if(velX<(-(maxSpeed<<2))){velX=(-(maxSpeed<<2));}
			if(velY>(maxSpeed<<2)){velY=(maxSpeed<<2);}
			if(velY<(-(maxSpeed<<2))){velY=(-(maxSpeed<<2));}

			while((velX*velX)+(velY*velY)>(maxSpeed*maxSpeed)<<1){
				velX>>=1;velY>>=1;
			}

		} else {velX=0;velY=0;}

		}

	}

    public final void keepInBounds(){

	// Each edge moves the bead back inside by reach pixels and reverses an outward velocity at
	// 95%; inward motion is left unchanged.
	if(Shoals.bounded){

			{

			if((posX>>8)+reach>Display.width){posX=((Display.width-reach)<<8);if(velX>0) velX=(int)(-0.95*velX);}
			if(posX>>8<reach){posX=(reach<<8);if(velX<0) velX=(int)(-0.95*velX);}

			//floor line, scaled from the display height
			i=(24+Config.floorOffset)*Display.height>>>10;
			// The floor is at (24+floorOffset)/1024 of the display height: with floorOffset 1000
			// and height 600 it is pixel 600. A downward hit on the floor starts the publish timer
			// unless the bead has exactly one link.
			if((posY>>8)+reach>i){posY=((i-reach)<<8);
			if(velY>0){

                velY=(int)(-0.95*velY);

                if(linkCount()!=1) setTimerFlag();

							}}
			if(posY>>8<reach){posY=(reach<<8);if(velY<0) velY=(int)(-0.95*velY);}

			}

		}

	}

	public final void publish(){

			drawSpokes();

			world.links.removeLinksOf(this);
        world.removeEntity(this);

	}

	public final void growToTarget(){

		if(size<targetSize){
			// Moves one unit per call; applySize recomputes halfSize and reach from the already
			// updated size.
			applySize(++size);
		} else if(size>targetSize){
			applySize(--size);
		}

	}

	public final void applyDrag(){

    // Scales velocity by (512-drag)/512: with drag 16 the factor is 496/512, so a velX of 1000
    // becomes 968.
    if((flags&0x10000000)!=0){
        if(drag>0){
            velX=(velX*(512-drag))>>9;
			velY=(velY*(512-drag))>>9;
        }
    }

	}

    public final void updateGridCell(){

    if(!Shoals.gridDisabled){

        // Cells are measured in position units, so cellShift also covers the 8 fractional bits.
        gridX=posX>>>Grid.cellShift;
        gridY=posY>>>Grid.cellShift;

        if(cellX!=gridX||cellY!=gridY){  //changed grid cell
            // Enters the new cell before leaving the old one. leaveCell ignores the initial -1
            // cell, but enterCell does no bounds check, so the position must map inside the grid.
            Grid.enterCell(gridX,gridY,this);
            Grid.leaveCell(cellX,cellY,this);
            cellX=gridX;
            cellY=gridY;
        }

    }

    }

		/**
		 * Leaves the current cell but keeps cellX/cellY unchanged.
		 */
		public final void clearGridCell(){
			if(!Shoals.gridDisabled){
			Grid.leaveCell(cellX,cellY,this);
			}
		}

	//*****************************************

	public final void addLink(Link link){
		links.add(link);
	}

	public final int linkCount(){
		return(links.count);
	}

	public final Bead findNeighbour(char kindToFind){

		// Works out which end of each link this bead is, then tests the other end. Returns the
		// first neighbour of that kind, or null.
		for(i=0, j=0;i<links.count;i++){
			if(links.items[i].a == this) {
				if(links.items[i].b.kind == kindToFind) return (links.items[i].b);
			} else if(links.items[i].b==this){
				if(links.items[i].a.kind==kindToFind) return(links.items[i].a);
			}
		}

		return(null);

	}

	/**
	 * Same search, but the neighbour must also be connected to head.
	 */
	public final Bead findNeighbourWhere(Bead head,char kindToFind) {

		for(i=0, j=0;i<links.count;i++){
			if(links.items[i].a==this){
				if(links.items[i].b.kind==kindToFind&&head.isConnectedTo(links.items[i].b)) return(links.items[i].b);
			} else if(links.items[i].b == this){
				if(links.items[i].a.kind==kindToFind&&head.isConnectedTo(links.items[i].a)) return(links.items[i].a);
			}
		}

		return(null);

	}

	public final void randomizeTimer(){
		if((flags&0x800000)==0&&(flags&0x3f)==0){
			// Sets the countdown to 32..63 (63 minus a value under 32), sets bits
			// 0x10100000, and clears bits 0x28000000; this is skipped while 0x800000 is set or a
			// countdown is running.
			flags=(flags&0xd7ffffc0)|(0x10100000|(63-rng.nextInt(32)));
		}
	}

	/**
	 * Skipped while 0x800000 is set or a publish is already pending. Otherwise it sets 0x8000 so
	 * the next update publishes, sets 0x10000000 (drag) and 0x100000, and clears both thrust bits
	 * 0x20000000 and 0x8000000.
	 */
	public final void setTimerFlag(){
		if((flags&0x800000)==0&&(flags&0x8000)==0){
			flags=(flags&0xd7ff7fff)|(0x10108000);
		}
	}

	/**
	 * Always restarts oldBead's countdown the way randomizeTimer does, without its guards.
	 * newBead's 0x600000 bits are copied only when newBead has 0x400000 set.
	 */
	public static final void inheritState(Bead oldBead,Bead newBead){

		oldBead.flags=(oldBead.flags&0xd7ffffc0)|(0x10100000|(63-rng.nextInt(32)));
		if((newBead.flags&0x400000)!=0) oldBead.flags|=(newBead.flags&0x00600000);

	}

	public static final void setStateFrom(Bead thisBead,Bead otherBead){

		// Minus binds tighter than |, so the other bead's 0x600000 bits are ORed onto the 32..63
		// countdown and are always copied.
		thisBead.flags=(thisBead.flags&0xd7ffffc0)|(0x10100000|(63-rng.nextInt(32)|(otherBead.flags&0x00600000)));

	}

	public final boolean isHead(){
		return(kind==511);
	}

	public final boolean isJoint(){
		return(kind==63||kind==507);
	}

	/**
	 * Returns a whenever this bead is not a, including when the link does not touch this bead at
	 * all.
	 */
	public final Bead otherEnd(Link link){
		return(link.a==this?link.b:link.a);
		}

	public final boolean isConnectedTo(Bead bead){
        return(links.linked(this,bead));
		}

  /**
   * True when some neighbour of this bead is connected to bead, a path of two links. This method
   * loops on i, isWithin2 on j and isWithin3 on r, so the nested loops do not overwrite each
   * other's counters; keep these counters distinct.
   */
  public final boolean isNearby(Bead bead){

  if(links.count<1) return(false);
  if(bead.links.count<1) return(false);

	for(i=0;i<links.count;i++){
		if(otherEnd(links.items[i]).isConnectedTo(bead)) return(true);
	}

  return(false);

}

/**
 * Reach of three links: some neighbour isNearby bead.
 */
public final boolean isWithin2(Bead bead){

if(links.count<1) return(false);

    for(j=0;j<links.count;j++){
				if(otherEnd(links.items[j]).isNearby(bead)) return(true);
		}

  return(false);

}

/**
 * Reach of four links, through isWithin2 on each neighbour.
 */
public final boolean isWithin3(Bead bead){

if(links.count<1) return(false);

    for(r=0;r<links.count;r++){
				if(otherEnd(links.items[r]).isWithin2(bead)) return(true);
		}

  return(false);

}

/**
 * Other end of the first link, or null when there are no links.
 */
public final Bead firstNeighbour(){
    return(links.count<1?null:otherEnd(links.items[0]));
}

}
