/*
 * Turns each incoming server Packet into changes to the client's shared static state. It switches
 * on packet.type and reads that type's payload from packet.data in a fixed wire order. Most
 * branches fill static tables on other classes such as Soldier, TrainingScreen, PlayerManager,
 * ImageBank, MainCanvas.shopMenu and DataStore, then open or refresh a screen; some branches send
 * a request straight back through Controller.get(). Several in-game branches block the handler
 * thread on the static lock until it is notified; within this class, cases 14, 50 and 83 do the
 * notifying. Menu buttons built here carry command numbers that come back into onCommand, and
 * version bytes kept in DataStore let case -30 reuse cached map, item and data payloads instead of
 * downloading them again.
 */
package unnamed;

import coreLG.MyMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Serves two roles: it dispatches packets, and it receives commands from the ButtonAction objects
 * it creates with itself as the target. Choices made in server-built prompts therefore come back
 * into onCommand below.
 */
public final class PacketHandler implements MessageHandler {

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static PacketHandler getInstance() {
        if (instance == null) {
            instance = new PacketHandler();
        }
        return instance;
    }

    /**
     * Delegates to gameCore.onConfirmPlay. setGameCore must have been called first; if gameCore is
     * still null, this call throws NullPointerException.
     */
    public final void pauseGame() {
        gameCore.onConfirmPlay();
    }

    /**
     * Uses the same delegation as pauseGame, but calls gameCore.onStageDone.
     */
    public final void resumeGame() {
        gameCore.onStageDone();
    }

    /**
     * Uses the same delegation as pauseGame, but calls gameCore.onConfirmBack.
     */
    public final void closeGame() {
        gameCore.onConfirmBack();
    }

    /**
     * Parses the item-template block. It is used for a fresh download (case -32) and for the copy
     * cached under dataItem (case -30), so both sources must keep the same byte layout. The order
     * is: a version byte, a category count, each category as a UTF name plus one skipped byte, a
     * short template count, then for each template: byte, byte, UTF, UTF, byte, byte, short,
     * short.
     */
    private static void loadItemTemplates(DataInputStream dataInputStream) throws Exception {
        // Stores the version byte under vcItem before the rest is parsed, so the key is rewritten
        // even if a later read fails. When reading the cached copy, it rewrites the same value.
        // Case -30 compares this stored byte with the server's byte.
        TrainingScreen.lastScore = dataInputStream.readByte();
        DataStore.saveByte("vcItem", TrainingScreen.lastScore);
        // Clears the template store first, so reloading replaces the whole set instead of adding
        // duplicate templates.
        ItemTemplates.items.clear();
        // Category ids are their array positions, 0 to count-1. The byte after each name is read
        // only to keep the stream aligned.
        TrainingScreen.slots = new ItemCategory[dataInputStream.readByte()];
        for (int i = 0; i < TrainingScreen.slots.length; i++) {
            TrainingScreen.slots[i] = new ItemCategory();
            TrainingScreen.slots[i].id = i;
            TrainingScreen.slots[i].name = dataInputStream.readUTF();
            dataInputStream.readByte();
        }
        // Template ids are not sent on the wire; each template gets its loop position, so ids run
        // 0, 1, 2 and so on in arrival order. A count of 0 leaves ItemTemplates empty.
        short s = dataInputStream.readShort();
        new StringBuffer("nItem template= ").append(s).toString();
        for (int i = 0; i < s; i++) {
            ItemTemplate template;
            // Java evaluates the constructor arguments left to right, so their order here is
            // exactly the wire order. The final false is a fixed value and is not read from the
            // stream.
            ItemTemplates.addTemplate(template = new ItemTemplate((short) i, dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readUTF(), dataInputStream.readUTF(), dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readShort(), dataInputStream.readShort(), false));
        }
    }

