/*
 * Holds a match's soldiers in the static players array and runs their per-frame update, turn
 * hand-off and drawing. updateAll updates each soldier, writes the landed ones into sortedPlayers,
 * xOrders and yOrders, and sends a pending flush through Controller only once no soldier is
 * falling. setNextPlayer starts a turn by setting falling, so the two work as a pair. allocArrays
 * must run before the parallel arrays are used, and players must be assigned separately, since
 * allocArrays does not create it.
 */
package unnamed;

import coreLG.MyMidlet;

public final class PlayerManager {
	/**
	 * Length of the parallel arrays built by allocArrays; it bounds how many slots syncPositions
	 * can write.
	 */
	public static int maxPlayers = 100;
	public static int[] xOrders;
	public static int[] yOrders;
	/**
	 * Slot of the soldier whose turn it is, set at the end of setNextPlayer.
	 */
	public static byte nextPlayerIndex;
	public static int[] sortedPlayers;
	public static Soldier[] players;
	public static short[] posXs;
	public static short[] posYs;
	
	public static int playerSlots;
	public int activeCount;
	/**
	 * wait and swh form a small oscillator driven by updateSwh.
	 */
	public static int wait;
	public static int swh;
	public int playerCount;
	public static void allocArrays() {
		xOrders = new int[maxPlayers];
		yOrders = new int[maxPlayers];
		sortedPlayers = new int[maxPlayers];
		posXs = new short[maxPlayers];
		posYs = new short[maxPlayers];
	}
	public static void clearPlayer() {
		for (int i = 0; i < players.length; i++) {
			players[i] = null;
		}
	}
	public final void updatePlayers(final short[] playerIds, final short[] posXs, final short[] posYs, final short[] room) {
		this.activeCount = 0;
        this.playerCount = 0;
        // Only the first 8 slots are set up, or playerSlots slots in room type 7, so the input
        // arrays need at least that many entries. The posXs and posYs parameters shadow the static
        // arrays, which stay untouched here.
        int maxIndex = 8;
        if(Dialogs.roomType == 7) {
        	maxIndex = playerSlots;
        }
        for(int i = 0; i < maxIndex; ++i) {
        	if(players[i] != null) {
        		final boolean isSelf = MyMidlet.player.soldierId != players[i].soldierId;
        		final int sttId = i %2 == 0? 2:0;
        		players[i].setup(playerIds[i], posXs[i], isSelf, sttId, posYs[i], room[i]);
        		players[i].playerIndex = (byte) i;
        		new StringBuffer("px thu ").append(i).append(" = ").append(players[i].posX).append(" px next= ").append(players[i].nextX).toString();
        	}
            ++this.activeCount;
        }
        new StringBuffer("PLAYER COUNT= ").append(this.activeCount).toString();
        this.playerCount = this.activeCount;
        // Resets the ordering arrays to no recorded positions and identity order; with eight
        // slots, sortedPlayers becomes 0 to 7.
        for(int i = 0; i < maxIndex; ++i) {
        	xOrders[i] = -1;
            yOrders[i] = -1;
            sortedPlayers[i] = i;
        }
	}
	public static String getPlayerName(final int name) {
		for (int i = 0; i < players.length; i++) {
			if(players[i].soldierId == name) {
				return players[i].nameLabel;
			}
		}
		return "";	
	}
	public final void flushPending() {
        // Folds the room screen's bossInfo count into playerCount, then empties bossInfo so the
        // same entries are not added again.
        this.playerCount += MainCanvas.roomScreen.bossInfo.size();
        MainCanvas.roomScreen.bossInfo.removeAllElements();
        for(int i = 0; i < players.length; ++i) {
            if(players[i] != null){
            	new StringBuffer("i player= ").append(i).toString();    
            }
        }
        
    }
	public static void syncPositions() {
		// Copies each slot's position into the static arrays as short and writes -1 for empty
		// slots, so posXs must be at least as long as players.
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				posXs[i] = (short) players[i].posX;
				posYs[i] = (short) players[i].posY; 
			}else {
				posXs[i] = -1;
				posYs[i] = -1; 
			}
		}
	}
	
	public static int indexOfPlayer(final int name){
        // Scans only the first 8 slots and expects each to be filled; returns -1 when no soldier
        // has that id.
        for(int i = 0; i < 8;++i){
            if(players[i].soldierId == name){
                return i;
            }
        }
        return -1;
    }
	public static Soldier getNextPlayer() {
		if(players[nextPlayerIndex] != null) {
			return players[nextPlayerIndex];
		}	
		return null;	
	}
	public static Soldier getCurrentPlayer() {	
		return players[TrainingScreen.myIndex];	
	}
	
	public static Soldier getPlayer(int index) {
		return players[index];	
	}
	public static Soldier findPlayer(final int name) {
		for(int i = 0; i < players.length; ++i) {
			if(players[i] != null && players[i].soldierId == name) {
				return players[i];
			}
		}
		return null;
	}
	public static void alive() {
		players[TrainingScreen.myIndex].handleInput();
	}
	private static void updateSwh(){
        // Advances on every second tick: wait climbs to 10, swh rises while wait is at most 5 and
        // falls after, and at 10 both reset before swh steps again. From zeros, swh runs
        // 1,2,3,4,5,4,3,2,1,1, and each later cycle runs 2,3,4,5,6,5,4,3,2,1.
        if(MainCanvas.tickCount % 2 == 0){
        	++wait;
            if(wait == 10){
            	swh = 0;
            	wait = 0;
            }
            if(wait <= 5){
            	++swh;
            }else{
            	--swh;
            }
        }
    }
	public final void updateAll() {
        byte landedCount = 0;
        int charging = 0;

        int i;
        for(i = 0; i < players.length; ++i) {
        	if(players[i] != null) {
        		players[i].update();
        		// Landed soldiers are packed to the front of sortedPlayers, xOrders and yOrders in
        		// slot order; entries past landedCount keep older values.
        		if(players[i].landed) {
                    sortedPlayers[landedCount] = i;
                    xOrders[landedCount] = players[i].posX;
                    yOrders[landedCount] = players[i].posY;
                    ++landedCount;
                }
        		if(players[i].falling && players[i].state != 5) {
                    charging = 1;     
                }
        	}
        }
        updateSwh();
        // The pending flush goes out only on a frame where no soldier is falling outside state 5.
        // Soldier.busy and the flag are then cleared so it is sent once.
        if(TargetManager.pendingFlush && charging == 0) {
        	Controller.getInstance().flush();
        	Soldier.busy = false;
        	TargetManager.pendingFlush = false;
        }
	}
	
	public static void renderPlayers(Canvas2D g) {
		int i;
		for(i = 0; i < players.length; ++i) {
			if(players[i] != null) {
				// The aim is drawn in a first pass, only for the local soldier on its own turn and
				// not in state 8, so soldiers drawn in the second pass appear over it.
				if(isNextPlayerCurrent() && TrainingScreen.myIndex == players[i].playerIndex) {
					if(players[i].state != 8) {
						players[i].drawAim(g);
					}
				}
			}
        }
		for(i = 0; i < players.length; ++i) {
			// Soldiers are drawn only within 75 px of either screen edge, and while
			// TrainingScreen.blinded is set only the local soldier is drawn.
			if(players[i] != null && players[i].posX +75 > Camera.offsetX && players[i].posX - 75 < Camera.offsetX + BaseScreen.screenWidth
					 && (TrainingScreen.blinded == false|| i == TrainingScreen.myIndex)) {
				players[i].draw(g);
			}
		}
	}
	// Marks players outside the visible area with a blinking square clamped to the screen edge.
	public static void renderTargets(Canvas2D g) {
		for(int i = 0; i < players.length; ++i){
            if(players[i] != null && players[i].state != 5 && !players[i].itemEffectActive){
                boolean draw = true;
                int posX = players[i].posX;
                // The marker sits 17 px above the soldier. The first chain clamps x into the band
                // from offsetX+5 to offsetX+screenWidth-10 and hides the marker if both
                // coordinates are inside; the second does the same for y. Comparisons are strict,
                // so a clamped coordinate keeps the marker: with offsetX 0 and width 240, posX 300
                // becomes 230, which is not below 230, so it is drawn.
                int posY = players[i].posY -17;
                if(posX < Camera.offsetX + 5) {
                    posX = Camera.offsetX + 5;
                }else if(posX > Camera.offsetX + BaseScreen.screenWidth - 10) {
                    posX = Camera.offsetX + BaseScreen.screenWidth - 10;
                }else if(posY > Camera.offsetY + 20 && posY < Camera.offsetY + BaseScreen.screenHeight - 30) {
                    draw = false;
                }
                if(posY < Camera.offsetY + 20) {
                    posY = Camera.offsetY + 20;
                }else if(posY > Camera.offsetY + BaseScreen.screenHeight - 30){
                    posY = Camera.offsetY + BaseScreen.screenHeight - 30;
                }else if(posX > Camera.offsetX + 5 && posX < Camera.offsetX + BaseScreen.screenWidth - 10) {
                    draw = false;
                }
                if(draw) {
                    g.setColor(16711680);
                    g.fillRect(posX, posY, 2, 2);
                    // The outline shows only when the tick remainder is 6 to 9, 4 of every 10
                    // ticks, which gives the blink.
                    if(MainCanvas.tickCount % 10 > 5) {
                    	g.drawRect(posX - 2, posY - 2, 5, 5);
                    }
                }
            }
        }
    }
	public static boolean isNextPlayerCurrent() {
		if(nextPlayerIndex == TrainingScreen.myIndex){
            return true;
        }
        return false;
	}
	public static void setNextPlayer(final byte index, final int x, final int y) {
    	new StringBuffer("SET NEXT PLAYER ").append(index).append("X= ").append(x).append(" Y= ").append(y).append("------------------------------------").toString();
        if(TrainingScreen.resultText != "") {
            return;
        }
        players[index].aimed = true;
        if(players[index].state != 8) {
        	players[index].state = 0;
        	players[index].updateAim();
        }
        players[index].moveDistance = 0f;
        players[index].fireWeapon = -1;
        players[index].posX = x;
        players[index].posY = y;
        players[index].setPowerLevel(players[index].powerLevel);
        if(players[index].itemUsed) {
        	players[index].itemUsed = false;
        }
        if(players[index].gunId != 15) {
        	// Setting falling makes updateAll hold back any pending flush until this soldier stops
        	// falling.
        	players[index].falling = true;
        }
        // Every soldier not in state 5 must land again before it counts as landed in updateAll.
        // The local soldier sends its position only once, guarded by fallRequested.
        for(int i = 0; i < players.length; ++i) {
        	if(players[i] != null){
        		if(players[i].state != 5) {
        			players[i].landed = false;
        		}
                TargetManager.targetIndex = 0;
                if(i == TrainingScreen.myIndex && players[i].fallRequested == false) {
                	Controller.getInstance().sendPosition((short) players[i].posX, (short) players[i].posY);
                	players[i].fallRequested = true;
                }
            }
        }
        TrainingScreen.hud.refresh();
        // Set after the loop, so isNextPlayerCurrent reflects the new turn only from here on.
        PlayerManager.nextPlayerIndex = index;
        TrainingScreen.camera.follow(index);
    }
	public static void setLastPosition(final int index, final short nextX, final short nextY) {
    	new StringBuffer("LAST X= ").append(players[index].posX).append("nexx=  ").append(nextX).append(" Last y= ").append(players[index].posY).append("next y= ").append(nextY).toString();
        players[index].nextX = nextX;
        players[index].nextY = nextY;
        players[index].destX = nextX;
        players[index].destY = nextY;
        // Next and destination both take the new point, and awaitingArrival with arrivalTimer 0
        // marks the move as pending.
        players[index].awaitingArrival = true;
        players[index].arrivalTimer = 0;
    }
	public static void movePlayer(final int index, final short posX, final short posY){
        players[index].moveTo(posX, posY);
    }
	public static void placePlayer(final int index, final short cellX, final short cellY) {
        players[index].posX = cellX;
        players[index].posY = cellY;
        players[index].nextX = cellX;
        players[index].lastX = cellX;
        players[index].nextY = cellY;
    }
	public static void setPaused(final boolean v) {
		for(int i = 0; i < players.length; ++i) {
			if(players[i] != null) {
				players[i].aimed = false;
				// Only living soldiers are stunned, and v picks the side: true stuns teamEven
				// soldiers and false the others. Every soldier loses its aimed flag either way.
				if(players[i].hp > 0) {
					if(players[i].teamEven && v == true) {
						players[i].startStunned();
					}else if(players[i].teamEven == false && v == false) {
						players[i].startStunned();
					}
				}
			}
			
		}
	}
	public static void clearPaused() {
		for(int i = 0; i < players.length; ++i) {
			if(players[i] != null) {
				players[i].aimed = false;
			}
		}
	}
}
