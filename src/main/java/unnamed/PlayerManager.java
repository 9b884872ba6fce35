package unnamed;

import coreLG.MyMidlet;

public final class PlayerManager {
	public static int maxPlayers = 100;
	public static int[] xOrders;
	public static int[] yOrders;
	public static byte nextPlayerIndex;
	public static int[] sortedPlayers;
	public static Soldier[] players;
	public static short[] posXs;
	public static short[] posYs;
	
	public static int playerSlots;
	public int activeCount;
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
        int maxIndex = 8;
        if(Dialogs.tier == 7) {
        	maxIndex = playerSlots;
        }
        for(int i = 0; i < maxIndex; ++i) {
        	if(players[i] != null) {
        		final boolean isSelf = MyMidlet.localPlayer.advanceWalk != players[i].advanceWalk;
        		final int sttId = i %2 == 0? 2:0;
        		players[i].syncState(playerIds[i], posXs[i], isSelf, sttId, posYs[i], room[i]);
        		players[i].advanceAttackAnim = (byte) i;
        		new StringBuffer("px thu ").append(i).append(" = ").append(players[i].posX).append(" px next= ").append(players[i].nextX).toString();
        	}
            ++this.activeCount;
        }
        new StringBuffer("PLAYER COUNT= ").append(this.activeCount).toString();
        this.playerCount = this.activeCount;
        for(int i = 0; i < maxIndex; ++i) {
        	xOrders[i] = -1;
            yOrders[i] = -1;
            sortedPlayers[i] = i;
        }
	}
	public static String getPlayerName(final int name) {
		for (int i = 0; i < players.length; i++) {
			if(players[i].advanceWalk == name) {
				return players[i].nameLabel;
			}
		}
		return "";	
	}
	public final void flushPending() {
        this.playerCount += MainCanvas.helpScreen.pending.size();
        MainCanvas.helpScreen.pending.removeAllElements();
        for(int i = 0; i < players.length; ++i) {
            if(players[i] != null){
            	new StringBuffer("i player= ").append(i).toString();    
            }
        }
        
    }
	public static void syncPositions() {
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
        for(int i = 0; i < 8;++i){
            if(players[i].advanceWalk == name){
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
		return players[TrainingScreen.playerIndex];	
	}
	
	public static Soldier getPlayer(int index) {
		return players[index];	
	}
	public static Soldier findPlayer(final int name) {
		for(int i = 0; i < players.length; ++i) {
			if(players[i] != null && players[i].advanceWalk == name) {
				return players[i];
			}
		}
		return null;
	}
	public static void alive() {
		players[TrainingScreen.playerIndex].alive();
	}
	private static void updateSwh(){
        if(MainCanvas.frameCounter % 2 == 0){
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
        		players[i].tickMotion();
        		if(players[i].landed) {
                    sortedPlayers[landedCount] = i;
                    xOrders[landedCount] = players[i].posX;
                    yOrders[landedCount] = players[i].posY;
                    ++landedCount;
                }
        		if(players[i].chargeShot && players[i].state != 5) {
                    charging = 1;     
                }
        	}
        }
        updateSwh();
        if(TargetManager.pendingFlush && charging == 0) {
        	Controller.getInstance().flush();
        	Soldier.busy = false;
        	TargetManager.pendingFlush = false;
        }
	}
	
	public static void renderPlayers(CanvasGraphics g) {
		int i;
		for(i = 0; i < players.length; ++i) {
			if(players[i] != null) {
				if(isNextPlayerCurrent() && TrainingScreen.playerIndex == players[i].advanceAttackAnim) {
					if(players[i].state != 8) {
						players[i].paintAim(g);
					}
				}
			}
        }
		for(i = 0; i < players.length; ++i) {
			if(players[i] != null && players[i].posX +75 > Camera.x && players[i].posX - 75 < Camera.x + GameCanvas.viewWidth
					 && (TrainingScreen.darkScreen == false|| i == TrainingScreen.playerIndex)) {
				players[i].paint(g);
			}
		}
	}
	// Marks players outside the visible area with a blinking square clamped to the screen edge.
	public static void renderTargets(CanvasGraphics g) {
		for(int i = 0; i < players.length; ++i){
            if(players[i] != null && players[i].state != 5 && !players[i].hidden){
                boolean draw = true;
                int posX = players[i].posX;
                int posY = players[i].posY -17;
                if(posX < Camera.x + 5) {
                    posX = Camera.x + 5;
                }else if(posX > Camera.x + GameCanvas.viewWidth - 10) {
                    posX = Camera.x + GameCanvas.viewWidth - 10;
                }else if(posY > Camera.y + 20 && posY < Camera.y + GameCanvas.viewHeight - 30) {
                    draw = false;
                }
                if(posY < Camera.y + 20) {
                    posY = Camera.y + 20;
                }else if(posY > Camera.y + GameCanvas.viewHeight - 30){
                    posY = Camera.y + GameCanvas.viewHeight - 30;
                }else if(posX > Camera.x + 5 && posX < Camera.x + GameCanvas.viewWidth - 10) {
                    draw = false;
                }
                if(draw) {
                    g.setColor(16711680);
                    g.fillRect(posX, posY, 2, 2);
                    if(MainCanvas.frameCounter % 10 > 5) {
                    	g.drawRect(posX - 2, posY - 2, 5, 5);
                    }
                }
            }
        }
    }
	public static boolean isNextPlayerCurrent() {
		if(nextPlayerIndex == TrainingScreen.playerIndex){
            return true;
        }
        return false;
	}
	public static void setNextPlayer(final byte index, final int x, final int y) {
    	new StringBuffer("SET NEXT PLAYER ").append(index).append("X= ").append(x).append(" Y= ").append(y).append("------------------------------------").toString();
        if(TrainingScreen.popupText != "") {
            return;
        }
        players[index].jumping = true;
        if(players[index].state != 8) {
        	players[index].state = 0;
        	players[index].updateAim();
        }
        players[index].aimUp = 0f;
        players[index].fireWeapon = -1;
        players[index].posX = x;
        players[index].posY = y;
        players[index].setStatus(players[index].statusCode);
        if(players[index].itemUsing) {
        	players[index].itemUsing = false;
        }
        if(players[index].gunId != 15) {
        	players[index].chargeShot = true;
        }
        for(int i = 0; i < players.length; ++i) {
        	if(players[i] != null){
        		if(players[i].state != 5) {
        			players[i].landed = false;
        		}
                TargetManager.targetIndex = 0;
                if(i == TrainingScreen.playerIndex && players[i].fallRequested == false) {
                	Controller.getInstance().sendPosition((short) players[i].posX, (short) players[i].posY);
                	players[i].fallRequested = true;
                }
            }
        }
        TrainingScreen.hud.refresh();
        PlayerManager.nextPlayerIndex = index;
        TrainingScreen.camera.follow(index);
    }
	public static void setLastPosition(final int index, final short nextX, final short nextY) {
    	new StringBuffer("LAST X= ").append(players[index].posX).append("nexx=  ").append(nextX).append(" Last y= ").append(players[index].posY).append("next y= ").append(nextY).toString();
        players[index].nextX = nextX;
        players[index].lastPosY = nextY;
        players[index].waitingSync = true;
        players[index].syncCounter = 0;
    }
	public static void movePlayer(final int index, final short posX, final short posY){
        players[index].moveTo(posX, posY);
    }
	public static void placePlayer(final int index, final short cellX, final short cellY) {
        players[index].posX = cellX;
        players[index].posY = cellY;
        players[index].nextX = cellX;
        players[index].lastX = cellX;
        players[index].lastPosY = cellY;
    }
	public static void setPaused(final boolean v) {
		for(int i = 0; i < players.length; ++i) {
			if(players[i] != null) {
				players[i].jumping = false;
				if(players[i].hp > 0) {
					if(players[i].aimLeft && v == true) {
						players[i].setStunned();
					}else if(players[i].aimLeft == false && v == false) {
						players[i].setStunned();
					}
				}
			}
			
		}
	}
	public static void clearPaused() {
		for(int i = 0; i < players.length; ++i) {
			if(players[i] != null) {
				players[i].jumping = false;
			}
		}
	}
}
