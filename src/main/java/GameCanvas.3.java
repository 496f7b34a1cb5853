import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
    static Graphics graphics;

    private long frameCounter;
    private boolean blinkFlag;
    private byte[] flags = new byte[4];
    private Actor2 player;
    private int attackStep;
    private int barValue;
    private short[][] hitBoxes2 = new short[3][4];
    private byte[][] animTable = new byte[16][4];
    private byte[][] frameTable = new byte[12][5];
    private boolean bossDefeated;
    private int mode2 = 4;
    private int cameraY2;
    private Image keySprite;
    private Image chestSprite;
    private Image bombSprite;
    private Image dragonIconImage;
    private Image dragonFrameImage;
    private Image panelImage;
    private Image dragonPowerFireImage;
    private int introPhase;
    private int arrowDownTimer;
    private int arrowUpTimer;
    private SpriteList bulletPool2 = new SpriteList((byte) 1, 100);
    private int[] timings = new int[4];
    private boolean[] flags2 = new boolean[7];
    private boolean debugMode;
    private TextRenderer textRenderer = new TextRenderer((byte) 1, font);
    private int stageCurrent;
    private int stageCount;
    private int dialogW;
    private int bossHeight;
    private int dialogWidth;
    private int dialogHeight;
    private int cursorY;
    private static int instanceCount;
    private boolean canRetry;
    private int loadProgress;
    private byte[] keyStates = new byte[5];
    private boolean dialogOpen;
    private int keyRepeat;
    private boolean confirmPressed;
    private boolean bonusMode;
    private int difficultyIndex = 4;
    private int initialLives = 3;
    private int highLevel;
    private boolean vibrateOn = true;
    private int savedLevel;
    private int bestLevel;
    private int savedLives;
    private int bestScore;
    private int savedScore;
    private int bonusA;
    private int bonusB;
    private int bonusC;
    private byte[] slotsCopy = new byte[4];
    private int stepCount;
    private int loadState;
    public static boolean soundOn;
    static short[][] bossHitTable;
    static short[][] bossTableD;
    static short[][] bossTableE;
    static short[][] levelMapD;
    static short[][] bossTable2;
    static short[][] bossTableH;
    public static boolean paused3;
    boolean firstFrame = true;
    int offsetX;
    int offsetY;
    int cameraX3;
    int cameraY3;
    int scrollY2;
    int contrast;
    int attackX;
    int attackY;
    int cameraX4;

    public boolean canFire;
    int bubbleTimer;
    public boolean active;
    static Scene scene;
    private boolean alarm;
    public static boolean bonusFlag2;
    public static int highScore;
    public static int bestTime;
    public static int averageTime;
    public static int credits;
    public static int bossPhase;
    private static final short[][] stageLayouts;
    private static final short[] cosTable;
    private static final short[] sinTable;
    private static final short[] colorTable;
    private void updatePhase() {
        int keyCount = 0;
        boolean autoAdvance = false;

        for (int i = 1; i < this.keyStates.length && this.keyStates[i] != 0; i++) {
            keyCount++;
        }

        if (this.introPhase == 0) {
            if (this.dialogOpen && keyCount == 2) {
                if (keyCount == 2) {
                    this.keyRepeat = 0;
                    this.introPhase = 1;
                }
            } else {
                if (keyCount < 2) {
                    this.keyRepeat = 0;
                } else {
                    this.keyRepeat = -24;
                }
                this.introPhase = 2;
            }
            this.resetState();
        } else if (this.introPhase == 1) {
            if (keyCount == 2) {
                this.keyRepeat--;
                if (this.keyRepeat <= -24) {
                    this.keyRepeat = -24;
                    this.introPhase = 2;
                }
            }
            this.resetState();
        } else if (this.introPhase == 2) {
            this.resetState();
            if (this.frameCounter % 2L == 0L) {
                this.blinkFlag = !this.blinkFlag;
            }

            if (this.arrowDownTimer++ >= 50) {
                autoAdvance = true;
            }
        }

        if (this.isKeyPressed(32) || autoAdvance) {
            this.leaveScreen((byte)19);
            if (this.bonusMode) {
                this.startFade((byte)4);
                this.startTransition((byte)12);
            } else {
                this.enterScreen((byte)7);
                this.startFade((byte)7);
            }
            this.dialogOpen = false;
        }
    }

    private void clearFlags() {
        for (int i = 0; i < this.flags.length; i++) {
            this.flags[i] = 0;
        }
    }

    private void tickFlags() {
        if (this.flags[this.flags[0] + 1] > 0) {
            this.flags[this.flags[0] + 1]--;
            this.spawnEffect(73, this.player.hitEnemy, this.player.debugFlag - 12, 5, (byte)2, 0, 0);
        }
    }

    // Switches to the chosen slot carrying over the current level, or levels the slot up, or awards a bonus at max level
    private void chooseFlag(int selectedIndex) {
        if (this.player.firstRun == 20) {
            this.attackStep = 0;
        }

        switch (selectedIndex) {
            case 3 -> {
                if (this.player.firstRun != 0 && this.player.firstRun != 10 && this.flags[0] != 0) {
                    this.flags[1] = this.flags[this.flags[0] + 1];
                    this.flags[0] = 0;
                    this.loadDragonImages();
                    this.spawnSparks();
                    this.spawnEffect(74, this.player.hitEnemy, this.player.debugFlag - 12, 5, (byte)2, 0, 0);
                } else if (this.flags[1] < 2) {
                    this.flags[1]++;
                    this.spawnEffect(74, this.player.hitEnemy, this.player.debugFlag - 12, 5, (byte)2, 0, 0);
                } else {
                    this.awardClear();
                }
            }
            case 4 -> {
                if (this.player.firstRun == 1 || this.player.firstRun == 11 || this.flags[0] == 1) {
                    if (this.flags[2] < 2) {
                        this.flags[2]++;
                        this.spawnEffect(74, this.player.hitEnemy, this.player.debugFlag - 12, 5, (byte)2, 0, 0);
                    } else {
                        this.awardClear();
                    }
                } else {
                    this.flags[2] = this.flags[this.flags[0] + 1];
                    this.flags[0] = 1;
                    this.loadDragonImages();
                    this.spawnSparks();
                    this.spawnEffect(74, this.player.hitEnemy, this.player.debugFlag - 12, 5, (byte)2, 0, 0);
                }
            }
            case 5 -> {
                if (this.player.firstRun == 2 || this.player.firstRun == 12 || this.flags[0] == 2) {
                    if (this.flags[3] < 2) {
                        this.flags[3]++;
                        this.spawnEffect(74, this.player.hitEnemy, this.player.debugFlag - 12, 5, (byte)2, 0, 0);
                    } else {
                        this.awardClear();
                    }
                } else {
                    this.flags[3] = this.flags[this.flags[0] + 1];
                    this.flags[0] = 2;
                    this.loadDragonImages();
                    this.spawnSparks();
                    this.spawnEffect(74, this.player.hitEnemy, this.player.debugFlag - 12, 5, (byte)2, 0, 0);
                    this.bossDefeated = false;
                }
            }
        }
    }

    private void spawnSparks() {
        int sparkType = 0;

        switch (this.player.firstRun) {
            case 0:
                sparkType = -10;
                break;
            case 1:
                sparkType = -11;
                break;
            case 2:
                sparkType = -12;
                break;
            default:
                return;
        }

        for (int i = 0; i < 50; i++) {
            this.spawnEffect(sparkType, this.randomRange(this.player.hitEnemy - 30, 40), this.randomRange(this.player.debugFlag - 15, 30), 5, (byte)2, 2, 16);
            if (!this.bulletPool2.hasSpawned()) {
                break;
            }

            Actor2 spark = this.bulletPool2.get(this.bulletPool2.lastIndex());
            spark.nextWave = (byte)this.randomRange(0, 2);
        }
    }

    private void spawnBurst(int x, int y, byte kind) {
        for (int i = 0; i < 10; i++) {
            this.spawnEffect(kind, this.randomRange(x, 10), this.randomRange(y - 5, 10), 5, (byte)2, 2, 0);
        }
    }

    private void setRange(int w, int h) {
        this.dialogWidth = w;
        this.dialogHeight = h;
    }

    private boolean isDialogSpaceLeft() {
        this.dialogWidth--;
        return this.dialogHeight - this.dialogWidth > this.textRenderer.textHeight();
    }

    private void startMenu(int stage, int level, int segment) {
        this.dialogW = level;
        this.bossHeight = segment;
        this.textRenderer.setText(stage, level, segment);
        this.stageCurrent = 0;
        this.stageCount = this.textRenderer.pageCount();
    }

    private void navigateMenu() {
        if (this.isKeyPressed(4) || this.isKeyPressed(16)) {
            if (this.stageCurrent - 1 >= 0) {
                this.stageCurrent--;
                this.arrowUpTimer = 4;
            } else {
                this.stageCurrent = 0;
            }
        }
        if (this.isKeyPressed(256) || this.isKeyPressed(64) || this.isKeyPressed(32) || this.isKeyPressed(8192)) {
            if (this.stageCurrent + 1 <= this.stageCount - 1) {
                this.stageCurrent++;
                this.arrowDownTimer = 4;
            } else {
                this.stageCurrent = this.stageCount - 1;
            }
        }
    }

    private void drawTextBox(int x, int y, int color, byte style, byte align, int clipX, int clipY, int clipW, int clipH) {
        if (style == 1) {
            graphics.setClip(clipX - 10, clipY, 176 + 20, clipH);
        } else {
            graphics.setClip(clipX, clipY, clipW, clipH);
        }
        graphics.setColor(color);
        this.textRenderer.draw(graphics, x, y, this.stageCurrent, style, align);
    }

    // Inserts the score into the descending table, shifting lower entries down
    private void insertScore(int score) {
        for (int i = 0; i < this.timings.length; i++) {
            if (score > this.timings[i]) {
                int shift = this.timings.length - 1;

                while(true) {
                    if (shift <= i) {
                        this.timings[i] = score;
                        break;
                    }

                    this.timings[shift] = this.timings[shift - 1];
                    --shift;
                }

                return;
            }
        }
    }

    private void markFlag(int index) {
        if (!this.flags2[index]) {
            this.flags2[index] = true;
        }
    }

    private void enableDebug() {
        this.debugMode = true;
    }

    private void resetGame() {
        this.clearFlags();
        this.cameraY2 = 0;
        this.stepCount = 0;
        this.barValue = 0;
        this.saveRecord();
    }

    private void resetRun() {
        this.clearFlags();
        this.stepCount = 0;
        this.barValue = 0;
        this.saveRecord();
    }

    private void saveRecord() {
        if (this.loadState != 0) {
            return;
        }

        this.savedLives = this.mode2;
        this.savedScore = this.cameraY2;
        if (this.cameraY2 > this.bestScore) {
            this.bestScore = this.cameraY2;
            this.bestLevel = this.highLevel;
        }

        for (int i = 0; i < this.slotsCopy.length; i++) {
            this.slotsCopy[i] = this.flags[i];
        }

        this.savedLevel = this.highLevel;

        try {
            final RecordStore rs = RecordStore.openRecordStore("wing", true);
            int numRecords = rs.getNumRecords();
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bais);

            for (int i = 0; i < this.timings.length; i++) {
                dos.writeInt(this.timings[i]);
            }

            for (int i = 0; i < this.flags2.length; i++) {
                dos.writeBoolean(this.flags2[i]);
            }

            dos.writeBoolean(this.debugMode);
            dos.writeBoolean(this.canRetry);
            dos.writeInt(this.difficultyIndex);
            dos.writeInt(this.savedLevel);
            dos.writeInt(this.initialLives);
            dos.writeBoolean(this.vibrateOn);
            dos.writeInt(this.savedLives);
            dos.writeInt(this.bestScore);
            dos.writeInt(this.savedScore);
            dos.writeInt(this.bestLevel);
            dos.writeInt(this.bonusA);
            dos.writeInt(this.bonusB);
            dos.writeInt(this.bonusC);
            dos.write(this.slotsCopy, 0, 4);
            dos.write(this.keyStates, 0, 5);

            byte[] data = bais.toByteArray();
            if (numRecords <= 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }

            rs.getRecord(1);
            bais.close();
            dos.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRecord(int state) {
        try {
            final RecordStore rs = RecordStore.openRecordStore("wing", true);
            int numRecords = rs.getNumRecords();
            if (numRecords <= 0) {
                this.saveRecord();
                return;
            }

            byte[] data = rs.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);

            for (int i = 0; i < this.timings.length; i++) {
                this.timings[i] = dis.readInt();
            }

            for (int i = 0; i < this.flags2.length; i++) {
                this.flags2[i] = dis.readBoolean();
            }

            this.debugMode = dis.readBoolean();
            this.canRetry = dis.readBoolean();
            this.difficultyIndex = dis.readInt();
            this.savedLevel = dis.readInt();
            this.initialLives = dis.readInt();
            this.vibrateOn = dis.readBoolean();
            this.savedLives = dis.readInt();
            this.bestScore = dis.readInt();
            this.savedScore = dis.readInt();
            this.bestLevel = dis.readInt();
            this.bonusA = dis.readInt();
            this.bonusB = dis.readInt();
            this.bonusC = dis.readInt();

            dis.read(this.slotsCopy);
            dis.read(this.keyStates);

            if (state == 0) {
                this.mode2 = this.savedLives;
                if (this.mode2 == 0) {
                    for (int i = 0; i < this.slotsCopy.length; i++) {
                        this.slotsCopy[i] = 0;
                    }

                    this.cameraY2 = this.savedScore;
                    this.barValue = 0;
                } else {
                    this.cameraY2 = this.savedScore;
                }

                for (int i = 0; i < this.slotsCopy.length; i++) {
                    this.flags[i] = this.slotsCopy[i];
                }

                this.highLevel = this.savedLevel;
            }

            bais.close();
            dis.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isFinished() {
        if (this.alarm) {
            return true;
        } else {
            return this.debugMode ? true : false;
        }
    }

    private void drawOptions() {
        this.drawBorderRect(new int[]{197379, 7363617}, 0, 0, 154, 176, 50);
        this.drawTextBox(9, 157, 16777215, (byte)0, (byte)1, 0, 0, 176, 204);
        if (!this.isKeyPressed(256) && !this.isKeyPressed(32)) {
            if (this.isKeyPressed(4)) {
                this.stageCurrent--;
                if (this.stageCurrent < 0) {
                    this.stageCurrent = 0;
                }
            }

        } else {
            this.stageCurrent++;
            if (this.stageCurrent >= this.textRenderer.pageCount()) {
                this.stageCurrent = this.textRenderer.pageCount() - 1;

            }
        }
    }

    // The last decimal digit of the layout entry selects the picture and text position
    private boolean drawStageScreen() {
        this.drawBorderRect(new int[]{197379, 7363617}, 0, 0, 154, 176, 50);
        String s = Integer.toString(stageLayouts[this.loadProgress][this.cursorY]);
        switch(s.charAt(s.length() - 1) - 48) {
            case 0 -> {
                this.drawAnchored(this.chestSprite, 2, 202, 12);
                this.drawTextBox(61, 157, 16777215, (byte)0, (byte)0, 0, 0, 176, 204);
            }
            case 1 -> {
                this.drawAnchored(this.bombSprite, 2, 202, 12);
                this.drawTextBox(61, 157, 16777215, (byte)0, (byte)0, 0, 0, 176, 204);
            }
            case 2 -> {
                this.drawAnchored(this.dragonIconImage, 174, 202, 10);
                this.drawTextBox(5, 157, 16777215, (byte)0, (byte)0, 0, 0, 176, 204);
            }
            case 3 -> {
                this.drawAnchored(this.dragonFrameImage, 174, 202, 10);
                this.drawTextBox(5, 157, 16777215, (byte)0, (byte)0, 0, 0, 176, 204);
            }
            case 4 -> this.drawTextBox(5, 157, 16777215, (byte)0, (byte)0, 0, 0, 176, 204);
        }

        if (this.isKeyPressed(256) || this.isKeyPressed(64) || this.isKeyPressed(8192) || this.isKeyPressed(32)) {
            this.stageCurrent++;
            if (this.stageCurrent >= this.textRenderer.pageCount()) {
                if (this.cursorY >= stageLayouts[this.loadProgress].length - 1) {
                    return true;
                }
                ++this.cursorY;
                this.startMenu(stageLayouts[this.loadProgress][this.cursorY], 90, 45);
            }
        }

        return false;
    }

    private void openMenu(int stage) {
        this.startMenu(stage, instanceCount, 45);
    }

    private void startStage(int column) {
        this.loadProgress = column;
        this.cursorY = 0;
        this.startMenu(stageLayouts[this.loadProgress][this.cursorY], 90, 45);
    }

    // Draws the number right to left using digit cells from the sprite sheet
    private void drawNumber(int v, int x, int y) {
        StringBuffer sb = new StringBuffer(Integer.toString(v));
        int d = sb.length() - 1;

        while(true) {
            int i;
            while(d >= 0) {
                i = sb.charAt(d) - 48;
                this.drawImageRegion(this.keySprite, x, y, i * 9, 0, 8, 11, 3);
                x -= 8;
                --d;
            }

            return;
        }

    }

    private void addScore(Actor2 actor) {
        if (actor.hit) {
            switch(actor.kind) {
                case 0:
                    this.cameraY2 += 500;
                    break;
                case 1:
                    this.cameraY2 += 200;
                    break;
                case 2:
                    this.cameraY2 += 100;
                    break;
                case 3:
                    this.cameraY2 += 400;
                    break;
                case 4:
                    this.cameraY2 += 300;
                    break;
                case 5:
                    this.cameraY2 += 700;
                    break;
                case 6:
                    this.cameraY2 += 600;
                    break;
                case 7:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    this.cameraY2 += 10000;
            }

        } else {
            this.cameraY2 += 100;
        }
    }

    private void awardClear() {
        this.spawnEffect(75, this.player.hitEnemy, this.player.debugFlag - 12, 5, (byte)2, 0, 0);
        this.cameraY2 += 1000;
    }

    private int chargeLevel() {
        if (this.confirmPressed) {
            switch(this.mode2) {
                case 0:
                case 1:
                case 2:
                    if (this.barValue / 30 >= 1) {
                        return 1;
                    }

                    return 0;
                case 3:
                    if (this.barValue / 30 >= 2) {
                        return 2;
                    }

                    if (this.barValue / 30 >= 1) {
                        return 1;
                    }

                    return 0;
                case 4:
                case 5:
                case 6:
                    if (this.barValue / 30 >= 3) {
                        return 3;
                    } else if (this.barValue / 30 >= 2) {
                        return 2;
                    } else return this.barValue / 30 >= 1 ? 1 : 0;
            }
        }

        return this.barValue / 30;
    }

    private void addCharge(int v) {
        this.barValue += v;
        if (this.barValue > 90) {
            this.barValue = 90;
        }

    }

    private void reduceCharge() {
        this.barValue -= 30;
        if (this.barValue < 0) {
            this.barValue = 0;
        }

    }

    private void sprinkleBubbles() {
        for (int i = 0; i < 10; ++i) {
            this.spawnGroup(19, this.randomRange(0, 176), this.randomRange(0, 204), 0, -1, (byte)2);
        }

    }

    private void spawnFalling() {
        if (this.frameCounter % 15L == 0L) {
            for (int i = 0; i < 10; ++i) {
                if (this.randomRange(0, 2) == 0) {
                    switch(this.randomRange(0, 3)) {
                        case 0:
                            this.spawnGroup(19, this.randomRange(0, 126), this.randomRange(-50, 40), 0, -1, (byte)2);
                            break;
                        case 1:
                            this.spawnGroup(20, this.randomRange(0, 126), this.randomRange(-60, 30), 0, -1, (byte)2);
                            break;
                        case 2:
                            this.spawnGroup(21, this.randomRange(0, 126), this.randomRange(-70, 40), 0, -1, (byte)2);
                    }
                } else {
                    switch(this.randomRange(0, 3)) {
                        case 0:
                            this.spawnGroup(19, this.randomRange(-50, 40), this.randomRange(0, 204 - 50), 0, -1, (byte)2);
                            break;
                        case 1:
                            this.spawnGroup(20, this.randomRange(-60, 30), this.randomRange(0, 204 - 50), 0, -1, (byte)2);
                            break;
                        case 2:
                            this.spawnGroup(21, this.randomRange(-70, 40), this.randomRange(0, 204 - 50), 0, -1, (byte)2);
                    }
                }
            }
        }

    }

    // Bubble entry: x, maximum size, current size, growth step
    private void resetBubble(short[] bubble) {
        bubble[0] = (short)this.randomRange(0, 176);
        bubble[1] = (short)this.randomRange(10, 100);
        bubble[2] = 0;
        bubble[3] = (short)this.randomRange(10, 20);
    }

    private void resetBubbles() {
        for (int i = 0; i < this.hitBoxes2.length; i++) {
            this.resetBubble(this.hitBoxes2[i]);
        }
    }

    private void updateBubbles() {
        for (int i = 0; i < this.hitBoxes2.length; i++) {
            short size = this.hitBoxes2[i][2];
            drawBubble(this.hitBoxes2[i][0], 204 - (size >> 1), size);

            if (this.hitBoxes2[i][2] < this.hitBoxes2[i][1]) {
                this.hitBoxes2[i][2] += this.hitBoxes2[i][3];
            } else {
                this.resetBubble(this.hitBoxes2[i]);
            }
        }
    }

    private static void drawBubble(int x, int y, int size) {
        graphics.setClip(0, 0, 176, 204);
        graphics.setColor(16777215);
        graphics.fillRoundRect(x, y, size, size, size, size);
        graphics.setColor(16723983);
        graphics.drawRoundRect(x, y, size - 1, size - 1, size - 1, size - 1);
        graphics.setColor(16771855);
        graphics.drawRoundRect(x + 1, y + 1, size - 2, size - 2, size - 2, size - 2);
    }

    // Beam entry: start x/y, speed, end x/y; the trig tables are scaled by 1024
    private void initBeam(byte[] beam, int angle) {
        int length = this.randomRange(5, 10);
        beam[0] = (byte)(length * cosTable[angle] >> 10);
        beam[1] = (byte)(length * sinTable[angle] >> 10);
        beam[2] = (byte)this.randomRange(2, 5);
        length += this.randomRange(3, 6);
        beam[3] = (byte)(length * cosTable[angle] >> 10);
        beam[4] = (byte)(length * sinTable[angle] >> 10);
    }

    private void resetBeams() {
        for (int i = 0; i < this.frameTable.length; i++) {
            this.initBeam(this.frameTable[i], i + 1);
        }
    }

    private void drawBeams(int x, int y) {
        graphics.setClip(0, 0, 176, 204);
        graphics.setColor(65280);

        for (int i = 0; i < this.frameTable.length; i++) {
            graphics.drawLine(x + this.frameTable[i][0], y + this.frameTable[i][1], x + this.frameTable[i][3], y + this.frameTable[i][4]);
            if (this.moveBeam(this.frameTable[i])) {
                this.initBeam(this.frameTable[i], i + 1);
            }
        }
    }

    // Moves the beam toward the origin; returns true once its start point reaches it
    private boolean moveBeam(byte[] beam) {
        int cos = this.axisRatio(beam[0], beam[1], 0, 0, 1);
        int ratio = this.axisRatio(beam[0], beam[1], 0, 0, 2);
        byte quadrant = this.quadrant(beam[0], beam[1], 0, 0);
        int distance = beam[2] * ratio;
        int beamCos = beam[2] * cos;
        int dx;
        int dy;
        if (distance == 0 || distance >= 1024) {
            dx = distance >> 10;
        } else {
            dx = 1;
        }

        if (beamCos == 0 || beamCos >= 1024) {
            dy = beamCos >> 10;
        } else {
            dy = 1;
        }

        switch(quadrant) {
            case 20:
                beam[0] += dx;
                beam[1] -= dy;
                beam[3] += dx;
                beam[4] -= dy;
                if (beam[0] > 0) {
                    beam[0] = 0;
                } else if (beam[1] < 0) {
                    beam[1] = 0;
                }
                break;
            case 21:
                beam[0] -= dx;
                beam[1] -= dy;
                beam[3] -= dx;
                beam[4] -= dy;
                if (beam[0] < 0) {
                    beam[0] = 0;
                } else if (beam[1] < 0) {
                    beam[1] = 0;
                }
                break;
            case 22:
                beam[0] -= dx;
                beam[1] += dy;
                beam[3] -= dx;
                beam[4] += dy;
                if (beam[0] < 0) {
                    beam[0] = 0;
                } else if (beam[1] > 0) {
                    beam[1] = 0;
                }
                break;
            case 23:
                beam[0] += dx;
                beam[1] += dy;
                beam[3] += dx;
                beam[4] += dy;
                if (beam[0] > 0) {
                    beam[0] = 0;
                } else if (beam[1] > 0) {
                    beam[1] = 0;
                }
        }

        return beam[0] == 0 && beam[1] == 0;
    }

    private void initFlagTwo(byte[] flag, int angle) {
        int length = this.randomRange(20, 30);
        flag[0] = (byte)(length * cosTable[angle << 1] >> 10);
        flag[1] = (byte)(length * sinTable[angle << 1] >> 10);
        flag[2] = (byte)this.randomRange(4, 10);
        flag[3] = (byte)this.randomRange(0, 2);
    }

    private void resetFlagTwos() {
        for (int i = 0; i < this.animTable.length; i++) {
            this.initFlagTwo(this.animTable[i], i);
        }
    }

    private void drawFlags(int x, int y) {
        for (int i = 0; i < this.animTable.length; i++) {
            int off;
            if (this.animTable[i][3] == 0) {
                off = 0;
            } else {
                off = 4;
            }

            this.drawImageRegion(this.dragonPowerFireImage, x + this.animTable[i][0], y + this.animTable[i][1], colorTable[off], colorTable[off + 1], colorTable[off + 2], colorTable[off + 3], 48);
            if (this.scrollToward(this.animTable[i])) {
                this.initFlagTwo(this.animTable[i], i);
            }
        }

    }
}
