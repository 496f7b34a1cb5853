import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    static Graphics graphics;
    private long frameCounter;
    private byte phase;
    private byte[] flags = new byte[4];
    private boolean altSpriteActive;
    private boolean isDead;
    private boolean paused;
    private Actor2 player;
    private int delay;
    private int attackStep;
    private int barValue;
    private Actor bulletPool = new Actor();
    private Actor[] bullets = new Actor[3];
    private int[][] hitBoxes = new int[5][2];
    private short[][] hitBoxes2 = new short[3][4];
    private byte[][] animTable = new byte[16][4];
    private byte[][] frameTable = new byte[12][5];
    private int bobOffset;
    private byte difficulty;
    private int cooldown;
    private boolean bossActive;
    private boolean bossDefeated;
    private byte mode;
    private byte nextPhase;
    private boolean animating;
    private byte animFrame2;
    private int bonusTotal;
    private short bestScore;
    private int scrollX;
    private int scrollY;
    private Image dragonIconImage;
    private Image bossImage;
    private Image dragonHitImage;
    private Image panelImage;
    private Image dragonBackImage;
    private Image archerSprite;
    private int arrowDownTimer;
    private int alphaLevel;
    private SpriteList foes = new SpriteList((byte) 2, 20);
    private SpriteList effectList = new SpriteList((byte) 2, 80);
    private Actor2 boss;
    private boolean bonusMode;
    private int cacheIndex;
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
    int attackX;
    public boolean canFire;
    int bubbleTimer;
    public boolean active;
    static Scene scene;
    private boolean hardMode;
    public static boolean bonusFlag2;
    public static int bestTime;
    public static int credits;
    public static int bossPhase;
    private static final byte[] deathFrames;
    private static final byte[] hitBoxes3;
    private static final byte[] hitBoxSizes;
    private static final byte[] drawOffsetsA;

    private void updateState() {
        altSpriteActive = false;
        isDead = false;
        paused = false;
        switch (player.state) {
            case 0:
                if (isKeyHeld(16) && player.inputOn) {
                    altSpriteActive = true;
                    moveLeft(7);
                } else if (isKeyHeld(64) && player.inputOn) {
                    moveRight(7);
                } else if (isKeyHeld(4) && player.inputOn) {
                    isDead = true;
                    moveUp(7);
                } else if (isKeyHeld(256) && player.inputOn) {
                    paused = true;
                    moveDown(7);
                } else if (isKeyHeld(2) && player.inputOn) {
                    altSpriteActive = true;
                    moveLeft(7);
                    moveUp(7);
                } else if (isKeyHeld(8) && player.inputOn) {
                    isDead = true;
                    moveRight(7);
                    moveUp(7);
                } else if (isKeyHeld(128) && player.inputOn) {
                    altSpriteActive = true;
                    moveLeft(7);
                    moveDown(7);
                } else if (isKeyHeld(512) && player.inputOn) {
                    paused = true;
                    moveRight(7);
                    moveDown(7);
                } else if (isKeyPressed(32) && player.actionOn) {
                    if (phase != 20 || arrowDownTimer <= 0 || arrowDownTimer >= 4) {
                        switch (player.pose) {
                            case 0:
                                setMode((byte) 10);
                                break;
                            case 1:
                                setMode((byte) 11);
                                break;
                            case 2:
                                setMode((byte) 12);
                                bossDefeated = false;
                                break;

                        }

                    }
                } else if (isKeyPressed(1024) && player.actionOn && scrollX != 12) {
                    if (attackStep <= 0 && weaponTier() >= 1) {
                        attackStep = 1;

                        clearShots();
                        changeState((byte) 20);
                        fireSpread();
                        bobOffset = -15;
                        spawnWave();
                    }
                } else if (isKeyPressed(1) && player.actionOn && scrollX != 12) {
                    if (attackStep <= 0 && weaponTier() >= 2) {
                        attackStep = 2;
                        delay = 35;
                        changeState((byte) 21);
                        spawnWave();
                        spawnWave();
                        for (int i = 0; i < foes.size(); i++) {
                            foes.get(i).marked = true;
                        }
                        if (boss != null) {
                            boss.marked = true;
                        }
                        for (int i = 0; i < effectList.size(); i++) {
                            effectList.get(i).marked = true;
                        }
                    }
                } else if (isKeyPressed(2048) && player.actionOn && scrollX != 12) {
                    if (attackStep <= 0) {
                        if (weaponTier() == 3) {
                            scrollY = scrollX;
                            scrollX = 13;
                            setFlags(false, false, false);
                            bonusTotal = 0;
                            alphaLevel = 0;
                            startBlast();
                        }
                    }
                }
                if (player.actionOn) {
                    switch (player.pose) {
                        case 0:
                            if (phase == 20 && arrowDownTimer >= 4 && arrowDownTimer <= 7) {
                                return;
                            }
                            spawnFlicker(flags[1]);
                            break;
                        case 1:
                            if (phase == 20 && arrowDownTimer >= 4 && arrowDownTimer <= 7) {
                                return;
                            }
                            switch (cooldown) {
                                case (0):
                                    spawnEffects(false, flags[2]);
                                    cooldown--;
                                    break;
                                case (-2):
                                    spawnEffects(true, flags[2]);
                                    cooldown = 4;
                                    break;
                                default:
                                    cooldown--;
                                    break;
                            }
                            break;
                        case 2:
                            if (phase == 20 && arrowDownTimer >= 4 && arrowDownTimer <= 7) {
                                return;
                            }
                            if (frameCounter % 22 == 0 && !bossDefeated) {
                                fireAim();
                                bossDefeated = true;
                            }

                            switch (flags[3]) {
                                case 0:
                                default:
                                    break;
                                case 1:
                                    if (frameCounter % 15 == 0) {
                                        spawnGroup(12, player.x - 10, player.y + 5, 0, -1, (byte) 2);
                                        spawnGroup(13, player.x - 10, player.y + 5, 0, -1, (byte) 2);
                                    }
                                    break;
                                case 2:
                                    if (frameCounter % 15 == 0) {
                                        spawnGroup(12, player.x - 10, player.y + 5, 0, -1, (byte) 2);
                                        spawnGroup(13, player.x - 10, player.y + 5, 0, -1, (byte) 2);
                                        spawnGroup(23, player.x - 10, player.y + 5, 0, -1, (byte) 2);
                                        spawnGroup(24, player.x - 10, player.y + 5, 0, -1, (byte) 2);
                                    }
                                    break;
                            }
                            break;
                        case 10:
                            switch (mode) {
                                case 0:
                                    if (frameCounter % 2 == 0L) {
                                        bobOffset++;
                                    }
                                    if (bobOffset == 6) {
                                        mode = 1;
                                        animating = true;
                                    }
                                    break;
                                case 1:
                                    if (phase == 20 && arrowDownTimer == 4) {
                                        if (++nextPhase == 30) {
                                            mode = 2;
                                        }
                                    } else {
                                        if (isKeyPressed(32) || ++nextPhase == 30) {
                                            mode = 2;
                                        }
                                    }
                                    if (bobOffset == 6) {
                                        bobOffset = 5;
                                    } else {
                                        bobOffset = 6;
                                    }
                                    break;
                                case 2:
                                    bobOffset++;
                                    if (bobOffset == 11) {
                                        spawnGroup(14, player.x + 25 + 11, player.y + 5, 0, -1, (byte) 2);
                                    } else if (bobOffset >= 15) {
                                        setMode((byte) 0);
                                    }
                                    break;
                            }
                            break;
                        case 11:
                            switch (mode) {
                                case 0:
                                    if (frameCounter % 2 == 0L) {
                                        bobOffset++;
                                    }
                                    if (bobOffset == 10) {
                                        mode = 1;
                                        animating = true;
                                    }
                                    break;
                                case 1:
                                    if (phase == 20 && arrowDownTimer == 4) {
                                        if (++nextPhase == 30) {
                                            bobOffset = 0;
                                            resetBubbles();
                                            mode = 2;
                                        }
                                    } else {
                                        if (isKeyPressed(32) || ++nextPhase == 30) {
                                            bobOffset = 0;
                                            resetBubbles();
                                            mode = 2;
                                        }
                                    }
                                    break;
                                case 2:
                                    if (frameCounter % 2 != 0) {
                                        return;
                                    }
                                    bobOffset++;
                                    if (bobOffset <= 10) {
                                        for (int i = 0; i < bullets.length; i++) {
                                            placeOnPath(bullets[i]);
                                        }
                                        if (bobOffset == 10) {
                                            for (int i = 0; i < bullets.length; i++) {
                                                bullets[i].kind = 4;
                                                bullets[i].timer = 5;
                                                switch (i) {
                                                    case 0:
                                                        bullets[i].dir = (byte) randomRange(1, 2);
                                                        break;
                                                    case 1:
                                                        bullets[i].dir = (byte) randomRange(3, 2);
                                                        break;
                                                    case 2:
                                                        bullets[i].dir = (byte) randomRange(1, 2);
                                                        break;
                                                }
                                            }
                                        }
                                    } else if (bobOffset <= 20) {
                                        for (int i = 0; i < 3; i++) {
                                            if (frameCounter % 2 != 0) {
                                                continue;
                                            }
                                            switch (bullets[i].dir) {
                                                case 1:
                                                    bullets[i].x--;
                                                    if (--bullets[i].timer <= 0) {
                                                        bullets[i].dir = 2;
                                                        bullets[i].timer = 5;
                                                    }
                                                    break;
                                                case 2:
                                                    bullets[i].x++;
                                                    if (--bullets[i].timer <= 0) {
                                                        bullets[i].dir = 1;
                                                        bullets[i].timer = 5;
                                                    }
                                                    break;
                                                case 3:
                                                    bullets[i].y--;
                                                    if (--bullets[i].timer <= 0) {
                                                        bullets[i].dir = 4;
                                                        bullets[i].timer = 5;
                                                    }
                                                    break;
                                                case 4:
                                                    bullets[i].y++;
                                                    if (--bullets[i].timer <= 0) {
                                                        bullets[i].dir = 3;
                                                        bullets[i].timer = 5;
                                                    }
                                                    break;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < bullets.length; i++) {
                                            spawnBullet(89, bullets[i].y, bullets[i].x, 2147483647, (byte) 2, 8, 0);
                                        }
                                        setMode((byte) 1);
                                        cooldown = 10;
                                    }
                                    break;
                            }
                            break;
                        case 12:
                            switch (mode) {
                                case 0:
                                    if (frameCounter % 2 == 0L) {
                                        bobOffset++;
                                        if (bobOffset == 1) {
                                            spawnGroup(5, player.x, player.y, 0, -1, (byte) 2);
                                        }
                                        if (bobOffset == 9) {
                                            mode = 1;
                                            animating = true;
                                            startCharge();
                                        }
                                    }
                                    break;
                                case 1:
                                    if (phase == 20 && arrowDownTimer == 6) {
                                        if (++nextPhase == 30) {
                                            mode = 2;
                                            bobOffset = 0;
                                        }
                                    } else {
                                        if (isKeyPressed(32) || ++nextPhase == 30) {
                                            mode = 2;
                                            bobOffset = 0;
                                        }
                                    }
                                    break;
                                case 2:
                                    if (bobOffset == 0) {
                                        spawnGroup(4, player.x, player.y, 28, -1, (byte) 2);
                                        spawnGroup(4, player.x, player.y, 30, -1, (byte) 2);
                                        spawnGroup(4, player.x, player.y, 0, -1, (byte) 2);
                                        spawnGroup(4, player.x, player.y, 2, -1, (byte) 2);
                                        spawnGroup(4, player.x, player.y, 4, -1, (byte) 2);
                                    }
                                    if (++bobOffset >= 5) {
                                        setMode((byte) 2);
                                    }
                                    break;
                            }
                            break;
                        case 20:
                            bobOffset++;
                            if (bobOffset >= 30) {
                                attackStep = 0;
                                setMode(difficulty);
                            }
                            break;
                        case 21:
                            bobOffset++;
                            if (bobOffset == 1) {
                                spawnGroup(16, 88, 102, 0, -1, (byte) 2);
                                spawnGroup(17, 88, 102, 0, -1, (byte) 2);
                                spawnGroup(18, 88, 102, 0, -1, (byte) 2);
                            } else if (bobOffset >= 5) {
                                setMode(difficulty);
                            }
                            break;
                        case 22:
                            bobOffset++;
                            if (bobOffset == 1) {
                                clearDialog();
                                showDialog();
                            } else if (bobOffset >= 5) {
                                setMode(difficulty);
                            }
                            break;
                    }
                }
                break;
            case 1:
                if (player.frameIdx >= deathFrames.length - 1) {
                    changeScene((byte) 9);
                    return;
                }
                player.frameIdx++;
                break;
        }
    }

    private void spawnEffects(boolean on, int kind) {
        switch (kind) {
            case 0:
                bossActive = on;
                spawnGroup(10, player.x + 11, player.y + 5, 0, -1, (byte) 2);
                bossActive = false;
                break;
            case 1:
                bossActive = on;
                spawnGroup(10, player.x + 11, player.y + 5, 0, -1, (byte) 2);
                spawnGroup(11, player.x + 11, player.y + 5, 0, -1, (byte) 2);
                bossActive = false;
                break;
            case 2:
                bossActive = on;
                spawnGroup(10, player.x + 11, player.y + 5, 0, -1, (byte) 2);
                spawnGroup(11, player.x + 11, player.y + 5, 0, -1, (byte) 2);
                spawnGroup(22, player.x + 11, player.y + 5, 0, -1, (byte) 2);
                bossActive = false;
                break;
        }
    }

    private void setState(byte state) {
        this.player.pose = (byte) (state - 3);
    }

    private void moveLeft(int dx) {
        int ox = this.player.x;
        this.player.x -= dx;
        if (getHitLeft() < 0) {
            this.player.x = Math.abs(drawOffsetsA[0]);
        }
        int pa = 0;
        int bLeft = getHitLeft(), bTop = getHitTop(), bW = getHitWidth(), bH = getHitHeight();
        byte off = drawOffsetsA[0];


        for (int i = 0; i < this.effectList.size(); i++) {
            Actor2 e = this.effectList.get(i);
            if (e.kind != 11) continue;
            int ex = spriteX(e), ey = spriteY(e),
                    ew = spriteWidth(e), eh = spriteHeight(e);
            if (rectsOverlap(bLeft, bTop, bW, bH, ex, ey, ew, eh)) {
                int p = Math.abs(ex + ew - off - this.player.x);
                if (p > pa) pa = p;
            }
        }

        this.player.x += pa;

        int pe;
        if ((pe = ox - this.player.x) > 0) {
            switch (this.player.pose) {
                case 11:
                    if (this.mode == 2) pushRider(-pe, 0);
                    break;
                case 20:
                    pushPlayer(-pe, 0);

            }

        }
    }

    private void moveRight(int dx) {
        int ox = this.player.x;
        this.player.x += dx;
        if (getHitLeft() + getHitWidth() > 175) {
            this.player.x = 175 - getHitWidth() - drawOffsetsA[0];
        }
        int pa = 0;
        int bLeft = getHitLeft(), bTop = getHitTop(), bW = getHitWidth(), bH = getHitHeight();
        int edge = bW + drawOffsetsA[0];


        for (int i = 0; i < this.effectList.size(); i++) {
            Actor2 e = this.effectList.get(i);
            if (e.kind != 11) continue;
            int ex = spriteX(e), ey = spriteY(e),
                    ew = spriteWidth(e), eh = spriteHeight(e);
            if (rectsOverlap(bLeft, bTop, bW, bH, ex, ey, ew, eh)) {
                int p = Math.abs(ex - edge - this.player.x);
                if (p > pa) pa = p;
            }
        }

        this.player.x -= pa;

        int pe;
        if ((pe = this.player.x - ox) > 0) {
            switch (this.player.pose) {
                case 11:
                    if (this.mode == 2) pushRider(pe, 0);
                    break;
                case 20:
                    pushPlayer(pe, 0);

            }

        }
    }

    private void moveUp(int dy) {
        int oy = this.player.y;
        this.player.y -= dy;
        if (getHitTop() < 3) {
            this.player.y = Math.abs(drawOffsetsA[1] + 3);
        }
        int pa = 0;
        int bLeft = getHitLeft(), bTop = getHitTop(), bW = getHitWidth(), bH = getHitHeight();
        byte off = drawOffsetsA[1];


        for (int i = 0; i < this.effectList.size(); i++) {
            Actor2 e = this.effectList.get(i);
            if (e.kind != 11) continue;
            int ex = spriteX(e), ey = spriteY(e),
                    ew = spriteWidth(e), eh = spriteHeight(e);
            if (rectsOverlap(bLeft, bTop, bW, bH, ex, ey, ew, eh)) {
                int p = Math.abs(ey + eh - off - this.player.y);
                if (p > pa) pa = p;
            }
        }

        this.player.y += pa;

        int pe;
        if ((pe = oy - this.player.y) > 0) {
            switch (this.player.pose) {
                case 11:
                    if (this.mode == 2) pushRider(0, -pe);
                    break;
                case 20:
                    pushPlayer(0, -pe);

            }

        }
    }

    private void moveDown(int dy) {
        int oy = this.player.y;
        this.player.y += dy;
        if (getHitTop() + getHitHeight() > 200) {
            this.player.y = 200 - getHitHeight() - drawOffsetsA[1];
        }
        int pa = 0;
        int bLeft = getHitLeft(), bTop = getHitTop(), bW = getHitWidth(), bH = getHitHeight();
        int edge = bH + drawOffsetsA[1];


        for (int i = 0; i < this.effectList.size(); i++) {
            Actor2 e = this.effectList.get(i);
            if (e.kind != 11) continue;
            int ex = spriteX(e), ey = spriteY(e),
                    ew = spriteWidth(e), eh = spriteHeight(e);
            if (rectsOverlap(bLeft, bTop, bW, bH, ex, ey, ew, eh)) {
                int p = Math.abs(ey - edge - this.player.y);
                if (p > pa) pa = p;
            }
        }

        this.player.y -= pa;

        int pe;
        if ((pe = this.player.y - oy) > 0) {
            switch (this.player.pose) {
                case 11:
                    if (this.mode == 2) pushRider(0, pe);
                    break;
                case 20:
                    pushPlayer(0, pe);

            }

        }
    }

    private void enterDeath() {
        setFlags(false, false, true);
        this.player.hidden = true;
        this.player.frameIdx = 0;
        this.player.state = 1;
    }

    private void setMode(byte pose) {
        this.player.pose = pose;
        this.bobOffset = 0;
        this.bossDefeated = false;
        this.cooldown = 0;
        this.mode = 0;
        this.nextPhase = 0;
        this.animating = false;
        this.animFrame2 = 3;
    }

    private void changeState(byte pose) {
        switch (this.player.pose) {
            case 10:
                this.difficulty = 0;
                break;
            case 11:
                this.difficulty = 1;
                break;
            case 12:
                this.difficulty = 2;
                break;
            default:
                this.difficulty = this.player.pose;
                break;
        }

        this.player.pose = pose;
        this.bobOffset = 0;
    }

    private void draw(boolean plain) {
        Image current;
        if (!this.player.hidden) {
            if (!this.altSpriteActive) {
                if (this.player.flicker != 0) {
                    current = (frameCounter % 2 == 0) ? this.dragonHitImage : this.bossImage;
                    this.player.flicker--;
                } else {
                    current = this.bossImage;
                }
                if (this.isDead) {
                    drawAnchored(current, this.player.x, this.player.y, hitBoxes3[(int) (this.frameCounter / 2L % hitBoxes3.length)] * 37, 0, 36, 30, 48);
                } else if (this.paused) {
                    drawAnchored(current, this.player.x, this.player.y, hitBoxSizes[(int) (this.frameCounter / 2L % hitBoxes3.length)] * 37, 0, 36, 30, 48);
                } else {
                    if (plain) {
                        current = this.bossImage;
                    }
                    drawAnchored(current, this.player.x, this.player.y - 6, (int) (this.frameCounter / 2L % 6L) * 37, 0, 36, 30, 48);
                }
            } else {
                if (this.player.flicker != 0) {
                    current = (this.frameCounter % 2 == 0) ? this.archerSprite : this.dragonBackImage;
                    this.player.flicker--;
                } else {
                    current = this.dragonBackImage;
                }

                switch ((int) this.frameCounter / 2 % 4) {
                    case 0:
                        drawAnchored(current, this.player.x, this.player.y, 0, 0, 25, 35, 48);
                        break;
                    case 1:
                        drawAnchored(current, this.player.x + 6, this.player.y, 26, 0, 13, 35, 48);
                        break;
                    case 2:
                        drawAnchored(current, this.player.x + 8, this.player.y, 40, 0, 17, 35, 48);
                        break;
                    case 3:
                        drawAnchored(current, this.player.x + 4, this.player.y, 58, 0, 18, 35, 48);
                        break;
                }
            }
            if (this.animating) {
                GameCanvas.graphics.setClip(0, 0, 176, 204);
                int i = 0;
                int color;
                if (this.player.pose == 10) {
                    color = 16717603;
                } else if (this.player.pose == 11) {
                    color = 1120255;
                } else {
                    color = 2621221;
                }
                while (i < this.animFrame2) {
                    int size = 10 * (i + 1);
                    if (i == 0) {
                        GameCanvas.graphics.setColor(16777215);
                        GameCanvas.graphics.drawRoundRect(this.player.x - (size >> 1), this.player.y - (size >> 1), size, size, size, size);
                    } else if (i == 1) {
                        GameCanvas.graphics.setColor(16777215);
                        GameCanvas.graphics.drawRoundRect(this.player.x - (size >> 1), this.player.y - (size >> 1), size, size, size, size);
                        GameCanvas.graphics.setColor(color);
                        GameCanvas.graphics.drawRoundRect(this.player.x - (size >> 1) - 1, this.player.y - (size >> 1) - 1, size + 2, size + 2, size + 2, size + 2);
                    } else if (i == 2) {
                        GameCanvas.graphics.setColor(16777215);
                        GameCanvas.graphics.drawRoundRect(this.player.x - (size >> 1), this.player.y - (size >> 1), size, size, size, size);
                        GameCanvas.graphics.setColor(16777215);
                        GameCanvas.graphics.drawRoundRect(this.player.x - (size >> 1) - 1, this.player.y - (size >> 1) - 1, size + 2, size + 2, size + 2, size + 2);
                        GameCanvas.graphics.setColor(color);
                        GameCanvas.graphics.drawRoundRect(this.player.x - (size >> 1) - 2, this.player.y - (size >> 1) - 2, size + 4, size + 4, size + 4, size + 4);
                    }
                    i++;
                }
                if (--this.animFrame2 <= 0) {
                    this.animating = false;
                }
            }
            if (this.player.pose == 11) {
                if (this.mode == 0) {
                    int count = randomRange(1, 3);
                    while (count-- > 0) {
                        spawnDebris(this.player.x, this.player.y, randomRange(this.player.x - 25, 50), randomRange(this.player.y - 25, 50));
                    }
                } else if (this.mode == 1) {
                    int count = randomRange(10, 5);
                    GameCanvas.graphics.setClip(0, 0, 176, 204);
                    GameCanvas.graphics.setColor(16777215);
                    while (count-- > 0) {
                        GameCanvas.graphics.fillRect(randomRange(this.player.x + 20 - 7, 14), randomRange(this.player.y + 5 - 7, 14), 1, 1);
                    }
                }
            } else if (this.player.pose == 12 && this.mode == 1) {
                drawSparks(this.player.x + 15, this.player.y + 3);
            }
            return;
        }
        drawAnchored(this.panelImage, this.player.x, this.player.y, deathFrames[this.player.frameIdx] / 5 * 39, 0, 38, 33, 48);
    }

    private void setFlags(boolean input, boolean fire, boolean reset) {
        this.player.inputOn = input;
        this.player.actionOn = fire;
        if (reset) {
            switch (this.player.pose) {
                case 10:
                    setMode((byte) 0);
                    break;
                case 11:
                    setMode((byte) 1);
                    break;
                case 12:
                    setMode((byte) 2);
                    break;
                case 20:
                case 21:
                case 22:
                    setMode(this.difficulty);
                    this.delay = 0;
                    this.attackStep = 0;
                    this.bossDefeated = false;
                    this.cooldown = 0;
                    break;
            }

        }
        if (!input) {
            this.isDead = false;
            this.paused = false;
            this.altSpriteActive = false;
        }
        if (!fire) this.bossDefeated = false;
    }

    private void placePlayer(int x, int y) {
        this.player = new Actor2();
        this.player.kind = -1;
        this.player.x = x;
        this.player.y = y;
        if (this.bonusMode) {
            if (this.hardMode) {
                this.player.hp = 20000;
            } else {
                this.player.hp = 10;
            }
        } else {
            this.player.hp = this.bestScore;
        }
        this.barValue = this.cacheIndex;
        Actor2 p = this.player;
        this.flags[0] = 0;
        p.pose = 0;
        this.isDead = false;
        this.paused = false;
        this.altSpriteActive = false;
        this.bossDefeated = false;
        this.cooldown = 0;
        if (this.hardMode) {
            this.player.pose = 2;
            this.flags[3] = 0;
        }
    }

    private int getHitLeft() {
        return this.player.x + drawOffsetsA[0];
    }

    private int getHitTop() {
        return this.player.y + drawOffsetsA[1];
    }

}
