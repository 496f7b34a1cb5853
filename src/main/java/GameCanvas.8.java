import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Gameplay loop, drawing, collision and world updates. */
public final class GameCanvas extends Canvas implements Runnable {

    // GameCanvas state

    private Random random = new Random(System.currentTimeMillis());
    static Graphics graphics;
    private long frameCounter;
    private byte phase;
    private boolean blinkFlag;
    private int animFrame;
    private int lives;
    private byte[] flags = new byte[4];
    private boolean altSpriteActive;
    private boolean isDead;
    private boolean paused;
    private Actor2 player;
    private int stateTimer;
    private int attackStep;
    private int barValue;
    private Actor bulletPool = new Actor();
    private Actor[] bullets = new Actor[3];
    private int[][] hitBoxes = new int[5][2];
    private short[][] hitBoxes2 = new short[3][4];
    private byte[][] animTable = new byte[16][4];
    private byte[][] frameTable = new byte[12][5];
    private long lastTick;
    private int cooldown;
    private byte difficulty;
    private int bobOffset;
    private boolean bossActive;
    private boolean bossDefeated;
    private Actor cursorActor = new Actor();
    private byte mode;
    private byte nextPhase;
    private boolean animating;
    private byte animFrame2;
    private boolean moveLeft;
    private short bestScore;
    private int[][] bulletState;
    private short[][] lootTable;
    private int fuel;
    private int mode2 = 4;
    private int scrollX;
    private int actionState;
    private int scrollY;
    private int scrollY2;
    private Image bonusImage;
    private Image bossImage;
    private Image batImage;
    private int introPhase;
    private int arrowDownTimer;
    private int arrowUpTimer;
    private boolean introDone;
    private int dialogChoice;
    private int scrollOffset;
    private int lastScore;
    private SpriteList activeSprites = new SpriteList((byte) 1, 300);
    private SpriteList bulletPool2 = new SpriteList((byte) 1, 100);
    private SpriteList foes = new SpriteList((byte) 2, 20);
    private SpriteList effectList = new SpriteList((byte) 2, 80);
    private SpriteList effects = new SpriteList((byte) 1, 10);
    private SpriteList ambientChannel = new SpriteList((byte) 1, 20);
    private Actor2 boss;
    private byte dropState;
    private boolean effectActive;
    private Actor gameState = new Actor();
    private int cursorX;
    private Image dragonImage;
    private Image fadeSprite;
    private Image fdragonImage;
    private Image iconCacheA;
    private Image imgToggle;
    private Image optionImage;
    private Image faceImage;
    private Image iconCacheC;
    public static boolean soundOn;
    static short[][] bossHitTable;
    static short[][] bossTableD;
    static short[][] bossTableE;
    static short[][] levelMapD;
    static short[][] bossTable2;
    static short[][] bossTableH;
    public static boolean gamePaused;
    boolean firstFrame = true;
    private final int startX;
    int offsetX;
    int offsetY;
    int cameraX3;
    int cameraY3;
    int introFrame;
    int storyLine;
    int storyTimer;
    int storyScroll;
    public boolean active;
    private boolean hardMode;
    public static int highScore;
    public static int bestTime;
    public static int averageTime;
    public static int credits;
    public static int bossPhase2;
    private static final byte[] pattern;
    private static final byte[] drawOffsetsA;
    private static final short[][] frameData;
    int resetCount;
    Image backBuffer;

    private static int getHitRight() {
        return drawOffsetsA[2];
    }

    private static int getHitBottom() {
        return drawOffsetsA[3];
    }

    private void initBullets() {
        for (int i = 0; i < bullets.length; i++) {
            bullets[i] = new Actor();
        }
    }

