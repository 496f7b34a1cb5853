import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
   static Graphics graphics;
   private long frameCounter;
   private byte phase;
   private boolean blinkFlag;
   private int lives;
   private byte[] flags = new byte[4];
   private boolean altSpriteActive;
   private boolean paused;
   private Actor player;
   private int attackStep;
   private int barValue;
   private GameObject bulletPool = new GameObject();
   private short[][] hitBoxes2 = new short[3][4];
   private long lastTick;
   private int bobOffset;
   private byte difficulty;
   private int cooldown;
   private boolean bossDefeated;
   private byte animFrame2;
   private short bestScore;
   private short[][] mapBoundsA;
   private short[][] backgroundLayers;
   private short[][] lootTable;
   private int fuel;
   private int scrollX;
   private short bonusMultiplier;
   private int waveIndex;
   private short comboCount;
   private short curHp;
   private int ammo;
   private int cameraX;
   private int cameraY;
   private int coinCount;
   private int dialogIndex;
   private int[] cursorPos = new int[2];
   private int keyQueueHead;
   private int cameraX2;
   private int cameraY2;
   private Image itemShowImage;
   private Image fontImage;
   private Image buttonSprite;
   private Image hillImage;
   private Image cursorSprite;
   private Image bannerImage;
   private Image bannerShadow;
   private Image arrowSprite;
   private Image coinSprite;
   private Image effectIcons;
   private Image heartSprite;
   private Image frameImage;
   private Image imgMenuBg;
   private Image fogImage;
   private Image bgImage;
   private Image imageA;
   private Image imageB;
   private Image[] frameImages;
   private Image birdRightImage;
   private Image boomBgImage;
   private Image bigOrbImage;
   private int bossHealth;
   private Image bossSprite;
   private Image bossHeadSprite;
   private int introPhase;
   private int arrowDownTimer;
   private int arrowUpTimer;
   private int alphaLevel;
   private boolean introDone;
   private int mainMenuCursor;
   private Actor boss;
   private boolean effectActive;
   private int scrollLimit;
   private int bannerY;
   private int bannerDir;
   private int cursorX;
   private Image bossSprite2;
   private Image frameSprite;
   private Image[] animSprites;
   private int animTicks;
   private byte lastButton;
   private int frameSkip;
   private boolean acceptInput;
   private boolean confirmPressed;
   private boolean bonusMode;
   private final int bannerBaseY;
   private int barY;
   private int barDir = 0;
   private int difficultyIndex = 4;
   private short[] difficultyDelays = new short[]{150, 120, 90, 50, 10};
   private int choiceIndex;
   private int logoDelay;
   private boolean paused2;
   private int idleDelay;
   private byte musicState;
   private int bonusFlag;
   private Image optionImage;
   private Image iconCacheB;
   private Image glowOverlay;
   private Image skipImage;
   private Image gaugeImage;
   public static boolean soundOn;
   static short[][] bossHitTable;
   static short[][] bossTableD;
   static short[][] bossTableE;
   static short[][] levelMapD;
   static short[][] bossTable2;
   static short[][] bossTableH;
   public static boolean paused3;
   boolean firstFrame = true;
   int cameraY3;
   int scrollY2;
   int attackX;
   int cameraX4;
   private boolean flipX;
   public boolean canFire;
   int bubbleTimer;
   public boolean active;
   private boolean hardMode;
   private boolean cheat;
   private boolean clearMemBox;
   public static int currentLevel;
   int stageIndex;

   private void updateTitleFade() {
      if (this.introPhase == 0) {
         graphics.setClip(0, 0, 176, 204);
         graphics.setColor(0);
         graphics.fillRect(0, 0, 176, 204);
         this.arrowDownTimer += 10;
         if (this.arrowDownTimer >= 255) {
            if (this.bonusMode) {
               this.bonusMode = false;
               this.recordScore(this.cameraY2);
               this.restartStage();
               this.releaseResources((byte)4);
               this.loadResources((byte)7);
               this.setState((byte)7);
            } else {
               this.configureLayers(true, false, false, true, false, false, false);
               this.loadResources((byte)9);
               this.arrowDownTimer = 0;
               this.introPhase = 1;
            }
         }
      } else if (this.introPhase == 1) {
         this.clearScreen(0);
         this.drawImage(this.fogImage, 88, 60, 33);
         graphics.setClip(0, 0, 176, 204);
         if (this.arrowDownTimer == 0) {
            this.drawFrame(this.bgImage, bossTable2, 0, 88, 157, 0, 33);
            this.drawFrame(this.bgImage, bossTable2, 3, 88, 177, 0, 33);
         } else {
            this.drawFrame(this.bgImage, bossTable2, 2, 88, 157, 0, 33);
            this.drawFrame(this.bgImage, bossTable2, 1, 88, 177, 0, 33);
         }

         this.drawRegion(this.optionImage, 50 + (int)this.frameCounter % 2, this.arrowDownTimer == 0 ? 145 : 165, 14, 0, 5, 9, 48);
         if (this.isKeyPressed(4)) {
            this.arrowDownTimer = this.arrowDownTimer == 0 ? 1 : 0;
         } else if (this.isKeyPressed(256)) {
            this.arrowDownTimer = ++this.arrowDownTimer % 2;
         } else if (this.isKeyPressed(32)) {
            if (this.arrowDownTimer == 0) {
               if (this.confirmPressed && this.scrollX == 3) {
                  this.recordScore(this.cameraY2);
                  this.resetSession();
                  this.waveIndex = this.animTicks;
                  this.introPhase = 2;
               } else {
                  this.recordScore(this.cameraY2);
                  this.resetSession();
                  this.releaseResources((byte)4);
                  this.releaseResources((byte)9);
                  this.setState((byte)4);
                  this.setGameMode((byte)1);
               }
            } else {
               this.recordScore(this.cameraY2);
               this.resetSession();
               this.releaseResources((byte)4);
               this.releaseResources((byte)9);
               this.loadResources((byte)2);
               this.setState((byte)2);
            }
         }
      } else if (this.introPhase == 2) {
         this.releaseResources((byte)9);
         this.loadResources((byte)13);
         this.introPhase = -101;
      } else if (this.introPhase == -101 && this.isLoadComplete()) {
         this.releaseResources((byte)13);
         if (this.isUpgraded()) {
            this.applyUpgrade();
         }

         this.loadStageData();
         this.resetObjects();
         this.setPlayerPosition(40, 70);
         this.refreshPlayer();
         this.setPlayerMode(true, false, true);
         this.effectActive = false;
         if (this.isUpgraded()) {
            this.spawnEnemy(146, 102, 2);
         }

         this.spawnEnemy(146, 102, 2);

         for(int i = 0; i < 2; ++i) {
            this.spawnEnemy(146, 102, this.randomInt(3, 3));
         }

         this.cursorX = 115;
         this.setState((byte)4);
         this.setGameMode((byte)7);
      }

   }

   private void spawnFlicker(int type) {
      switch(type) {
      case 0:
         if (this.frameCounter % 2L == 0L) {
            this.bobOffset = ++this.bobOffset % 2;
            this.spawnBullet(8, this.player.x + 20, this.player.y + 3, 0, -1, (byte)2);
         }
         break;
      case 1:
         if (this.frameCounter % 2L == 0L) {
            this.bobOffset = ++this.bobOffset % 2;
            this.spawnBullet(9, this.player.x + 20, this.player.y + 3, 0, -1, (byte)2);
         }
         break;
      case 2:
         if (this.frameCounter % 3L == 0L) {
            this.bobOffset = ++this.bobOffset % 2;
            this.spawnBullet(25, this.player.x + 25, this.player.y + 3, 0, -1, (byte)2);
         }
      }

   }

   private void updateStoryScene() {
      if (this.introPhase == 0) {
         this.loadResources((byte)13);
         this.introPhase = -101;
      } else if (this.introPhase == -101) {
         if (this.isLoadComplete()) {
            this.releaseResources((byte)13);
            this.introPhase = 1;
         }
      } else if (this.introPhase == 1) {
         this.animSprites = new Image[8];
         for(int i = 0; i < this.animSprites.length; i++) {
            this.animSprites[i] = this.loadSprite("/j" + Integer.toString(i + 1) + ".png");
         }

         this.bossSprite2 = loadImage("/img/intro.png");
         this.frameSprite = loadImage("/img/option.png");
         this.setPlayerPosition(88, 102);
         this.setPlayerMode(false, false, false);
         this.initEffects();
         this.initEnemies();
         this.refreshPlayer();
         this.initItems();
         this.loadBulletData("/dat/DragonBullet.dat");
         this.loadMapData("/dat/promotive_0_Map.dat");
         this.frameImages = new Image[2];
         this.frameImages[0] = loadImage("/img/stage1_back.png");
         this.frameImages[1] = loadImage("/img/stage_hill_1_2_4.png");
         this.skipImage = loadImage("/img/skip.png");
         this.bonusMode = true;
         this.cursorX = 0;
         this.introPhase = 2;
      } else if (this.introPhase == 2) {
         this.scrollBackground();
         this.updateScenery(false);
         if (this.updatePlayer(false)) {
            this.introPhase = 3;
            this.setScript(-50);
         }
      } else if (this.introPhase == 3) {
         this.scrollBackground();
         if (this.arrowDownTimer != messageLabels.length - 1 && this.arrowDownTimer != messageLabels.length - 2) {
            this.updateScenery(false);
         } else {
            this.updateScenery(true);
         }

         try {
            this.updateEnemies();
         } catch (Exception e) {
            Exception error = e;
            e.printStackTrace();
         }

         this.updateBullets();
         this.updateItems();
         this.updateEffects();
         this.updatePlayer(false);
         this.drawImage(this.bossSprite2, 88, 2, 33);
         this.drawImage(this.skipImage, 174, 149, 10);
         if (this.arrowDownTimer == 0) {
            int index = 0;
            // eight direction sprites around the player
            this.drawImage(this.animSprites[0], this.player.x, this.player.y - 25 - 3, 48);
            this.drawImage(this.animSprites[1], this.player.x + 30 + 3, this.player.y, 48);
            this.drawImage(this.animSprites[2], this.player.x, this.player.y + 25 + 3, 48);
            this.drawImage(this.animSprites[3], this.player.x - 30 - 3, this.player.y, 48);
            this.drawImage(this.animSprites[4], this.player.x + 30, this.player.y - 25, 48);
            this.drawImage(this.animSprites[5], this.player.x + 30, this.player.y + 25, 48);
            this.drawImage(this.animSprites[6], this.player.x - 30, this.player.y + 25, 48);
            this.drawImage(this.animSprites[7], this.player.x - 30, this.player.y - 25, 48);
         } else if (this.arrowDownTimer == 1) {
            this.flags[1] = (byte)(this.arrowUpTimer++ / 10 % 3);
         } else if (this.arrowDownTimer == 2) {
            this.flags[2] = (byte)(this.arrowUpTimer++ / 10 % 3);
         } else if (this.arrowDownTimer == 3) {
            this.flags[3] = (byte)(this.arrowUpTimer++ / 30 % 3);
         } else if (this.arrowDownTimer == 4) {
            if (this.arrowUpTimer++ % 60 == 0) {
               this.spawnDemoEnemy((byte)10);
            }
         } else if (this.arrowDownTimer == 5) {
            if (this.arrowUpTimer++ % 110 == 0) {
               this.spawnDemoEnemy((byte)11);
            }
         } else if (this.arrowDownTimer == 6) {
            if (this.arrowUpTimer++ % 60 == 0) {
               this.spawnDemoEnemy((byte)12);
               this.bossDefeated = false;
            }
         } else if (this.arrowDownTimer == 7) {
            if (this.arrowUpTimer++ % 50 == 0) {
               this.attackStep = 1;
               this.resetSpecial();
               this.setSpecialType((byte)20);
               this.startSpecial();
               this.bobOffset = -15;
            }
         } else if (this.arrowDownTimer == 8) {
            if (this.arrowUpTimer++ % 50 == 0) {
               this.attackStep = 2;
               this.resetSpecial();
               this.setSpecialType((byte)21);
               this.startSpecial();
               this.bobOffset = -15;
            }
         } else if (this.arrowDownTimer == 9 && this.arrowUpTimer++ % 50 == 0) {
            this.attackStep = 3;
            this.resetSpecial();
            this.setSpecialType((byte)22);
            this.startSpecial();
            this.bobOffset = -15;
         }

         this.comboCount += this.lootTable[this.fuel][1];
         if (this.fuel < this.lootTable.length - 1 && this.comboCount >= this.lootTable[this.fuel + 1][0]) {
            ++this.fuel;
         }

         graphics.setClip(0, 0, 176, 204);
         graphics.setColor(0xFFFFFF);
         graphics.drawString(messageLabels[this.arrowDownTimer], 88, 18, 17);
         if (this.frameCounter % 2L == 0L) {
            this.drawRegion(this.frameSprite, 15, 23, 0, 2, 3, 5, 5);
            this.drawRegion(this.frameSprite, 161, 23, 4, 2, 3, 5, 3);
         }

         this.drawOverlay();
         boolean changed = false;
         if (this.isKeyPressed(16)) {
            changed = true;
            int previous;
            if (this.arrowDownTimer == 0) {
               previous = messageLabels.length - 1;
            } else {
               previous = this.arrowDownTimer - 1;
            }

            this.arrowDownTimer = previous;
         } else if (this.isKeyPressed(64)) {
            changed = true;
            this.arrowDownTimer = ++this.arrowDownTimer % messageLabels.length;
         } else if (this.isKeyPressed(2048) && this.introPhase > 0) {
            this.bonusMode = false;
            this.skipImage = null;
            this.animSprites = null;
            this.bossSprite2 = null;
            this.frameSprite = null;
            this.resetObjects();
            this.releaseResources((byte)4);
            this.loadResources((byte)11);
            this.setState((byte)11);
            return;
         }

         if (changed) {
            this.cooldown = 0;
            this.arrowUpTimer = 0;
            this.setScript(-50 - this.arrowDownTimer);
            if (this.arrowDownTimer == 0) {
               this.setPlayerPosition(88, 102);
            } else {
               this.setPlayerPosition(44, 102);
            }

            switch(this.arrowDownTimer) {
            case 0:
               this.setPlayerMode(false, false, false);
               this.flags[0] = 0;
               break;
            case 1:
               this.setPlayerMode(false, true, false);
               this.spawnDemoEnemy((byte)0);
               this.flags[0] = 0;
               break;
            case 2:
               this.setPlayerMode(false, true, false);
               this.spawnDemoEnemy((byte)1);
               this.flags[0] = 1;
               break;
            case 3:
               this.setPlayerMode(false, true, false);
               this.spawnDemoEnemy((byte)2);
               this.flags[0] = 2;
               break;
            case 4:
               this.setPlayerMode(false, true, false);
               this.flags[0] = 0;
               break;
            case 5:
               this.setPlayerMode(false, true, false);
               this.flags[0] = 1;
               break;
            case 6:
               this.setPlayerMode(false, true, false);
               this.flags[0] = 2;
               break;
            case 7:
               this.setPlayerMode(false, true, false);
               this.flags[0] = 0;
               break;
            case 8:
               this.setPlayerMode(false, true, false);
               this.spawnDemoEnemy((byte)21);
               this.flags[0] = 0;
               break;
            case 9:
               this.setPlayerMode(false, true, false);
               this.spawnDemoEnemy((byte)22);
               this.flags[0] = 0;
            }

            this.refreshPlayer();
         }
      }

   }

   private void updateMenuSelect() {
      graphics.setClip(0, 0, 176, 204);
      graphics.setColor(65576);
      graphics.fillRect(0, 0, 176, 204);
      this.drawMenuBackground();
      this.drawImage(this.iconCacheB, 73, 97, 18);

      for(int i = 0; i < 5; ++i) {
         if (i < this.choiceIndex + 1) {
            this.drawRegion(this.optionImage, 100 + i * 5 - 10, 97, 20, 0, 3, 9, 48);
         } else {
            this.drawRegion(this.optionImage, 100 + i * 5 - 10, 97, 24, 0, 3, 9, 48);
         }
      }

      this.drawRegion(this.optionImage, 80, 97, 0, 0, 3, 9, 48);
      this.drawRegion(this.optionImage, 120, 97, 4, 0, 3, 9, 48);
      if (this.isKeyPressed(16)) {
         this.choiceIndex = this.choiceIndex == 0 ? 4 : this.choiceIndex - 1;
      }

      if (this.isKeyPressed(64)) {
         this.choiceIndex = ++this.choiceIndex % 5;
      }

      if (this.isKeyPressed(32)) {
         this.optionImage = null;
         this.iconCacheB = null;
         this.confirmPressed = true;
         this.resetObjects();
         this.saveSettings();
         this.releaseResources((byte)2);
         this.setState((byte)20);
      }

      if (this.isKeyPressed(4096)) {
         this.optionImage = null;
         this.iconCacheB = null;
         this.setState((byte)2);
      }

   }

   private void drawHud() {
      int index = 0;
      int height = this.bannerImage.getHeight();
      // slide the top banner away while the player is near the top edge
      if (this.getPlayerY() < 40) {
         this.bannerDir = 1;
      } else if (this.bannerDir == 0 && this.bannerY == -height) {
         this.bannerDir = 2;
      }

      switch(this.bannerDir) {
      case 1:
         this.bannerY -= 4;
         if (this.bannerY <= -height) {
            this.bannerY = -height;
            this.bannerDir = 0;
         }
         break;
      case 2:
         this.bannerY += 4;
         if (this.bannerY >= 5) {
            this.bannerY = 5;
            this.bannerDir = 0;
         }
      }

      if (this.scrollX == 2 || this.scrollX == 12) {
         if (this.getPlayerY() > 180) {
            this.barDir = 1;
         } else if (this.barDir == 0 && this.barY == 205) {
            this.barDir = 2;
         }

         if (this.barDir == 1) {
            this.barY += 2;
            if (this.barY >= 205) {
               this.barY = 205;
               this.barDir = 0;
            }
         } else if (this.barDir == 2) {
            this.barY -= 2;
            if (this.barY <= this.bannerBaseY) {
               this.barY = this.bannerBaseY;
               this.barDir = 0;
            }
         }

         graphics.setClip(0, 0, 176, 204);
         graphics.setColor(0, 0, 0);
         graphics.fillRect(6, this.barY - 1, 164, 5);
         graphics.setColor(132, 120, 49);
         graphics.drawRect(6, this.barY - 1, 163, 4);
         graphics.setColor(255, 253, 70);
         int fill = 0;
         int progress = 160 * this.curHp / this.bonusMultiplier;
         this.drawImage(this.gaugeImage, 7 + progress, this.barY + 3, 40);
      }

      this.drawImage(this.bannerImage, 1, this.bannerY, 5);
      this.drawImage(this.bannerShadow, 3, this.bannerY - 4, 5);
      drawHealthBar(32, 13 + this.bannerY, this.bestScore, this.player.hp, 56);
      drawEnergyBar(56, 19 + this.bannerY, 90, this.barValue, 54);
      if (this.frameCounter % 3L == 0L) {
         graphics.setClip(0, 0, 176, 204);
         graphics.setColor(0xFFFFFF);
         switch(this.getSpecialCount()) {
         case 1:
            graphics.drawRect(56, 18 + this.bannerY, 18, 4);
            break;
         case 2:
            graphics.drawRect(56, 18 + this.bannerY, 18, 4);
            graphics.drawRect(74, 18 + this.bannerY, 18, 4);
            break;
         case 3:
            graphics.drawRect(56, 18 + this.bannerY, 18, 4);
            graphics.drawRect(74, 18 + this.bannerY, 18, 4);
            graphics.drawRect(92, 18 + this.bannerY, 18, 4);
         }
      }

      this.drawImage(this.arrowSprite, 125, 3, 5);
      this.drawNumber(this.cameraY2, 174, 20);
      if (this.scrollX == 3) {
         int left = 176 - this.coinSprite.getWidth() >> 1;
         if (this.scrollLimit > 190) {
            --this.scrollLimit;
         } else {
            this.scrollLimit = 190;
         }

         this.drawImage(this.coinSprite, left, this.scrollLimit, 5);
         drawHealthBar(left + 24, this.scrollLimit + 5, this.lives, this.boss.hp, 119);
      }

   }

   private static void drawBorderRect(int[] colors, int fillColor, int x, int y, int width, int height) {
      int border = colors.length;
      graphics.setClip(0, 0, 176, 204);

      for(int i = 0; i < border; ++i) {
         graphics.setColor(colors[i]);
         graphics.drawRect(x + i, y + i, width - 2 * i, height - 2 * i);
      }

      graphics.setColor(fillColor);
      graphics.fillRect(x + border, y + border, width - 2 * border + 1, height - 2 * border + 1);
   }

   private static void drawHealthBar(int x, int y, int max, int value, int width) {
      graphics.setClip(0, 0, 176, 204);
      if (value >= 0) {
         if (value > max) {
            value = max;
         }

         // 10-bit fixed-point fraction of the full bar width
         int length = (value << 10) / max * width >> 10;
         graphics.setColor(0xFD0101);
         graphics.drawLine(x, y, x + length, y);
         graphics.setColor(0xFF7019);
         graphics.drawLine(x, y + 1, x + length, y + 1);
         graphics.setColor(0x980404);
         graphics.drawLine(x, y + 2, x + length, y + 2);
      }

   }

   private static void drawEnergyBar(int x, int y, int max, int value, int width) {
      graphics.setClip(0, 0, 176, 204);
      if (value > 0) {
         if (value > max) {
            value = max;
         }

         int length = (value << 10) / max * width >> 10;
         graphics.setColor(0x27AA00);
         graphics.drawLine(x, y, x + length, y);
         graphics.setColor(0x38E504);
         graphics.drawLine(x, y + 1, x + length, y + 1);
         graphics.setColor(0x1B7600);
         graphics.drawLine(x, y + 2, x + length, y + 2);
      }

   }

   public final void paint(Graphics g) {
      if (!this.firstFrame && g != null) {
         if (!paused3) {
            return;
         }

         graphics = g;
         if (soundOn) {
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(986895);
            graphics.fillRect(0, 0, 176, 204);
            graphics.setColor(253, 229, 189);
            graphics.drawString("\u63095\u952e\u8fd4\u56de\u6e38\u620f", 88, 102, 17);
            return;
         }

         this.clearScreen(0);
         switch(this.phase) {
         case 0:
            this.updateLogo();
            break;
         case 1:
            this.updateFlashScreen();
            break;
         case 2:
            this.drawMainMenu();
            break;
         case 3:
            this.updateStageSelect();
            break;
         case 4:
            if (this.introDone) {
               this.updatePauseMenu();
            } else {
               this.updateGameplay();
            }

            if (this.hardMode) {
            }
            break;
         case 5:
            this.updateSettings();
            break;
         case 6:
            this.drawHighScore();
            break;
         case 7:
            this.updateSplash();
            break;
         case 8:
         case 13:
         case 14:
         case 17:
         case 18:
         default:
            break;
         case 9:
            this.updateTitleFade();
            break;
         case 10:
            this.drawTitleScreen();
            break;
         case 11:
            this.updateDialog();
            break;
         case 12:
            this.updateOptionMenu();
            break;
         case 15:
            this.updateMenuSelect();
            break;
         case 16:
            this.drawHelpScreen();
            break;
         case 19:
            this.updateSubScreen();
            break;
         case 20:
            this.updateStoryScene();
            break;
         case 21:
            this.drawMessageScreen();
         }

         if (this.cheat) {
            if (this.clearMemBox) {
               graphics.setClip(0, 0, 176, 204);
               graphics.setColor(0xFFFFFF);
               graphics.fillRect(0, 0, 70, 45);
            }

            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(0xFF0000);
            graphics.drawString("all=: " + Runtime.getRuntime().totalMemory() / 1024L, 2, 2, 0);
            graphics.drawString("use=: " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024L, 2, 22, 0);
         }
      }

   }

   public final void run() {
      while(!this.paused2) {
         Thread.yield();
         if (this.phase == 4) {
            if (this.phase == 4 && (this.scrollX == 2 || this.scrollX == 3)) {
               this.idleDelay = (int)this.difficultyDelays[this.difficultyIndex];
            } else {
               this.idleDelay = 30;
            }
         } else if (this.phase == 0) {
            this.idleDelay = this.logoDelay;
         } else {
            this.idleDelay = 0;
         }

         try {
            Thread.sleep((long)this.idleDelay);
         } catch (Exception e) {
         }

         ++this.frameCounter;

         try {
            this.updateKeys();
            this.tick();
            this.flushScreen();
         } catch (Exception e) {
         }

         if (!soundOn) {
            if (this.frameSkip == 0) {
               this.frameSkip = 1;
               continue;
            }

            if (this.acceptInput && this.flipX) {
               this.playMusic(this.lastButton);
               this.acceptInput = false;
            }
         }
      }

      Wingdragon.instance.destroyApp(true);
   }

   private void setBoundsHome() {
      this.mapBoundsA = new short[][]{{0, 8, 0, 0, 0, 0, 8, 208}};
      this.backgroundLayers = new short[][]{{0, 0, 0, -1, 0}};
   }

   private void setBoundsFull() {
      this.mapBoundsA = new short[][]{{0, 176, 0, 0, 0, 0, 176, 208}};
      this.backgroundLayers = new short[][]{{0, 0, 0, -1, 0}};
   }

   private void updateFlashScreen() {
      this.introPhase = 60;
      int width = this.bossSprite.getWidth();
      int height = this.bossSprite.getHeight();
      graphics.setClip(0, 0, 176, 204);
      graphics.setColor(65576);
      graphics.fillRect(0, 0, 176, 204);
      int x = 176 - width >> 1;
      switch (this.introPhase) {
      case 0:
         if (++this.arrowDownTimer > 3) {
            this.introPhase = 10;
            this.arrowDownTimer = 0;
         }
         break;
      case 10:
         ++this.bossHealth;
         if (this.bossHealth == 2) {
            graphics.setClip(0, 0, 176, 204);
            this.clearScreen(0xFFFFFF);
         }
         if (this.bossHealth >= 5) {
            this.introPhase = 20;
         }
         break;
      case 20:
         if (this.frameCounter % 2L == 0L) {
            this.alphaLevel += 10;
            if (this.alphaLevel > 255) {
               this.alphaLevel = 255;
               this.introPhase = 30;
            }
         }
         this.drawImage(this.bossHeadSprite, 0, 0, 5);
         break;
      case 30:
         this.drawImage(this.bossHeadSprite, 0, 0, 5);
         if (++this.arrowDownTimer > 10) {
            this.introPhase = 35;
            this.arrowDownTimer = 1;
         }
         break;
      case 35:
         this.drawImage(this.bossHeadSprite, 0, 0, 5);
         graphics.setClip(0, 0, 176, 204);
         graphics.setColor(11796480);
         graphics.fillRect(88 - this.arrowDownTimer, (height >> 1) + 120, this.arrowDownTimer << 1, 2);
         this.arrowDownTimer += 10;
         if (this.arrowDownTimer >= width >> 1) {
            this.introPhase = 40;
            this.arrowDownTimer = height >> 1;
         }
         break;
      case 40:
         this.drawImage(this.bossHeadSprite, 0, 0, 5);
         graphics.setClip(x, 120 + this.arrowDownTimer, width, this.arrowUpTimer << 1);
         graphics.drawImage(this.bossSprite, x, 120, 20);
         graphics.setClip(0, 0, 176, 204);
         graphics.setColor(11796480);
         graphics.fillRect(x, 120 + this.arrowDownTimer, width, 2);
         graphics.fillRect(x, 120 + this.arrowDownTimer + (this.arrowUpTimer << 1), width, 2);
         this.arrowDownTimer--;
         this.arrowUpTimer++;
         if (this.arrowDownTimer < 0) {
            this.introPhase = 50;
            this.arrowDownTimer = 0;
            this.arrowUpTimer = 0;
         }
         break;
      case 50:
         this.clearScreen(0);
         this.introPhase = 60;
         break;
      case 60:
         this.drawImage(this.bossHeadSprite, 0, 0, 5);
         this.drawImage(this.bossSprite, x, 120, 5);
         if (this.frameCounter % 15L == 0L) {
            this.blinkFlag = !this.blinkFlag;
         }
         if (this.blinkFlag) {
            this.drawImage(this.glowOverlay, 88, 194, 40);
         }
         break;
      }
      if (this.introPhase < 60) {
         if (this.anyKeyPressed()) {
            this.introPhase = 60;
            if (this.musicState != 2) {
               return;
            }
         }
      } else if (this.isKeyHeld(32) || this.isKeyHeld(262144)) {
         this.frameImages[0] = null;
         this.frameImages[0] = loadImage("/img/diwen1.png");
         this.releaseResources((byte)1);
         this.loadResources((byte)14);
         this.setState((byte)2);
         this.requestMusic((byte)0);
         if (this.bonusFlag > 0) {
            this.mainMenuCursor = 0;
         }
      }
   }

   private static final String[] messageLabels;

}
