import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    private final int buttonX;
    private final int buttonY;
    static Graphics graphics;
    int attackX;
    int attackY;
    private long frameCounter;
    int bubbleTimer;
    private boolean blinkFlag;
    public static int credits;
    private boolean paused;
    private boolean isDead;
    private boolean invulnerable;
    public boolean canFire;
    private byte animFrame2;
    private boolean moveRight;
    private short[][] bonusTable = new short[5][3];
    private int bonusTotal;
    private short bestScore;
    private short[][] mapBoundsA;
    private short[][] backgroundLayers;
    private int[][] bubbles = new int[3][6];
    private int[][] bulletState;
    private short[][] lootTable;
    private int fuel;
    private int lastAction = -1;
    private int mode2 = 4;
    private int scrollX;
    private int scrollY;
    private int actionState;
    private short bonusMultiplier;
    private short[] frameTable2;
    private int waveIndex;
    private short comboCount;
    private int ammo;
    private Image bonusImage;
    private Image[] frameImages;
    private Image bossImage;
    private int introPhase;
    int offsetX;
    int offsetY;
    private int arrowDownTimer;
    private int arrowUpTimer;
    private SpriteList bulletPool2 = new SpriteList((byte)1, 100);
    private byte[][] tileMap;
    int cameraX3;
    int cameraY3;
    private byte dropState;
    int cameraX4;
    int scrollY2;
    int contrast;
    private int cursorX;
    private boolean canRetry;
    private Image bossFrames;
    private Image bossSprite2;
    private Image frameSprite;
    private Image skipImage;
    static short[][] bossHitTable;
    private int[][] collisionMap;
    public static boolean soundOn;
    static short[][] bossTableD;
    static short[][] bossTable2;

    private boolean updateBossA() {
        if (isKeyPressed(2048) && introPhase > 0) {
            return true;
        }
        switch (introPhase) {
            case 0:
                refreshBuffer();
                drawBoss(offsetX, offsetY);
                switch (arrowDownTimer) {
                case 0:
                    cursorX = 0;
                    arrowDownTimer = 1;
                    break;
                case 1:
                    if (stepIntro(false)) {
                        introPhase = 1;
                        arrowDownTimer = 0;
                    }
                    break;
                }
                break;
            case 1:
                refreshBuffer();
                stepIntro(false);
                drawBoss(offsetX, offsetY);
                switch (arrowDownTimer) {
                case 0:
                    playCue(0);
                    arrowDownTimer = 10;
                    break;
                case 10:
                    if (timerDone()) {
                        playCue(1);
                        arrowDownTimer = 20;
                    }
                    break;
                case 20:
                    if (arrowUpTimer++ < 10) {
                        spawnBossShot((byte)1,  offsetX, offsetY - 10);
                    }
                    if (timerDone()) {
                        arrowDownTimer = 30;
                        arrowUpTimer = 0;
                    }
                    break;
                case 30:
                    drawEffect(cameraX3, cameraY3, false);
                    comboCount += 10;
                    offsetX -= 10;
                    cameraX3 -= 10;
                    if (cameraX3 <= buttonY) {
                        cameraX3 = buttonY;
                        offsetX = -20;
                        arrowDownTimer = 40;
                    }
                    break;
                case 40:
                    drawEffect(cameraX3, cameraY3, false);
                    offsetX += 7;
                    if (offsetX >= buttonX) {
                        offsetX = buttonX;
                        playCue(2);
                        arrowDownTimer = 45;
                    }
                    break;
                case 45:
                    drawEffect(cameraX3, cameraY3, false);
                    if (timerDone()) {
                        arrowDownTimer = 50;
                    }
                    break;
                case 50:
                    drawEffect(cameraX3, cameraY3, false);
                    spawnBossShot((byte)2,  cameraX3, cameraY3 - 10);
                    arrowUpTimer++;
                    if (arrowUpTimer == 1) {
                        cameraY3 -= 3;
                        arrowUpTimer = 1;
                    } else if (arrowUpTimer == 2) {
                        cameraY3 += 3;
                        playCue(3);
                    } else if (arrowUpTimer == 6) {
                        arrowDownTimer = 60;
                        arrowUpTimer = 0;
                    }
                    break;
                case 60:
                    drawEffect(cameraX3, cameraY3, true);
                    if (timerDone()) {
                        arrowDownTimer = 70;
                    }
                    break;
                case 70:
                    drawEffect(cameraX3, cameraY3, false);
                    cameraX3 += 7;
                    if (cameraX3 >= 201) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (introPhase > 0) {
            drawAnchored(skipImage, 174, 149, 10);
        }
        return false;
    }

    private void resetBossA() {
        arrowUpTimer = arrowDownTimer = introPhase = 0;
        loadSprites();
        bossSprite2 = loadImage("/img/boss2.png");
        offsetX = buttonX;
        offsetY = 102;
        attackX = buttonY;
        attackY = 102;
    }

    private boolean updateBossB() {
        if (isKeyPressed(2048) && introPhase > 0) {
            return true;
        }
        switch (introPhase) {
            case 0:
                refreshBuffer();
                drawBoss(offsetX, offsetY);
                switch (arrowDownTimer) {
                case 0:
                    cursorX = 115;
                    stepBoss(false);
                    arrowDownTimer = 1;
                    break;
                case 1:
                    if (stepBoss(false)) {
                        introPhase = 10;
                        arrowDownTimer = 0;
                    }
                    break;
                }
                break;
            case 10:
                refreshBuffer();
                drawBoss(offsetX, offsetY);
                stepBoss(false);
                switch (arrowDownTimer) {
                case 0:
                    if (++arrowUpTimer > 2) {
                        arrowDownTimer = 10;
                        arrowUpTimer = 0;
                    }
                    break;
                case 10:
                    spawnBossBullet((byte)12, bossSprite2, cameraX4, contrast + 80, -1);
                    if (--cameraX4 <= buttonY) {
                        playCue(16);
                        arrowDownTimer = 20;
                    }
                    break;
                case 20:
                    spawnBossBullet((byte)12, bossSprite2, buttonY, contrast + 80, -1);
                    if (timerDone()) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (introPhase > 0) {
            drawAnchored(skipImage, 174, 149, 10);
        }
        return false;
    }

    private void resetBossB() {
        arrowUpTimer = arrowDownTimer = introPhase = 0;
        loadSprites();
        bossSprite2 = loadImage("/img/boss4_1.png");
        offsetX = buttonX;
        offsetY = 102;
        attackX = buttonY;
        attackY = 102;
    }

    private boolean updateBossC() {
        if (isKeyPressed(2048) && introPhase > 0) {
            return true;
        }
        switch (introPhase) {
            case 0:
                refreshBuffer();
                drawBoss(offsetX, offsetY);
                switch (arrowDownTimer) {
                case 0:
                    cursorX = 115;
                    stepBoss(false);
                    arrowDownTimer = 1;
                    break;
                case 1:
                    if (stepBoss(false)) {
                        playCue(34);
                        introPhase = 10;
                        arrowDownTimer = 0;
                    }
                    break;
                }
                break;
            case 10:
                refreshBuffer();
                drawBoss(offsetX, offsetY);
                stepBoss(false);
                switch (arrowDownTimer) {
                case 0:
                    if (++arrowUpTimer < 10) {
                        spawnBossShot((byte)2,  offsetX, offsetY - 10);
                    }
                    if (timerDone()) {
                        arrowDownTimer = 2;
                        arrowUpTimer = 0;
                    }
                    break;
                case 2:
                    fillScreen(0xFFFFFF);
                    stepBoss(false);
                    if (++arrowUpTimer >= 3) {
                        playCue(35);
                        arrowDownTimer = 20;
                        arrowUpTimer = 0;
                    }
                    break;
                case 20:
                    spawnBossBullet((byte)14, bossSprite2, attackX, attackY, -1);
                    if (++arrowUpTimer < 10) {
                        spawnBossShot((byte)3,  offsetX, offsetY - 10);
                    }
                    if (timerDone()) {
                        playCue(36);
                        arrowDownTimer = 30;
                        arrowUpTimer = 0;
                    }
                    break;
                case 30:
                    spawnBossBullet((byte)14, bossSprite2, attackX, attackY, -1);
                    if (++arrowUpTimer < 10) {
                        spawnBossShot((byte)5,  attackX - 15, attackY - 40);
                    }
                    if (timerDone()) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (introPhase > 0) {
            drawAnchored(skipImage, 174, 149, 10);
        }
        return false;
    }

    private void resetBossC() {
        arrowUpTimer = arrowDownTimer = introPhase = 0;
        loadSprites();
        bossSprite2 = loadImage("/img/boss5.png");
        offsetX = buttonX;
        offsetY = 102;
        cameraX4 = buttonY;
        contrast = 102;
    }

    private boolean updateBossD() {
        if (isKeyPressed(2048) && introPhase > 0) {
            return true;
        }
        switch (introPhase) {
            case 0:
                refreshBuffer();
                drawBoss(offsetX, offsetY);
                switch (arrowDownTimer) {
                case 0:
                    cursorX = 115;
                    stepBoss(false);
                    arrowDownTimer = 1;
                    break;
                case 1:
                    if (stepBoss(false)) {
                        introPhase = 10;
                        arrowDownTimer = 0;
                    }
                    break;
                }
                break;
            case 10:
                refreshBuffer();
                drawBoss(offsetX, offsetY);
                stepBoss(false);
                switch (arrowDownTimer) {
                case 0:
                    if (++arrowUpTimer > 3) {
                        playCue(39);
                        arrowDownTimer = 10;
                        arrowUpTimer = 0;
                    }
                    break;
                case 10:
                    if (timerDone()) {
                        arrowDownTimer = 20;
                        arrowUpTimer = 255;
                    }
                    break;
                case 20:
                    if ((arrowUpTimer -= 10) <= 0) {
                        attackX = 206;
                        attackY = 102;
                        arrowDownTimer = 30;
                        arrowUpTimer = 0;
                    }
                    break;
                case 30:
                    spawnBossBullet((byte)15, bossSprite2, attackX, attackY, -1);
                    if (--attackX <= 146) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (introPhase > 0) {
            drawAnchored(skipImage, 174, 149, 10);
        }
        return false;
    }

    private void resetBossD() {
        arrowUpTimer = arrowDownTimer = introPhase = 0;
        loadSprites();
        bossSprite2 = loadImage("/img/boss2.png");
        offsetX = buttonX;
        offsetY = 102;
        cameraX3 = buttonY;
        cameraY3 = 102;
        attackX = buttonY;
        attackY = 102;
    }

    private boolean updateBossE() {
        if (isKeyPressed(2048) && introPhase > 0) {
            return true;
        }
        switch (introPhase) {
            case 0:
                refreshBuffer();
                drawBoss(offsetX, offsetY);
                drawAnchored(bossSprite2, attackX, attackY, 0, 0, 85, 88, 48);
                switch (arrowDownTimer) {
                case 0:
                    cursorX = 115;
                    stepBoss(false);
                    arrowDownTimer = 1;
                    break;
                case 1:
                    if (stepBoss(false)) {
                        attackX -= 42;
                        attackY -= 44;
                        introPhase = 10;
                        arrowDownTimer = 0;
                        arrowUpTimer = 88;
                    }
                    break;
                }
                break;
            case 10:
                refreshBuffer();
                drawBoss(offsetX, offsetY);
                updateSprites();
                updateShots();
                drawFrame();
                stepBoss(false);
                switch (arrowDownTimer) {
                case 0:
                    // The boss sinks: its visible height shrinks while debris is spawned along the cut edge
                    graphics.setClip(attackX, attackY, 85, arrowUpTimer);
                    graphics.drawImage(bossSprite2, attackX, attackY, Graphics.TOP | Graphics.LEFT);
                    for (int i = 0; i < 5; ++i) {
                        spawnBullet(-20, randomRange(attackX + 10, 65), attackY + arrowUpTimer, 15,  (byte)2, 6, 8);
                        if (bulletPool2.hasFree()) {
                            bulletPool2.get(bulletPool2.allocIndex()).kind = (byte)randomRange(0, 2);
                        }
                    }
                    if (frameCounter % 1L == 0L) {
                        arrowUpTimer--;
                    }
                    if (arrowUpTimer <= 0) {
                        attackX = buttonY;
                        attackY = 102;
                        arrowDownTimer = 9;
                        arrowUpTimer = 0;
                    }
                    break;
                case 5:
                    drawAnchored(bossFrames, attackX, attackY, ((int)frameCounter % 2) * 15, 0, 14, 26, 48);
                    if (timerDone()) {
                        arrowDownTimer = 10;
                    }
                    break;
                case 9:
                    drawAnchored(bossFrames, attackX, attackY, ((int)frameCounter % 2) * 15, 0, 14, 26, 48);
                    if (++arrowUpTimer > 3) {
                        playCue(17);
                        arrowDownTimer = 5;
                        arrowUpTimer = 0;
                    }
                    break;
                case 10:
                    drawAnchored(bossFrames, attackX, attackY, ((int)frameCounter % 2) * 15, 0, 14, 26, 48);
                    offsetX += 7;
                    if (offsetX >= buttonY) {
                        offsetX = buttonY;
                        arrowDownTimer = 20;
                    }
                    break;
                case 20:
                    if (++arrowUpTimer < 15) {
                        if (frameCounter % 2L == 0L) {
                            blinkFlag = !blinkFlag;
                        }
                        if (blinkFlag) {
                            fillScreen(0xFAFB98);
                        }
                    } else {
                        playCue(18);
                        arrowDownTimer = 30;
                        arrowUpTimer = 0;
                    }
                    stepBoss(false);
                    break;
                case 30:
                    if (timerDone()) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (introPhase > 0) {
            drawAnchored(skipImage, 174, 149, 10);
        }
        return false;
    }

    private void resetBossE() {
        arrowUpTimer = arrowDownTimer = introPhase = 0;
        loadSprites();
        bossSprite2 = loadImage("/img/boss4_1.png");
        offsetX = buttonX;
        offsetY = 102;
        attackX = buttonY;
        attackY = 102;
    }

    private boolean updateBossF() {
        if (isKeyPressed(2048) && introPhase > 0) {
            return true;
        }
        switch (introPhase) {
            case 0:
                refreshBuffer();
                drawBoss(offsetX, offsetY);
                drawAnchored(bossSprite2, attackX, attackY, 0, 0, 65, 79, 48);
                switch (arrowDownTimer) {
                case 0:
                    cursorX = 115;
                    stepBoss(false);
                    arrowDownTimer = 1;
                    break;
                case 1:
                    if (stepBoss(false)) {
                        attackX -= 32;
                        attackY -= 39;
                        introPhase = 10;
                        arrowDownTimer = 0;
                        arrowUpTimer = 79;
                    }
                    break;
                }
                break;
            case 10:
                refreshBuffer();
                drawBoss(offsetX, offsetY);
                updateSprites();
                updateShots();
                drawFrame();
                stepBoss(false);
                switch (arrowDownTimer) {
                case 0:
                    graphics.setClip(attackX, attackY, 65, arrowUpTimer);
                    graphics.drawImage(bossSprite2, attackX, attackY, Graphics.TOP | Graphics.LEFT);
                    for (int i = 0; i < 5; ++i) {
                        spawnBullet(-20, randomRange(attackX + 10, 45), attackY + arrowUpTimer, 15,  (byte)2, 6, 8);
                        if (bulletPool2.hasFree()) {
                            bulletPool2.get(bulletPool2.allocIndex()).kind = (byte)randomRange(0, 2);
                        }
                    }
                    if (frameCounter % 1L == 0L) {
                        arrowUpTimer--;
                    }
                    if (arrowUpTimer <= 0) {
                        arrowDownTimer = 5;
                        arrowUpTimer = 0;
                    }
                    break;
                case 5:
                    if (++arrowUpTimer > 3) {
                        playCue(37);
                        arrowDownTimer = 10;
                        arrowUpTimer = 0;
                    }
                    break;
                case 10:
                    if (timerDone()) {
                        if (!canRetry) {
                            return true;
                        }
                        playCue(38);
                        arrowDownTimer = 20;
                    }
                    break;
                case 20:
                    if (timerDone()) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (introPhase > 0) {
            drawAnchored(skipImage, 174, 149, 10);
        }
        return false;
    }

    private void resetBossF() {
        arrowUpTimer = arrowDownTimer = introPhase = 0;
        loadSprites();
        loadStageBackgrounds();
        initParticles();
        bossSprite2 = loadImage("/img/boss5.png");
        frameSprite = loadImage("/img/gut_stone.png");
        offsetX = buttonX;
        offsetY = 122;
        cameraX3 = buttonX;
        cameraY3 = 82;
        cameraX4 = buttonY;
        contrast = 102;
    }

    // Restarts a falling stone above the screen: x, y, fall speed and sprite variant
    private void initParticle(final int[] array) {
        array[0] = randomRange(0, 176);
        array[1] = -20;
        array[2] = randomRange(6, 3);
        array[3] = randomRange(0, 5);
    }

    private void initParticles() {
        for (int i = 0; i < collisionMap.length; ++i) {
            initParticle(collisionMap[i]);
        }
    }

    private void updateParticles() {
        for (int i = 0; i < collisionMap.length; ++i) {
            final int[] array = collisionMap[i];
            final int n = 1;
            array[n] += collisionMap[i][2];
            switch (collisionMap[i][3]) {
                case 0:
                    drawAnchored(frameSprite, collisionMap[i][0], collisionMap[i][1], 0, 0, 27, 13, 48);
                    break;
                case 1:
                    drawAnchored(frameSprite, collisionMap[i][0], collisionMap[i][1], 0, 18, 22, 25, 48);
                    break;
                case 2:
                    drawAnchored(frameSprite, collisionMap[i][0], collisionMap[i][1], 30, 24, 27, 16, 48);
                    break;
                case 3:
                    drawAnchored(frameSprite, collisionMap[i][0], collisionMap[i][1], 31, 0, 21, 15, 48);
                    break;
                case 4:
                    drawAnchored(frameSprite, collisionMap[i][0], collisionMap[i][1], 57, 0, 13, 22, 48);
                    break;
            }
            if (collisionMap[i][1] > 224) {
                initParticle(collisionMap[i]);
            }
        }
    }

    private boolean updateBossG() {
        if (isKeyPressed(2048) && introPhase > 0) {
            return true;
        }
        switch (introPhase) {
            case 0:
                refreshBuffer();
                drawBoss(offsetX, offsetY);
                drawEffect(cameraX3, cameraY3, false);
                switch (arrowDownTimer) {
                case 0:
                    cursorX = 115;
                    stepBoss(false);
                    arrowDownTimer = 1;
                    break;
                case 1:
                    if (stepBoss(false)) {
                        introPhase = 10;
                        arrowDownTimer = 0;
                    }
                    break;
                }
                break;
            case 10:
                if (arrowDownTimer >= 20) {
                    graphics.translate(randomRange(-1, 3), randomRange(-1, 3));
                }
                refreshBuffer();
                if (arrowDownTimer >= 20) {
                    updateParticles();
                }
                drawBoss(offsetX, offsetY);
                drawEffect(cameraX3, cameraY3, false);
                stepBoss(false);
                switch (arrowDownTimer) {
                case 0:
                    if (++arrowUpTimer > 3) {
                        playCue(40);
                        arrowDownTimer = 5;
                        arrowUpTimer = 255;
                    }
                    break;
                case 5:
                    if (timerDone()) {
                        arrowDownTimer = 10;
                    }
                    break;
                case 10:
                    if ((arrowUpTimer -= 10) <= 0) {
                        arrowDownTimer = 20;
                        arrowUpTimer = 0;
                        playCue(41);
                    }
                    break;
                case 20:
                    if (timerDone()) {
                        attackX = 206;
                        attackY = 102;
                        arrowDownTimer = 30;
                    }
                    break;
                case 30:
                    spawnBossBullet((byte)15, bossSprite2, attackX, attackY, -1);
                    if (--attackX <= 146) {
                        playCue(42);
                        arrowDownTimer = 40;
                    }
                    break;
                case 40:
                    spawnBossBullet((byte)15, bossSprite2, attackX, attackY, -1);
                    if (timerDone()) {
                        playCue(43);
                        arrowDownTimer = 50;
                    }
                    break;
                case 50:
                    spawnBossBullet((byte)15, bossSprite2, attackX, attackY, -1);
                    if (++arrowUpTimer < 10) {
                        spawnBossShot((byte)1,  cameraX3, cameraY3 - 10);
                    }
                    if (timerDone()) {
                        playCue(44);
                        arrowDownTimer = 60;
                        arrowUpTimer = 0;
                    }
                    break;
                case 60:
                    spawnBossBullet((byte)15, bossSprite2, attackX, attackY, -1);
                    if (++arrowUpTimer < 10) {
                        spawnBossShot((byte)4,  cameraX3, cameraY3 - 10);
                    }
                    if (timerDone()) {
                        playCue(45);
                        arrowDownTimer = 70;
                        arrowUpTimer = 0;
                    }
                    break;
                case 70:
                    spawnBossBullet((byte)15, bossSprite2, attackX, attackY, -1);
                    if (++arrowUpTimer < 10) {
                        spawnBossShot((byte)1,  cameraX3, cameraY3 - 10);
                    }
                    if (timerDone()) {
                        playCue(45);
                        arrowDownTimer = 80;
                        arrowUpTimer = 0;
                    }
                    break;
                case 80:
                    spawnBossBullet((byte)15, bossSprite2, attackX, attackY, -1);
                    fillScreen(0xFFFFFF);
                    if ((arrowUpTimer += 10) >= 255) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (introPhase > 0) {
            drawAnchored(skipImage, 174, 149, 10);
        }
        return false;
    }

    private void resetBossG() {
        arrowUpTimer = arrowDownTimer = introPhase = 0;
        loadSprites();
        loadStageBackgrounds();
        initParticles();
        frameSprite = loadImage("/img/gut_stone.png");
        offsetX = buttonX;
        offsetY = 102;
        cameraX4 = buttonY;
        contrast = 102;
    }

    private boolean updateBossH() {
        if (isKeyPressed(2048) && introPhase > 0) {
            return true;
        }
        switch (introPhase) {
            case 0:
                refreshBuffer();
                drawBoss(offsetX, offsetY);
                switch (arrowDownTimer) {
                case 0:
                    cursorX = 115;
                    stepBoss(false);
                    arrowDownTimer = 1;
                    break;
                case 1:
                    if (stepBoss(false)) {
                        introPhase = 10;
                        arrowDownTimer = 0;
                    }
                    break;
                }
                break;
            case 10:
                if (arrowDownTimer >= 20) {
                    graphics.translate(randomRange(-1, 3), randomRange(-1, 3));
                }
                refreshBuffer();
                if (arrowDownTimer >= 20) {
                    updateParticles();
                }
                drawBoss(offsetX, offsetY);
                stepBoss(false);
                switch (arrowDownTimer) {
                case 0:
                    if (++arrowUpTimer > 3) {
                        playCue(46);
                        arrowDownTimer = 5;
                        arrowUpTimer = 255;
                    }
                    break;
                case 5:
                    if (timerDone()) {
                        arrowDownTimer = 10;
                    }
                    break;
                case 10:
                    if ((arrowUpTimer -= 10) <= 0) {
                        arrowDownTimer = 20;
                        arrowUpTimer = 0;
                        playCue(47);
                    }
                    break;
                case 20:
                    if (timerDone()) {
                        return true;
                    }
                    break;
                }
                break;
            }
        if (introPhase > 0) {
            drawAnchored(skipImage, 174, 149, 10);
        }
        return false;
    }

    private void drawFrame2() {
        loadBossImages(frameTable2[waveIndex * 7]);
        if (stepReady()) {
            dropState = 1;
        }
        int base = waveIndex * 7;
        switch (frameTable2[base]) {
            case 7:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
                spawnSprite(frameTable2[base], frameTable2[base + 2], frameTable2[base + 3], tileMap.length - 1, frameTable2[base + 5], frameTable2[base + 6], true, 218);
                return;
            case 14:
                spawnSprite(frameTable2[base], frameTable2[base + 2], frameTable2[base + 3], tileMap.length - 1, frameTable2[base + 5], frameTable2[base + 6], true, 259);
                break;
        }
    }

    private void drawFlash2() {
        if (arrowDownTimer >= 0) {
            if (arrowDownTimer-- % 2 == 0) {}
            drawAnchored(bonusImage, 88, 102, 48);
        }
    }
}