    private void setupBullets() {
        for (int i = 0; i < bullets.length; i++) {
            bullets[i].state = 3;
            bullets[i].type = 90;
            bullets[i].x = bullets[i].baseX = player.x + 20;
            bullets[i].y = bullets[i].baseY = player.y + 5;
            bullets[i].direction = wrapIndex(28, i * 4);
            bullets[i].frame = 0;
        }
        bullets[0].speed = 3;
        bullets[1].speed = 4;
        bullets[2].speed = 3;
    }

    private void buildTrail(int startX, int startY, int endX, int endY) {
        int cursor = startX;
        int step;
        int span;
        if ((step = (span = endX - startX) / hitBoxes.length) == 0) {
            step = 1;
        }
        for (int i = 0; i < hitBoxes.length; i++) {
            hitBoxes[i][0] = randomRange(cursor, step);
            hitBoxes[i][1] = randomRange(-3, 6) + startY;
            cursor += step;
        }
        int share = distance(startX, startY, endX, endY) / hitBoxes.length;
        if (endY < startY) {
            for (int j = 0; j < hitBoxes.length; j++) {
                hitBoxes[j][1] -= sqrt(pow(share * (j + 1), 2) - pow(step * (j + 1), 2));
            }
            return;
        }
        for (int j = 0; j < hitBoxes.length; j++) {
            hitBoxes[j][1] += sqrt(pow(share * (j + 1), 2) - pow(step * (j + 1), 2));
        }
    }

    private void drawTrail(int startX, int startY, int endX, int endY) {
        buildTrail(startX, startY, endX, endY);
        graphics.setClip(0, 0, 176, 204);
        graphics.setColor(54783);
        graphics.drawLine(startX, startY, hitBoxes[0][0], hitBoxes[0][1]);
        for (int i = 1; i < hitBoxes.length; i++) {
            graphics.drawLine(hitBoxes[i - 1][0], hitBoxes[i - 1][1], hitBoxes[i][0], hitBoxes[i][1]);
        }
        int last = hitBoxes.length - 1;
        graphics.drawLine(hitBoxes[last][0], hitBoxes[last][1], endX, endY);
    }

    private void shiftBullets(int dx, int dy) {
        for (int idx = 0; idx < bullets.length; idx++) {
            switch (bullets[idx].state) {
                case 3:
                    bullets[idx].baseX += dx;
                    bullets[idx].baseY += dy;
                    break;
                case 4:
                    bullets[idx].x += dx;
                    bullets[idx].y += dy;
                    break;
                default:
                    break;
            }
        }
    }

    private void initPlayerShot() {
        bulletPool.state = 5;
        bulletPool.type = 91;
        bulletPool.x = bulletPool.baseX = player.x + 20;
        bulletPool.y = bulletPool.baseY = player.y + 5;
        bulletPool.direction = 0;
        bulletPool.frame = 0;
        bulletPool.speed = 0;
        bulletPool.counter = 0;
    }

    private void movePlayerShot(int dx, int dy) {
        bulletPool.x += dx;
        bulletPool.y += dy;
    }

    private void hurtFoe(Actor2 lf, int amount) {
        damageUnit(lf, amount);
        trackFoe(lf);
        if (lf.health <= 0) {
            switch (lf.kind) {
                case 9:
                case 10:
                case 11:
                    return;
                default:
                    lf.dead = true;
                    trackFoe(lf);
                    if (lf.kind == 1) {
                        lf.defeated = true;
                    }
                    lf.velocity = 0;
                    for (int i = 0; i < bulletPool2.size(); i++) {
                        Actor shot;
                        if ((shot = bulletPool2.get(i)).type == 108 && shot.id == lf.linkedId) {
                            shot.dead = true;
                        }
                    }
                    if (lf.dropItem > 0 && lf.dropItem < 6) {
                        addEffect(lf.x, lf.y, lf.dropItem);
                    }
                    break;
            }
        }
    }

