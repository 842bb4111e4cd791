/*
 * Runs the game loop and its drawing on a full-screen canvas. The constructor registers the canvas
 * in Game and centres a logical screen of Game.screenWidth by Game.screenHeight inside a larger
 * display. run() works on its own thread. It turns the held-key flags that keyPressed and
 * keyReleased set into one-update press edges, then updates either the title screen (state 0) or
 * the running scene (state 1), and finally requests a repaint and waits for it. paint() draws the
 * matching screen, or a loading bar while Game.loading is set, and marks the frame drawn so the
 * loop can advance. pauseGame and resumeGame stop and restart both loop and paint through the
 * stopped flag.
 */
package game.core;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

class GameCanvas extends FullCanvas implements Runnable {
    SceneManager sceneManager = new SceneManager();
    Hud hud = new Hud();
    InputState inputState = new InputState();
    Transitions transitions = new Transitions();
    Dialogs dialogs = new Dialogs();
    Timers timers = new Timers();
    SplashScreen titleScreen = new SplashScreen();
    Menu uiManager = new Menu();
    /**
     * True until the first paint, which only clears the screen through beginFrame and draws no
     * game content.
     */
    boolean firstPaint = true;
    /**
     * Cleared by run before each repaint and set by paint; it starts true so the loop's first pass
     * can run.
     */
    boolean frameDrawn = true;
    /**
     * Written by the MIDlet's pause and resume calls and read on the loop thread, so it is
     * volatile to make the change visible there.
     */
    volatile boolean stopped = false;
    long lastFrameTime = 0;
    long frameStart = 0;
    Display display;
    Thread thread;
    GameMidlet midlet;
    /**
     * 0 shows the title screen and 1 the running scene; run moves to 1 after a level loads and
     * back to 0 when Game.timer runs out.
     */
    int state = 0;
    int width;
    int height;
    /**
     * Margins that centre the logical screen in a larger display; they stay 0 on any axis where
     * the display is not larger.
     */
    int offsetX;
    int offsetY;
    /**
     * Clip recorded by beginFrame on the first paint; when centred it ends up as the logical
     * screen rectangle.
     */
    int savedClipX;
    int savedClipY;
    int savedClipWidth;
    int savedClipHeight;
    boolean centred = false;
    /**
     * Top row of the loading bar, set 8 pixels above the logical screen's vertical middle.
     */
    int loadBarY = 0;
    /**
     * Count of consecutive updates each key has been held; 0 means the next held update is a fresh
     * press.
     */
    int upCounter = 0;
    int downCounter = 0;
    int rightCounter = 0;
    int leftCounter = 0;
    int fireCounter = 0;
    int pauseCounter = 0;
    int menuCounter = 0;
    /**
     * Set by keyPressed for any key and consumed by the next updateKeys.
     */
    boolean keyWentDown = false;

    /**
     * Game.screenWidth and Game.screenHeight must already hold the logical size, because the
     * offsets are derived from them.
     */
    public GameCanvas(Display display) {
        Game.canvas = this;
        this.display = display;
        this.display.setCurrent(this);
        this.width = getWidth();
        this.height = getHeight();
        // Example: a 240-pixel-wide display with a logical width of 176 gives offsetX (240 - 176)
        // / 2 = 32 and clamps width to 176. A display narrower than the logical size keeps its own
        // width and offset 0.
        if (this.width > Game.screenWidth) {
            this.offsetX = (this.width - Game.screenWidth) / 2;
            this.centred = true;
            this.width = Game.screenWidth;
        }
        if (this.height > Game.screenHeight) {
            this.offsetY = (this.height - Game.screenHeight) / 2;
            this.centred = true;
            this.height = Game.screenHeight;
        }
        this.loadBarY = (Game.screenHeight >> 1) - 8;
    }

