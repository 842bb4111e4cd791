/*
 * Base MIDlet that reads the packed game header, creates the canvas and its loop thread, and
 * offers helpers and hooks to game subclasses. startApp copies the header into Game's static
 * fields before building GameCanvas, whose constructor sizes itself from Game.screenWidth and
 * screenHeight. A pause followed by startApp resumes the existing canvas instead of reloading.
 * destroyApp only raises the exit flag that the canvas loop polls. The hooks do nothing here
 * unless a subclass overrides them; the loop calls getInitialState, onEnter, onExit and both
 * drawScene overloads.
 */
package game.core;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Base MIDlet class that wires the game data, canvas and input handling together.
 */
public abstract class GameMidlet extends MIDlet {
    /**
     * The lines of the info menu.
     */
    String[] credits = {"--------------------\n", "CREDITS:\n", "(C)2005 Example Studios\n", "Game Powered By the [Sample Engine]\n", "- Engine Design:               John Doe\n", "- Engine Programming:          John Doe\n", "- Engine Presentation Design:  Jane Roe\n", "--------------------\n"};
    GameCanvas canvas;
    Display display;
    Thread thread;
    /**
     * Tells startApp to resume the running canvas instead of reading the header again.
     */
    boolean paused = false;
    /**
     * Shared counter for the helper loops below; each helper resets it to 0 before use.
     */
    int loopIndex;

    /**
     * Load the .a2s data file and start the engine, or resume the canvas after a pause.
     */
    public void startApp() {
        Game.midlet = this;
        if (!this.paused) {
            try {
                InputStream resourceAsStream = getClass().getResourceAsStream("/data/game.a2s");
                // The fields are read in a fixed order, one byte each except the two sizes, so
                // reading one out of order would shift every later field.
                Game.frameRate = (byte) resourceAsStream.read();
                Game.objectCount = (byte) resourceAsStream.read();
                Game.itemCount = (byte) resourceAsStream.read();
                Game.levelCount = (byte) resourceAsStream.read();
                Game.spriteCount = (byte) resourceAsStream.read();
                Game.soundCount = (byte) resourceAsStream.read();
                Game.headerFlags[0] = (byte) resourceAsStream.read();
                Game.headerFlags[1] = (byte) resourceAsStream.read();
                Game.headerFlags[2] = (byte) resourceAsStream.read();
                Game.headerFlags[3] = (byte) resourceAsStream.read();
                // Sizes are stored as two unsigned bytes, high byte first
                short widthHigh = (byte) resourceAsStream.read();
                short widthLow = (byte) resourceAsStream.read();
                if (widthHigh < 0) {
                    widthHigh += 256;
                }
                if (widthLow < 0) {
                    widthLow += 256;
                }
                Game.screenWidth = (short) ((widthHigh << 8) + widthLow);
                short heightHigh = (byte) resourceAsStream.read();
                short heightLow = (byte) resourceAsStream.read();
                if (heightHigh < 0) {
                    heightHigh += 256;
                }
                if (heightLow < 0) {
                    heightLow += 256;
                }
                Game.screenHeight = (short) ((heightHigh << 8) + heightLow);
                Game.halfWidth = (short) (Game.screenWidth >> 1);
                Game.halfHeight = (short) (Game.screenHeight >> 1);
                Game.musicId = (byte) resourceAsStream.read();
                Game.soundVolume = (byte) resourceAsStream.read();
                Game.gravity = (byte) resourceAsStream.read();
                Game.maxHealth = (byte) resourceAsStream.read();
                Game.spawnLimit = (byte) resourceAsStream.read();
                Game.difficulty = (byte) resourceAsStream.read();
                Game.mode = (byte) resourceAsStream.read();
                Game.unitSize = (byte) resourceAsStream.read();
                Game.cameraZoom = (byte) resourceAsStream.read();
                Game.maxLevel = (byte) resourceAsStream.read();
                resourceAsStream.close();
            } catch (Exception unused) {
            }
            // Any nonzero first flag byte turns on debug mode.
            if (Game.headerFlags[0] != 0) {
                Game.debugMode = true;
            }
            this.display = Display.getDisplay(this);
            this.canvas = new GameCanvas(this.display);
            this.display.setCurrent(this.canvas);
            this.canvas.setMidlet(this);
            // setMidlet comes before start, because the loop calls notifyDestroyed on the midlet
            // when it exits.
            this.thread = new Thread(this.canvas);
            this.canvas.setThread(this.thread);
            this.thread.setPriority(Thread.MAX_PRIORITY);
            this.thread.start();
        } else {
            this.canvas.resumeGame();
            this.paused = false;
        }
    }