    /** Spawns an actor and adds it to the list chosen by {@code list}. */
    private void spawnActor(int type, int x, int y, int n, byte list, int m, int h) {
        Actor la;
        (la = new Actor()).state = 1;
        la.type = type;
        la.duration = n;
        la.visible = true;
        la.parent = -1;
        la.baseX = x;
        la.x = x;
        la.baseY = y;
        la.y = y;
        la.speed = m;
        la.direction = h;
        if (list == 2) {
            bulletPool2.add(la);
            return;
        }
        if (list == 1) {
            activeSprites.add(la);
            return;
        }
        ambientChannel.add(la);
    }

    /** Applies the actor's hit to the unit when their boxes overlap. */
    private void checkHit(Actor la, Actor2 lf, int x, int y, int w, int h) {
        if (!lf.dead && rectsOverlap(x, y, w, h, unitX(lf), unitY(lf), unitWidth(lf), unitHeight(lf))) {
            hurtFoe(lf, la.type);
            switch (la.type) {
                case 88:
                    if (frameCounter % 2L == 0L) {
                        spawnActor(95, randomRange(lf.x - 10, 20), randomRange(lf.y - 10, 20), 6, (byte) 2, 0, 0);
                        return;
                    }
                    return;
                case 89:
                    {
                        int count = randomRange(15, 5);
                        for (int i = 0; i < count; i++) {
                            spawnActor(87, randomRange(la.x - 15, 30), randomRange(la.y - 15, 30), 8, (byte) 2, 2, randomRange(0, 32));
                        }
                        la.dead = true;
                        return;
                    }
                case 90:
                case 91:
                case 95:
                case 103:
                case 108:
                case 110:
                case 111:
                    return;
                case 98:
                case 99:
                case 100:
                    spawnActor(82, la.x, la.y, 4, (byte) 2, 0, 0);
                    spawnBurst(la.x, la.y, (byte) -13);
                    break;
                case 102:
                    spawnActor(81, la.x, la.y, 4, (byte) 2, 0, 0);
                    spawnBurst(la.x, la.y, (byte) -14);
                    break;
                case 104:
                    for (int i = 0; i < bulletPool2.size(); i++) {
                        Actor other;
                        if (!(other = bulletPool2.get(i)).dead && other.id == la.id) {
                            other.dead = true;
                        }
                    }
                    spawnActor(80, la.x, la.y, 2, (byte) 2, 0, 0);
                    la.dead = true;
                    spawnBurst(la.x, la.y, (byte) -15);
                    return;
                case 109:
                    if (!lf.captured && !la.dead) {
                        la.dead = true;
                        spawnGroup(15, la.x, la.y, 0, -1, (byte) 2);
                        if (bulletPool2.hasItems()) {
                            Actor made;
                            (made = bulletPool2.get(bulletPool2.lastIndex())).id = lastTick++;
                            lf.linkedId = made.id;
                            lf.captured = true;
                            return;
                        }
                    }
                    return;
            }
            la.dead = true;
        }
    }

    /** Checks the actor's collisions with foes, the boss and enemy shots. */
    private void updateActor(Actor la) {
        switch (la.type) {
            case -31:
            case -30:
            case -20:
            case -15:
            case -14:
            case -13:
            case -12:
            case -11:
            case -10:
            case 70:
            case 71:
            case 73:
            case 74:
            case 75:
            case 80:
            case 81:
            case 82:
            case 105:
            case 106:
            case 107:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
                return;
            default:
                int x = 0;
                int y = 0;
                int w = 0;
                int h = 0;
                if (!la.dead) {
                    x = spriteX(la);
                    y = spriteY(la);
                    w = spriteWidth(la);
                    h = spriteHeight(la);
                    if (la.type == 104 && flags[3] == 2) {
                        x -= 4;
                        y -= 4;
                        w += 8;
                        h += 8;
                    }
                    for (int i = 0; i < foes.size(); i++) {
                        checkHit(la, foes.getUnit(i), x, y, w, h);
                    }
                }
                if (!la.dead && boss != null) {
                    checkHit(la, boss, x, y, w, h);
                }
                if (!la.dead && (la.type == 90 || la.type == 89)) {
                    for (int i = 0; i < activeSprites.size(); i++) {
                        Actor other;
                        if (!(other = activeSprites.get(i)).dead && isShotKind(other) && rectsOverlap(x, y, w, h, spriteX(other), spriteY(other), spriteWidth(other), spriteHeight(other))) {
                            other.dead = true;
                            return;
                        }
                    }
                }
        }
    }

