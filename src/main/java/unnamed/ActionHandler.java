/*
 * Receives game-layer callbacks and turns them into dialogs, screen updates and network requests.
 * It builds message dialogs from ButtonAction entries that carry this handler, a numeric command
 * and optional data, and onCommand handles those command codes. Chat, room and player callbacks
 * update screens held in static fields of MainCanvas, Dialogs and PlayerManager. Requests go out
 * through the Controller singleton, and credentials go to DataStore under fixed keys.
 */
package unnamed;

import coreLG.MyMidlet;

import javax.microedition.midlet.MIDlet;

public final class ActionHandler implements GameLayer {

  
    /**
     * Shared instance returned by getInstance and named as the target of the buttons that
     * onDialogChoice builds.
     */
    public static ActionHandler INSTANCE = new ActionHandler();
    
    public static ActionHandler getInstance(){
        return INSTANCE;
    }
    
	@Override
	public final void onDialogChoice(final String text, String target, final byte mode) {
		// The @username placeholder in target is replaced with the local player's name only when
		// both the player and its name exist; otherwise target is used unchanged.
		if(MyMidlet.player != null && MyMidlet.player.nameLabel != null) {
			target = MathUtil.replace(target, "@username", MyMidlet.player.nameLabel);
		}
		String btText = target;
		// Mode selects the layout: 0 and 1 open the dialog, while 2 builds it and then calls
		// clearDialog. In every mode button 1002 carries the resolved target and 1003 carries no
		// data.
		if(mode == 0) {
			// When MainCanvas.ready is set, the four-argument show is used with a null second
			// argument; otherwise three buttons are passed, two of them command 1002.
			if(MainCanvas.ready == true) {
				MainCanvas.messageDialog.show(text, null, 
						new ButtonAction(Localization.openLinkLabel(), ActionHandler.INSTANCE, 1002, btText), 
						new ButtonAction(Localization.cancelLabel(), ActionHandler.INSTANCE, 1003, null));
			}else {
				MainCanvas.messageDialog.show(text, 
						new ButtonAction(Localization.openLinkLabel(), ActionHandler.INSTANCE, 1002, btText) , 
						new ButtonAction("", ActionHandler.INSTANCE, 1002, btText), 
						new ButtonAction(Localization.cancelLabel(), ActionHandler.INSTANCE, 1003,null)
						);
			}
			MainCanvas.messageDialog.open();
		} else if(mode == 1) {
			MainCanvas.messageDialog.show(text, new ButtonAction(Localization.openLinkLabel(), ActionHandler.INSTANCE, 1002, btText), new ButtonAction("", ActionHandler.INSTANCE, 1002, btText), new ButtonAction(Localization.cancelLabel(), ActionHandler.INSTANCE, 1003,null));
			MainCanvas.messageDialog.open();
		}else if(mode == 2) {
			MainCanvas.messageDialog.show(text, new ButtonAction(Localization.openLinkLabel(), ActionHandler.INSTANCE, 1002, btText), new ButtonAction("", ActionHandler.INSTANCE, 1002, btText), new ButtonAction(Localization.cancelLabel(), ActionHandler.INSTANCE, 1003,null));
			MainCanvas.clearDialog();
		} 
	}

	@Override
	public final void onDialogMessage(final String message) {
		MainCanvas.showDialog(message, new ButtonAction(Localization.messageButtonLabel(), this, 5000, null));
	}
	  	
	@Override
	public final void onDownload(final String url) {
        MainCanvas.messageDialog.show(url, new ButtonAction("Download", this, 1002, url), new ButtonAction("", this, 1002, url), new ButtonAction(Localization.closeLabel(), this, 1003, null));
        MainCanvas.messageDialog.open();
	}

	@Override
	public final void onAction(int value) {
		MainCanvas.showMessage(Localization.eventSentText());
		Controller.getInstance().sendEvent((byte)2, value);
	}
	@Override
	public final void showMessage(final String text) {
		MainCanvas.showMessage(text);
	}