    /**
     * Produces edges. Each Pressed flag is true only on the first update in which its key is held,
     * so holding up over five updates yields a single upPressed. A release resets the counter so
     * the next hold fires again. It must run once per loop pass, before anything reads the Pressed
     * flags.
     */
    public void updateKeys() {
        // Last update's edges are cleared first so each edge lasts exactly one update.
        Game.upPressed = false;
        Game.downPressed = false;
        Game.rightPressed = false;
        Game.leftPressed = false;
        Game.firePressed = false;
        Game.softRightPressed = false;
        Game.softLeftPressed = false;
        // Any key pressed since the last update, mapped or not
        Game.keyPressed = this.keyWentDown;
        this.keyWentDown = false;
        if (Game.keyUp) {
            if (this.upCounter == 0) {
                Game.upPressed = true;
            }
            this.upCounter++;
        } else {
            this.upCounter = 0;
        }
        if (Game.keyDown) {
            if (this.downCounter == 0) {
                Game.downPressed = true;
            }
            this.downCounter++;
        } else {
            this.downCounter = 0;
        }
        if (Game.keyRight) {
            if (this.rightCounter == 0) {
                Game.rightPressed = true;
            }
            this.rightCounter++;
        } else {
            this.rightCounter = 0;
        }
        if (Game.keyLeft) {
            if (this.leftCounter == 0) {
                Game.leftPressed = true;
            }
            this.leftCounter++;
        } else {
            this.leftCounter = 0;
        }
        if (Game.keyFire) {
            if (this.fireCounter == 0) {
                Game.firePressed = true;
            }
            this.fireCounter++;
        } else {
            this.fireCounter = 0;
        }
        if (Game.softKeyRight) {
            if (this.pauseCounter == 0) {
                Game.softRightPressed = true;
            }
            this.pauseCounter++;
        } else {
            this.pauseCounter = 0;
        }
        if (Game.softKeyLeft) {
            if (this.menuCounter == 0) {
                Game.softLeftPressed = true;
            }
            this.menuCounter++;
        } else {
            this.menuCounter = 0;
        }
    }

    /**
     * Runs on the event thread and only records held state; the edges are derived later in
     * updateKeys. A game action of 0 means the key has none, so the raw key code is checked
     * instead.
     */
    public void keyPressed(int keyCode) {
        this.keyWentDown = true;
        switch (getGameAction(keyCode)) {
            case 0:
                // The digits 2, 4, 5, 6 and 8 are up, left, fire, right and down, as the game actions
                // below.
                switch (keyCode) {
                    case -7:
                        Game.softKeyLeft = true;
                        return;
                    case -6:
                        Game.softKeyRight = true;
                        return;
                    case KEY_NUM2:
                        Game.keyUp = true;
                        return;
                    case KEY_NUM4:
                        Game.keyLeft = true;
                        return;
                    case KEY_NUM5:
                        Game.keyFire = true;
                        return;
                    case KEY_NUM6:
                        Game.keyRight = true;
                        return;
                    case KEY_NUM8:
                        Game.keyDown = true;
                        return;
                    default:
                        return;
                }
            case UP:
                Game.keyUp = true;
                return;
            case LEFT:
                Game.keyLeft = true;
                return;
            case RIGHT:
                Game.keyRight = true;
                return;
            case DOWN:
                Game.keyDown = true;
                return;
            case FIRE:
                Game.keyFire = true;
                return;
            default:
                return;
        }
    }

    /**
     * Mirrors keyPressed case by case so each flag a press set is cleared on release; keyWentDown
     * is left alone because it records presses only.
     */
    public void keyReleased(int keyCode) {
        switch (getGameAction(keyCode)) {
            case 0:
                switch (keyCode) {
                    case -7:
                        Game.softKeyLeft = false;
                        return;
                    case -6:
                        Game.softKeyRight = false;
                        return;
                    case KEY_NUM2:
                        Game.keyUp = false;
                        return;
                    case KEY_NUM4:
                        Game.keyLeft = false;
                        return;
                    case KEY_NUM5:
                        Game.keyFire = false;
                        return;
                    case KEY_NUM6:
                        Game.keyRight = false;
                        return;
                    case KEY_NUM8:
                        Game.keyDown = false;
                        return;
                    default:
                        return;
                }
            case UP:
                Game.keyUp = false;
                return;
            case LEFT:
                Game.keyLeft = false;
                return;
            case RIGHT:
                Game.keyRight = false;
                return;
            case DOWN:
                Game.keyDown = false;
                return;
            case FIRE:
                Game.keyFire = false;
                return;
            default:
                return;
        }
    }

    /**
     * run checks this flag at the top of each pass and, once it is set, leaves the loop and
     * destroys the MIDlet.
     */
    public void requestExit() {
        Game.exitRequested = true;
    }