    /**
     * Ignores a null packet. Each case reads exactly its own fields in order, then returns. Any
     * exception, including InterruptedException from lock.wait, is caught at the bottom and
     * printed. The rest of that packet is then skipped, and whatever state was already written
     * stays in place.
     */
    public final void handlePacket(Packet packet) {
        if (null != packet) {
            try {
                System.out.println(new StringBuffer(">>> nhan ").append(packet.type).toString());
                switch (packet.type) {
                    case -112: {
                        // Payload: a picture id, a first byte block handed to the found
                        // PictureEntry's load, then a second block decoded as that entry's image.
                        // Message.find must return an entry for the id; if it returns null, the
                        // call throws and the catch drops the packet.
                        short s3 = packet.data.readShort();
                        byte[] abyte10 = MathUtil.readBytes(packet);
                        PictureEntry picture;
                        (picture = Message.find(s3)).load(abyte10);
                        byte[] abyte11 = MathUtil.readBytes(packet);
                        picture.image = Image.createImage(abyte11, 0, abyte11.length);
                        return;
                    }

                    // Types such as -100, -90, -52 and -22 are accepted but do nothing; their
                    // payloads are never read.
                    case -100:
                        return;

                    // Closes any dialog and shows a fresh OverlayScreen. No payload fields are
                    // read.
                    case -99:
                        MainCanvas.clearDialog();
                        MainCanvas.overlayScreen = new OverlayScreen();
                        MainCanvas.overlayScreen.show();
                        return;

                    case -90:
                        return;

                    // Opens a Dialog with the server text, then reads a mode byte. Mode 0 adds
                    // only an OK button. Mode 1 reads an SMS body and a destination, then adds a
                    // button labelled with the destination ahead of OK. Both buttons target
                    // Dialog.current rather than this class. Any other mode value leaves the
                    // dialog without a button menu.
                    case -70: {
                        MainCanvas.clearDialog();
                        String name;
                        Dialog.open(name = packet.data.readUTF(), 100000);
                        byte b21;
                        if ((b21 = packet.data.readByte()) == 0) {
                            NamedList popupMenu1;
                            (popupMenu1 = new NamedList("menu")).addElement(new ButtonAction(Localization.okLabel(), Dialog.current, 1001, null));
                            MainCanvas.transition.open(popupMenu1);
                        }
                        if (b21 == 1) {
                            String smsData = packet.data.readUTF();
                            String smsDest = packet.data.readUTF();
                            NamedList popupMenu2;
                            (popupMenu2 = new NamedList("menu")).addElement(new ButtonAction(smsDest, Dialog.current, 1000, smsData));
                            popupMenu2.addElement(new ButtonAction(Localization.okLabel(), Dialog.current, 1001, null));
                            MainCanvas.transition.open(popupMenu2);
                            return;
                        }
                        return;
                    }

                    // Sets two title strings on the local player. MyMidlet.player must already
                    // exist; case 3 creates it.
                    case -59:
                        MyMidlet.player.titleText = packet.data.readUTF();
                        MyMidlet.player.subtitleText = packet.data.readUTF();
                        return;

                    // Marks the pause panel active, then reconnects using the name saved under
                    // userAo, an empty second argument and a fixed client string. Finally it shows
                    // the waiting notice.
                    case -58: {
                        MainCanvas.pausePanel.active = true;
                        String userName = DataStore.loadString("userAo");
                        Controller.get().connect(userName, "", "3.0.2", (byte) 1);
                        MainCanvas.showNotice(Localization.getWaitMessage());
                        return;
                    }

                    // Payload: a table count, one UTF title per table, then each table as a size
                    // byte followed by that many soldier records. Titles go into shop tab 18 with
                    // an empty second column. Soldier.allSoldiers is rebuilt as a ragged array
                    // with one row per table, so row i holds the soldiers listed under title i.
                    case -57: {
                        byte b27 = packet.data.readByte();
                        new StringBuffer("nTop Name= ").append(b27).toString();
                        Soldier.allSoldiers = new Soldier[b27][];
                        MainCanvas.shopMenu.tabItemTable[18] = new String[b27][];
                        for (int i = 0; i < b27; i++) {
                            MainCanvas.shopMenu.tabItemTable[18][i] = new String[2];
                            MainCanvas.shopMenu.tabItemTable[18][i][0] = packet.data.readUTF();
                            MainCanvas.shopMenu.tabItemTable[18][i][1] = "";
                        }
                        for (int i = 0; i < b27; i++) {
                            byte b28 = packet.data.readByte();
                            new StringBuffer("i= ").append(i).append(" top size= ").append(b28).toString();
                            Soldier.allSoldiers[i] = new Soldier[b28];
                            for (int i11 = 0; i11 < b28; i11++) {
                                Soldier.allSoldiers[i][i11] = new Soldier();
                                // The look fields arrive in the order gunSlot1, gunSlot5,
                                // gunSlot3, gunSlot2, gunSlot6, then weaponId. Case 29 uses the
                                // same order, but case 8 does not. Reordering these reads would
                                // shift every later field.
                                Soldier.allSoldiers[i][i11].spareSlot = packet.data.readInt();
                                Soldier.allSoldiers[i][i11].soldierId = packet.data.readInt();
                                Soldier.allSoldiers[i][i11].nameLabel = packet.data.readUTF();
                                Soldier.allSoldiers[i][i11].gunSlot1 = packet.data.readShort();
                                Soldier.allSoldiers[i][i11].gunSlot5 = packet.data.readShort();
                                Soldier.allSoldiers[i][i11].gunSlot3 = packet.data.readShort();
                                Soldier.allSoldiers[i][i11].gunSlot2 = packet.data.readShort();
                                Soldier.allSoldiers[i][i11].gunSlot6 = packet.data.readShort();
                                Soldier.allSoldiers[i][i11].weaponId = packet.data.readShort();
                                Soldier.allSoldiers[i][i11].experience = packet.data.readInt();
                                Soldier.allSoldiers[i][i11].rank = packet.data.readByte();
                                Soldier.allSoldiers[i][i11].extraText = packet.data.readUTF();
                            }

                        }
                        // Runs only after every table is filled: it dismisses pending effects and
                        // closes the dialog before the rank view opens.
                        Effects.dismiss();
                        MainCanvas.clearDialog();
                        MainCanvas.shopMenu.openRankList();
                        MainCanvas.shopMenu.open();
                        return;
                    }

                    // Receives the server's two background version bytes and compares them with
                    // the bytes stored under vcBig and vcBg. If both match, the clock is reset and
                    // TileMapHolder.ready is set. If either differs, ready is cleared. Cases -54
                    // and -55 are the ones that later store new versions and set ready again.
                    case -56:
                        TrainingScreen.stageByte = packet.data.readByte();
                        TrainingScreen.rankByte = packet.data.readByte();
                        new StringBuffer("vBig= ").append(TrainingScreen.stageByte).append(" vBg= ").append(TrainingScreen.rankByte).toString();
                        TrainingScreen.stageIndex = DataStore.loadByte("vcBig");
                        TrainingScreen.rankIndex = DataStore.loadByte("vcBg");
                        if (TrainingScreen.stageByte != TrainingScreen.stageIndex || TrainingScreen.rankByte != TrainingScreen.rankIndex) {
                            TileMapHolder.ready = false;
                        } else {
                            GameClock.reset();
                            TileMapHolder.ready = true;
                        }
                        // A new TileMapHolder is created and shown only when the tile-map screen
                        // is current; on any other screen only the flags and stored indexes
                        // change.
                        if (MainCanvas.currentScreen == MainCanvas.tileMap) {
                            MainCanvas.tileMapHolder = new TileMapHolder();
                            MainCanvas.tileMapHolder.show();
                        }
                        return;

                    // Handles background file downloads. Subtype 0 announces the target version
                    // and the file count, and sets both bgRemaining and bgTotal to that count.
                    // Subtype 1 carries one named file, which is stored in DataStore; it is
                    // ignored unless TileMapHolder.downloading is set.
                    case -55: {
                        byte b34;
                        if ((b34 = packet.data.readByte()) == 0) {
                            TrainingScreen.rankIndex = packet.data.readByte();
                            TileMapHolder.bgRemaining = TileMapHolder.bgTotal = packet.data.readShort();
                        }
                        if (b34 == 1) {
                            if (!TileMapHolder.downloading) {
                                return;
                            }
                            String string3 = packet.data.readUTF();
                            int i13 = packet.data.readInt();
                            byte abyte0[] = new byte[i13];
                            packet.data.read(abyte0, 0, i13);
                            DataStore.saveRecord(string3, abyte0);
                            new StringBuffer("load thanh cong tam hinh ").append(string3).toString();
                            TileMapHolder.bgReceived++;
                            // Progress runs from 0 to 100. If the big set is finished, backgrounds
                            // fill the upper half; otherwise they fill the whole bar. Example with
                            // bgTotal 10 and bgReceived 4: with bigDone, 50 + 4*50/10 = 70;
                            // without it, 0 + 4*100/10 = 40.
                            TileMapHolder.progress = (TileMapHolder.bigDone ? 50 : 0) + (TileMapHolder.bgReceived * (TileMapHolder.bigDone ? 50 : 100)) / TileMapHolder.bgTotal;
                            // The new version is written under vcBg only when the remaining count
                            // reaches zero. An interrupted download therefore keeps the old stored
                            // version, and the next comparison in case -56 still sees a mismatch.
                            if (--TileMapHolder.bgRemaining <= 0) {
                                DataStore.saveByte("vcBg", TrainingScreen.rankIndex);
                                TileMapHolder.bgDone = true;
                                GameClock.reset();
                                TileMapHolder.ready = true;
                                Background.setIndex(0);
                                MainCanvas.tileMapHolder.show();
                            }
                        }
                        return;
                    }

                    // Handles the big files in the same two-subtype way as case -55. Each stored
                    // file adds a flat 10 to progress. vcBig and bigDone are set only once
                    // bigRemaining reaches zero, and bigDone then moves case -55's share of the
                    // bar into the upper half.
                    case -54: {
                        byte b32;
                        if ((b32 = packet.data.readByte()) == 0) {
                            TrainingScreen.stageIndex = packet.data.readByte();
                            TileMapHolder.bigRemaining = packet.data.readShort();
                        }
                        if (b32 == 1) {
                            if (!TileMapHolder.downloading) {
                                return;
                            }
                            String string2 = packet.data.readUTF();
                            int i12 = packet.data.readInt();
                            byte abyte0[] = new byte[i12];
                            packet.data.read(abyte0, 0, i12);
                            DataStore.saveRecord(string2, abyte0);
                            TileMapHolder.progress += 10;
                            if (--TileMapHolder.bigRemaining <= 0) {
                                DataStore.saveByte("vcBig", TrainingScreen.stageIndex);
                                TileMapHolder.bigDone = true;
                            }
                        }
                        return;
                    }

                    // Replaces GameClock.data with a new array of the announced short length,
                    // filled one byte at a time in wire order.
                    case -53: {
                        short s6 = packet.data.readShort();
                        GameClock.data = new byte[s6];
                        for (int j9 = 0; j9 < s6; j9++) {
                            GameClock.data[j9] = packet.data.readByte();
                        }

                        return;
                    }

                    case -52:
                        return;

                    case -51:
                        // Adds the text to the game chat under the fixed sender id -1.
                        // MainCanvas.gameState must already exist.
                        MainCanvas.gameState.addChat(-1, packet.data.readUTF());
                        return;

                    // Dialog text, then a count of option labels. Each option becomes a
                    // command-1004 button whose ShopItem carries only its menu position. Choosing
                    // it makes onCommand send that position as the buy index, so option order must
                    // match what the server expects.
                    case -47: {
                        Dialog.open(packet.data.readUTF(), 100000);
                        byte b25 = packet.data.readByte();
                        System.out.println(new StringBuffer("size=").append(b25).toString());
                        NamedList popupMenu6 = new NamedList("menu");
                        for (int i25 = 0; i25 < b25; i25++) {
                            ShopItem shopItem1;
                            (shopItem1 = new ShopItem()).menuIndex = i25;
                            popupMenu6.addElement(new ButtonAction(packet.data.readUTF(), this, 1004, shopItem1));
                        }
                        MainCanvas.transition.open(popupMenu6);
                        // Dismisses effects only when one is pending, so an idle effect state is
                        // left untouched.
                        if (Effects.pending) {
                            Effects.dismiss();
                        }
                        return;
                    }

                    // Subtype 0 carries the skill screen: a point total, then six bonus bytes,
                    // then six base-level shorts, in that order. The shop menu is opened only if
                    // it is not already active, so a refresh while it is open just switches to the
                    // skills view. Other subtypes consume nothing beyond the subtype byte.
                    case -46: {
                        byte b24;
                        if ((b24 = packet.data.readByte()) == 0) {
                            MyMidlet.player.skillPoints = packet.data.readShort();
                            for (int i21 = 0; i21 < 6; i21++) {
                                MainCanvas.shopMenu.skillBonus[i21] = packet.data.readByte();
                            }
                            for (int i21 = 0; i21 < 6; i21++) {
                                MainCanvas.shopMenu.baseSkillLevels[i21] = packet.data.readShort();
                            }
                            Effects.dismiss();
                            MainCanvas.shopMenu.openSkills();
                            if (!MainCanvas.shopMenu.active) {
                                MainCanvas.shopMenu.open();
                            }
                        }
                        return;
                    }

                    // Payload: a player slot, the new weapon id, then an icon id. The icon id is
                    // stored at Soldier.bonusTable[TrainingScreen.selectedSlot]; that index is
                    // whatever selectedSlot already holds, not a value from this packet.
                    // bonusTable is sized by case -42.
                    case -45: {
                        byte b23 = packet.data.readByte();
                        short s16 = packet.data.readShort();
                        PlayerManager.players[b23].swapWeapon(s16);
                        Soldier.bonusTable[TrainingScreen.selectedSlot] = packet.data.readShort();
                        new StringBuffer("change gun index= ").append(b23).append(" gun= ").append(PlayerManager.players[b23].weaponId).append(" index chang =").append(TrainingScreen.selectedSlot).append(" icon id= ").append(Soldier.bonusTable[TrainingScreen.selectedSlot]).toString();
                        return;
                    }

                    // Carries one page of a shop tab. Tab index 4 is folded onto 0, so both fill
                    // tab 0's page index, page count and weaponTable row. Every other index is
                    // used as sent.
                    case -43: {
                        Effects.pending = false;
                        byte b20;
                        if ((b20 = packet.data.readByte()) == 4) {
                            b20 = 0;
                        }
                        new StringBuffer("t Indxe= ").append(b20).toString();
                        MainCanvas.shopMenu.pageIndexes[b20] = packet.data.readByte();
                        MainCanvas.shopMenu.pageCounts[b20] = packet.data.readByte();
                        // The item count is unsigned, so it can be 0 to 255. Each item starts with
                        // a template id. An id of -1 leaves an empty ShopItem in that slot and
                        // reads no further fields for it, so the row contains no nulls.
                        int i19 = packet.data.readUnsignedByte();
                        new StringBuffer("max page= ").append(MainCanvas.shopMenu.pageCounts[b20]).append(" curr page= ").append(MainCanvas.shopMenu.pageIndexes[b20]).append(" item lent= ").append(i19).toString();
                        Soldier.weaponTable[b20] = new ShopItem[i19];
                        for (int j18 = 0; j18 < i19; j18++) {
                            short s12 = packet.data.readShort();
                            Soldier.weaponTable[b20][j18] = new ShopItem();
                            if (s12 != -1) {
                                Soldier.weaponTable[b20][j18] = new ShopItem();
                                Soldier.weaponTable[b20][j18].template = ItemTemplates.getTemplate(s12);
                                Soldier.weaponTable[b20][j18].goldPrice = packet.data.readInt();
                                Soldier.weaponTable[b20][j18].gemPrice = packet.data.readInt();
                                byte b26;
                                // A stat count of -1 means no stat array. Otherwise each stat is
                                // an attribute byte followed by an unsigned short value. An
                                // attribute of -1 leaves that array slot null, but its value is
                                // still consumed to keep the stream aligned.
                                if ((b26 = packet.data.readByte()) != -1) {
                                    Soldier.weaponTable[b20][j18].stats = new ItemStat[b26];
                                    for (int i28 = 0; i28 < Soldier.weaponTable[b20][j18].stats.length; i28++) {
                                        byte b29 = packet.data.readByte();
                                        int i30 = packet.data.readUnsignedShort();
                                        if (b29 != -1) {
                                            Soldier.weaponTable[b20][j18].stats[i28] = new ItemStat(b29, i30);
                                        }
                                    }

                                }
                            }
                        }

                        // Reloads the visible list, then resets both the scroll offset and the
                        // scroll target to 0, so the new page opens at the top.
                        MainCanvas.shopMenu.reloadItems();
                        MainCanvas.shopMenu.scrollOffset = MainCanvas.shopMenu.scrollTarget = 0;
                        return;
                    }

                    // Subtype 0 replaces the bag. emptyWeapons and bonusTable are both reallocated
                    // at the announced size and filled in parallel; bonusTable holds each item's
                    // template id. A slot whose template is -1 stays null in emptyWeapons and 0 in
                    // bonusTable.
                    case -42: {
                        byte b22 = packet.data.readByte();
                        new StringBuffer("e Action= ").append(b22).toString();
                        if (b22 == 0) {
                            int num8 = packet.data.readUnsignedByte();
                            new StringBuffer("num Balo = ").append(num8).toString();
                            Soldier.emptyWeapons = new ShopItem[num8];
                            Soldier.bonusTable = new int[num8];
                            for (int i17 = 0; i17 < num8; i17++) {
                                short templateId;
                                if ((templateId = packet.data.readShort()) != -1) {
                                    Soldier.emptyWeapons[i17] = new ShopItem();
                                    Soldier.emptyWeapons[i17].template = ItemTemplates.getTemplate(templateId);
                                    Soldier.bonusTable[i17] = Soldier.emptyWeapons[i17].template.id;
                                    new StringBuffer("id bale o= ").append(Soldier.bonusTable[i17]).toString();
                                    Soldier.emptyWeapons[i17].quantity = packet.data.readByte();
                                    Soldier.emptyWeapons[i17].durability = packet.data.readByte();
                                    // These two UTF strings are read only to stay aligned; cases
                                    // -36, -35 and -34 skip them the same way.
                                    packet.data.readUTF();
                                    packet.data.readUTF();
                                    byte b27;
                                    // In this layout a stat count of 0, not -1, means the item has
                                    // no stats.
                                    if ((b27 = packet.data.readByte()) != 0) {
                                        Soldier.emptyWeapons[i17].stats = new ItemStat[b27];
                                        for (int i29 = 0; i29 < Soldier.emptyWeapons[i17].stats.length; i29++) {
                                            byte b30 = packet.data.readByte();
                                            int i31 = packet.data.readUnsignedShort();
                                            if (b30 != -1) {
                                                Soldier.emptyWeapons[i17].stats[i29] = new ItemStat(b30, i31);
                                            }
                                        }

                                    }
                                    // slotIndex links the bag item to a position in
                                    // Soldier.weaponSetsA and decides the bound flags set just
                                    // below.
                                    Soldier.emptyWeapons[i17].slotIndex = packet.data.readByte();
                                }
                            }

                            // Bound flags are cleared before they are set from the new bag, so a
                            // slot that no bag item references any more loses its flag. This needs
                            // Soldier.weaponSetsA to exist already, which case -35 provides.
                            for (int j30 = 0; j30 < Soldier.weaponSetsA.length; j30++) {
                                if (Soldier.weaponSetsA[j30] != null) {
                                    Soldier.weaponSetsA[j30].bound = false;
                                }
                            }

                            // flag every slot that a bag item points to
                            for (int j30 = 0; j30 < Soldier.emptyWeapons.length; j30++) {
                                if (Soldier.emptyWeapons[j30] != null) {
                                    for (int j31 = 0; j31 < Soldier.weaponSetsA.length; j31++) {
                                        // Example: a bag item with slotIndex 3 marks
                                        // weaponSetsA[3] if that slot is occupied. A slotIndex
                                        // outside 0 to length-1 matches no slot and marks nothing.
                                        if (Soldier.weaponSetsA[j31] != null && Soldier.emptyWeapons[j30].slotIndex == j31) {
                                            Soldier.weaponSetsA[j31].bound = true;
                                        }
                                    }

                                }
                            }

                            Effects.dismiss();
                            return;
                        }
                        return;
                    }

                    // Loads a small image for GameClock.entries at the given id. createImage
                    // returns null instead of throwing on undecodable bytes, so the placeholder
                    // branch runs only when reading the bytes or indexing entries throws. The
                    // one-pixel placeholder is built from a fixed ARGB value. Nothing is assigned
                    // when entries is null.
                    case -41: {
                        short s2 = packet.data.readShort();
                        byte abyte1[] = null;
                        try {
                            abyte1 = MathUtil.readBytes(packet);
                            if (GameClock.entries != null) {
                                GameClock.entries[s2].image = createImage(abyte1);
                            }
                        } catch (Exception exception2) {
                            abyte1 = null;
                            if (GameClock.entries != null) {
                                int img[] = {-2013265920};
                                GameClock.entries[s2].image = Image.createRGBImage(img, 1, 1, true);
                            }
                        }
                        // On zoom levels above 1, the raw bytes are cached under a key made of the
                        // zoom level, "Small" and the id; zoom 2 with id 15 gives 2Small15. After
                        // the catch branch abyte1 is null, so nothing is cached.
                        if (abyte1 != null && Canvas2D.zoomLevel > 1) {
                            DataStore.saveRecord(new StringBuffer(String.valueOf(Canvas2D.zoomLevel)).append("Small").append(s2).toString(), abyte1);
                        }
                        return;
                    }

                    // Gun image reply: an id, a byte kept with the image, a short length, then the
                    // bytes. Each reply adds an ImageBank entry and decrements ImageBank.pending,
                    // which case 20 counts up once per requested gun. The reply that brings
                    // pending to zero calls gameState.onEnter, which is the map start that case 20
                    // held back.
                    case -40: {
                        short s15 = packet.data.readShort();
                        byte b19 = packet.data.readByte();
                        new StringBuffer("get bull image id= ").append((int) s15).toString();
                        short s2 = packet.data.readShort();
                        new StringBuffer("lent image= ").append((int) s2).toString();
                        byte abyte7[] = new byte[s2];
                        packet.data.read(abyte7, 0, s2);
                        Image image12 = Image.createImage(abyte7, 0, s2);
                        ImageBank imagebank = new ImageBank(s15, image12, b19);
                        ImageBank.entries.addElement(imagebank);
                        ImageBank.pending--;
                        if (ImageBank.pending == 0) {
                            MainCanvas.gameState.onEnter();
                        }
                        return;
                    }

                    // A boolean result. False shows the following server text. True reads no text:
                    // it saves an empty name under userAo, closes the dialog and starts the pause
                    // panel.
                    case -39: {
                        boolean flag;
                        new StringBuffer("isRes= ").append(flag = packet.data.readBoolean()).toString();
                        if (!flag) {
                            MainCanvas.showMessage(packet.data.readUTF());
                            return;
                        } else {

                            DataStore.saveString("userAo", "");
                            MainCanvas.clearDialog();
                            MainCanvas.pausePanel.start();

                            return;
                        }
                    }

                    // Map data download: the version byte goes to vcMap and the block is stored as
                    // dataMap. The block is then read back from DataStore and parsed, the same
                    // path case -30 uses for a cached map, so both paths use one loader. It
                    // finally sets stepThreeDone.
                    case -38: {
                        DataStore.saveByte("vcMap", packet.data.readByte());
                        byte abyte2[] = Packet.readBytes(packet.data);
                        DataStore.saveRecord("dataMap", abyte2);
                        DataInputStream dataInputStream;
                        EffectManager.loadMap(dataInputStream = new DataInputStream(new ByteArrayInputStream(DataStore.loadRecord("dataMap"))));
                        TrainingScreen.stepThreeDone = true;
                        return;
                    }

                    // Subtype 0 replaces Soldier.weaponSetsB with the announced number of slots.
                    // Items use the layout of case -42 without the trailing slotIndex, and slots
                    // whose template is -1 stay null.
                    case -36: {
                        byte b16 = packet.data.readByte();
                        new StringBuffer("d Action= ").append(b16).toString();
                        if (b16 == 0) {
                            int num3 = packet.data.readUnsignedByte();
                            new StringBuffer("num box = ").append(num3).toString();
                            Soldier.weaponSetsB = new ShopItem[num3];
                            for (int i13 = 0; i13 < num3; i13++) {
                                short s9;
                                if ((s9 = packet.data.readShort()) != -1) {
                                    Soldier.weaponSetsB[i13] = new ShopItem();
                                    Soldier.weaponSetsB[i13].template = ItemTemplates.getTemplate(s9);
                                    Soldier.weaponSetsB[i13].quantity = packet.data.readByte();
                                    Soldier.weaponSetsB[i13].durability = packet.data.readByte();
                                    packet.data.readUTF();
                                    packet.data.readUTF();
                                    byte b23;
                                    if ((b23 = packet.data.readByte()) != 0) {
                                        Soldier.weaponSetsB[i13].stats = new ItemStat[b23];
                                        for (int j24 = 0; j24 < Soldier.weaponSetsB[i13].stats.length; j24++) {
                                            byte b24 = packet.data.readByte();
                                            int j25 = packet.data.readUnsignedShort();
                                            if (b24 != -1) {
                                                Soldier.weaponSetsB[i13].stats[j24] = new ItemStat(b24, j25);
                                            }
                                        }

                                    }
                                }
                            }

                            Effects.dismiss();
                            return;
                        }
                        return;
                    }

                    // Subtype 0 rebuilds weaponSetsA with a fixed 20 slots whatever count arrives.
                    // The count must therefore not exceed 20, and slots beyond it stay null. Items
                    // use case -42's layout without slotIndex.
                    case -35: {
                        byte b18 = packet.data.readByte();
                        new StringBuffer("cAction= ").append(b18).toString();
                        if (b18 == 0) {
                            int num7 = packet.data.readUnsignedByte();
                            Soldier.weaponSetsA = new ShopItem[20];
                            new StringBuffer("numC=").append(num7).toString();
                            for (int i15 = 0; i15 < num7; i15++) {
                                short s8;
                                if ((s8 = packet.data.readShort()) != -1) {
                                    Soldier.weaponSetsA[i15] = new ShopItem();
                                    Soldier.weaponSetsA[i15].template = ItemTemplates.getTemplate(s8);
                                    Soldier.weaponSetsA[i15].quantity = packet.data.readByte();
                                    new StringBuffer("item quaitly= ").append(Soldier.weaponSetsA[i15].quantity).toString();
                                    Soldier.weaponSetsA[i15].durability = packet.data.readByte();
                                    packet.data.readUTF();
                                    packet.data.readUTF();
                                    byte b19 = packet.data.readByte();
                                    if (b19 != 0) {
                                        Soldier.weaponSetsA[i15].stats = new ItemStat[b19];
                                        for (int l26 = 0; l26 < Soldier.weaponSetsA[i15].stats.length; l26++) {
                                            byte b21 = packet.data.readByte();
                                            int l27 = packet.data.readUnsignedShort();
                                            if (b21 != -1) {
                                                Soldier.weaponSetsA[i15].stats[l26] = new ItemStat(b21, l27);
                                            }
                                        }

                                    }
                                    Soldier.weaponSetsA[i15].template.getClass();
                                }
                            }

                            // Bound flags are recomputed against the current bag exactly as in
                            // case -42. This needs Soldier.emptyWeapons to exist already.
                            for (int k26 = 0; k26 < Soldier.weaponSetsA.length; k26++) {
                                if (Soldier.weaponSetsA[k26] != null) {
                                    Soldier.weaponSetsA[k26].bound = false;
                                }
                            }

                            for (int k26 = 0; k26 < Soldier.emptyWeapons.length; k26++) {
                                if (Soldier.emptyWeapons[k26] != null) {
                                    for (int k27 = 0; k27 < Soldier.weaponSetsA.length; k27++) {
                                        if (Soldier.weaponSetsA[k27] != null && Soldier.emptyWeapons[k26].slotIndex == k27) {
                                            Soldier.weaponSetsA[k27].bound = true;
                                        }
                                    }

                                }
                            }

                            Effects.dismiss();

                        }
                        // Subtype 2 updates one slot: the slot index, then its new quantity. A
                        // quantity of 0 sets the slot to null, so the slot counts as empty from
                        // then on. Example: index 2 with quantity 0 removes weaponSetsA[2].
                        if (b18 == 2) {
                            byte b6 = packet.data.readByte(); //index
                            byte b9 = packet.data.readByte(); //quantity
                            int i5 = 0;
                            Soldier.weaponSetsA[b6].quantity = b9;
                            if (Soldier.weaponSetsA[b6].quantity == 0) {
                                Soldier.weaponSetsA[b6] = null;
                            }
                            Effects.dismiss();
                        }
                        return;
                    }

                    // Equipment list for Soldier.lastSoldier, which is created here if it does not
                    // exist yet. Subtype 0 refills Soldier.weaponSets. Positions 0 to 5 also copy
                    // the template's partId into gunSlot1, gunSlot2, gunSlot3, gunSlot5, gunSlot6
                    // and weaponId, in that order.
                    case -34: {
                        byte b17 = packet.data.readByte();
                        new StringBuffer("cAction= ").append(b17).toString();
                        if (Soldier.lastSoldier == null) {
                            Soldier.lastSoldier = new Soldier();
                        }
                        if (b17 == 0) {
                            int num6 = packet.data.readUnsignedByte();
                            new StringBuffer("num body = ").append(num6).toString();
                            Soldier.weaponSets = new ShopItem[num6];
                            for (int i16 = 0; i16 < num6; i16++) {
                                short s14 = packet.data.readShort();
                                new StringBuffer("template id= ").append(s14).append(" i= ").append(i16).toString();
                                if (s14 != -1) {
                                    Soldier.weaponSets[i16] = new ShopItem();
                                    Soldier.weaponSets[i16].template = ItemTemplates.getTemplate(s14);
                                    Soldier.weaponSets[i16].quantity = packet.data.readByte();
                                    Soldier.weaponSets[i16].durability = packet.data.readByte();
                                    packet.data.readUTF();
                                    packet.data.readUTF();
                                    byte b20;
                                    if ((b20 = packet.data.readByte()) != 0) {
                                        Soldier.weaponSets[i16].stats = new ItemStat[b20];
                                        for (int j25 = 0; j25 < Soldier.weaponSets[i16].stats.length; j25++) {
                                            byte b22 = packet.data.readByte();
                                            int i25 = packet.data.readUnsignedShort();
                                            if (b22 != -1) {
                                                Soldier.weaponSets[i16].stats[j25] = new ItemStat(b22, i25);
                                            }
                                        }

                                    }
                                    if (i16 == 0) {
                                        Soldier.lastSoldier.gunSlot1 = Soldier.weaponSets[0].template.partId;
                                    }
                                    if (i16 == 1) {
                                        Soldier.lastSoldier.gunSlot2 = Soldier.weaponSets[1].template.partId;
                                    }
                                    if (i16 == 2) {
                                        Soldier.lastSoldier.gunSlot3 = Soldier.weaponSets[2].template.partId;
                                    }
                                    if (i16 == 3) {
                                        Soldier.lastSoldier.gunSlot5 = Soldier.weaponSets[3].template.partId;
                                    }
                                    if (i16 == 4) {
                                        Soldier.lastSoldier.gunSlot6 = Soldier.weaponSets[4].template.partId;
                                    }
                                    if (i16 == 5) {
                                        Soldier.lastSoldier.weaponId = Soldier.weaponSets[5].template.partId;
                                    }
                                    // The continue skips the reset block below. That block
                                    // therefore runs only for template id -1, where it sets the
                                    // matching look field to -1. Positions beyond 5 change no look
                                    // field in either branch.
                                    continue;
                                }
                                if (i16 == 0) {
                                    Soldier.lastSoldier.gunSlot1 = -1;
                                }
                                if (i16 == 1) {
                                    Soldier.lastSoldier.gunSlot2 = -1;
                                }
                                if (i16 == 2) {
                                    Soldier.lastSoldier.gunSlot3 = -1;
                                }
                                if (i16 == 3) {
                                    Soldier.lastSoldier.gunSlot5 = -1;
                                }
                                if (i16 == 4) {
                                    Soldier.lastSoldier.gunSlot6 = -1;
                                }
                                if (i16 == 5) {
                                    Soldier.lastSoldier.weaponId = -1;
                                }
                            }

                            Effects.dismiss();
                        }
                        return;
                    }

                    // Parses the templates from the live payload, then rewinds packet.data and
                    // saves the whole payload as dataItem. Case -30 can then reparse the cached
                    // copy with loadItemTemplates. This needs packet.data to support reset back to
                    // the start of the payload.
                    case -32: {
                        loadItemTemplates(packet.data);
                        packet.data.reset();
                        byte abyte4[] = new byte[packet.data.available()];
                        packet.data.readFully(abyte4);
                        DataStore.saveRecord("dataItem", abyte4);
                        TrainingScreen.stepTwoDone = true;
                        return;
                    }

                    // Data-set download: the version byte goes to vcData, followed by three
                    // length-prefixed blocks in the fixed order image, part, level. Each block is
                    // saved before it is loaded, and stepOneDone is set at the end.
                    case -31: {
                        DataStore.saveByte("vcData", packet.data.readByte());
                        byte abyte5[] = Packet.readBytes(packet.data);
                        byte abyte6[] = Packet.readBytes(packet.data);
                        byte abyte9[] = Packet.readBytes(packet.data);
                        DataStore.saveRecord("dataImage", abyte5);
                        DataStore.saveRecord("dataPart", abyte6);
                        DataStore.saveRecord("dataLevel", abyte9);
                        GameClock.setData(abyte5);
                        MainCanvas.loadSectors(abyte6);
                        MainCanvas.loadLevels(abyte9);
                        TrainingScreen.stepOneDone = true;
                        return;
                    }

                    // Version check after login. The stored vcData, vcItem and vcMap bytes go into
                    // statusCode, lastScore and coinCount; the server's three bytes go into
                    // itemCount, maxHp and maxMp. For each pair, a mismatch sends a download
                    // request, and a match loads the cached copy and sets the matching step flag
                    // at once.
                    case -30: {
                        TrainingScreen.statusCode = DataStore.loadByte("vcData");
                        TrainingScreen.lastScore = DataStore.loadByte("vcItem");
                        TrainingScreen.coinCount = DataStore.loadByte("vcMap");
                        TrainingScreen.itemCount = packet.data.readByte();
                        TrainingScreen.maxHp = packet.data.readByte();
                        TrainingScreen.maxMp = packet.data.readByte();
                        new StringBuffer("server load vMap= ").append(TrainingScreen.maxMp).append(" vItem= ").append(TrainingScreen.maxHp).append(" vData= ").append(TrainingScreen.itemCount).toString();
                        System.out.println((new StringBuilder()).append("***************************************: Server ").append(TrainingScreen.itemCount).toString());
                        // Map pair: the server byte in maxMp is compared with the stored byte in
                        // coinCount. On a match, the stored dataMap record is parsed through the
                        // same loader case -38 uses.
                        if (TrainingScreen.maxMp != TrainingScreen.coinCount) {
                            Controller.get().requestMapData();
                        } else {
                            DataInputStream dataInputStream1;
                            EffectManager.loadMap(dataInputStream1 = new DataInputStream(new ByteArrayInputStream(DataStore.loadRecord("dataMap"))));
                            TrainingScreen.stepThreeDone = true;
                        }
                        // Data pair: on a match, the three loaders receive null instead of fresh
                        // bytes, and stepOneDone is set.
                        if (TrainingScreen.itemCount != TrainingScreen.statusCode) {
                            Controller.get().requestDataSet();
                        } else {
                            MainCanvas.loadSectors((byte[]) null);
                            GameClock.setData(null);
                            MainCanvas.loadLevels((byte[]) null);
                            TrainingScreen.stepOneDone = true;
                        }
                        // Item pair: on a match, the cached dataItem record is reparsed through
                        // loadItemTemplates, which rewrites vcItem with the same byte.
                        if (TrainingScreen.maxHp != TrainingScreen.lastScore) {
                            Controller.get().requestItemSet();
                        } else {
                            DataInputStream dataInputStream3;
                            loadItemTemplates(dataInputStream3 = new DataInputStream(new ByteArrayInputStream(DataStore.loadRecord("dataItem"))));
                            TrainingScreen.stepTwoDone = true;
                        }
                        return;
                    }

                    // Room list. An entry with a fixed search label is always added first, then
                    // entries are read until the payload ends. An id of -1 starts a group: its UTF
                    // title is added, roomId is incremented, and a create entry with slot -1 and
                    // that order follows. Other entries get order equal to the current roomId,
                    // which is -1 before the first group.
                    case -28: {
                        NamedList popupMenu19 = new NamedList("rommList2");
                        int flags = packet.data.readByte();
                        byte roomId = -1;

                        RoomEntry roomDefaultEntry;
                        (roomDefaultEntry = new RoomEntry()).title = "Tìm khu vực";

                        popupMenu19.addElement(roomDefaultEntry);
                        while (packet.data.available() > 0) {
                            RoomEntry room;
                            (room = new RoomEntry()).id = packet.data.readByte();
                            new StringBuffer("id = ").append(room.id).toString();
                            if (room.id != -1) {
                                room.slot = packet.data.readByte();
                                room.mode = packet.data.readByte();

                                // Joins the current and maximum counts with a slash; 3 and 4 give
                                // 3/4. The reads happen left to right, so the current count is
                                // read first.
                                room.playerCount = (new StringBuffer(String.valueOf(packet.data.readByte()))).append("/").append(packet.data.readByte()).toString();

                                room.money = packet.data.readInt();
                                // Mode 100 uses a fixed label. Any other mode is looked up through
                                // EffectManager.find, which must return an entry for it.
                                String string = room.mode == 100 ? "Ngẫu nhiên" : EffectManager.find(room.mode).name;

                                // The title is P, the id, a dash and the slot, plus the mode name
                                // in parentheses only on screens wider than 200 pixels. Example:
                                // id 3 and slot 2 give P3-2 on a 176-pixel screen, and P3-2
                                // followed by the bracketed mode name on a 240-pixel one.
                                room.title = (new StringBuffer("P")).append(room.id).append("-").append(room.slot).append(" ").append(MainCanvas.screenWidth > 200 ? new StringBuffer("(").append(string).append(")").toString() : "").toString();
                                room.order = roomId;
                                popupMenu19.addElement(room);
                                continue;
                            }
                            room.title = packet.data.readUTF();
                            popupMenu19.addElement(room);
                            roomId++;
                            RoomEntry roomEntry1;
                            (roomEntry1 = new RoomEntry()).title = "Tạo khu vực";
                            roomEntry1.order = roomId;
                            roomEntry1.slot = -1;
                            popupMenu19.addElement(roomEntry1);
                        }
                        // Creates menuPanel if it is missing and replaces its items, then shows
                        // the list through the shop menu's room view.
                        if (MainCanvas.menuPanel == null) {
                            MainCanvas.menuPanel = new MenuPanel();
                        }
                        MainCanvas.menuPanel.items = popupMenu19;
                        MainCanvas.shopMenu.openRoomList();
                        MainCanvas.shopMenu.open();
                        if (MainCanvas.gameState != null) {
                            TrainingScreen.clearEffects();
                        }
                        Effects.dismiss();
                        return;
                    }

                    // Keeps the agent string and the provider byte: the byte goes into
                    // MyMidlet.provider, and both are saved under provider and agent.
                    case -26: {
                        String string1 = packet.data.readUTF();
                        byte b3 = packet.data.readByte();
                        new StringBuffer("agent= ").append(string1).append(" provider= ").append(b3).toString();
                        MyMidlet.provider = b3;
                        DataStore.saveByte("provider", b3);
                        DataStore.saveString("agent", string1);

                        return;
                    }

                    // Yes/no prompt. The number is passed as a string in the button data, and
                    // onCommand 1003 parses it back; 42 becomes "42" and is sent as 42.
                    case -25: {
                        int num = packet.data.readInt();
                        String string5 = packet.data.readUTF();
                        String string6 = new StringBuffer(String.valueOf(num)).toString();

                        MainCanvas.showChoice(string5, new ButtonAction(Localization.yesLabel(), this, 1003, string6), new ButtonAction(Localization.noLabel(), this, 1001, null));
                        return;
                    }

                    // Reads both fields and drops them.
                    case -24: {
                        byte b2 = packet.data.readByte();
                        int j = 0;
                        j = packet.data.readInt();
                        new StringBuffer("curr CUP= ").append(j).toString();
                        return;
                    }

                    // Mission list, read until the payload ends. Each mission is id, level, name,
                    // reward, required count and current count, followed by a flag that is read
                    // only to stay aligned.
                    case -23: {
                        MainCanvas.clearDialog();
                        NamedList popupMenu18 = new NamedList("mission");
                        while (packet.data.available() > 0) {
                            Mission mission;
                            (mission = new Mission()).id = packet.data.readByte();
                            mission.level = packet.data.readByte();
                            mission.name = packet.data.readUTF();
                            mission.reward = packet.data.readUTF();
                            mission.require = packet.data.readInt();
                            mission.have = packet.data.readInt();
                            boolean selected = packet.data.readBoolean();
                            new StringBuffer("id = ").append(mission.id).append(" level= ").append(mission.level).append(" name= ").append(mission.name).append(" require=").append(mission.require).append(" have= ").append(mission.have).append(" reward= ").append(mission.reward).toString();
                            popupMenu18.addElement(mission);
                        }

                        MainCanvas.shopMenu.setItems(popupMenu18);
                        MainCanvas.shopMenu.open();
                        return;
                    }

                    case -22:
                        return;

                    // A count, then for each line a byte, a text and a byte. The line goes to
                    // menuPanel at position b1 + b2 + 1, so 2 and 3 give 6. MainCanvas.menuPanel
                    // must already exist.
                    case -19: {
                        int i1 = packet.data.readByte();
                        for (int j1 = 0; j1 < i1; j1++) {
                            byte b1 = packet.data.readByte();
                            String string = packet.data.readUTF();
                            byte b2 = packet.data.readByte();
                            MainCanvas.menuPanel.addLine(b1 + b2 + 1, string);
                        }
                        return;
                    }

                    case -18:
                        return;

                    case -17:
                        return;

                    // Type -1 fills word list 2 with lower-cased strings and stops. Any other type
                    // is a ranking list read until the payload ends: after a byte and a skipped
                    // title, each entry is id, name, rank, four skipped fields, five score shorts
                    // and a skipped UTF. Scores are written to scores[rank], so rank must be a
                    // valid row.
                    case -14: {
                        byte b5 = packet.data.readByte();
                        new StringBuffer("TypE= ").append(b5).toString();
                        if (b5 == -1) {
                            byte b8 = packet.data.readByte();
                            EffectManager2.wordLists[2] = new String[b8];
                            for (int i7 = 0; i7 < b8; i7++) {
                                EffectManager2.wordLists[2][i7] = packet.data.readUTF().toLowerCase();
                            }
                            return;
                        }
                        byte b11 = packet.data.readByte();
                        int i9 = 0;
                        packet.data.readUTF();
                        String s7 = null;
                        NamedList popupMenu17 = new NamedList("thanh tich");
                        while (packet.data.available() > 0) {
                            RankEntry rankEntry;
                            (rankEntry = new RankEntry()).id = packet.data.readInt();
                            rankEntry.name = packet.data.readUTF();
                            rankEntry.rank = packet.data.readByte();
                            packet.data.readShort();
                            packet.data.readUnsignedByte();
                            packet.data.readByte();
                            packet.data.readUnsignedByte();
                            for (int l20 = 0; l20 < 5; l20++) {
                                rankEntry.scores[rankEntry.rank][l20] = packet.data.readShort();
                            }

                            packet.data.readUTF();
                            popupMenu17.addElement(rankEntry);
                        }
                        MainCanvas.shopMenu.setItems(popupMenu17);
                        gameCore.refreshChat();
                        return;
                    }

                    // Team offers: a count, then for each entry the id, name, gold and gem prices,
                    // required level and hours. The list is shown through openTopPlayers.
                    case -12: {
                        MainCanvas.clearDialog();
                        int j13 = packet.data.readByte();
                        new StringBuffer("nCL+ ").append(j13).toString();
                        NamedList popupMenu16 = new NamedList("clItems");
                        for (int i17 = 0; i17 < j13; i17++) {
                            TeamEntry dialogEntry2;
                            (dialogEntry2 = new TeamEntry()).id = packet.data.readByte();
                            dialogEntry2.name = packet.data.readUTF();
                            new StringBuffer("name= ").append(dialogEntry2.name).toString();
                            dialogEntry2.goldPrice = packet.data.readInt();
                            dialogEntry2.gemPrice = packet.data.readInt();
                            dialogEntry2.requiredLevel = packet.data.readByte();
                            dialogEntry2.hours = packet.data.readByte();

                            popupMenu16.addElement(dialogEntry2);
                        }

                        MainCanvas.shopMenu.openTopPlayers(popupMenu16);
                        MainCanvas.shopMenu.open();
                        return;
                    }

                    // Reads exactly eight bytes into TrainingScreen.slotEnabled, which must hold
                    // at least eight.
                    case -10:
                        for (int k10 = 0; k10 < 8; k10++) {
                            TrainingScreen.slotEnabled[k10] = packet.data.readByte();
                            new StringBuffer("item num= ").append(TrainingScreen.slotEnabled[k10]).toString();
                        }

                        return;

                    case -7:
                        return;

                    // Ignored while the game screen is current, with the payload left unread.
                    // Otherwise it shows the waiting notice, clears the effect list and shows the
                    // effects for the received id. System.gc then asks the runtime to reclaim
                    // memory before the new scene.
                    case -6: {
                        if (MainCanvas.currentScreen == MainCanvas.gameState) {
                            return;
                        }
                        byte b4 = packet.data.readByte();
                        new StringBuffer("tMID= ").append(b4).toString();
                        MainCanvas.showNotice(Localization.getWaitMessage());
                        EffectManager.effectList.removeAllElements();
                        if (MainCanvas.currentScreen == MainCanvas.gameState) {
                            MainCanvas.currentScreen = MainCanvas.roomScreen;
                        }
                        TrainingScreen.effects.show(b4);
                        System.gc();

                        return;
                    }

                    case -3:
                        return;

                    case -2:
                        return;

                    // Login reply. The join and enter requests are sent before any payload is
                    // parsed; enter carries lastCallId. The local player is then rebuilt from id,
                    // name, two money counters, experience and five skipped fields.
                    // PlayerManager.players is reallocated at maxPlayers, which drops any earlier
                    // slots, and trainingDone becomes true when the last byte is 0.
                    case 3: {
                        Controller.get().sendJoin((byte) -1, -1);
                        long l = System.currentTimeMillis();
                        Controller.get().sendEnter(lastCallId);
                        MyMidlet.player = new Soldier();
                        MyMidlet.player.soldierId = packet.data.readInt();
                        MyMidlet.player.nameLabel = packet.data.readUTF();
                        new StringBuffer("IDDB= ").append(MyMidlet.player.soldierId).toString();
                        MyMidlet.player.spareCounter = packet.data.readInt();
                        MyMidlet.player.spare = packet.data.readInt();
                        MyMidlet.player.experience = packet.data.readInt();
                        packet.data.readInt();
                        packet.data.readShort();
                        packet.data.readInt();
                        packet.data.readInt();
                        packet.data.readInt();
                        EffectManager2.setMode(0);
                        PlayerManager.players = new Soldier[PlayerManager.maxPlayers];
                        MyMidlet.trainingDone = packet.data.readByte() == 0;
                        gameCore.saveCredentials();

                        return;
                    }

                    case 4: {
                        // The leading byte is read and dropped; only the text reaches gameCore.
                        byte b33 = packet.data.readByte();
                        String textChat = packet.data.readUTF();
                        gameCore.onDialogMessage(textChat);
                        return;
                    }

                    // Private chat: id, sender and text are wrapped in a MailEntry and handed to
                    // gameCore.
                    case 5: {
                        System.out.println("CHAT TO");
                        MailEntry mailEntry;
                        (mailEntry = new MailEntry()).id = packet.data.readInt();
                        mailEntry.sender = packet.data.readUTF();
                        mailEntry.text = packet.data.readUTF();
                        gameCore.onChatMessage(mailEntry);
                        return;
                    }

                    // Rooms read until the payload ends: id, a skipped byte, a byte read into a
                    // local, then order. After menuPanel is refreshed, requestRoomList is sent
                    // straight away.
                    case 6: { // '\006'
                        NamedList popupMenu8 = new NamedList("roomlist");
                        while (packet.data.available() > 0) {
                            RoomEntry room;
                            (room = new RoomEntry()).id = packet.data.readByte();
                            packet.data.readByte();
                            int j7 = 0;
                            j7 = packet.data.readByte();
                            room.order = packet.data.readByte();
                            popupMenu8.addElement(room);
                        }
                        MainCanvas.clearDialog();
                        if (MainCanvas.menuPanel == null) {
                            MainCanvas.menuPanel = new MenuPanel();
                        }
                        MainCanvas.menuPanel.items = popupMenu8;
                        MainCanvas.menuPanel.refresh();
                        if (MainCanvas.gameState != null) {
                            TrainingScreen.clearEffects();
                        }
                        Controller.get().requestRoomList();
                        return;
                    }

                    // Board list, ignored while the room screen is current. A list-type byte comes
                    // first, then boards until the payload ends: id, kind, level, open flag, cost,
                    // a skipped flag, title and owner level. HighScores is created on first use
                    // and stores the list type.
                    case 7: { // '\007'
                        if (MainCanvas.currentScreen == MainCanvas.roomScreen) {
                            return;
                        }
                        NamedList popupMenu6 = new NamedList("boardList");
                        byte b12 = packet.data.readByte();
                        while (packet.data.available() > 0) {
                            BoardEntry boardEntry;
                            (boardEntry = new BoardEntry()).id = packet.data.readByte();
                            boardEntry.kind = packet.data.readByte();
                            boardEntry.level = packet.data.readByte();
                            boardEntry.open = packet.data.readBoolean();
                            boardEntry.cost = packet.data.readInt();
                            boolean flag7 = packet.data.readBoolean();
                            boardEntry.title = packet.data.readUTF();
                            boardEntry.ownerLevel = packet.data.readByte();
                            popupMenu6.addElement(boardEntry);
                        }

                        MainCanvas.clearDialog();
                        if (MainCanvas.highScores == null) {
                            MainCanvas.highScores = new HighScores();
                        }
                        MainCanvas.highScores.listType = b12;
                        HighScores.setEntries(popupMenu6);
                        MainCanvas.highScores.refresh();
                        if (MainCanvas.gameState != null) {
                            TrainingScreen.clearEffects();
                        }
                        new StringBuffer("NhanM_BOARDLIST size: ").append(popupMenu6.size()).toString();
                        return;
                    }

                    // A player joins the board at slot b9. Payload: id, name, a dropped short,
                    // experience, then look fields in the order gunSlot1, 2, 3, 5, 6 and weaponId.
                    // This slot order differs from cases -57 and 29.
                    case 8: { // '\b'
                        byte b9;
                        new StringBuffer("join index= ").append((int) (b9 = packet.data.readByte())).toString();
                        PlayerManager.players[b9] = new Soldier();
                        PlayerManager.players[b9].soldierId = packet.data.readInt();
                        PlayerManager.players[b9].nameLabel = packet.data.readUTF();
                        short s5 = packet.data.readShort();
                        PlayerManager.players[b9].experience = packet.data.readInt();
                        PlayerManager.players[b9].gunSlot1 = packet.data.readShort();
                        PlayerManager.players[b9].gunSlot2 = packet.data.readShort();
                        PlayerManager.players[b9].gunSlot3 = packet.data.readShort();
                        PlayerManager.players[b9].gunSlot5 = packet.data.readShort();
                        PlayerManager.players[b9].gunSlot6 = packet.data.readShort();
                        PlayerManager.players[b9].weaponId = packet.data.readShort();
                        new StringBuffer("joint id= ").append(PlayerManager.players[b9].soldierId).append("head= ").append(PlayerManager.players[b9].gunSlot1).append(" leg= ").append(PlayerManager.players[b9].gunSlot2).append(" body=").append(PlayerManager.players[b9].gunSlot3).append(" hat= ").append(PlayerManager.players[b9].gunSlot5).append(" wp= ").append(PlayerManager.players[b9].weaponId).toString();
                        // When the joining id is the local player's, that slot becomes myIndex and
                        // the room screen is entered. The host id and two counts are read for
                        // every join, so this branch must not return early.
                        if (PlayerManager.players[b9].soldierId == MyMidlet.player.soldierId) {
                            TrainingScreen.myIndex = b9;
                            MainCanvas.roomScreen.onEnter();
                        }
                        MainCanvas.roomScreen.setHost(packet.data.readInt());
                        MainCanvas.roomScreen.playerCount = packet.data.readByte();
                        MainCanvas.roomScreen.playerLimit = packet.data.readByte();
                        new StringBuffer(String.valueOf(PlayerManager.players[b9].nameLabel)).append(" vừa vào bàn.").toString();
                        return;
                    }

                    case 9: { // '\t'
                        // Passes a number and a text to gameCore.onMessage; the number is read
                        // first.
                        int num1 = packet.data.readInt();
                        String s2 = packet.data.readUTF();
                        gameCore.onMessage(s2, num1);
                        return;
                    }

                    case 10: { // '\n'
                        String s1 = packet.data.readUTF();
                        // An empty string shows no notice, but pending effects are still
                        // dismissed.
                        if (!s1.equals("")) {
                            gameCore.showNotice(s1);
                        }
                        if (Effects.pending) {
                            Effects.dismiss();
                        }
                        return;
                    }

                    case 11: { // '\013'
                        // The leading short is dropped; the id and the text go to
                        // gameCore.onPlayerNamed.
                        short s3 = packet.data.readShort();
                        int kickId = packet.data.readInt();
                        String kickMsg = packet.data.readUTF();
                        gameCore.onPlayerNamed(kickId, kickMsg);

                        new StringBuffer("NHAN M KICK id: ").append(kickId).toString();
                        return;
                    }

                    case 12: // '\f'
                        return;

                    case 14: { // '\016'
                        // A player leaves: the id, then an int that is passed to setHost. The
                        // player is also removed from Dialogs before any in-game handling.
                        int soldierId = packet.data.readInt();
                        new StringBuffer("ID leave").append(soldierId).toString();
                        int count = packet.data.readInt();
                        Dialogs.removePlayer(soldierId);
                        MainCanvas.roomScreen.setHost(count);
                        if (MainCanvas.currentScreen == MainCanvas.gameState) {
                            // On the game screen, only the first slot holding this id is changed:
                            // room type 7 clears the slot, and any other type sets the player's
                            // state to 5.
                            for (int i8 = 0; i8 < PlayerManager.players.length; i8++) {
                                Soldier soldier;
                                if ((soldier = PlayerManager.players[i8]) == null || soldierId != soldier.soldierId) {
                                    continue;
                                }
                                if (Dialogs.roomType == 7) {
                                    PlayerManager.players[i8] = null;
                                } else {
                                    PlayerManager.players[i8].state = 5;
                                }
                                break;
                            }

                        }
                        // Outside room type 7, the camera follows the next player when
                        // TrainingScreen.instance is the current screen.
                        if (Dialogs.roomType != 7 && MainCanvas.currentScreen == TrainingScreen.instance) {
                            TrainingScreen.camera.follow(PlayerManager.nextPlayerIndex);
                        }
                        // notifyAll wakes every thread waiting on lock in the move, shot, HP and
                        // similar cases.
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                        new StringBuffer("<< LeaveBoard ID : ").append(soldierId).toString();
                        return;
                    }

                    case 16: { // '\020'
                        // Passes the player id and the ready flag to gameCore.onPlayerState.
                        int num13 = packet.data.readInt();
                        boolean ready = packet.data.readBoolean();
                        gameCore.onPlayerState(num13, ready);
                        return;
                    }

                    case 17: // '\021'
                        return;

                    case 19: { // '\023'
                        // The leading short is dropped; the bet amount is set on the room screen.
                        short s8 = packet.data.readShort();
                        int num18 = packet.data.readInt();
                        MainCanvas.roomScreen.setBetMoney(num18);
                        new StringBuffer("NHAN M - DAT TIEN CUOC: ").append(num18).toString();
                        return;
                    }

                    case 20: { // '\024'
                        // Map start. pending is reset to 0 before counting, so a count left over
                        // from an earlier map cannot hold this one back. Eight spawn entries
                        // follow; an x of -1 ends its entry, sets y to -1 and leaves the other two
                        // arrays at 0.
                        ImageBank.pending = 0;
                        byte b8 = packet.data.readByte();
                        new StringBuffer("MAP ID= ").append(b8).toString();
                        byte mapPartId = packet.data.readByte();
                        short s13[] = new short[8];
                        short s10[] = new short[8];
                        short s11[] = new short[8];
                        short s12[] = new short[8];
                        for (int k3 = 0; k3 < 8; k3++) {
                            s13[k3] = packet.data.readShort();
                            if (s13[k3] != -1) {
                                s10[k3] = packet.data.readShort();
                                s11[k3] = packet.data.readShort();
                                s12[k3] = packet.data.readShort();
                            } else {
                                s10[k3] = -1;
                            }
                            new StringBuffer("X= ").append(s13[k3]).append(" Y= ").append(s10[k3]).toString();
                        }

                        byte b14 = packet.data.readByte();
                        byte b15 = packet.data.readByte();
                        new StringBuffer("co tong cong ").append(b15).append(" loai sung").toString();
                        // Each gun id not yet in ImageBank is requested and counted in pending;
                        // case -40 counts it back down as images arrive.
                        for (int i17 = 0; i17 < b15; i17++) {
                            short s17 = packet.data.readShort();
                            new StringBuffer("gun ID+ ").append(s17).toString();
                            if (!ImageBank.contains(s17)) {
                                Controller.get().requestGun(s17);
                                ImageBank.pending++;
                            }
                        }

                        // gameState is created on the first map. If every gun is already cached,
                        // onEnter runs here; otherwise case -40 runs it when pending reaches 0.
                        // mapLoaded lets case 24 close the loading dialog once.
                        if (MainCanvas.gameState == null) {
                            MainCanvas.gameState = new TrainingScreen();
                        }
                        MainCanvas.gameState.initTraining(mapPartId, s13, s10, s11, s12, b14);
                        if (ImageBank.pending == 0) {
                            MainCanvas.gameState.onEnter();
                        }
                        MainCanvas.transition.active = false;
                        TargetManager.update();
                        mapLoaded = true;
                        return;
                    }

                    case 21: { // '\025'
                        // Move: a slot, then the target x and y. If the player is already there,
                        // it returns at once.
                        byte b13 = packet.data.readByte();
                        short s7 = packet.data.readShort();
                        short s9 = packet.data.readShort();
                        PlayerManager.players[b13].destX = s7;
                        PlayerManager.players[b13].destY = s9;
                        if (PlayerManager.players[b13].posX == s7 && PlayerManager.players[b13].posY == s9) {
                            return;
                        }
                        PlayerManager.setLastPosition(b13, s7, s9);
                        // For any player other than the local one who is not holding position, the
                        // handler waits on lock, so no later packet is handled until lock is
                        // notified.
                        if (b13 != TrainingScreen.myIndex && !PlayerManager.players[b13].holdPosition) {
                            synchronized (lock) {
                                lock.wait();
                                return;
                            }
                        }
                        return;
                    }

                    // Shot, shared by types 22 and 84. The header is path type, critical byte,
                    // shooter slot, bullet type and three shorts. Optional fields depend on bullet
                    // type: 17 or 19 add a byte, 14 or 40 add an angle and a skipped byte, and 44,
                    // 45 or 47 add an angle. One more byte and the path count follow.
                    case 22: // '\026'
                    case 84: { // 'T'
                        byte b14;
                        new StringBuffer("TYPE SHOOT= ").append((int) (b14 = packet.data.readByte())).toString();
                        byte b15 = packet.data.readByte();
                        new StringBuffer("FIRE ARMY critical= ").append(b15).toString();
                        byte b16 = packet.data.readByte();
                        byte b17 = packet.data.readByte();
                        new StringBuffer("BULLET TYPE= ").append(b17).toString();
                        short s11 = packet.data.readShort();
                        short s13 = packet.data.readShort();
                        short s17 = packet.data.readShort();
                        byte b20 = 0;
                        if (b17 == 17 || b17 == 19) {
                            b20 = packet.data.readByte();
                        }
                        if (b17 == 14 || b17 == 40) {
                            TargetManager.angle = packet.data.readByte();
                            packet.data.readByte();
                        }
                        if (b17 == 44 || b17 == 45 || b17 == 47) {
                            TargetManager.angle = packet.data.readByte();
                            new StringBuffer("ANGLE= ").append(TargetManager.angle).toString();
                        }
                        byte b21 = packet.data.readByte();
                        byte b22;
                        TargetManager.bulletCount = b22 = packet.data.readByte();
                        new StringBuffer("NBULL= ").append(b22).toString();
                        short s18[][] = new short[b22][];
                        short s20[][] = new short[b22][];
                        short s21[][] = new short[b22][];
                        short s22[][] = new short[b22][];
                        // Each path starts with its point count. Path type 0 uses deltas after the
                        // first point, type 1 sends absolute shorts for every point, and any other
                        // type leaves the arrays at zero.
                        for (int i3 = 0; i3 < b22; i3++) {
                            short s14;
                            new StringBuffer("LENT= ").append((int) (s14 = packet.data.readShort())).toString();
                            short s19[] = new short[s14];
                            short s23[] = new short[s14];
                            short s24[] = new short[s14];
                            short s25[] = new short[s14];
                            if (b14 == 0) {
                                // first point is absolute, the rest are byte deltas
                                for (int k3 = 0; k3 < s14; k3++) {
                                    if (k3 == 0) {
                                        s23[k3] = packet.data.readShort();
                                        s19[k3] = packet.data.readShort();
                                        s24[k3] = s23[k3];
                                        s25[k3] = s19[k3];
                                    } else if (k3 == s14 - 1 && b17 == 49) {
                                        try {
                                            s24[k3] = packet.data.readShort();
                                            s25[k3] = packet.data.readShort();
                                            if (b17 == 49) {
                                                Projectile.laserDx = packet.data.readByte();
                                                Projectile.laserDy = packet.data.readByte();
                                                // On fast frame rates both laser steps are halved by
                                                // integer division: 9 becomes 4 and -9 becomes -4.
                                                if (BaseScreen.isFastFrameRate()) {
                                                    Projectile.laserDx /= 2;
                                                    Projectile.laserDy /= 2;
                                                }
                                            }
                                            break;
                                        } catch (Exception exception) {
                                            break;
                                        }
                                    } else {
                                        s23[k3] = packet.data.readByte();
                                        s19[k3] = packet.data.readByte();
                                        // Signed byte deltas add to the previous point. Starting
                                        // at 100, 50, deltas 3, -2 and then 4, -1 give 103, 48 and
                                        // then 107, 47; each sum is cast back to short.
                                        s24[k3] = (short) (s24[k3 - 1] + s23[k3]);
                                        s25[k3] = (short) (s25[k3 - 1] + s19[k3]);
                                    }
                                    if (b17 == 17) {
                                        new StringBuffer("xPaint= ").append((int) s24[k3]).append("yPaint= ").append((int) s25[k3]).toString();
                                    }
                                }

                            }
                            if (b14 == 1) {
                                for (int k3 = 0; k3 < s14; k3++) {
                                    s24[k3] = packet.data.readShort();
                                    s25[k3] = packet.data.readShort();
                                }

                            }
                            // Only the absolute coordinates are kept for the shot; the delta
                            // arrays are just scratch for the current path.
                            s18[i3] = s24;
                            s20[i3] = s25;
                            // Bullet 48 also carries a hit list for each path: a count, then x and
                            // y shorts. For other bullet types these rows stay null.
                            if (b17 == 48) {
                                byte b24;
                                short s26[] = new short[b24 = packet.data.readByte()];
                                short s28[] = new short[b24];
                                for (int j3 = 0; j3 < b24; j3++) {
                                    s26[j3] = packet.data.readShort();
                                    s28[j3] = packet.data.readShort();
                                    new StringBuffer("xHit= ").append((int) s26[j3]).toString();
                                }

                                s21[i3] = s26;
                                s22[i3] = s28;
                            }
                        }

                        // Super type 1 or 2 adds a position; for any other value both coordinates
                        // stay -1.
                        byte b25 = packet.data.readByte();
                        new StringBuffer("type sieu cao= ").append(b25).toString();
                        short s27 = -1;
                        short s29 = -1;
                        if (b25 == 1 || b25 == 2) {
                            s27 = packet.data.readShort();
                            s29 = packet.data.readShort();
                            new StringBuffer("xsuper= ").append(s27).append(" ysuper= ").append(s29).toString();
                        }
                        // The decoded shot goes to the shooter's onShot. Then, on the game screen,
                        // the handler waits on lock before it takes the next packet.
                        PlayerManager.players[b16].onShot(b15, b16, s11, s13, b17, s18, s20, b21, b20, s17, s21, s22, s27, s29);
                        if (MainCanvas.currentScreen == MainCanvas.gameState) {
                            synchronized (lock) {
                                lock.wait();
                                return;
                            }
                        }
                        return;
                    }

                    case 24: { // '\030'
                        // Turn result: a slot and a position, then pairs of player index and
                        // score. Soldier.busy is cleared and the target cursor is reset to 0.
                        byte b18 = packet.data.readByte();
                        short s15 = packet.data.readShort();
                        short s16 = packet.data.readShort();
                        Soldier.busy = false;
                        PlayerManager.setLastPosition(b18, s15, s16);
                        byte b19;
                        TrainingScreen.scorePlayerIds = new int[b19 = packet.data.readByte()];
                        TrainingScreen.scoreValues = new int[b19];
                        for (int l3 = 0; l3 < b19; l3++) {
                            TrainingScreen.scorePlayerIds[l3] = packet.data.readByte();
                            TrainingScreen.scoreValues[l3] = packet.data.readShort();
                        }

                        TrainingScreen.targets.cursor = 0;
                        // The first such packet after case 20 clears mapLoaded and, on the game
                        // screen, closes the loading dialog; later packets skip this step.
                        if (mapLoaded) {
                            mapLoaded = false;
                            if (MainCanvas.currentScreen == MainCanvas.gameState) {
                                MainCanvas.clearDialog();
                            }
                        }
                        if (TrainingScreen.trainingMode) {
                            SceneView.dirty = true;
                        }
                        return;
                    }

                    case 25: { // '\031'
                        // Passes the two bytes to setWind in wire order.
                        byte b19 = packet.data.readByte();
                        byte b20 = packet.data.readByte();
                        TrainingScreen.setWind(b19, b20);
                        System.out.println((new StringBuilder()).append("Nhan Message: CHANGE WIND: ").append((int) b19).append(" : ").append((int) b20).toString());
                        return;
                    }

                    case 26: { // '\032'
                        // Item use: player slot, item id and a short, passed along with a fixed
                        // true and 0.
                        byte b20 = packet.data.readByte();
                        byte b21 = packet.data.readByte();
                        short s17 = packet.data.readShort();
                        new StringBuffer("USED ITEM = ").append(b21).toString();
                        PlayerManager.players[b20].useItem(b21, true, 0, s17);
                        return;
                    }

                    case 27: // '\033'
                        return;

                    case 29: { // '\035'
                        // Friend list: a count, then soldiers whose look fields use the same order
                        // as case -57. Effects are dismissed after the list is handed to gameCore.
                        NamedList popupMenu1 = new NamedList("friendList");
                        byte b22 = packet.data.readByte();
                        for (int i20 = 0; i20 < b22; i20++) {
                            Soldier friend1;
                            (friend1 = new Soldier()).soldierId = packet.data.readInt();
                            friend1.nameLabel = packet.data.readUTF();
                            friend1.gunSlot1 = packet.data.readShort();
                            friend1.gunSlot5 = packet.data.readShort();
                            friend1.gunSlot3 = packet.data.readShort();
                            friend1.gunSlot2 = packet.data.readShort();
                            friend1.gunSlot6 = packet.data.readShort();
                            friend1.weaponId = packet.data.readShort();
                            friend1.experience = packet.data.readInt();
                            friend1.rank = packet.data.readByte();
                            popupMenu1.addElement(friend1);
                        }

                        gameCore.onPanelList(popupMenu1);
                        Effects.dismiss();
                        return;
                    }

                    case 32: { // ' '
                        // Reads one byte and drops it.
                        int j22 = packet.data.readByte();
                        int i23 = 0;
                        return;
                    }

                    case 33: { // '!'
                        // Passes the action byte to gameCore.
                        byte b24 = packet.data.readByte();
                        gameCore.onAction(b24);
                        return;
                    }

                    case 34: // '"'
                        return;

                    case 36: { // '$'
                        // Search results read until the payload ends; each keeps only the id and
                        // the name.
                        NamedList popupMenu2 = new NamedList("searchList");
                        while (packet.data.available() > 0) {
                            RankEntry rankEntry;
                            (rankEntry = new RankEntry()).id = packet.data.readInt();
                            rankEntry.name = packet.data.readUTF();
                            popupMenu2.addElement(rankEntry);
                        }

                        gameCore.onFriendsList(popupMenu2);
                        return;
                    }

                    case 42: // '*'
                        return;

                    case 45: { // '-'
                        // Passes the string to gameCore.onDownload.
                        String string4 = packet.data.readUTF();
                        gameCore.onDownload(string4);
                        return;
                    }

                    case 47: { // '/'
                        // Reads the string and drops it.
                        String string7 = packet.data.readUTF();
                        return;
                    }

                    case 48: { // '0'
                        // Shows the map name; the second string is read only to stay aligned.
                        String mapName = packet.data.readUTF();
                        String textBgm = packet.data.readUTF();
                        gameCore.showMessage(mapName);
                        return;
                    }

                    case 50: { // '2'
                        // End of round: team, order and bonus go to endRound, the room screen's
                        // ready state is reset and its stage set to 5, then notifyAll wakes any
                        // thread waiting on lock.
                        byte b7 = packet.data.readByte();
                        byte order = packet.data.readByte();
                        int bonus = packet.data.readInt();
                        MainCanvas.gameState.endRound(b7, order, bonus);
                        MainCanvas.roomScreen.resetReady();
                        MainCanvas.roomScreen.stage = 5;
                        new StringBuffer("<< team Win ").append((int) b7).append(" moneyBonus ").append(bonus).toString();
                        synchronized (PacketHandler.lock) {
                            PacketHandler.lock.notifyAll();
                        }
                        return;
                    }

                    case 51: { // '3'
                        // HP update: slot, new HP as an unsigned short, then a pixel byte. All
                        // three are read before the screen check, so the stream stays aligned even
                        // when nothing changes.
                        byte b8 = packet.data.readByte();
                        new StringBuffer("who update HP= ").append(b8).toString();
                        int nextHP = packet.data.readUnsignedShort();
                        byte pixel = packet.data.readByte();
                        if (MainCanvas.currentScreen != MainCanvas.gameState) {
                            return;
                        }
                        if (PlayerManager.players[b8] != null) {
                            PlayerManager.players[b8].updateHp(nextHP, pixel);
                            System.out.println((new StringBuilder()).append("Nhan Message: UPDATE HP: ").append((int) b8).append(" nextHP: ").append(nextHP).append(" pixel= ").append(pixel).toString());
                        }
                        // Off the game screen it returns without waiting; on it, the handler waits
                        // on lock.
                        if (MainCanvas.currentScreen != MainCanvas.gameState) {
                            return;
                        }
                        synchronized (lock) {
                            lock.wait();
                            return;
                        }
                    }

                    case 52: { // '4'
                        // Bonus money: id, amount and total. The total updates spareCounter only
                        // for the local player, and the change is shown only on the game screen.
                        int soldierID = packet.data.readInt();
                        new StringBuffer(String.valueOf(soldierID)).append(" whoBonus").toString();
                        int money = packet.data.readInt();
                        int totalMoney = packet.data.readInt();
                        if (soldierID == MyMidlet.player.soldierId) {
                            MyMidlet.player.spareCounter = totalMoney;
                        }
                        if (MainCanvas.currentScreen == MainCanvas.gameState) {
                            MainCanvas.gameState.showStatChange(money, soldierID);
                        }
                        new StringBuffer("<< BonusMoney ID ").append(soldierID).append(" Money ").append(money).toString();
                        return;
                    }

                    case 53: { // '5'
                        // Sets the next player with a position, then sets that player's weaponKind
                        // to -1.
                        byte b10 = packet.data.readByte();
                        short s23 = packet.data.readShort();
                        short s24 = packet.data.readShort();
                        PlayerManager.setNextPlayer(b10, s23, s24);
                        PlayerManager.players[b10].weaponKind = -1;
                        return;
                    }

                    case 59: { // ';'
                        // Passes the player index to focusPlayer.
                        byte b11 = packet.data.readByte();
                        TrainingScreen.focusPlayer(b11);
                        return;
                    }

                    case 63: { // '?'
                        // SMS offer: a prompt, a body and a destination. Yes sends command 1000
                        // with an SmsRequest, which onCommand hands to SmsSender.
                        String string8 = packet.data.readUTF();
                        String string9 = packet.data.readUTF();
                        String string10 = packet.data.readUTF();
                        SmsRequest smsRequest;
                        (smsRequest = new SmsRequest()).data = string9;
                        smsRequest.to = string10;

                        MainCanvas.showChoice(string8, new ButtonAction(Localization.yesLabel(), this, 1000, smsRequest), new ButtonAction(Localization.noLabel(), this, 1001, null));
                        new StringBuffer("text: ").append(string8).append("    data: ").append(string9).append("    to: ").append(string10).toString();

                        return;
                    }

                    case 64: // '@'
                        // Replaces menuPanel with a new one; no payload fields are read.
                        MainCanvas.menuPanel = new MenuPanel();
                        return;

                    case 70: // 'F'
                        return;

                    case 71: { // 'G'
                        // Passes the id and the kind byte to gameCore.onEvent.
                        int num11 = packet.data.readInt();
                        byte b15 = packet.data.readByte();
                        gameCore.onEvent(num11, b15);
                        return;
                    }

                    case 72: { // 'H'
                        byte b16;
                        // Purchase result: a count, pairs of item id and bought count, then two
                        // ints. All of it is consumed, but only the effect dismissal changes
                        // state.
                        new StringBuffer("nITEM BUY= ").append((int) (b16 = packet.data.readByte())).toString();
                        byte globalItemIds[] = new byte[b16];
                        byte numberBoughts[] = new byte[b16];
                        for (int i14 = 0; i14 < b16; i14++) {
                            globalItemIds[i14] = packet.data.readByte();
                            numberBoughts[i14] = packet.data.readByte();
                        }

                        packet.data.readInt();
                        packet.data.readInt();
                        Effects.dismiss();
                        return;
                    }

                    case 75: { // 'K'
                        // Map-effect id, ignored on the game screen. Otherwise Dialogs.mapIndex is
                        // always updated, but ids 27 and 100 stop before any effect is shown.
                        if (MainCanvas.currentScreen == MainCanvas.gameState) {
                            return;
                        }
                        byte b17 = packet.data.readByte();
                        new StringBuffer("Map ID = ").append(b17).toString();
                        Dialogs.mapIndex = b17;
                        if (b17 == 27 || b17 == 100) {
                            return;
                        }
                        Effects.dismiss();
                        EffectManager.effectList.removeAllElements();
                        TrainingScreen.effects.show(b17);
                        return;
                    }

                    case 76: { // 'L'
                        // Board info: the leading byte is dropped, then board id, name and room
                        // type. The name is recorded and the player list cleared. Later cases 14
                        // and 89 branch on the stored room type.
                        byte b18 = packet.data.readByte();
                        byte j4 = packet.data.readByte();
                        String name1 = packet.data.readUTF();
                        Dialogs.roomType = packet.data.readByte();
                        new StringBuffer("boardID= ").append((int) j4).append(" boardName= ").append(name1).toString();
                        HighScores.setBoardName(j4, name1);
                        PlayerManager.clearPlayer();
                        return;
                    }

                    case 78: { // 'N'
                        // If true, reads a player list (name, id, rank, three skipped fields and
                        // five scores each) and then closes the dialog. If false, shows a
                        // challenge prompt whose yes button carries type, stage and name for
                        // onCommand 1002.
                        boolean successClear = packet.data.readBoolean();
                        if (successClear) {
                            byte soldierNumber = packet.data.readByte();
                            NamedList namedList5 = new NamedList("find player");
                            for (int lIndex = 0; lIndex < soldierNumber; lIndex++) {
                                RankEntry rankEntry5;
                                (rankEntry5 = new RankEntry()).name = packet.data.readUTF();
                                rankEntry5.id = packet.data.readInt();
                                rankEntry5.rank = packet.data.readByte();
                                packet.data.readInt();
                                packet.data.readUnsignedByte();
                                packet.data.readUnsignedByte();
                                for (short i32 = 0; i32 < 5; i32++) {
                                    rankEntry5.scores[rankEntry5.rank][i32] = packet.data.readShort();
                                }

                                namedList5.addElement(rankEntry5);
                            }
                            MainCanvas.clearDialog();
                        } else {
                            String clearText = packet.data.readUTF();
                            byte clearType = packet.data.readByte();
                            byte clearStage = packet.data.readByte();
                            String clearContent = packet.data.readUTF();
                            ChallengeRequest clearRequest;
                            (clearRequest = new ChallengeRequest()).type = clearType;
                            clearRequest.index = clearStage;
                            clearRequest.name = clearContent;
                            MainCanvas.showChoice(clearText, new ButtonAction(Localization.yesLabel(), this, 1002, clearRequest), new ButtonAction(Localization.noLabel(), this, 1001, null));
                        }
                        return;
                    }

                    case 80: { // 'P'
                        // Passes the player index to activatePlayer.
                        byte b19 = packet.data.readByte();
                        TrainingScreen.activatePlayer(b19);
                        return;
                    }

                    case 83: // 'S'
                        // Clears both effect stores, then wakes one thread waiting on lock, unlike
                        // the notifyAll in cases 14 and 50.
                        MainCanvas.effectManager.clear();
                        TrainingScreen.clearEffects();
                        synchronized (lock) {
                            lock.notify();
                        }
                        return;

                    case 86: { // 'V'
                        // Passes two strings and a byte to gameCore.onDialogChoice.
                        String string11 = packet.data.readUTF();
                        String string12 = packet.data.readUTF();
                        byte b20 = packet.data.readByte();
                        gameCore.onDialogChoice(string11, string12, b20);
                        new StringBuffer("B= ").append(string12).toString();
                        return;
                    }

                    case 87: { // 'W'
                        // Replaces the local player's name; MyMidlet.player must exist.
                        String string13 = packet.data.readUTF();
                        new StringBuffer("myName= ").append(string13).toString();
                        MyMidlet.player.nameLabel = string13;
                        return;
                    }

                    case 88: { // 'X'
                        // Label pairs: language 0 keeps the first string of each pair and any
                        // other language keeps the second. MenuPanel.labels is reallocated at the
                        // received count.
                        byte b21 = packet.data.readByte();
                        new StringBuffer("len= ").append(b21).toString();
                        MenuPanel.labels = new String[b21];
                        for (int k22 = 0; k22 < b21; k22++) {
                            String string14 = packet.data.readUTF();
                            String string15 = packet.data.readUTF();
                            if (Localization.language == 0) {
                                MenuPanel.labels[k22] = string14;
                                continue;
                            }
                            MenuPanel.labels[k22] = string15;
                        }

                        return;
                    }

                    case 89: { // 'Y'
                        // Boss info: for each entry, id, name, a skipped int, rank and position,
                        // plus a boss byte only in room type 7. Each entry is added to
                        // roomScreen.bossInfo, then pending players are flushed.
                        byte len = packet.data.readByte();
                        short xs[] = new short[len];
                        short ys[] = new short[len];
                        byte rank = -1;
                        for (int i = 0; i < len; i++) {
                            RankEntry rankEntry3;
                            (rankEntry3 = new RankEntry()).id = packet.data.readInt();
                            rankEntry3.name = packet.data.readUTF();
                            packet.data.readInt();
                            rankEntry3.rank = packet.data.readByte();
                            rank = rankEntry3.rank;
                            xs[i] = packet.data.readShort();
                            ys[i] = packet.data.readShort();
                            if (Dialogs.roomType == 7) {
                                rankEntry3.boss = packet.data.readByte();
                            }
                            new StringBuffer("send Boss index= ").append(rankEntry3.boss).toString();
                            MainCanvas.roomScreen.bossInfo.addElement(rankEntry3);
                        }

                        TrainingScreen.playerManager.flushPending();
                        // Waits on lock only when the last entry's rank is 23 or 24. With zero
                        // entries rank stays -1, so there is no wait.
                        if (rank != 23 && rank != 24) {
                            return;
                        }
                        synchronized (lock) {
                            lock.wait();
                            return;
                        }
                    }

                    case 92: { // '\\'
                        // Replaces EffectManager.layoutIds with the announced number of shorts.
                        short count = packet.data.readShort();
                        EffectManager.layoutIds = new short[count];
                        for (int i24 = 0; i24 < count; i24++) {
                            EffectManager.layoutIds[i24] = packet.data.readShort();
                        }

                        return;
                    }

                    case 93: { // ']'
                        // Moves the player to a position and points the camera at them, then waits
                        // on lock while the game screen is current.
                        byte indexSource = packet.data.readByte();
                        short x = packet.data.readShort();
                        short y = packet.data.readShort();
                        new StringBuffer("FLY  x= ").append(x).append(" y= ").append(y).toString();
                        PlayerManager.movePlayer(indexSource, x, y);
                        TrainingScreen.camera.follow(indexSource);
                        if (MainCanvas.currentScreen == MainCanvas.gameState) {
                            synchronized (lock) {
                                lock.wait();
                                return;
                            }
                        }
                        return;
                    }

                    case 95: { // '_'
                        // Stops the player's fall using the second byte, then waits on the game
                        // screen.
                        byte b22 = packet.data.readByte();
                        byte b23 = packet.data.readByte();
                        PlayerManager.players[b22].stopFalling(b23);
                        if (MainCanvas.currentScreen == MainCanvas.gameState) {
                            synchronized (lock) {
                                lock.wait();
                                return;
                            }
                        }
                        return;
                    }

                    case 96: { // '`'
                        // The first byte is dropped; the second selects the player whose smoking
                        // flag is set. The handler then waits on the game screen.
                        byte b23 = packet.data.readByte();
                        int indexFind = packet.data.readByte();
                        PlayerManager.players[indexFind].smoking = true;
                        if (MainCanvas.currentScreen == MainCanvas.gameState) {
                            synchronized (lock) {
                                lock.wait();
                                return;
                            }
                        }
                        return;
                    }

                    case 97: { // 'a'
                        // The gain is read as a signed short into an int, so 65535 on the wire
                        // becomes -1. The experience total is always stored; on the game screen a
                        // nonzero gain is also passed to the local player's updateExp. One
                        // trailing byte is consumed.
                        int expAdd = packet.data.readShort();
                        MyMidlet.player.experience = packet.data.readInt();
                        new StringBuffer("expAdd= ").append((int) (short) expAdd).toString();
                        packet.data.readByte();

                        if (MainCanvas.currentScreen == MainCanvas.gameState) {
                            if (expAdd == 0) {
                                return;
                            }
                            if (PlayerManager.players[TrainingScreen.myIndex] != null) {
                                PlayerManager.players[TrainingScreen.myIndex].updateExp(expAdd);
                            }
                        }
                        return;
                    }

                    case 100: { // 'd'
                        // Spawns sparks for the player slot, then waits on lock whatever the
                        // current screen is.
                        byte b24 = packet.data.readByte();
                        new StringBuffer("Lucky ").append((int) b24).toString();
                        PlayerManager.players[b24].spawnSparks();
                        synchronized (lock) {
                            lock.wait();
                            return;
                        }
                    }

                    case 101: // 'e'
                        return;

                    case 102: // 'f'
                        return;

                    case 103: { // 'g'
                        // Shop build. tabCount becomes 1 when the screen is wider than twice
                        // menuWidth: 320 against 120 qualifies, but 240 against 120 does not. With
                        // tabCount 0 the name table gets an extra final tab with a fixed two-part
                        // label; with 1 that tab is left out and a separate subMenu is opened.
                        Effects.dismiss();
                        int tabCount = 0;
                        int maxWidth = ShopMenuScreen.menuWidth;
                        if (MainCanvas.screenWidth > 2 * maxWidth) {
                            tabCount = 1;
                        }
                        byte trade_type = packet.data.readByte();

                        int tab_weapon_count = packet.data.readUnsignedByte();
                        new StringBuffer("num TS= ").append(tab_weapon_count).toString();
                        Soldier.weaponTable = new ShopItem[tab_weapon_count][];
                        MainCanvas.shopMenu.tabNames = new String[tab_weapon_count + (tabCount != 0 ? 0 : 1)][2];
                        if (tabCount == 0) {
                            MainCanvas.shopMenu.tabNames[tab_weapon_count] = new String[]{"Hành", "Trang"};
                        }
                        MainCanvas.shopMenu.pageCounts = new int[tab_weapon_count];
                        MainCanvas.shopMenu.pageIndexes = new int[tab_weapon_count];
                        MainCanvas.shopMenu.unitIds = new int[tab_weapon_count];
                        // Each tab brings a unit id, a name, a page count and its items; its page
                        // index starts at 0.
                        for (int tab_index = 0; tab_index < tab_weapon_count; tab_index++) {
                            MainCanvas.shopMenu.unitIds[tab_index] = packet.data.readByte();
                            String tab_item_index = packet.data.readUTF();
                            byte max_page = packet.data.readByte();
                            MainCanvas.shopMenu.pageCounts[tab_index] = max_page;
                            new StringBuffer("max page= ").append(max_page).toString();
                            MainCanvas.shopMenu.pageIndexes[tab_index] = 0;
                            new StringBuffer("tName= ").append(tab_item_index).toString();
                            String parts[];
                            // Tab names are split on newline. Two parts fill both columns, so A\nB
                            // gives A and B; one part fills the first column and sets the second
                            // to an empty string. Three or more parts leave the row as allocated.
                            if ((parts = MathUtil.split(tab_item_index, "\n", 0)).length == 2) {
                                MainCanvas.shopMenu.tabNames[tab_index] = parts;
                            }
                            if (parts.length == 1) {
                                MainCanvas.shopMenu.tabNames[tab_index][0] = parts[0];
                                MainCanvas.shopMenu.tabNames[tab_index][1] = "";
                            }
                            int item_types = packet.data.readUnsignedByte();
                            new StringBuffer("so luong item= ").append(item_types).toString();
                            Soldier.weaponTable[tab_index] = new ShopItem[item_types];
                            for (int inventory_index = 0; inventory_index < item_types; inventory_index++) {
                                short template_id = packet.data.readShort();
                                new StringBuffer("shop template id= ").append(template_id).toString();
                                // A template of -1 leaves the slot null and skips the prices, but
                                // the stat-count byte is still read for every item.
                                if (template_id != -1) {
                                    Soldier.weaponTable[tab_index][inventory_index] = new ShopItem();
                                    Soldier.weaponTable[tab_index][inventory_index].template = ItemTemplates.getTemplate(template_id);
                                    Soldier.weaponTable[tab_index][inventory_index].goldPrice = packet.data.readInt();
                                    Soldier.weaponTable[tab_index][inventory_index].gemPrice = packet.data.readInt();
                                }
                                byte itemOptionIndex;
                                new StringBuffer("option size= ").append(itemOptionIndex = packet.data.readByte()).toString();
                                if (itemOptionIndex != 0) {
                                    Soldier.weaponTable[tab_index][inventory_index].stats = new ItemStat[itemOptionIndex];
                                    for (int optionIndex = 0; optionIndex < Soldier.weaponTable[tab_index][inventory_index].stats.length; optionIndex++) {
                                        byte attrId = packet.data.readByte();
                                        int value = packet.data.readUnsignedShort();
                                        if (attrId != -1) {
                                            Soldier.weaponTable[tab_index][inventory_index].stats[optionIndex] = new ItemStat(attrId, value);
                                        }
                                    }

                                }
                            }

                        }

                        if (tabCount != 0) {
                            MainCanvas.subMenu = new ShopMenuScreen();
                            MainCanvas.subMenu.tabItemTable[7] = new String[][]{
                                {""}
                            };
                            MainCanvas.subMenu.layoutList();
                            MainCanvas.subMenu.open();
                        }
                        // Shop tabs 0 and 1 now share one tabNames array, so a change through
                        // either is seen by both.
                        MainCanvas.shopMenu.tabItemTable[0] = MainCanvas.shopMenu.tabItemTable[1] = MainCanvas.shopMenu.tabNames;
                        MainCanvas.shopMenu.openShop(trade_type);
                        MainCanvas.shopMenu.open();
                        return;
                    }

                    case 104: // 'h'
                        return;

                    case 105: { // 'i'
                        // Shows cash and gold only on the game screen, but always stores them on
                        // the local player.
                        int cash = packet.data.readInt();
                        int gold = packet.data.readInt();
                        new StringBuffer("xu= ").append(cash).append(" luong= ").append(gold).toString();
                        if (MainCanvas.currentScreen == MainCanvas.gameState) {
                            MainCanvas.gameState.showReward(cash, gold);
                        }
                        MyMidlet.player.spareCounter = cash;
                        MyMidlet.player.spare = gold;
                        return;
                    }

                    case 106: { // 'j'
                        // The first wire byte becomes setVisibility's second argument.
                        byte b26 = packet.data.readByte();
                        byte b27 = packet.data.readByte();
                        TrainingScreen.setVisibility(b27, b26);
                        return;
                    }

                    case 107: { // 'k'
                        // Same reversed argument order as case 106, here for setPlayerMarked.
                        byte b28 = packet.data.readByte();
                        byte b29 = packet.data.readByte();
                        TrainingScreen.setPlayerMarked(b29, b28);
                        return;
                    }

                    case 108: // 'l'
                        // Passes one byte to skipTurn.
                        TrainingScreen.skipTurn(packet.data.readByte());
                        return;

                    case 109: {
                        // Bomb event: kind 0 places a TimeBomb with the id and an int position;
                        // kind 1 explodes the bomb with that id. Other kinds read only the two
                        // leading bytes.
                        byte kind = packet.data.readByte();
                        byte bid = packet.data.readByte();

                        if (kind == 0) {
                            int bx = packet.data.readInt();
                            int by = packet.data.readInt();
                            new StringBuffer("bomb x= ").append(bx).append(" bomb y= ").append(by).toString();
                            TimeBomb tb = new TimeBomb(bid, bx, by);
                            TrainingScreen.addBomb(tb);
                        }

                        if (kind == 1) {
                            new StringBuffer("BOM EXPLORE id=").append(bid).toString();
                            TrainingScreen.explodeBomb(bid);
                        }

                        return;
                    }

                    case 110: // 'n'
                        return;

                    case 113: { // 'q'
                        // Sets the player's power level from the second byte.
                        byte b30 = packet.data.readByte();
                        byte b31 = packet.data.readByte();
                        new StringBuffer("angry= ").append((int) b31).toString();
                        PlayerManager.players[b30].setPowerLevel(b31);
                        return;
                    }

                    case 115: { // 's'
                        // Clan icon: id, length and bytes. The image is decoded, and a ClanEntry
                        // with the id is added to hudPanel unless one with that id is already
                        // there.
                        short s25 = packet.data.readShort();
                        short s27;
                        byte abyte12[] = new byte[s27 = packet.data.readShort()];
                        packet.data.read(abyte12, 0, s27);
                        Image.createImage(abyte12, 0, abyte12.length);
                        ClanEntry myClanEntry;
                        (myClanEntry = new ClanEntry()).id = s25;
                        if (!MainCanvas.hudPanel.contains(myClanEntry.id)) {
                            MainCanvas.hudPanel.add(myClanEntry);
                        }
                        return;
                    }

                    case 116: { // 't'
                        // Clan list read until the payload ends. Only id, money and cup are kept;
                        // every other field is read just to keep alignment.
                        MainCanvas.clearDialog();
                        byte flags = packet.data.readByte();
                        NamedList popupMenu5 = new NamedList("clans");
                        while (packet.data.available() > 0) {
                            ClanEntry clanEntry3;
                            (clanEntry3 = new ClanEntry()).id = packet.data.readShort();
                            String loadByte15 = packet.data.readUTF();
                            byte level = (byte) packet.data.readUnsignedByte();
                            byte slotCount = (byte) packet.data.readUnsignedByte();
                            String clanName = packet.data.readUTF();
                            packet.data.readInt();
                            clanEntry3.money = packet.data.readInt();
                            clanEntry3.cup = packet.data.readInt();
                            new StringBuffer("money2= ").append(clanEntry3.money).append(" cup= ").append(clanEntry3.cup).toString();
                            packet.data.readByte();
                            packet.data.readByte();
                            packet.data.readUTF();
                            popupMenu5.addElement(clanEntry3);
                        }
                        MainCanvas.shopMenu.setItems(popupMenu5);

                        return;
                    }

                    case 117: // 'u'
                        return;

                    case 118: { // 'v'
                        // Clan members: a byte and a title, then members until the payload ends.
                        // Each member's five scores go to scores[rank].
                        byte b32 = packet.data.readByte();
                        NamedList popupMenu3 = new NamedList("clan member");
                        String text = packet.data.readUTF();
                        while (packet.data.available() > 0) {
                            RankEntry rankEntry2;
                            (rankEntry2 = new RankEntry()).id = packet.data.readInt();
                            rankEntry2.name = packet.data.readUTF();
                            new StringBuffer("name= ").append(rankEntry2.name).toString();
                            packet.data.readInt();
                            rankEntry2.rank = packet.data.readByte();
                            packet.data.readByte();
                            packet.data.readUnsignedByte();
                            packet.data.readByte();
                            packet.data.readUnsignedByte();
                            packet.data.readInt();
                            short l25[] = new short[5];
                            for (int i26 = 0; i26 < 5; i26++) {
                                l25[i26] = packet.data.readShort();
                                rankEntry2.scores[rankEntry2.rank][i26] = l25[i26];
                            }

                            packet.data.readUTF();
                            packet.data.readUTF();
                            popupMenu3.addElement(rankEntry2);
                        }
                        MainCanvas.shopMenu.setItems(popupMenu3);

                        return;
                    }

                    case 119: // 'w'
                        return;

                    case 122: { // 'z'
                        // Action 0 reads charge options until the payload ends, keeping the id and
                        // content, then refreshes the list. Action 2 passes a title and a text to
                        // gameCore.sendSms.
                        NamedList popupMenu = new NamedList("charger money 2");
                        byte action = packet.data.readByte();
                        new StringBuffer("action= ").append(action).toString();
                        if (action == 0) {
                            while (packet.data.available() > 0) {
                                ChargeEntry chargeEntry;
                                (chargeEntry = new ChargeEntry()).id = packet.data.readUTF();
                                chargeEntry.content = packet.data.readUTF();
                                packet.data.readUTF();
                                popupMenu.addElement(chargeEntry);
                                new StringBuffer("id= ").append(chargeEntry.id).append(" content=").append(chargeEntry.content).toString();
                            }

                            MainCanvas.shopMenu.setItems(popupMenu);
                            gameCore.refreshList();
                        }

                        if (action == 2) {
                            String title = packet.data.readUTF();
                            String text = packet.data.readUTF();
                            gameCore.sendSms(title, text);
                        }
                        return;
                    }

                    case 123: { // '{'
                        // Team chat: the sender name gets a space and the team label appended
                        // before it reaches gameCore.
                        System.out.println("CHAT TO TEAM");
                        MailEntry mailEntry2;
                        (mailEntry2 = new MailEntry()).sender = (new StringBuffer(String.valueOf(packet.data.readUTF()))).append(" ").append(Localization.textTeam()).toString();
                        mailEntry2.text = packet.data.readUTF();

                        gameCore.onChatMessage(mailEntry2);
                        return;
                    }

                    case 124: { // '|'
                        // Turns the first player using two x positions, then waits on lock while
                        // the game screen is current.
                        byte b34 = packet.data.readByte();
                        byte b35 = packet.data.readByte();
                        PlayerManager.players[b34].faceBetween(PlayerManager.players[b35].posX, PlayerManager.players[b34].posX);
                        if (MainCanvas.currentScreen == MainCanvas.gameState) {
                            synchronized (lock) {
                                lock.wait();
                                return;
                            }
                        }
                        return;
                    }

                    case 125: { // '}'
                        // Reads one byte and drops it.
                        packet.data.readByte();
                        int f6 = 0;
                        return;
                    }

                    case 126: { // '~'
                        // Material icon: id, length and bytes, decoded and passed to
                        // effects.setIcon.
                        short s26 = packet.data.readShort();
                        short s29;
                        byte abyte13[] = new byte[s29 = packet.data.readShort()];
                        new StringBuffer("Get material Icon ").append((int) s26).append(" lent= ").append((int) s29).toString();
                        packet.data.read(abyte13, 0, s29);
                        Image aC2 = Image.createImage(abyte13, 0, s29);
                        TrainingScreen.effects.setIcon(s26, aC2);
                        return;
                    }

                    default:
                        // Any other type is ignored with its payload unread.
                        return;
                }

            } catch (Exception exception) {
                // Only prints the trace; the packet's remaining fields are lost, and anything
                // already assigned stays assigned.
                Exception e = exception;
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null instead of throwing when the bytes cannot be decoded, so callers must accept a
     * null image.
     */
    private static Image createImage(byte[] buff) {
        try {
            return Image.createImage(buff, 0, buff.length); //create from byte array
        } catch (Exception iae) {
            return null;
        }
    }

    /**
     * Must be called before any packet or method that uses gameCore; a later call replaces the
     * previous layer.
     */
    public static void setGameCore(GameLayer core) {
        gameCore = core;
    }

    /**
     * Handles commands from buttons built in this class: 1000 sends an SMS, 1001 closes the
     * dialog, 1002 joins a room, 1003 sends a selection, 1004 sends a buy, and 1005 clears
     * Dialog.current. The data object must match each type's cast.
     */
    public final void onCommand(int type, Object data) {
        if (type == 1000) {
            SmsRequest sms;
            SmsSender.send((sms = (SmsRequest) data).data, (new StringBuffer("sms://")).append(sms.to).toString(), new ButtonAction("", MyMidlet.midlet, 1000, null), new ButtonAction("", MyMidlet.midlet, 1001, null));
        }
        if (type == 1001) {
            MainCanvas.clearDialog();
        }
        if (type == 1002) {
            ChallengeRequest request;
            // Records the board name first, then joins with the request's type and index and an
            // empty string.
            HighScores.setBoardName((request = (ChallengeRequest) data).index, request.name);
            Controller.get().joinRoom(request.type, request.index, "");
        }
        if (type == 1003) {
            // Parses the decimal string created by case -25 and sends it with the fixed kind 1.
            int flag = Integer.parseInt((String) data);
            Controller.get().sendSelect((byte) 1, flag);
        }
        if (type == 1004) {
            int index = ((ShopItem) data).menuIndex;
            // The menu position is cast to byte, so positions above 127 wrap to negative values.
            Controller.get().sendBuy((byte) index);
            Dialog.current = null;
        }
        if (type == 1005) {
            Dialog.current = null;
        }
    }

    /**
     * Holds the shared instance created by getInstance.
     */
    public static PacketHandler instance;
    /**
     * The layer that receives chat, notices, lists and events; it is set through setGameCore.
     */
    public static GameLayer gameCore;
    /**
     * Set by case 20 when a map starts and cleared by the next case 24, so the loading dialog is
     * closed only once per map.
     */
    public static boolean mapLoaded = false;
    /**
     * Monitor that in-game cases wait on to pause packet handling. Cases 14 and 50 call notifyAll
     * and case 83 calls notify; otherwise another thread must notify it before handling resumes.
     */
    public static Object lock = new Object();

    /**
     * Value sent with the enter request in case 3.
     */
    public static int lastCallId = 0;

}