    /** Checks all collisions of actors and the player. */
    private void updateWorld() {
        for (int i = 0; i < bulletPool2.size(); i++) {
            updateActor(bulletPool2.get(i));
        }
        if (player.weapon == 11 && mode == 2) {
            for (int i = 0; i < bullets.length; i++) {
                updateActor(bullets[i]);
            }
        } else if (player.weapon == 20 && cooldown >= 0) {
            updateActor(bulletPool);
        } else if (player.weapon == 2 && bossDefeated) {
            updateActor(cursorActor);
        }
        if (!player.dead) {
            int left = getHitLeft();
            int top = getHitTop();
            int right = getHitRight();
            int bottom = getHitBottom();
            for (int i = 0; i < activeSprites.size(); i++) {
                Actor la;
                if (!(la = activeSprites.get(i)).dead && la.state == 1 && player.invincibleTimer <= 0 && rectsOverlap(left, top, right, bottom, spriteX(la), spriteY(la), spriteWidth(la), spriteHeight(la))) {
                    damageUnit(player, la.type);
                    if (la.type != 11 && la.type != 12 && la.type != 13) {
                        la.dead = true;
                    }
                }
            }
            for (int i = 0; i < foes.size(); i++) {
                Actor2 lf;
                if (!(lf = foes.getUnit(i)).dead && rectsOverlap(left, top, right, bottom, unitX(lf), unitY(lf), unitWidth(lf), unitHeight(lf))) {
                    takeHit();
                }
            }
            if (effectActive && rectsOverlap(left, top, right, bottom, spriteX(gameState), spriteY(gameState), spriteWidth(gameState), spriteHeight(gameState))) {
                damageUnit(player, gameState.type);
            }
            for (int i = 0; i < effectList.size(); i++) {
                Actor2 lf = effectList.getUnit(i);
                if (rectsOverlap(left, top, right, bottom, unitX(lf), unitY(lf), unitWidth(lf), unitHeight(lf))) {
                    if (lf.kind == 11) {
                        if (unitX(lf) < right) {
                            if (!hardMode) {
                                player.health = 0;
                                enterDeath();
                            }
                        } else {
                            player.x -= lootTable[fuel][1];
                        }
                    } else {
                        takeHit();
                    }
                }
            }
            for (int i = 0; i < effects.size(); i++) {
                Actor la;
                if (!(la = effects.get(i)).dead && rectsOverlap(left, top, right, bottom, la.x - 10, la.y - 10, 20, 20)) {
                    switch (la.type) {
                        case 1:
                            if (player.health == bestScore) {
                                killPlayer();
                                break;
                            } else {
                                player.health += 200;
                                if (player.health > bestScore) {
                                    player.health = bestScore;
                                }
                                spawnActor(70, player.x, player.y - 12, 5, (byte) 2, 0, 0);
                                break;
                            }
                        case 2:
                            if (barValue == 90) {
                                killPlayer();
                                break;
                            } else {
                                spawnPickup(20);
                                spawnActor(71, player.x, player.y - 12, 5, (byte) 2, 0, 0);
                                break;
                            }
                        case 3:
                        case 4:
                        case 5:
                            collectItem(la.type);
                            setState((byte) la.type);
                            break;
                    }
                    la.dead = true;
                }
            }
            if (player.health <= 0) {
                enterDeath();
            }
        }
    }

    private static boolean isShotKind(Actor la) {
        switch (la.type) {
            case -1:
            case 1:
                return true;
            default:
                return false;
        }
    }