    public void setMidlet(GameMidlet midlet) {
        this.midlet = midlet;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    /**
     * Alternates Game.frameParity between 0 and Game.frameIndex on each painted frame. With
     * frameIndex 3 it goes 3, 0, 3, 0; with frameIndex 0 it stays 0.
     */
    public void toggleFrame() {
        if (Game.frameParity == Game.frameIndex) {
            Game.frameParity = 0;
        } else {
            Game.frameParity = Game.frameIndex;
        }
    }

    /**
     * Used only for the first paint. It also starts the frame timer and sets frameDrawn so the
     * loop's first update can proceed.
     */
    public void beginFrame(Graphics g) {
        // When centred, the whole screen is cleared to black first. Then the origin is moved to the
        // centred game area and the clip is reset to the logical size.
        if (this.centred) {
            this.savedClipX = g.getClipX();
            this.savedClipY = g.getClipY();
            this.savedClipWidth = g.getClipWidth();
            this.savedClipHeight = g.getClipHeight();
            g.setColor(0);
            g.fillRect(0, 0, this.savedClipWidth, this.savedClipHeight);
            g.translate(this.offsetX, this.offsetY);
            g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            // After the translate, the recorded clip is the logical screen rather than the
            // display's clip.
            this.savedClipX = 0;
            this.savedClipY = 0;
            this.savedClipWidth = Game.screenWidth;
            this.savedClipHeight = Game.screenHeight;
        } else {
            this.savedClipX = g.getClipX();
            this.savedClipY = g.getClipY();
            this.savedClipWidth = g.getClipWidth();
            this.savedClipHeight = g.getClipHeight();
            g.setColor(0);
            g.fillRect(0, 0, this.savedClipWidth, this.savedClipHeight);
        }
        this.firstPaint = false;
        this.frameStart = System.currentTimeMillis();
        this.frameDrawn = true;
    }

    /**
     * Called by every paint after the first. It measures from frameStart, which the previous call
     * set, so drawing, the update in run and the repaint wait all count against the budget.
     */
    public void limitFrameRate() {
        this.lastFrameTime = System.currentTimeMillis();
        long elapsed = this.lastFrameTime - this.frameStart;
        // Sleeps away what is left of the frame budget. At 20 fps the budget is 50 ms, so a 30 ms
        // frame sleeps 20 ms. Game.frameRate must be nonzero, or the division throws.
        if (elapsed < 1000L / Game.frameRate) {
            try {
                Thread.sleep((1000L / Game.frameRate) - elapsed);
            } catch (Exception unused) {
            }
            this.lastFrameTime = System.currentTimeMillis();
        }
        // frameStart is reset after any sleep, so the next frame's budget starts from here.
        this.lastFrameTime = System.currentTimeMillis();
        this.frameStart = this.lastFrameTime;
    }

    /**
     * While stopped nothing is drawn and frameDrawn is not set, so the loop also stays idle.
     */
    protected void paint(Graphics g) {
        if (!this.stopped) {
            if (this.firstPaint) {
                beginFrame(g);
            } else {
                // The centring translate and clip are reapplied on every paint, not only in
                // beginFrame.
                if (this.centred) {
                    g.translate(this.offsetX, this.offsetY);
                    g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                }
                toggleFrame();
                limitFrameRate();
                if (!Game.loading) {
                    // In the scene the HUD is drawn first, then the scene manager and both midlet
                    // hooks, so each later call paints over the earlier ones.
                    if (this.state == 1) {
                        this.hud.draw(g);
                        this.sceneManager.draw(g);
                        Game.midlet.drawScene(g);
                        Game.midlet.drawScene(g, Game.entities.objects[0]);
                    } else if (this.state == 0) {
                        this.titleScreen.draw(g);
                    }
                    // The menu is drawn last on both screens so it stays on top.
                    Menu.draw(g, -1);
                } else {
                    // While loading, five bars are stacked around loadBarY, each one pixel further
                    // in than the last. The text sits 16 pixels above them.
                    g.setColor(0);
                    g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                    g.setColor(32768);
                    g.fillRect(0, this.loadBarY, Game.screenWidth, 10);
                    g.setColor(40960);
                    g.fillRect(0, this.loadBarY + 1, Game.screenWidth, 8);
                    g.setColor(50176);
                    g.fillRect(0, this.loadBarY + 2, Game.screenWidth, 6);
                    g.setColor(57344);
                    g.fillRect(0, this.loadBarY + 3, Game.screenWidth, 4);
                    g.setColor(65280);
                    g.fillRect(0, this.loadBarY + 4, Game.screenWidth, 2);
                    g.setFont(Menu.font);
                    g.setColor(16752640);
                    g.drawString("Loading...", Game.screenWidth >> 1, this.loadBarY - 16, Graphics.TOP | Graphics.HCENTER);
                }
            }
            this.frameDrawn = true;
        }
    }

    /**
     * Body of the canvas thread that GameMidlet starts. It waits 1200 ms before the first pass.
     */
    public void run() {
        try {
            Thread.sleep(1200);
        } catch (Exception unused) {
        }
        this.frameStart = System.currentTimeMillis();
        this.frameDrawn = true;
        // The loop spins without sleeping while stopped or while the last frame is not yet drawn.
        while (!Game.exitRequested) {
            // frameDrawn acts as a handshake. Each update waits until paint() has finished the
            // previous frame, so one update runs per drawn frame.
            if (!this.stopped && this.frameDrawn) {
                updateKeys();
                if (this.state == 1) {
                    // A fresh right soft key press opens menu 4 only when no menu is active. The
                    // soft key and fire edges are both consumed so the opened menu does not act on
                    // the same press.
                    if (Game.softRightPressed && Menu.activeMenu == -1) {
                        Game.softRightPressed = false;
                        Game.firePressed = false;
                        this.uiManager.open(4);
                    }
                    // A result of 1 marks a menu as open, which freezes the scene update here and
                    // the state and timer handling further down.
                    if (this.uiManager.update(-1) == 1) {
                        Game.menuOpen = true;
                    } else {
                        Game.menuOpen = false;
                    }
                    if (!Game.menuOpen) {
                        this.sceneManager.prepare();
                        this.sceneManager.update();
                        this.sceneManager.view.update();
                    }
                } else if (this.state == 0) {
                    // On the title screen the right soft key counts as fire.
                    if (Game.softRightPressed) {
                        Game.firePressed = true;
                    }
                    // When the title screen reports it is done, a state change is queued for the
                    // block below.
                    if (this.titleScreen.update()) {
                        Game.menuChoice = -1;
                        Game.nextStateRequested = true;
                    }
                }
                if (!Game.menuOpen) {
                    if (Game.nextStateRequested) {
                        // A result of -1 keeps the current screen and only calls onEnter; any
                        // other value loads a level and switches to the scene. The base GameMidlet
                        // always returns -1.
                        Game.menuChoice = Game.midlet.getInitialState();
                        if (Game.menuChoice == -1) {
                            Game.midlet.onEnter();
                            Game.nextStateRequested = false;
                        } else {
                            // serviceRepaints draws the loading bar before loadLevel blocks this
                            // thread.
                            Game.loading = true;
                            this.frameDrawn = false;
                            repaint();
                            serviceRepaints();
                            Game.entities.loadLevel();
                            this.state = 1;
                            Game.loading = false;
                            Game.nextStateRequested = false;
                        }
                    }
                    // A non-negative Game.timer counts down once per update. Example: setTimer(2)
                    // gives 1, then 0, which calls onExit, then -1 on the third update, which
                    // unloads the level and returns to the title screen. A negative timer is idle.
                    if (Game.timer >= 0) {
                        Game.timer--;
                        if (Game.timer == 0) {
                            Game.midlet.onExit();
                        }
                        if (Game.timer < 0) {
                            this.titleScreen.reloadTitle();
                            Game.entities.unloadLevel();
                            Game.loading = false;
                            this.state = 0;
                            Menu.activeMenu = -1;
                        }
                    }
                }
                // Clearing frameDrawn before the repaint makes the next pass wait until paint has
                // run.
                this.frameDrawn = false;
                repaint();
                serviceRepaints();
            }
        }
        // On exit the canvas is removed from the display and the MIDlet is destroyed; any
        // exception here is swallowed.
        try {
            this.display.setCurrent(null);
            collectGarbage();
            this.midlet.notifyDestroyed();
        } catch (Exception unused) {
        }
    }

    /**
     * frameDrawn is set before stopped is cleared. Once the loop sees it running, it is not left
     * waiting on a frame that a stopped paint never marked.
     */
    public void resumeGame() {
        this.frameDrawn = true;
        this.stopped = false;
    }

    public void pauseGame() {
        this.stopped = true;
    }

    public void collectGarbage() {
        System.gc();
    }
}