	@Override
	public final void onMessage(String message, int source) {
		// Chat goes to whichever screen is showing: the room screen, except in room type 7, or the
		// game state. When neither applies, the message is dropped.
		if(MainCanvas.roomScreen.isShowing()) {
			if(Dialogs.roomType != 7){
				MainCanvas.roomScreen.showChat(source, message, 90);
			}
		}else if(MainCanvas.gameState.isShowing()) {
			MainCanvas.gameState.addChat(source, message);
		}
	}
	public final void onFriendsList(final NamedList friends) {
		// Invites every friend whose name equals the text in the dialog screen's input box, so
		// duplicate names each get an invite; an empty list shows the no-friends message instead.
		if(friends.size() > 0) {
			for(int i = 0; i < friends.size(); i ++) {
	    		final RankEntry ct = (RankEntry)friends.elementAt(i);
	    		if(ct.name.equals(MainCanvas.dialogScreen.inputBox.text)) {
	    			MainCanvas.showInfo(Localization.invitePrefix()+" "+ct.name+" "+ Localization.inviteSuffix());
	    			Controller.getInstance().inviteFriend(ct.id);
	    		}
	    	}
		}else {
			MainCanvas.showMessage(Localization.noFriendsText());
		}
	}
	
	public final void sendSms(final String text, final String number) {
		SmsSender.send(text, "sms://" + number, new ButtonAction(Localization.confirmLabel(), MyMidlet.midlet, 1000, null), 
				new ButtonAction(Localization.cancelLabel(), MyMidlet.midlet, 1001, null));
	}
	
	public final void onPanelList(final NamedList list) {
		MainCanvas.shopMenu.openFriends(list);
		MainCanvas.shopMenu.refresh();
	}
	
	public final void onStageDone() {
		if(MainCanvas.currentScreen == MainCanvas.shopScreen) {
			ShopScreen.refresh();
		}
	}
	
	private static void showChatMessage(final String text) {
        MainCanvas.dialog.addLine(text);
        MainCanvas.dialog.show();
    } 
	
	@Override
	public final void onChatMessage(final MailEntry e) {
    	// An id of -1 marks a message for the overlay dialog, shown as "sender: text"; any other
    	// id goes to the shop menu's chat list.
    	if(e.id == -1) {
    		showChatMessage(new StringBuffer().append(e.sender).append(": ").append(e.text).toString());
    	}else {
    		// Index 0 holds a header entry with id -9999, added once when the list is empty, so
    		// new messages go in at index 1, ahead of older ones.
    		if(MainCanvas.shopMenu.chatList.size() == 0) {
    			final MailEntry sys = new MailEntry();
    			sys.id = -9999;
    			sys.sender = "Chat thế giới";
    			sys.text = "";
    			MainCanvas.shopMenu.chatList.addElement(sys);	
    		}
    		MainCanvas.shopMenu.chatList.insertElementAt(e, 1);
    		// Caps the list at 20 entries, header included, by dropping the last and oldest: with
    		// 20 entries, an insert makes 21 and the last one is removed.
    		if(MainCanvas.shopMenu.chatList.size() > 20) {
    			MainCanvas.shopMenu.chatList.removeElementAt(MainCanvas.shopMenu.chatList.size() - 1);
    		}
    		// chatIndex counts every message received, but the visible chat reloads only while the
    		// shop menu is active.
    		++MainCanvas.shopMenu.chatIndex;
    		if(MainCanvas.shopMenu.active) {
    			MainCanvas.shopMenu.loadChat();
    		}
    	}
	}

	@Override
	public final void refreshChat() {
		MainCanvas.shopMenu.refresh();
	}
	
	public final void refreshList() {
		MainCanvas.shopMenu.refresh();
	}
	@Override
	public final void onPlayerNamed(final int id, final String name) {
		// The player leaves Dialogs before anything else, so the early returns below still leave
		// it removed.
		Dialogs.removePlayer(id);
		
		// Outside room type 7, the local soldier gets a dialog whose OK sends command 1001, and an
		// id with no soldier ends here. In room type 7, the local soldier reopens the menu
		// instead.
		if(Dialogs.roomType != 7) {
			if(id == MyMidlet.player.soldierId) {
				MainCanvas.messageDialog.show(name, null, new ButtonAction("OK", this, 1001, null), null);
				MainCanvas.messageDialog.open();
				return;
			}
			if(PlayerManager.findPlayer(id) == null) {
				return;
			}
		}else {
			if(id == MyMidlet.player.soldierId) {
				MainCanvas.menuItem.open();
				return;
			}
		}
		// Marks the found soldier as unassigned by setting soldierId to -1 and clearing its name.
		PlayerManager.findPlayer(id).soldierId = -1;
		PlayerManager.findPlayer(id).nameLabel = "";
	}
	