    private void initShapes() {
        bulletState = new int[7][6];
        for (int i = 0; i < bulletState.length; i++) {
            initShape(bulletState[i]);
        }
    }

    private void initShape(int[] shape) {
        shape[0] = 1;
        shape[1] = randomRange(1, 2);
        shape[2] = randomRange(88, 88);
        shape[3] = randomRange(10, 194);
        shape[4] = randomRange(10, 40);
        shape[5] = randomRange(10, 20);
    }

    /** Updates all objects in one frame. */
    private void updateFrame() {
        updateSprites();
        updateSprites2();
        updateEffects();
        updateState();
    }

    /** Draws all objects in one frame. */
    private void renderFrame() {
        if (stateTimer > 0 && attackStep == 0) {
            graphics.translate(randomRange(-1, 3), randomRange(-1, 3));
        }
        if (isEnding() && dropState >= 1) {
            clearScreen(1121097);
        } else {
            drawBackground();
        }
        if (mode2 == 4) {
            paintHint();
        }
        drawEnemies();
        draw(false);
        paintObjects();
        drawEffects();
        if (stateTimer > 0) {
            if (attackStep == 6) {
                if (frameCounter % 2L == 0L) {
                    flashScreen(12453965);
                }
                clearFlash();
            } else if (attackStep == 2 && frameCounter % 2L == 0L) {
                flashScreen(7199428);
            }
            stateTimer--;
            if (attackStep == 3) {
                shakeScreen();
                if (frameCounter % 5L == 0L) {
                    for (int i = 0; i < foes.size(); i++) {
                        Actor2 lf;
                        if (!(lf = foes.getUnit(i)).dead) {
                            hurtFoe(lf, -2);
                        }
                    }
                    if (boss != null && !boss.dead) {
                        hurtFoe(boss, -2);
                    }
                }
            }
            if (stateTimer <= 0) {
                if (attackStep == 2) {
                    for (int i = 0; i < foes.size(); i++) {
                        foes.getUnit(i).frozen = false;
                    }
                    if (boss != null) {
                        boss.frozen = false;
                    }
                    for (int i = 0; i < effectList.size(); i++) {
                        effectList.getUnit(i).frozen = false;
                    }
                }
                attackStep = 0;
            }
        }
        resumeFromPause();
        if (blinkFlag) {
            flashScreen(12453965);
            blinkFlag = false;
        }
    }

    private void flashScreen(int color) {
        clearScreen(color);
    }

    private void playIntroFade() {
        if (introPhase == 0) {
            if (arrowDownTimer < 255) {
                drawAnchored(bonusImage, 88, 70, 48);
                arrowDownTimer += 20;
                if (arrowDownTimer > 255) {
                    arrowDownTimer = 0;
                    introPhase = 1;
                    return;
                }
            }
        } else if (introPhase == 1 && ++arrowDownTimer <= 30) {
            if (frameCounter % 2L == 0L) {
            }
            drawAnchored(bonusImage, 88, 70, 48);
        }
    }

