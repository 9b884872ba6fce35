package unnamed;

import coreLG.MyMidlet;

import javax.microedition.midlet.MIDlet;

public final class ActionHandler implements GameLayer {

  
    public static ActionHandler INSTANCE = new ActionHandler();
    
    public static ActionHandler getInstance(){
        return INSTANCE;
    }
    
	@Override
	public final void onDialogChoice(final String text, final String target, final byte mode) {
		if(MyMidlet.localPlayer != null && MyMidlet.localPlayer.nameLabel != null) {
			Fonts.replace(target, "@username", MyMidlet.localPlayer.nameLabel);
		}
		String btText = target;
		if(mode == 0) {
			if(MainCanvas.paused == true) {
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
		} else if(mode == 1) {
			MainCanvas.messageDialog.show(text, new ButtonAction(Localization.openLinkLabel(), ActionHandler.INSTANCE, 1002, btText), new ButtonAction("", ActionHandler.INSTANCE, 1002, btText), new ButtonAction(Localization.cancelLabel(), ActionHandler.INSTANCE, 1003,null));
		}else if(mode == 2) {
			MainCanvas.messageDialog.show(text, new ButtonAction(Localization.openLinkLabel(), ActionHandler.INSTANCE, 1002, btText), new ButtonAction("", ActionHandler.INSTANCE, 1002, btText), new ButtonAction(Localization.cancelLabel(), ActionHandler.INSTANCE, 1003,null));
			MainCanvas.closeDialog();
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
		MainCanvas.showToast(Localization.eventSentText());
		Controller.getInstance().sendEvent((byte)2, value);
	}
	@Override
	public final void showMessage(final String text) {
		MainCanvas.showToast(text);
	}

	@Override
	public final void onMessage(String message, int source) {
		if(MainCanvas.helpScreen.isShowing()) {
			if(Dialogs.tier != 7){
				MainCanvas.helpScreen.showText(source, message, 90);
			}
		}else if(MainCanvas.layer.isShowing()) {
			MainCanvas.layer.addMessage(source, message);
		}
	}
	public final void onFriendsList(final NamedList friends) {
		if(friends.size() > 0) {
			for(int i = 0; i < friends.size(); i ++) {
	    		final Contact ct = (Contact)friends.elementAt(i);
	    		if(ct.name.equals(MainCanvas.menuPanel.selected.text)) {
	    			MainCanvas.showInfo(Localization.invitePrefix()+" "+ct.name+" "+ Localization.inviteSuffix());
	    			Controller.getInstance().inviteFriend(ct.id);
	    		}
	    	}
		}else {
			MainCanvas.showToast(Localization.noFriendsText());
		}
	}
	
	public final void sendSms(final String text, final String number) {
		SmsComposer.compose(text, "sms://" + number, new ButtonAction(Localization.confirmLabel(), MyMidlet.midlet, 1000, null), 
				new ButtonAction(Localization.cancelLabel(), MyMidlet.midlet, 1001, null));
	}
	
	public final void onPanelList(final NamedList list) {
		MainCanvas.gamePanel.setItems(list);
		MainCanvas.gamePanel.refresh();
	}
	
	public final void onStageDone() {
		if(MainCanvas.mainScene == MainCanvas.shopScreen) {
			ShopScreen.refresh();
		}
	}
	
	private static void showChatMessage(final String text) {
        MainCanvas.dialog.addLine(text);
        MainCanvas.dialog.show();
    } 
	
	@Override
	public final void onChatMessage(final MailEntry e) {
    	if(e.id == -1) {
    		showChatMessage(new StringBuffer().append(e.sender).append(": ").append(e.text).toString());
    	}else {
    		if(MainCanvas.gamePanel.chatLog.size() == 0) {
    			final MailEntry sys = new MailEntry();
    			sys.id = -9999;
    			sys.sender = "Chat thế giới";
    			sys.text = "";
    			MainCanvas.gamePanel.chatLog.addElement(sys);	
    		}
    		MainCanvas.gamePanel.chatLog.insertElementAt(e, 1);
    		if(MainCanvas.gamePanel.chatLog.size() > 20) {
    			MainCanvas.gamePanel.chatLog.removeElementAt(MainCanvas.gamePanel.chatLog.size() - 1);
    		}
    		++MainCanvas.gamePanel.unread;
    		if(MainCanvas.gamePanel.chatOpen) {
    			MainCanvas.gamePanel.scrollToEnd();
    		}
    	}
	}

	@Override
	public final void refreshChat() {
		MainCanvas.gamePanel.refresh();
	}
	
	public final void refreshList() {
		MainCanvas.gamePanel.refresh();
	}
	@Override
	public final void onPlayerNamed(final int id, final String name) {
		Dialogs.removePlayer(id);
		
		if(Dialogs.tier != 7) {
			if(id == MyMidlet.localPlayer.advanceWalk) {
				MainCanvas.messageDialog.show(name, null, new ButtonAction("OK", this, 1001, null), null);
				MainCanvas.messageDialog.open();
				return;
			}
			if(PlayerManager.findPlayer(id) == null) {
				return;
			}
		}else {
			if(id == MyMidlet.localPlayer.advanceWalk) {
				MainCanvas.outcomeScreen.open();
				return;
			}
		}
		PlayerManager.findPlayer(id).advanceWalk = -1;
		PlayerManager.findPlayer(id).nameLabel = "";
	}
	
	@Override
	public final void onCommand(final int command, final Object data) {
		if(command == 5000) {
			if(MainCanvas.transition.finished){
				MyMidlet.exitGame();
			}else{
				MainCanvas.closeDialog();
			}
		}
		if(command == 1000) {
			Controller.getInstance().connect();
		}
		if(command == 1001) {
			MainCanvas.closeDialog();
			if(Session.user == null) {
				MainCanvas.effects.init();
			}else {
				MainCanvas.outcomeScreen.open();
			}
			
		}
		if(command == 1002){
			final String url = (String)data;
			try{
				((MIDlet)MyMidlet.midlet).platformRequest(url);
				((MIDlet)MyMidlet.midlet).notifyDestroyed();
			} catch (Exception e) {
			}
		}
		if(command == 1003) {
			MainCanvas.closeDialog();
		}
		if(command == 1004){
			final String url = (String)data;
			try{
				((MIDlet)MyMidlet.midlet).platformRequest(url);
			} catch (Exception e) {
			}
			MainCanvas.closeDialog();
		}
		
		if(command == 2000) {
			if(ShopScreen.stock != null && ShopScreen.stock.length == 1) {
				MyMidlet.exitGame();
			}else {
				if(MainCanvas.shopScreen == null) {
					MainCanvas.shopScreen = new ShopScreen();
				}
				MainCanvas.shopScreen.open();
				MainCanvas.closeDialog();
			}
		}
		if(command == 2001) {
			if(MainCanvas.mainScene == MainCanvas.items) {
				if(ShopScreen.stock != null && ShopScreen.stock.length == 1) {
					MyMidlet.exitGame();
				}else {
					if(MainCanvas.shopScreen == null) {
						MainCanvas.shopScreen = new ShopScreen();
					}
					MainCanvas.shopScreen.open();
					MainCanvas.closeDialog();
				}
			}else {
				MainCanvas.closeDialog();
				if(!MainCanvas.transition.finished) {
					MainCanvas.transition.start();
				}else {
					MyMidlet.exitGame();
				}
				if(MainCanvas.gamePanel.chatOpen) {
					MainCanvas.gamePanel.collapse();
				}
				if(MainCanvas.sidePanel != null && MainCanvas.sidePanel.open){
					MainCanvas.sidePanel.collapse();
				}
			}
		}
	}

	@Override
	public final void saveCredentials() {
		if(PausePanel.mode == 1) {
    		StringUtil.saveString("armyUser", MainCanvas.transition.userField.text);
    		StringUtil.saveString("armyPass", MainCanvas.transition.passField.text);
    	}else {
    		StringUtil.saveString("armyUser", "");
    		StringUtil.saveString("armyPass", "");
    	}
    	if(MyMidlet.started) {
    		MainCanvas.closeDialog();
			MainCanvas.effects = new EffectManager2();
			MainCanvas.effects.init();
    	}
	}

	@Override
	public final void showNotice(final String content) {
		MainCanvas.showToast(content);
	}

	@Override
	public final void onPlayerState(int id, boolean flag) {
		if(id == MyMidlet.localPlayer.advanceWalk) {
			Effects.clear();
		}
		Dialogs.setPlayerState(id, flag);
	}

	@Override
	public final void onEvent(final int val, final byte type) {
		Effects.clear();
		MainCanvas.helpScreen.handleEvent(val, type);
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