    public void pauseApp() {
        this.canvas.pauseGame();
        this.paused = true;
    }

    /**
     * Only requests exit; the loop thread clears the display and calls notifyDestroyed itself.
     */
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        Game.exitRequested = true;
    }

    /**
     * Clears the first 16 entries, so Game.keyStates must hold at least 16.
     */
    public void clearKeys() {
        this.loopIndex = 0;
        while (this.loopIndex < 16) {
            Game.keyStates[this.loopIndex] = false;
            this.loopIndex++;
        }
    }

    /**
     * keyIndex must be a valid index into Game.keyStates.
     */
    public void pressKey(int keyIndex) {
        Game.keyStates[keyIndex] = true;
    }

    public void releaseKey(int keyIndex) {
        Game.keyStates[keyIndex] = false;
    }

    public boolean isKeyDown(int keyIndex) {
        return Game.keyStates[keyIndex];
    }

    /**
     * Spawns a new object through the entity list.
     */
    public void spawnObject(int kind, int frame, int x, int y, int angle, int speed) {
        // Arguments are narrowed without a range check. frame is cast to byte, so values outside
        // -128..127 wrap, while x is kept as a short.
        Game.entities.spawn((byte) kind, (byte) frame, (short) x, (short) y, (byte) angle, (byte) speed, Game.entities.objects[0]);
    }

    /**
     * Scans only the first Game.objectCount objects and Game.itemCount items from the header and
     * sets active to 0 where kind matches.
     */
    public void deactivateByKind(int kind) {
        this.loopIndex = 0;
        while (this.loopIndex < Game.objectCount) {
            if (Game.entities.objects[this.loopIndex].kind == kind) {
                Game.entities.objects[this.loopIndex].active = 0;
            }
            this.loopIndex++;
        }
        this.loopIndex = 0;
        while (this.loopIndex < Game.itemCount) {
            if (Game.entities.items[this.loopIndex].kind == kind) {
                Game.entities.items[this.loopIndex].active = 0;
            }
            this.loopIndex++;
        }
    }

    /**
     * Same scan as deactivateByKind without the kind test.
     */
    public void deactivateAll() {
        this.loopIndex = 0;
        while (this.loopIndex < Game.objectCount) {
            Game.entities.objects[this.loopIndex].active = 0;
            this.loopIndex++;
        }
        this.loopIndex = 0;
        while (this.loopIndex < Game.itemCount) {
            Game.entities.items[this.loopIndex].active = 0;
            this.loopIndex++;
        }
    }

    public void deactivateItems() {
        this.loopIndex = 0;
        while (this.loopIndex < Game.itemCount) {
            Game.entities.items[this.loopIndex].active = 0;
            this.loopIndex++;
        }
    }

    /**
     * Needs the canvas, so it works only after startApp has run.
     */
    public void changeScreen(int screenType) {
        this.canvas.uiManager.open(screenType);
    }

    public int getMenuChoice() {
        return Game.menuChoice;
    }

    /**
     * A value n of 1 or more calls onExit n updates later and returns to the title one update
     * after that. 0 skips onExit and returns at once, and a negative value disables the timer.
     */
    public void setTimer(int ticks) {
        Game.timer = ticks;
    }

    public int getLevel() {
        return Game.level;
    }

    /**
     * The loop acts on this only while no menu is open, and then asks getInitialState what to do.
     */
    public void requestNextState() {
        Game.nextStateRequested = true;
    }

    /**
     * Returning -1 keeps the current screen and calls onEnter; an override that returns any other
     * value makes the loop load a level and enter the scene.
     */
    public int getInitialState() {
        return -1;
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    /**
     * Called by paint in the scene state, after the plain drawScene, with the first entity slot.
     */
    public void drawScene(Graphics g, Player player) {
    }

    public void onEnterCell(int col, int row) {
    }

    public void onSpawn(Player entity) {
    }

    public void onEntityTick(Player entity) {
    }

    public void onMove(Player player, int direction) {
    }

    public void onPlayerTick(Player player) {
    }

    public void onFire(Player player) {
    }

    public void onCollide(Player player, Player other) {
    }

    public void onDeath(Player player) {
    }

    public void onInteract(Player player, Player item) {
    }

    public void onDestroy(Player entity) {
    }

    public boolean isEnabled(int kind) {
        return true;
    }

    /**
     * Called by paint in the scene state before the entity overload; it draws through
     * SceneRenderer.
     */
    public void drawScene(Graphics g) {
        SceneRenderer.draw(g);
    }

    public void drawEntity(Player entity, Graphics g) {
    }
}