    private void playBossIntro() {
        int bossX = unitX(boss);
        int bossY = unitY(boss);
        int bossW = unitWidth(boss);
        int bossH = unitHeight(boss);
        int centerX = bossX + (bossW >> 1);
        int centerY = bossY + (bossH >> 1);
        if (introPhase == 0) {
            if (arrowDownTimer < 70) {
                arrowDownTimer += 4;
                graphics.setClip(0, 0, 176, 204);
                graphics.setColor(0);
                graphics.fillRoundRect(centerX - arrowDownTimer / 2, centerY - arrowDownTimer / 2, arrowDownTimer, arrowDownTimer, arrowDownTimer, arrowDownTimer);
                if (arrowDownTimer > 70) {
                    introPhase = 1;
                    return;
                }
            }
        } else {
            if (introPhase == 1) {
                if (arrowDownTimer > 0) {
                    arrowDownTimer -= 4;
                    graphics.setClip(0, 0, 176, 204);
                    graphics.setColor(0);
                    graphics.fillRoundRect(centerX - arrowDownTimer / 2, centerY - arrowDownTimer / 2, arrowDownTimer, arrowDownTimer, arrowDownTimer, arrowDownTimer);
                    return;
                }
                introPhase = 2;
                arrowDownTimer = 2;
                return;
            }
            if (introPhase == 2) {
                if (arrowDownTimer-- <= 0) {
                    introPhase = 3;
                    arrowDownTimer = 90;
                    return;
                }
                clearScreen(16777215);
                return;
            }
            if (introPhase == 3) {
                if (arrowDownTimer > 0) {
                    arrowDownTimer -= 30;
                    graphics.setClip(0, 0, 176, 204);
                    graphics.setColor(16777215);
                    graphics.fillRoundRect(centerX - arrowDownTimer / 2, centerY - arrowDownTimer / 2, arrowDownTimer, arrowDownTimer, arrowDownTimer, arrowDownTimer);
                    return;
                }
                introPhase = 4;
                arrowDownTimer = 40;
                return;
            }
            if (introPhase == 4) {
                if (--arrowDownTimer > 0) {
                    if (frameCounter % 2L == 0L) {
                        spawnActor(-4, randomRange(bossX, bossW), randomRange(bossY, bossH), 5, (byte) 1, 0, 0);
                    }
                    if (arrowDownTimer == 25) {
                        boss.activated = true;
                        return;
                    }
                    return;
                }
                introPhase = 5;
            }
        }
    }

    private void updateGame() {
        if (!isKeyPressed(4096) && !isKeyPressed(4096)) {
            if (hardMode) {
                if (frameCounter % 1L == 0L) {
                    spawnPickup(30);
                }
            } else if (frameCounter % 30L == 0L) {
                spawnPickup(5);
            }
            if (scrollX != 3) {
                spawnQueued();
            }
            if (dropState != 3) {
                drawHud();
            }
            updateScroll();
            updateBubbles();
            updateFoes();
            updateShots();
            updateWorld();
            updateFrame();
            return;
        }
        faceImage = loadImage("/img/optionstr.png");
        optionImage = loadImage("/img/option.png");
        imgToggle = loadImage("/img/text_on_off.png");
        iconCacheC = loadImage("/img/gmenubg.png");
        lastScore = 0;
        scrollOffset = 0;
        dialogChoice = 0;
        introDone = true;
    }

    private boolean isEnding() {
        if (mode2 == 6) {
            return true;
        }
        return false;
    }

