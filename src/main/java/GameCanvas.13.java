import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

	static Graphics graphics;

	private long frameCounter = 0;

	private boolean blinkFlag;

	private byte[] flags = new byte[4];

	private Actor2 player;

	private long lastTick;

	private short[][] bonusTable = new short[5][3];

	private short[][] mapBoundsA;

	private short[][] backgroundLayers;

	private short[][] lootTable;

	private int lastAction = -1;

	private int mode2 = 4;

	private short bonusMultiplier;

	private short[] frameTable2;

	private int waveIndex;

	private short curHp;

	private int cameraX2;

	private int cameraY2;

	private Image itemShowImage;

	private Image fontImage;

	private Image buttonSprite;

	private Image hillImage;

	private Image cursorSprite;

	private Image bannerImage;

	private Image portraitImage;

	private Image arrowSprite;

	private Image gaugeImage;

	private Image effectIcons;

	private Image heartSprite;

	private Image comboImageTmp;

	private Image imgMenuBg;

	private Image bombImage;

	private Image bannerShadow;

	private Image doorSpriteGameOver;

	private Image bgImageMenu4;

	private Image flagSprite;

	private Image doorSprite;

	private Image keySprite;

	private Image coinSprite;

	private Image chestSprite;

	private Image bombSprite;

	private Image dragonIconImage;

	private Image[] frameImages;

	private Image bgImage2;

	private Image dragonImage;

	private Image dragonHitImage;

	private Image panelImage;

	private Image birdRightImage;

	private Image boomBgImage;

	private Image bigOrbImage;

	private Image boneImage;

	private Image batImage;

	private Image bridgeSprite;

	private Image bulletImageD;

	private Image dirtSprite;

	private Image boneBowImage;

	private Image enemyImageB;

	private Image enemyImageC;

	private Image enemyImageD;

	private Image cactusSprite;

	private Image fireImage;

	private Image cloudSprite;

	private Image comboImageB;

	private Image destImage;

	private Image destImage2;

	private Image boss2Image;

	private Image boss4Image1;

	private Image boss4Image2;

	private Image boss5Image;

	private Image boss6Image;

	private Image boss7Image;

	private Image coinStackSprite;

	private Image barrelSprite;

	private Image crateSprite;

	private Image boomBrokenImage;

	private Image boss2Laser1Image;

	private Image boss2Laser2Image;

	private Image boss2Laser3Image;

	private Image boss4AxeImage;

	private Image boss6HookImage;

	private Image imgIconA;

	private Image dragonFire0Image;

	private Image dragonFire1Image;

	private Image dragonFire2Image;

	private Image fireImage2;

	private Image dragonIceImage;

	private Image iceImage2;

	private Image dragonIceBrokenImage;

	private Image dragonMissileImage;

	private Image frameImage2;

	private Image dragonPowerFireImage;

	private Image icePowerImage;

	private Image dragonBullet6Image;

	private Image magicFire1Image;

	private Image imgTileB;

	private Image imgTileC;

	private Image birdSprite;

	private Image fishSprite;

	private Image imgOrbC;

	private Image frogSprite;

	private Image ghostSprite;

	private Image imgOrbF;

	private Image imgTileBSpare;

	private Image imgGlow;

	private Image dragonBackImage;

	private Image imgOptionIconsText;

	private int bossHealth;

	private Image logo1Image;

	private Image logo3Image;

	private Image menuImage;

	private Image bossLegSprite;

	private Image backImage;

	private Image imgSelectBar;

	private Image digitSprite;

	private Image arrowHead2Image;

	private Image arrowHeadImage;

	private Image extraImage;

	private int alphaLevel;

	private int mainMenuCursor;

	private byte[] mainMenuItems = new byte[4];

	private byte[][] actionData;

	private SpriteList activeSprites = new SpriteList((byte) 1, 300);

	private byte[][] dragonBulletData;

	private byte[][] tileMap;

	private Actor2 boss;

	private byte dropState;

	private int scrollLimit;

	private int bannerY;

	private int bannerDir;

	private TextRenderer textRenderer = new TextRenderer((byte) 1, font);

	private int bossHeight;

	private boolean canRetry;

	private boolean confirmPressed;

	private boolean bonusMode;

	private final int bannerBaseY;

	private int barY;

	private int idleDelay;

	private Image imgToggle;

	private Image optionImage;

	private Image iconCacheA;

	private Image pressAnyKeyImage;

	private Image skipImage;

	private Image wayImage;

	public static boolean soundOn;

	private void readMonsterBullets(String path) {
		try {
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
			actionData = new byte[stream.readByte()][];

			for (int i = 0; i < actionData.length; i++) {
				Vector vector = new Vector();
				byte readByte;
				// each record ends with the byte 127
				while ((readByte = stream.readByte()) != 127) {
					vector.addElement(new Byte(readByte));
				}
				actionData[i] = new byte[vector.size()];

				for (int j = 0; j < actionData[i].length; j++) {
					Byte value = (Byte) vector.elementAt(j);
					actionData[i][j] = value.byteValue();
				}
			}
			stream.close();
		} catch (Exception ex) {
			Exception error = ex;
			ex.printStackTrace();
			return;
		}
	}

	private void readDragonBullets(String path) {
		try {
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
			dragonBulletData = new byte[stream.readByte()][];

			for (int i = 0; i < dragonBulletData.length; i++) {
				Vector vector = new Vector();
				byte readByte;
				// each record ends with the byte 127
				while ((readByte = stream.readByte()) != 127) {
					vector.addElement(new Byte(readByte));
				}
				dragonBulletData[i] = new byte[vector.size()];

				for (int j = 0; j < dragonBulletData[i].length; j++) {
					Byte value = (Byte) vector.elementAt(j);
					dragonBulletData[i][j] = value.byteValue();
				}
			}
			stream.close();
		} catch (Exception ex) {
			Exception error = ex;
			ex.printStackTrace();
			return;
		}
	}

	private void readTracks(String path) {
		try {
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
			tileMap = new byte[stream.readByte()][];

			for (int i = 0; i < tileMap.length; i++) {
				Vector vector = new Vector();
				byte readByte;
				// each record ends with the byte 127
				while ((readByte = stream.readByte()) != 127) {
					vector.addElement(new Byte(readByte));
				}
				tileMap[i] = new byte[vector.size()];

				for (int j = 0; j < tileMap[i].length; j++) {
					Byte value = (Byte) vector.elementAt(j);
					tileMap[i][j] = value.byteValue();
				}
			}
			stream.close();
		} catch (Exception ex) {
			Exception error = ex;
			ex.printStackTrace();
			return;
		}
	}

	private void readStages(String path) {
		try {
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
			bonusMultiplier = stream.readShort();
			// seven shorts per entry
			frameTable2 = new short[stream.readShort() * 7];
			for (int i = 0; i < frameTable2.length; i++) {
				frameTable2[i] = stream.readShort();
			}
			stream.close();
		} catch (Exception ex) {
			Exception error = ex;
			ex.printStackTrace();
			return;
		}
	}

	private void resetGame() {
		lastAction = -1;
		bannerDir = 0;
		bannerY = 5;
		scrollLimit = 204;
		dropState = 0;
		blinkFlag = false;
		curHp = 0;
		waveIndex = 0;
	}

	private void loadNormalStage() {
		resetGame();
		readMonsterBullets(new StringBuffer().append("/dat/MonsterBullet").append(mode2).append(".dat").toString());
		readDragonBullets("/dat/DragonBullet.dat");
		readTracks(new StringBuffer().append("/dat/Track").append(mode2).append(".dat").toString());
		readStages(new StringBuffer().append("/dat/Stage").append(mode2).append(".dat").toString());

	}

	private void loadRetryStage() {
		resetGame();
		readMonsterBullets(new StringBuffer().append("/dat/MonsterBullet").append(mode2).append("r.dat").toString());
		readDragonBullets("/dat/DragonBullet.dat");
		readTracks(new StringBuffer().append("/dat/Track").append(mode2).append(".dat").toString());
		readStages(new StringBuffer().append("/dat/Stage").append(mode2).append("r.dat").toString());

	}

	private void loadPromotiveStage() {
		resetGame();
		readDragonBullets("/dat/DragonBullet.dat");
		switch (mode2) {
			case 1:
			case 2:
				readMonsterBullets("/dat/promotive_0_MonsterBullet.dat");
				readTracks("/dat/promotive_0_Track.dat");
				readStages("/dat/promotive_0_Stage.dat");

				break;
			case 4:
			case 5:
				readMonsterBullets("/dat/promotive_2_MonsterBullet.dat");
				readTracks("/dat/promotive_2_Track.dat");
				readStages("/dat/promotive_2_Stage.dat");

				break;
			case 6:
				readMonsterBullets("/dat/promotive_3_MonsterBullet.dat");
				readTracks("/dat/promotive_3_Track.dat");
				readStages("/dat/promotive_3_Stage.dat");
		}
	}

	private void loadSeparatorImages() {
		loadImage("/img/separator.png");
		extraImage = loadImage("/img/stage.png");
	}

	private void clearStageImage() {
		extraImage = null;
	}

	private Image loadOptionalImage(String name) {
		Image image = null;
		try {
			image = loadImage(new StringBuffer().append("/img").append(name).toString());
		} catch (Exception e) {
		}
		return image;
	}

	private void enterScreen(byte screen) {
		switch (screen) {
			case 0:
				frameCounter = 0;
				idleDelay = 100;
				break;
			case 1:
				alphaLevel = 0;
				setBoundsFull();
				hpBarState = 5;
				frameImages = new Image[1];
				frameImages[0] = loadImage("/img/diwen0.png");
				logo1Image = loadImage("/img/logo1.png");
				logo3Image = loadImage("/img/logo3.png");
				bossHealth = 0;
				hpBarState = 6;
				pressAnyKeyImage = loadImage("/img/pressanykey.png");
				break;
			case 2:
				setBoundsFull();
				frameImages = new Image[1];
				frameImages[0] = loadImage("/img/diwen1.png");
				hpBarState = 5;

				mainMenuCursor = 0;
				for (int i = 0; i < mainMenuItems.length; i++) {
					mainMenuItems[i] = (byte) i;
				}

				imgOptionIconsText = loadImage("/img/ziti2.png");
				arrowHead2Image = loadOptionalImage("/arrowhead2.png");
				arrowHeadImage = loadOptionalImage("/arrowhead.png");
				imgSelectBar = loadImage("/img/ui3.png");
				digitSprite = loadImage("/img/ui2.png");
				hpBarState = 6;
				menuImage = loadImage("/img/menu1.png");
				bossLegSprite = loadImage("/img/uikuang.png");
				backImage = loadImage("/img/back.png");
				doorSprite = loadImage("/img/loading.png");
				keySprite = loadImage("/img/number.png");
				hpBarState = 7;
				loadSeparatorImages();
				break;
			case 4:
				hpBarState = 5;
				if (bonusMode) {
					loadPromotiveStage();
				} else if (confirmPressed) {
					loadNormalStage();
				} else {
					loadRetryStage();
				}

				hpBarState = 6;
				wayImage = loadOptionalImage("/way.png");
				barY = bannerBaseY;
				placePlayer(30, 102);
				initLevelData();
				loadLevelTables();

				hpBarState = 7;
				skipImage = loadImage("/img/skip.png");
				bannerImage = loadImage("/img/txkuang.png");
				arrowSprite = loadImage("/img/score.png");
				keySprite = loadImage("/img/number.png");
				gaugeImage = loadImage("/img/hpkuang.png");

				itemShowImage = loadImage("/img/item_show.png");
				fontImage = loadImage("/img/ziti3.png");
				buttonSprite = loadImage("/img/powerdown.png");
				hillImage = loadImage("/img/powerup.png");
				cursorSprite = loadImage("/img/fenshu.png");
				effectIcons = loadImage("/img/item.png");
				heartSprite = loadImage("/img/selfire.png");
				comboImageTmp = loadImage("/img/selice.png");
				imgMenuBg = loadImage("/img/selframe.png");

				hpBarState = 8;
				loadDragonImages();
				loadDragonEffectImages();

				hpBarState = 9;
				imgIconA = loadImage("/img/monsterbullet.png");
				crateSprite = loadImage("/img/monster_death.png");
				boomBrokenImage = loadImage("/img/boom_broken.png");
				// preload monsters of the entries whose second value is below bonusMultiplier
				for (int i = 0; i < frameTable2.length && frameTable2[i + 1] < bonusMultiplier; i += 7) {
					loadMonsterImages(frameTable2[i]);
				}

				hpBarState = 10;
				loadBirdBackgrounds();
				loadStageTiles(mode2);
				loadEnemyData();
				break;

			case 5:
				imgToggle = loadImage("/img/text_on_off.png");
				optionImage = loadImage("/img/option.png");
				iconCacheA = loadImage("/img/optionstr.png");
				break;

			case 7:
				setBoundsFull();
				hpBarState = 5;
				frameImages = new Image[1];
				hpBarState = 6;
				loadSeparatorImages();
				break;
			case 9:
				hpBarState = 5;
				doorSpriteGameOver = loadImage("/img/gameover.png");
				optionImage = loadImage("/img/option.png");
				hpBarState = 6;
				bgImageMenu4 = loadImage("/img/menu4.png");
				break;
			case 13:
				doorSprite = loadImage("/img/loading.png");
				break;
			case 14:
				mainMenuCursor = 0;
				for (int i = 0; i < mainMenuItems.length; i++) {
					mainMenuItems[i] = (byte) i;
				}
				hpBarState = 5;
				imgOptionIconsText = loadImage("/img/ziti2.png");
				arrowHead2Image = loadOptionalImage("/arrowhead2.png");
				arrowHeadImage = loadOptionalImage("/arrowhead.png");
				imgSelectBar = loadImage("/img/ui3.png");
				digitSprite = loadImage("/img/ui2.png");
				hpBarState = 6;
				menuImage = loadImage("/img/menu1.png");
				bossLegSprite = loadImage("/img/uikuang.png");
				backImage = loadImage("/img/back.png");
				doorSprite = loadImage("/img/loading.png");
				keySprite = loadImage("/img/number.png");
				hpBarState = 7;
				loadSeparatorImages();
				break;
			case 10:
				flagSprite = loadImage("/img/theend.png");
				hpBarState = 5;
				frameImages = new Image[1];
				frameImages[0] = loadImage("/img/stage1_back.png");
				bombImage = loadImage("/img/bomb.png");
				hpBarState = 6;
				setBoundsHome();
				if (canRetry) {
					showDialog(-2, 140, 90);
				} else {
					showDialog(-3, 140, 90);
				}
				hpBarState = 7;
				showPanel(204, 102 + (102 - bossHeight >> 1));
				break;
			case 11:
				frameImages = new Image[1];
				hpBarState = 5;
				frameImages[0] = null;
				placePlayer(40, 70);
				hpBarState = 6;
				dragonImage = loadImage("/img/dragon.png");
				showDialog(-1, 140, 86);
				hpBarState = 7;
				showPanel(204, 102 + (102 - bossHeight >> 1));
				break;
			case 21:
				showDialog(2499, 140, 90);
				hpBarState = 5;
				showPanel(204, 102 + (102 - bossHeight >> 1));
				break;
		}
		System.gc();
	}

	private void loadBirdBackgrounds() {
		if (mode2 == 0 || mode2 == 1 || mode2 == 2 || mode2 == 6) {
			birdRightImage = loadImage("/img/bg_bird_right.png");
		}
		if (mode2 == 2 || mode2 == 3 || mode2 == 6) {
			bossCount = this.randomRange(20, 30);
			boomBgImage = loadImage("/img/bg_boom.png");
			bigOrbImage = loadImage("/img/bg_metor.png");
		}
	}

	private void loadDragonImages() {
		imgGlow = null;
		dragonImage = null;
		portraitImage = null;
		System.gc();
		switch (flags[0]) {
			case 0:
				portraitImage = loadImage("/img/tx_s1.png");
				dragonImage = loadImage("/img/dragon.png");
				imgGlow = loadImage("/img/dragon_back.png");

				return;
			case 1:
				portraitImage = loadImage("/img/tx_s2.png");
				dragonImage = loadImage("/img/dragon_blue.png");
				imgGlow = loadImage("/img/dragon_blue_back.png");

				return;
			case 2:
				portraitImage = loadImage("/img/tx_s3.png");
				dragonImage = loadImage("/img/dragon_green.png");
				imgGlow = loadImage("/img/dragon_green_back.png");
		}
	}

	private void loadDragonEffectImages() {
		bgImage2 = loadImage("/img/dragon_fire.png");
		imgTileBSpare = loadImage("/img/missile_bomb.png");
		dragonBackImage = loadImage("/img/dragon_back_hit.png");
		dragonHitImage = loadImage("/img/dragon_hit.png");
		panelImage = loadImage("/img/dragon_death.png");
		dragonFire0Image = loadImage("/img/dragon_fire0.png");
		dragonFire1Image = loadImage("/img/dragon_fire1.png");
		dragonFire2Image = loadImage("/img/dragon_fire2.png");
		fireImage2 = loadImage("/img/fire_2.png");
		dragonIceImage = loadImage("/img/dragon_ice.png");
		iceImage2 = loadImage("/img/ice_2.png");
		dragonIceBrokenImage = loadImage("/img/dragon_ice_broken.png");
		dragonMissileImage = loadImage("/img/dragon_missile.png");
		frameImage2 = loadImage("/img/frame_2.png");
		dragonPowerFireImage = loadImage("/img/dragon_power_fire.png");
		icePowerImage = loadImage("/img/ice_power.png");
		dragonBullet6Image = loadImage("/img/dragon_bullet_6.png");
		magicFire1Image = loadImage("/img/magic_fire1.png");
		imgTileB = loadImage("/img/magic_fire2.png");
		imgTileC = loadImage("/img/magic_fire3.png");
		birdSprite = loadImage("/img/magic_snow1.png");
		fishSprite = loadImage("/img/magic_snow2.png");
		imgOrbC = loadImage("/img/magic_snow3.png");
		frogSprite = loadImage("/img/magic_meteor1.png");
		ghostSprite = loadImage("/img/magic_meteor2.png");
		imgOrbF = loadImage("/img/magic_meteor3.png");
	}

	private void clearDragonEffectImages() {
		bgImage2 = null;
		imgTileBSpare = null;
		dragonBackImage = null;
		dragonHitImage = null;
		panelImage = null;
		dragonFire0Image = null;
		dragonFire1Image = null;
		dragonFire2Image = null;
		fireImage2 = null;
		dragonIceImage = null;
		iceImage2 = null;
		dragonIceBrokenImage = null;
		dragonMissileImage = null;
		frameImage2 = null;
		dragonPowerFireImage = null;
		icePowerImage = null;
		dragonBullet6Image = null;
		magicFire1Image = null;
		imgTileB = null;
		imgTileC = null;
		birdSprite = null;
		fishSprite = null;
		imgOrbC = null;
		frogSprite = null;
		ghostSprite = null;
		imgOrbF = null;
	}

	private void clearDragonBackImage() {
		logo3Image = null;
		clearDragonEffectImages();
	}

	private void leaveScreen(byte screen) {
		textRenderer.reset();
		switch (screen) {
			case 1:
				logo1Image = null;
				logo3Image = null;
				pressAnyKeyImage = null;
				break;
			case 7:
				lootTable = backgroundLayers = mapBoundsA = null;
				clearStageImage();
				frameImages = null;
				break;
			case 9:
				doorSpriteGameOver = null;
				optionImage = null;
				bgImageMenu4 = null;
				break;
			case 2:
				lootTable = backgroundLayers = mapBoundsA = null;
				frameImages = null;
				menuImage = bossLegSprite = null;
				backImage = null;
				imgSelectBar = null;
				digitSprite = null;
				arrowHead2Image = null;
				arrowHeadImage = null;
				imgOptionIconsText = null;
				clearStageImage();
				doorSprite = null;
				keySprite = null;

				break;
			case 4:
				releaseCaches(true, true, true, true, true, true, true);

				boss = player = null;

				break;
			case 11:
				lootTable = backgroundLayers = mapBoundsA = null;
				frameImages = null;
				dragonImage = null;
				player = null;
				break;
			case 10:
				flagSprite = null;
				bombImage = null;

				lootTable = backgroundLayers = mapBoundsA = null;
				activeSprites.clear();

				break;
			case 13:
				doorSprite = null;
				break;
		}
		System.gc();
	}

	private void loadStageBackgrounds() {
		loadImage("/img/stage_sky_1.png");

		if (bonusMode) {
			switch (mode2) {
				case 4:
				case 5:
					frameImages = new Image[2];

					frameImages[0] = loadImage("/img/stage1_back.png");
					frameImages[1] = loadImage("/img/stage_hill_1_2_4.png");

					break;
				case 6:
					frameImages = new Image[1];

					frameImages[0] = loadImage("/img/stage2_back.png");

					break;
			}
		} else {
			switch (mode2) {
				case 2:
				case 4:
					frameImages = new Image[3];

					frameImages[0] = loadImage("/img/stage_far_3_5.png");
					frameImages[2] = loadImage("/img/stage1_back.png");

					break;
				case 5:
					frameImages = new Image[5];

					frameImages[0] = loadImage("/img/stage6_wall.png");
					frameImages[1] = loadImage("/img/stage6_cove.png");
					frameImages[2] = loadImage("/img/stage6_floor.png");
					frameImages[3] = loadImage("/img/stage6.png");
					frameImages[4] = loadImage("/img/stage1_back.png");

					break;
				case 6:
					frameImages = new Image[11];

					frameImages[0] = loadImage("/img/stage7_boss.png");
					frameImages[1] = loadImage("/img/stage7_bridge.png");
					frameImages[2] = loadImage("/img/stage7_bridge2.png");
					frameImages[3] = loadImage("/img/stage7_pillar.png");
					frameImages[4] = loadImage("/img/stage7_roof.png");
					frameImages[5] = loadImage("/img/stage7_windows.png");
					frameImages[6] = loadImage("/img/stage7_windows2.png");
					frameImages[7] = loadImage("/img/stage_floor_4_7.png");
					frameImages[8] = loadImage("/img/stage7_bossroof.png");
					frameImages[9] = loadImage("/img/stage7_bossroof2.png");
					frameImages[10] = loadImage("/img/stage1_back.png");

					break;
			}
		}
	}

	private void loadBossImages(int bossId) {
		switch (bossId) {
			case 12:
				boss2Image = loadImage("/img/boss2.png");
				boss2Laser1Image = loadImage("/img/boss2_laser1.png");
				boss2Laser2Image = loadImage("/img/boss2_laser2.png");
				boss2Laser3Image = loadImage("/img/boss2_laser3.png");
				break;
			case 14:
				boss4Image1 = loadImage("/img/boss4_1.png");
				boss4Image2 = loadImage("/img/boss4_2.png");
				boss4AxeImage = loadImage("/img/boss4_axe.png");
				break;
			case 15:
				boss5Image = loadImage("/img/boss5.png");
				break;
			case 16:
				boss6Image = loadImage("/img/boss6.png");
				boss6HookImage = loadImage("/img/boss6_hook.png");
				break;
			case 17:
				boss7Image = loadImage("/img/boss7.png");
				break;
			default:
				break;
		}

		destImage = loadImage("/img/dest.png");
		destImage2 = loadImage("/img/dest.png");

		for (int i = 0; i < bonusTable.length; ++i) {
			initEnemySlot(bonusTable[i], (short) randomRange(0, 4));
		}
	}

	private void initEnemySlot(final short[] slot, final int kind) {
		slot[0] = (short) kind;
		slot[1] = (short) randomRange(10, 156);
		slot[2] = (short) randomRange(10, 184);
	}

	private void loadMonsterImages(int kind) {
		switch (kind) {
			case 0:
				if (boneImage == null) {
					boneImage = loadImage("/img/bone.png");
				}
				break;

			case 1:
				if (bridgeSprite == null) {
					bridgeSprite = loadImage("/img/firebird.png");
					bulletImageD = loadImage("/img/firebird_2.png");
					dirtSprite = loadImage("/img/firebird_3.png");
				}
				break;

			case 2:
				if (batImage == null) {
					batImage = loadImage("/img/bat.png");
				}
				break;

			case 3:
				if (boneBowImage == null) {
					boneBowImage = loadImage("/img/bonebow.png");
				}
				break;

			case 4:
				if (enemyImageB == null) {
					enemyImageB = loadImage("/img/fly.png");
					enemyImageC = loadImage("/img/fly.png");
				}
				break;

			case 5:
				if (enemyImageD == null) {
					enemyImageD = loadImage("/img/ice.png");
					cactusSprite = loadImage("/img/ice.png");
				}
				break;

			case 6:
				if (fireImage == null) {
					fireImage = loadImage("/img/fire.png");
					cloudSprite = loadImage("/img/fire_bullet.png");
					comboImageB = loadImage("/img/fire_bullethit.png");
				}
				break;

			case 9:
			case 10:
				if (coinStackSprite == null) {
					coinStackSprite = loadImage("/img/sting.png");
				}
				break;

			case 11:
				if (barrelSprite == null) {
					barrelSprite = loadImage("/img/stone.png");
				}
				break;
		}
	}

	static short[][] bossHitTable;
	static short[][] bossTableD;
	static short[][] bossTableE;
	static short[][] bossTable2;
	static short[][] bossTableH;

	public static boolean paused3 = false;
	int scrollY2;
	int contrast;
	int attackX;
	private int bossCount;
	static int hpBarState = 0;
	int fadeLevel;
}
