import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    private Random random = new Random(System.currentTimeMillis());

    static Graphics graphics;
    private long frameCounter;
    private int lives;

    private Actor2 player;
    private int attackTimer;
    private int attackStep;

    private short[][] mapBoundsA;

    private int[][] bubbles = new int[3][6];

    private short[][] lootTable;
    private int fuel;

    private int mode2 = 4;

    private short curHp;

    private Image itemShowImage;
    private Image[] frameImages;
    private Image panelImage;

    private byte[][] actionData;
    private byte[][] tileMap;

    private SpriteList foes = new SpriteList((byte) 2, 20);
    private SpriteList effectList = new SpriteList((byte) 2, 80);

    private Actor2 boss;

    private boolean effectActive;
    private Actor gameState = new Actor();

    public static boolean adsLoaded;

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
    int scrollY2;

    int contrast;

    int attackX;
    int attackY;
    int cameraX4;
    public boolean canFire;
    int bubbleTimer;
    public boolean active;

    static Scene scene;

    public static boolean bonusFlag2;

    public static int highScore;
    public static int bestTime;
    public static int averageTime;

    private static final byte[] sparkOffsets;
    private static final byte[] animationA;
    private static final short[] cosTable;
    private static final short[] scaleTable;
    private static final byte[] bgColors;
    private static final byte[] drawOffsetsC;
    private static final short[][] frameData;

    static int hpBarState;
    int fadeLevel;

    Image backBuffer;

    // Moves the offset toward the origin; returns true once both axes reach zero.
    private boolean scrollToward(byte[] offset) {
        int ratio1 = axisRatio(offset[0], offset[1], 0, 0, 1);
        int ratio2 = axisRatio(offset[0], offset[1], 0, 0, 2);
        byte direction = quadrant(offset[0], offset[1], 0, 0);
        int scaledX = offset[2] * ratio2;
        int scaledY = offset[2] * ratio1;
        int stepX;
        if (scaledX != 0 && scaledX < 1024) {
            stepX = 1;
        } else {
            stepX = scaledX >> 10;
        }

        int stepY;
        if (scaledY != 0 && scaledY < 1024) {
            stepY = 1;
        } else {
            stepY = scaledY >> 10;
        }

        switch (direction) {
            case 20:
                offset[0] += stepX;
                offset[1] -= stepY;
                if (offset[0] > 0) {
                    offset[0] = 0;
                } else if (offset[1] < 0) {
                    offset[1] = 0;
                }
                break;
            case 21:
                offset[0] -= stepX;
                offset[1] -= stepY;
                if (offset[0] < 0) {
                    offset[0] = 0;
                } else if (offset[1] < 0) {
                    offset[1] = 0;
                }
                break;
            case 22:
                offset[0] -= stepX;
                offset[1] += stepY;
                if (offset[0] < 0) {
                    offset[0] = 0;
                } else if (offset[1] > 0) {
                    offset[1] = 0;
                }
                break;
            case 23:
                offset[0] += stepX;
                offset[1] += stepY;
                if (offset[0] > 0) {
                    offset[0] = 0;
                } else if (offset[1] > 0) {
                    offset[1] = 0;
                }
        }

        if (offset[0] != 0 || offset[1] != 0) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isActive() {
        return attackTimer > 0 && attackStep == 2;
    }

    // Fixed-point (1/1024) scaling; a non-zero factor never rounds down to zero.
    private static int scaleX(int value, int index) {
        if (value == 0) {
            return 0;
        } else {
            int scaled = scaleTable[index] * value >> 10;
            if (scaleTable[index] == 0 || scaled != 0) {
                return scaled;
            } else {
                return 1;
            }
        }
    }

    private static int scaleY(int value, int index) {
        if (value == 0) {
            return 0;
        } else {
            int scaled = cosTable[index] * value >> 10;
            if (cosTable[index] == 0 || scaled != 0) {
                return scaled;
            } else {
                return 1;
            }
        }
    }

    private static int wrapIndex(int base, int delta) {
        int sum = base + delta;
        return sum >= 0 ? sum % 32 : 32 + sum % 32;
    }

    // Direction step from the first point toward the second.
    private int angleTo(int fromX, int fromY, int toX, int toY) {
        if (fromX == toX && fromY == toY) {
            return 0;
        } else if (fromY == toY) {
            return fromX < toX ? 16 : 0;
        } else if (fromX == toX) {
            return fromY < toY ? -8 : 8;
        } else {
            int dist;
            if ((dist = distance(fromX, fromY, toX, toY)) == 0) {
                return 0;
            } else {
                int ratio = (Math.abs(fromY - toY) << 10) / dist;
                int steps = 0;

                for (int k = 0; k < 8; ++k) {
                    if (cosTable[k] <= ratio) {
                        ++steps;
                    }
                }

                if (toX > fromX && toY < fromY) {
                    return 16 - steps;
                } else if (toX > fromX && toY > fromY) {
                    return 16 + steps;
                } else {
                    return toX < fromX && toY > fromY ? -steps : steps;
                }
            }
        }
    }

    private void resetBubbles() {
        for (int i = 0; i < bubbles.length; i++) {
            initBubble(bubbles[i], true);
        }

    }

    private void initBubble(int[] bubble, boolean initial) {
        if (initial) {
            bubble[0] = randomRange(0, 176);
        } else {
            bubble[0] = randomRange(176, 1);
        }

        bubble[1] = randomRange(3, 173);
        if (randomRange(0, 9) < 6) {
            bubble[2] = -1;
        } else {
            bubble[2] = randomRange(0, 2);
            bubble[4] = randomRange(-5, 92);
            bubble[5] = randomRange(-5, 8);
        }

        bubble[3] = randomRange(1, 4);
    }

    private void updateBubbles() {
        for (int i = 0; i < bubbles.length; i++) {
            if (curHp % bubbles[i][3] == 0) {
                int[] arr = bubbles[i];
                arr[0]--;
            }

            if (bubbles[i][0] + 145 < 0) {
                initBubble(bubbles[i], false);
            }
        }
    }

    private void drawTileSet(short[] layer, int scrollX, int scrollStep, int shiftY) {
        if (layer[3] != 0 && layer[1] <= scrollX + 176) {
            int spacing = mapBoundsA[layer[0]][1] + layer[4];
            int count = 0;
            int offset = 0;
            int parts = (mapBoundsA[layer[0]].length - 2) / 6;
            short startX;
            if (layer[1] - scrollX > 0) {
                startX = (short) (layer[1] - scrollX);
            } else {
                startX = 0;
                offset = (scrollX - layer[1]) % spacing;
            }

            if (layer[3] != -1) {
                do {
                    ++count;
                } while (count < layer[3] && (startX - offset) + count * spacing < 176);

                if (startX == 0 && spacing - offset <= scrollStep) {
                    --layer[3];
                }
            } else {
                count = (mapBoundsA[layer[0]][1] + 176) / spacing;
                if ((mapBoundsA[layer[0]][1] + 176) % spacing != 0) {
                    ++count;
                }
            }

            for (int col = 0; col < count; ++col) {
                for (int part = 0; part < parts; ++part) {
                    if (frameImages[mapBoundsA[layer[0]][0]] != null) {
                        drawAnchored(frameImages[mapBoundsA[layer[0]][0]], (startX - offset) + col * spacing + mapBoundsA[layer[0]][part * 6 + 2], layer[2] + mapBoundsA[layer[0]][part * 6 + 3] + shiftY, mapBoundsA[layer[0]][part * 6 + 4], mapBoundsA[layer[0]][part * 6 + 5], mapBoundsA[layer[0]][part * 6 + 6], mapBoundsA[layer[0]][part * 6 + 7], 5);
                    }
                }
            }

        }
    }

    private void spawnSprite(int kind, int x, int y, int sheet, int progress, int tag, boolean isBoss, int bossX) {
        y += 3;
        Actor2 sprite;
        (sprite = new Actor2()).kind = kind;
        sprite.sheet = sheet;
        sprite.frame = 0;
        switch (sprite.kind) {
            case 9:
            case 10:
            case 11:
                sprite.x = x + (frameData[sprite.kind][2] >> 1);
                sprite.y = y + (frameData[sprite.kind][3] >> 1);
                break;
            default:
                if (mode2 == 6) {
                    sprite.x = x + 10;
                } else {
                    sprite.x = x;
                }

                sprite.y = y;
        }

        sprite.progress = progress;
        sprite.tag = (byte) tag;
        initSprite(sprite);
        if (isBoss) {
            if (bossX != 0) {
                sprite.x = bossX;
            }

            lives = sprite.progress;
            boss = sprite;
        } else {
            switch (sprite.kind) {
                case 9:
                case 10:
                case 11:
                    effectList.add(sprite);
                    break;
                default:
                    foes.add(sprite);
            }

        }
    }

    // Loads the current action frame (9 bytes per frame) and resets the movement origin.
    private void initSprite(Actor2 sprite) {
        sprite.timerA = this.tileMap[sprite.sheet][sprite.frame * 9];
        sprite.stepA = this.tileMap[sprite.sheet][sprite.frame * 9 + 1];
        sprite.speed = this.tileMap[sprite.sheet][sprite.frame * 9 + 2];
        sprite.actionId = this.tileMap[sprite.sheet][sprite.frame * 9 + 3];
        sprite.aimed = this.tileMap[sprite.sheet][sprite.frame * 9 + 4] != 0;
        sprite.animIndex = this.tileMap[sprite.sheet][sprite.frame * 9 + 5];
        sprite.actionType = this.tileMap[sprite.sheet][sprite.frame * 9 + 6];
        sprite.offX = this.tileMap[sprite.sheet][sprite.frame * 9 + 7];
        sprite.offY = this.tileMap[sprite.sheet][sprite.frame * 9 + 8];
        sprite.tick = 0;
        sprite.baseX = sprite.x;
        sprite.baseY = sprite.y;
    }

    private void nextFrame(Actor2 sprite) {
        ++sprite.frame;
        initSprite(sprite);
    }

    private void moveSprite(Actor2 sprite) {
        ++sprite.tick;
        sprite.x = sprite.baseX + scaleX(sprite.tick * sprite.speed, sprite.stepA);
        sprite.y = sprite.baseY + scaleY(sprite.tick * sprite.speed, sprite.stepA);
    }

    private void updateSprites() {
        for (int i = 0; i < foes.size(); ++i) {
            updateSprite(foes.get(i));
        }

        for (int i = 0; i < effectList.size(); ++i) {
            updateSprite(effectList.get(i));
        }

        if (boss != null) {
            updateSprite(boss);
        }

    }

    private void updateSprite(Actor2 sprite) {

        int fireX = 0;
        int fireY = 0;
        if (sprite.dead) {
            return;
        }

        if (sprite.done) {
            switch (sprite.kind) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    if (++sprite.animIndex > 4) {
                        sprite.dead = true;
                    }
            }
        } else {
            if (!sprite.paused && !sprite.inactive) {

                if (effectActive) {
                    if (frameCounter % 2L == 0L) {
                        ++gameState.counter;
                    }

                    gameState.effectX += scaleX(sprite.speed, sprite.stepA);
                    gameState.effectY += scaleY(sprite.speed, sprite.stepA);

                    if (gameState.counter >= animationA.length) {
                        effectActive = false;
                    }
                }

                moveSprite(sprite);

                if (sprite.timerA != -1 && --sprite.timerA == 0) {
                    if (sprite.actionId != -1) {
                        switch (sprite.actionType) {
                            case 1:
                                fireX = sprite.x;
                                fireY = sprite.y;
                                break;
                            case 2:
                                fireX = sprite.offX;
                                fireY = sprite.offY + 3;
                                break;
                            case 3:
                                fireX = sprite.x + sprite.offX;
                                fireY = sprite.y + sprite.offY;
                        }

                        switch (actionData[sprite.actionId][1]) {
                            case 10:
                                effectActive = true;
                                startEffect(fireX, fireY);
                                break;
                            default:

                                spawnGroup(sprite.actionId, fireX, fireY, sprite.aimed ? angleTo(fireX, fireY, player.x, player.y) : 0, -1, (byte) 1);
                        }

                        if (sprite.actionType == 1 || sprite.actionType == 3) {
                            switch (sprite.kind) {
                                case 7:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                    spawnEffect(-3, fireX, fireY, 3, (byte) 1, 0, 0);
                                    break;
                            }
                        }
                    }

                    switch (sprite.kind) {
                        case 7:
                        case 12:
                        case 13:
                        case 14:
                            if ((sprite.frame + 1) * 9 >= tileMap[sprite.sheet].length) {
                                if (sprite.progress < (lives * 204) >> 10) {
                                    if (sprite.sheet != tileMap.length - 3) {
                                        sprite.sheet = tileMap.length - 3;
                                        sprite.frame = 0;
                                        initSprite(sprite);
                                    } else {
                                        sprite.frame = 0;
                                        initSprite(sprite);
                                    }
                                } else if (sprite.progress < (lives * 614) >> 10) {
                                    if (sprite.sheet != tileMap.length - 2) {
                                        sprite.sheet = tileMap.length - 2;
                                        sprite.frame = 0;
                                        initSprite(sprite);
                                    } else {
                                        sprite.frame = 0;
                                        initSprite(sprite);
                                    }
                                } else {
                                    sprite.frame = 0;
                                    initSprite(sprite);
                                }
                            } else {
                                nextFrame(sprite);
                            }
                            break;
                        case 9:
                        case 10:
                            if ((sprite.frame + 1) * 9 >= tileMap[sprite.sheet].length) {
                                sprite.frame = 0;
                                initSprite(sprite);
                            } else {
                                nextFrame(sprite);
                            }
                            break;
                        case 15:
                        case 16:
                        case 17:
                            if ((sprite.frame + 1) * 9 >= tileMap[sprite.sheet].length) {
                                sprite.frame = 0;
                                initSprite(sprite);
                            } else {
                                nextFrame(sprite);
                            }
                            break;
                        default:
                            if ((sprite.frame + 1) * 9 >= tileMap[sprite.sheet].length) {
                                sprite.done = true;
                            } else {
                                nextFrame(sprite);
                            }
                    }
                }
            }

            switch (sprite.kind) {
                case 9:
                case 10:
                case 11:
                    if (!isActive()) {
                        sprite.baseX -= lootTable[fuel][1];
                    }
                    break;
            }

            if (!rectsOverlap(spriteX(sprite), spriteY(sprite), spriteWidth(sprite), spriteHeight(sprite), -10, -7, 276, 228)) {
                sprite.dead = true;
            }
        }

    }

    private void startEffect(int x, int y) {
        gameState.effectTimer = 10;
        gameState.effectX = x;
        gameState.effectY = y;
        gameState.counter = 0;
    }

    private int frameIndex(Actor2 sprite) {
        switch (sprite.kind) {
            case 0:
                return curHp % 3;
            case 1:
                return curHp % 5;
            case 2:
                return curHp % 4;
            case 3:
                return curHp % 4;
            case 4:
                return curHp % 4;
            case 5:
                return curHp % 7;
            case 6:
                return curHp % 6;
            case 7:
                return (int) (frameCounter / 2L % 3L);
            case 8:
            case 9:
            case 10:
            case 11:
            default:
                break;
            case 12:
                return (int) (frameCounter % 4L);
            case 13:
                return (int) (frameCounter % 4L);
            case 14:
                return (int) (frameCounter % 4L);
            case 15:
                return (int) (frameCounter % 3L);
            case 16:
                return (int) (frameCounter % 4L);
            case 17:
                return (int) (frameCounter % 4L);
        }

        return 0;
    }

    private int spriteX(Actor2 sprite) {
        switch (sprite.kind) {
            case 1:
                if (sprite.animIndex == 99) {
                    return sprite.x + bgColors[frameIndex(sprite) * 4];
                } else {
                    return sprite.x + bgColors[sprite.animIndex * 4];
                }
            case 14:
                if (sprite.animIndex == 99) {
                    return sprite.x + drawOffsetsC[frameIndex(sprite) * 4];
                } else {
                    return sprite.x + drawOffsetsC[sprite.animIndex * 4];
                }
            default:
                return sprite.x - (spriteWidth(sprite) >> 1);
        }
    }

    private int spriteY(Actor2 sprite) {
        switch (sprite.kind) {
            case 1:
                if (sprite.animIndex == 99) {
                    return sprite.y + bgColors[frameIndex(sprite) * 4 + 1];
                } else {
                    return sprite.y + bgColors[sprite.animIndex * 4 + 1];
                }
            case 14:
                if (sprite.animIndex == 99) {
                    return sprite.y + drawOffsetsC[frameIndex(sprite) * 4 + 1];
                } else {
                    return sprite.y + drawOffsetsC[sprite.animIndex * 4 + 1];
                }
            default:
                return sprite.y - (spriteHeight(sprite) >> 1);
        }
    }

    private int spriteWidth(Actor2 sprite) {
        switch (sprite.animIndex) {
            case 99:
                int i = frameIndex(sprite);
                switch (sprite.kind) {
                    case 1:
                        return bgColors[i * 4 + 2];
                    case 14:
                        return drawOffsetsC[i * 4 + 2];
                    default:
                        return frameData[sprite.kind][i * 4 + 2];
                }
            default:
                switch (sprite.kind) {
                    case 1:
                        return bgColors[sprite.animIndex * 4 + 2];
                    case 14:
                        return drawOffsetsC[sprite.animIndex * 4 + 2];
                    default:
                        return frameData[sprite.kind][sprite.animIndex * 4 + 2];
                }
        }
    }

    private int spriteHeight(Actor2 sprite) {
        switch (sprite.animIndex) {
            case 99:
                int i = frameIndex(sprite);
                switch (sprite.kind) {
                    case 1:
                        return bgColors[i * 4 + 3];
                    case 14:
                        return drawOffsetsC[i * 4 + 3];
                    default:
                        return frameData[sprite.kind][i * 4 + 3];
                }
            default:
                switch (sprite.kind) {
                    case 1:
                        return bgColors[sprite.animIndex * 4 + 3];
                    case 14:
                        return drawOffsetsC[sprite.animIndex * 4 + 3];
                    default:
                        return frameData[sprite.kind][sprite.animIndex * 4 + 3];
                }
        }
    }

    // Tagged sprites get a spark that is drawn behind them for the first half of its cycle and in front for the rest.
    private void drawSprite(Actor2 sprite, Image image) {
        int pointCount;
        int halfCount = (pointCount = sparkOffsets.length >> 1) >> 1;

        int phase = (int) (frameCounter % pointCount);

        if (!sprite.done && sprite.tag > 0 && sprite.kind != 11 && phase < halfCount) {
            drawAnchored(itemShowImage, sprite.x + sparkOffsets[phase << 1], sprite.y + sparkOffsets[(phase << 1) + 1], (int) (frameCounter % 2L * 9L), 0, 8, 7, 5);
        }

        switch (sprite.animIndex) {
            case 99:
                int frame = frameIndex(sprite);
                switch (sprite.kind) {
                    case 11:
                        switch (sprite.tag) {
                            case 6:
                                drawAnchored(image, sprite.x, sprite.y, 33, 0, 32, 32, 48);
                                break;
                            case 7:
                                drawAnchored(image, sprite.x, sprite.y, 66, 0, 32, 32, 48);
                                break;
                            default:
                                drawAnchored(image, sprite.x, sprite.y, 0, 0, 32, 32, 48);
                                break;
                        }
                        break;
                    case 14:
                        drawAnchored(image, sprite.x, sprite.y, frameData[sprite.kind][frame * 4], frameData[sprite.kind][frame * 4 + 1], frameData[sprite.kind][frame * 4 + 2], frameData[sprite.kind][frame * 4 + 3], 18);
                        break;
                    default:
                        drawAnchored(image, sprite.x, sprite.y, frameData[sprite.kind][frame * 4], frameData[sprite.kind][frame * 4 + 1], frameData[sprite.kind][frame * 4 + 2], frameData[sprite.kind][frame * 4 + 3], 48);
                }
                break;

            default:
                if (sprite.animIndex >= frameData[sprite.kind].length / 4) {
                    sprite.animIndex = 0;
                }

                if (sprite.kind == 12) {
                    drawAnchored(image, sprite.x, sprite.y, frameData[sprite.kind][sprite.animIndex * 4], frameData[sprite.kind][sprite.animIndex * 4 + 1], frameData[sprite.kind][sprite.animIndex * 4 + 2], frameData[sprite.kind][sprite.animIndex * 4 + 3], 18);
                } else {
                    drawAnchored(image, sprite.x, sprite.y, frameData[sprite.kind][sprite.animIndex * 4], frameData[sprite.kind][sprite.animIndex * 4 + 1], frameData[sprite.kind][sprite.animIndex * 4 + 2], frameData[sprite.kind][sprite.animIndex * 4 + 3], 48);
                }
        }

        if (!sprite.done && sprite.tag > 0 && sprite.kind != 11 && phase >= halfCount) {
            drawAnchored(itemShowImage, sprite.x + sparkOffsets[phase << 1], sprite.y + sparkOffsets[(phase << 1) + 1], (int) (frameCounter % 2L * 9L), 0, 8, 7, 5);
        }

    }

}