    /** Draws the closing wipe bars; returns true once they are fully closed. */
    private boolean closeWipe(boolean slow) {
        graphics.setClip(0, 0, 176, 204);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, cursorX);
        graphics.fillRect(0, 204 - cursorX, 176, cursorX);
        cursorX += 10;
        if (slow) {
            if (cursorX >= 115) {
                cursorX = 115;
                return true;
            }
            return false;
        }
        if (cursorX >= 50) {
            cursorX = 50;
            return true;
        }
        return false;
    }

    /** Draws the opening wipe bars; returns true once they are fully open. */
    private boolean openWipe(boolean slow) {
        graphics.setClip(0, 0, 176, 204);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, cursorX);
        graphics.fillRect(0, 204 - cursorX, 176, cursorX);
        cursorX -= 10;
        if (slow) {
            if (cursorX <= 0) {
                cursorX = 0;
                return true;
            }
            return false;
        }
        if (cursorX <= 50) {
            cursorX = 50;
            return true;
        }
        return false;
    }

    private void setScroll(byte scrollX) {
        actionState = 0;
        arrowUpTimer = 0;
        arrowDownTimer = 0;
        introPhase = 0;
        this.scrollX = scrollX;
        resetKeys();
    }

    private void setPhase(byte newPhase) {
        arrowUpTimer = 0;
        arrowDownTimer = 0;
        introPhase = 0;
        phase = newPhase;
        resetKeys();
    }

    private void drawIcon(byte kind, int x, int y) {
        switch (kind) {
            case 1:
                drawRegion(iconCacheA, x, y, 0, 6, 4, 10, 48);
                return;
            case 2:
                drawRegion(iconCacheA, x, y, 34, 0, 12, 16, 48);
                return;
            case 3:
                drawRegion(iconCacheA, x, y, 5, 6, 6, 10, 48);
                return;
            case 4:
                drawRegion(iconCacheA, x, y, 47, 6, 10, 10, 48);
                return;
            case 5:
                drawRegion(iconCacheA, x, y, 12, 6, 10, 10, 48);
                return;
            default:
                return;
        }
    }

    private void drawDragon(int x, int y) {
        drawRegion(dragonImage, x, y, (int) (frameCounter / 2L % 6L) * 37, 0, 36, 30, 48);
    }

    private void drawOnOff(int x, int y, boolean on) {
        if (on) {
            drawRegion(fadeSprite, x, y, (int) (frameCounter / 2L % 6L) * 37, 0, 36, 30, 48);
            return;
        }
        drawRegion(fdragonImage, x, y, (int) (frameCounter / 2L % 6L) * 37, 0, 36, 30, 48);
    }

    private void drawSpriteFrame(byte kind, Image image, int x, int y, int index) {
        if (index == -1) {
            int frame;
            switch (kind) {
                case 7:
                    frame = (int) (frameCounter / 2L % 3L);
                    break;
                case 12:
                    frame = (int) (frameCounter % 4L);
                    break;
                case 13:
                    frame = (int) (frameCounter % 4L);
                    break;
                case 14:
                    frame = (int) (frameCounter % 4L);
                    break;
                case 15:
                    frame = (int) (frameCounter % 3L);
                    break;
                case 16:
                    frame = (int) (frameCounter % 4L);
                    break;
                case 17:
                    frame = (int) (frameCounter % 4L);
                    break;
                default:
                    frame = 0;
                    break;
            }
            switch (kind) {
                case 7:
                    int dx = 0;
                    int dy = 0;
                    switch (pattern[frame]) {
                        case 0:
                        case 2:
                            dx = x;
                            dy = y;
                            break;
                        case 1:
                            dx = x - 1;
                            dy = y + 2;
                            break;
                    }
                    drawRegion(image, dx, dy, frameData[kind][(pattern[frame] * 4)], frameData[kind][(pattern[frame] * 4 + 1)], frameData[kind][(pattern[frame] * 4 + 2)],
                            frameData[kind][(pattern[frame] * 4 + 3)], 48);
                    return;
                default:
                    drawRegion(image, x, y, frameData[kind][(frame * 4)], frameData[kind][(frame * 4 + 1)], frameData[kind][(frame * 4 + 2)], frameData[kind][(frame * 4 + 3)], 48);
                    return;
            }
        }
        if (index >= frameData[kind].length / 4) {
            index = 0;
        }
        if (kind == 14) {
            drawRegion(image, x, y, frameData[kind][(index * 4)], frameData[kind][(index * 4 + 1)], frameData[kind][(index * 4 + 2)], frameData[kind][(index * 4 + 3)], 18);
            return;
        }
        drawRegion(image, x, y, frameData[kind][(index * 4)], frameData[kind][(index * 4 + 1)], frameData[kind][(index * 4 + 2)], frameData[kind][(index * 4 + 3)], 48);
    }

    /** Resets the intro counters, reloads sprites and sets the start positions. */
    private void resetIntro() {
        arrowUpTimer = 0;
        arrowDownTimer = 0;
        introPhase = 0;
        loadSprites();
        resetBubbles();
        offsetX = startX;
        offsetY = 102;
        cameraX3 = 216;
        cameraY3 = 102;
    }

}