	@Override
	public final void onCommand(final int command, final Object data) {
		// The commands are tested with separate if statements, but the codes differ, so only one
		// branch runs per call.
		if(command == 5000) {
			// Command 5000 comes from the onDialogMessage button: it exits when the pause panel
			// has finished and otherwise only closes the dialog.
			if(MainCanvas.pausePanel.finished){
				MyMidlet.exitGame();
			}else{
				MainCanvas.clearDialog();
			}
		}
		if(command == 1000) {
			Controller.getInstance().connect();
		}
		// After the dialog closes, a missing Session.user re-initialises the effect manager; an
		// existing one reopens the menu.
		if(command == 1001) {
			MainCanvas.clearDialog();
			if(Session.user == null) {
				MainCanvas.effectManager.init();
			}else {
				MainCanvas.menuItem.open();
			}
			
		}
		// Opens the URL with MIDlet.platformRequest and then ends the application. If
		// platformRequest throws, notifyDestroyed is skipped and the exception is discarded, so
		// the app keeps running.
		if(command == 1002){
			final String url = (String)data;
			try{
				((MIDlet)MyMidlet.midlet).platformRequest(url);
				((MIDlet)MyMidlet.midlet).notifyDestroyed();
			} catch (Exception e) {
			}
		}
		if(command == 1003) {
			MainCanvas.clearDialog();
		}
		// Same request as 1002, but the application stays alive and the dialog closes even when
		// the request fails.
		if(command == 1004){
			final String url = (String)data;
			try{
				((MIDlet)MyMidlet.midlet).platformRequest(url);
			} catch (Exception e) {
			}
			MainCanvas.clearDialog();
		}
		
		// Sent by the onConfirmPlay dialog: a stock array of exactly one entry exits the game;
		// otherwise the shop screen is created on first use and opened.
		if(command == 2000) {
			if(ShopScreen.stock != null && ShopScreen.stock.length == 1) {
				MyMidlet.exitGame();
			}else {
				if(MainCanvas.shopScreen == null) {
					MainCanvas.shopScreen = new ShopScreen();
				}
				MainCanvas.shopScreen.open();
				MainCanvas.clearDialog();
			}
		}
		// Sent by the onConfirmBack dialog. From the tile map it acts like 2000. From any other
		// screen it closes the dialog, starts the pause panel or exits if that panel has finished,
		// then resets whichever menus are active.
		if(command == 2001) {
			if(MainCanvas.currentScreen == MainCanvas.tileMapHolder) {
				if(ShopScreen.stock != null && ShopScreen.stock.length == 1) {
					MyMidlet.exitGame();
				}else {
					if(MainCanvas.shopScreen == null) {
						MainCanvas.shopScreen = new ShopScreen();
					}
					MainCanvas.shopScreen.open();
					MainCanvas.clearDialog();
				}
			}else {
				MainCanvas.clearDialog();
				if(!MainCanvas.pausePanel.finished) {
					MainCanvas.pausePanel.start();
				}else {
					MyMidlet.exitGame();
				}
				if(MainCanvas.shopMenu.active) {
					MainCanvas.shopMenu.resetState();
				}
				if(MainCanvas.subMenu != null && MainCanvas.subMenu.active){
					MainCanvas.subMenu.resetState();
				}
			}
		}
	}

	@Override
	public final void saveCredentials() {
		// Pause panel mode 1 stores the typed user and password; any other mode overwrites both
		// keys with empty strings, so no saved login remains.
		if(PausePanel.mode == 1) {
    		DataStore.saveString("armyUser", MainCanvas.pausePanel.userField.text);
    		DataStore.saveString("armyPass", MainCanvas.pausePanel.passField.text);
    	}else {
    		DataStore.saveString("armyUser", "");
    		DataStore.saveString("armyPass", "");
    	}
    	// Once the midlet has started, the dialog closes and a fresh EffectManager2 replaces the
    	// effect manager before init runs.
    	if(MyMidlet.started) {
    		MainCanvas.clearDialog();
			MainCanvas.effectManager = new EffectManager2();
			MainCanvas.effectManager.init();
    	}
	}

	@Override
	public final void showNotice(final String content) {
		MainCanvas.showMessage(content);
	}

	@Override
	public final void onPlayerState(int id, boolean flag) {
		// Only the local soldier's change dismisses effects, while every change updates the ready
		// flag in Dialogs.
		if(id == MyMidlet.player.soldierId) {
			Effects.dismiss();
		}
		Dialogs.setReady(id, flag);
	}

	@Override
	public final void onEvent(final int val, final byte type) {
		Effects.dismiss();
		MainCanvas.roomScreen.movePlayer(val, type);
	}

	@Override
	public final void onConfirmBack() {
		MainCanvas.showDialog(Localization.confirmBackText(), new ButtonAction("", this, 2001, null));
	}
	@Override
	public final void onConfirmPlay() {
		MainCanvas.showDialog(Localization.confirmPlayText(), new ButtonAction("", this, 2000, null));
	}
}
