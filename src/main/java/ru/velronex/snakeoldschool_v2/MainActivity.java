/*
 * Runs a grid snake game on AndEngine beneath an Android view layout. The menu buttons pick
 * classic or arcade mode and may show the tutorial first; startGame then resets the sprites and
 * registers a repeating timer. On each tick, onTimePassed shifts the tail forward, moves the head
 * one cell in the queued direction, and ends the game on a wall or tail hit. When the head reaches
 * the food it calls eat, which applies the item's effect and places a new item. Buttons and flings
 * only queue a direction through turn, and a running GameState goes into the saved instance state
 * and restarts the game on recreation.
 */
package ru.velronex.snakeoldschool_v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.math.MathUtils;

import java.util.ArrayList;
import java.util.EnumMap;

import ru.velronex.crosspromo.utils.CrossPromo;
import ru.velronex.snakeoldschool_v2.game.model.Food;
import ru.velronex.snakeoldschool_v2.game.model.GameState;
import ru.velronex.snakeoldschool_v2.game.model.SnakeHead;
import ru.velronex.snakeoldschool_v2.game.model.SnakeTailPart;
import ru.velronex.snakeoldschool_v2.game.model.cell.algorythm.ArcadeSnakeAlgorythm;
import ru.velronex.snakeoldschool_v2.game.model.cell.algorythm.CellGenerateAlgorythm;
import ru.velronex.snakeoldschool_v2.game.model.cell.algorythm.CellGenerateAlgorythm.CELL_TYPE;
import ru.velronex.snakeoldschool_v2.game.model.cell.algorythm.ClassicSnakeAlgorythm;
import ru.velronex.snakeoldschool_v2.game.utils.Direction;
import ru.velronex.snakeoldschool_v2.game.utils.Helper_Score;
import ru.velronex.snakeoldschool_v2.views.View_Teaching;

/**
 * The game: a menu over the engine's field, where the snake moves one cell a tick.
 */
public class MainActivity extends SimpleLayoutGameActivity implements View.OnClickListener, ITimerCallback {
    private static final int CAMERA_WIDTH = 480;
    private static final int CAMERA_HEIGHT = 800;
    private static final int CELL_SIZE = 32;
    /**
     * The field is 480 / 32 = 15 cells wide and 800 / 32 = 25 cells high, so cell x covers pixels
     * 32x to 32x + 31.
     */
    private static final int FIELD_WIDTH = CAMERA_WIDTH / CELL_SIZE;
    private static final int FIELD_HEIGHT = CAMERA_HEIGHT / CELL_SIZE;
    private static final String KEY_GAME_STATE = "game_state";

    private TextureRegion mHeadTextureRegion;
    private TextureRegion mTailTextureRegion;
    /**
     * Holds one texture per item type, filled in onCreateResources; placeItem looks up the region
     * for whichever type it generates.
     */
    private final EnumMap<CELL_TYPE, TextureRegion> mItemTextureRegions = new EnumMap<>(CELL_TYPE.class);
    private Scene mScene;
    private View mMenu;
    private TextView mMenuScore;
    private TextView mGameScore;
    private View mControls;
    private View_Teaching mViewTeaching;
    private GestureDetector mGestureDetector;

    private int mGameMode;
    private CellGenerateAlgorythm mAlgorythm;
    private TimerHandler mTimerHandler;
    /**
     * The type of the item now on the field; placeItem sets it together with mFood, and eat reads
     * it.
     */
    private CELL_TYPE mFoodType;
    // The direction of the last move, and the one the next move takes.
    private Direction mDirection;
    /**
     * These two are kept apart so turn can check a new direction against the move actually made,
     * not against a queued turn.
     */
    private Direction mNextDirection;
    // Package-private: the tests watch the game through them.
    GameState mGameState;
    SnakeHead mSnakeHead;
    /**
     * Ordered from the part next to the head to the last part; index 0 always follows the head.
     */
    final ArrayList<SnakeTailPart> mSnakeTail = new ArrayList<>();
    Food mFood;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mMenu = findViewById(R.id.menu);
        mMenuScore = (TextView) findViewById(R.id.menu_score);
        mGameScore = (TextView) findViewById(R.id.game_score);
        mControls = findViewById(R.id.controls);
        mViewTeaching = (View_Teaching) findViewById(R.id.view_teaching);
        mViewTeaching.setActivity(this);
        for (int id : new int[]{R.id.menu_classic, R.id.menu_arcade, R.id.menu_settings
                , R.id.control_up, R.id.control_down, R.id.control_left, R.id.control_right}) {
            findViewById(id).setOnClickListener(this);
        }
        // A fling picks the axis with the larger travel. For example, dx = 120 and dy = -40 gives
        // RIGHT, and dx = 30 and dy = -90 gives UP; a tie goes to the vertical axis.
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent pDown, MotionEvent pUp, float pVelocityX, float pVelocityY) {
                float dx = pUp.getX() - pDown.getX();
                float dy = pUp.getY() - pDown.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    turn(dx > 0 ? Direction.RIGHT : Direction.LEFT);
                } else {
                    turn(dy > 0 ? Direction.DOWN : Direction.UP);
                }
                return true;
            }
        });
        // Every touch counts as consumed. Touches reach the gesture detector only during a running
        // game with gestures enabled, so in button mode a swipe does nothing.
        mRenderSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View pView, MotionEvent pEvent) {
                if (mGameState != null && mGameState.isGameRunning() && mGameState.areGesturesEnabled()) {
                    mGestureDetector.onTouchEvent(pEvent);
                }
                return true;
            }
        });

        // Only a fresh start counts as an app launch for CrossPromo. A recreation that carries a
        // saved running game rebuilds it in its saved mode; one without a saved game just shows
        // the menu.
        if (pSavedInstanceState == null) {
            CrossPromo.appLaunched(this);
        } else if (pSavedInstanceState.getParcelable(KEY_GAME_STATE) != null) {
            mGameState = pSavedInstanceState.getParcelable(KEY_GAME_STATE);
            mGameMode = mGameState.getGameMode();
            startGame();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected int getRenderSurfaceViewID() {
        return R.id.render_view;
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // Portrait only, and the ratio policy keeps the 480x800 aspect so the 15x25 grid is never
        // stretched.
        return new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED
                , new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT));
    }

    @Override
    protected void onCreateResources() {
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        // A single strip of seven 32 px cells, 224 x 32: the head, the tail, then the five item
        // images at indexes 2 to 6.
        BitmapTextureAtlas atlas = new BitmapTextureAtlas(getTextureManager(), CELL_SIZE * 7, CELL_SIZE);
        mHeadTextureRegion = loadCell(atlas, "head.png", 0);
        mTailTextureRegion = loadCell(atlas, "tail.png", 1);
        mItemTextureRegions.put(CELL_TYPE.SIMPLE, loadCell(atlas, "food.png", 2));
        mItemTextureRegions.put(CELL_TYPE.ADD_POINTS, loadCell(atlas, "bonus_add_points.png", 3));
        mItemTextureRegions.put(CELL_TYPE.INCREASE_SPEED, loadCell(atlas, "bonus_increase_speed.png", 4));
        mItemTextureRegions.put(CELL_TYPE.DEGREE_SPEED, loadCell(atlas, "bonus_degree_speed.png", 5));
        mItemTextureRegions.put(CELL_TYPE.SNAKE_CUT_OFF, loadCell(atlas, "bonus_snake_cut_off.png", 6));
    }

    private TextureRegion loadCell(BitmapTextureAtlas pAtlas, String pAssetPath, int pIndex) {
        // The region starts at x = 32 * index, so index 3 begins at pixel 96.
        return BitmapTextureAtlasTextureRegionFactory.createFromAsset(pAtlas, this, pAssetPath, CELL_SIZE * pIndex, 0);
    }

    @Override
    protected Scene onCreateScene() {
        mScene = new Scene();
        return mScene;
    }

    @Override
    public void onClick(View pView) {
        switch (pView.getId()) {
            case R.id.menu_classic:
            case R.id.menu_arcade:
                // Both menu entries share this branch; the clicked id sets the mode, which runGame
                // reads when it builds the GameState.
                mGameMode = pView.getId() == R.id.menu_arcade ? GameState.GAME_MODE_ARCADE : GameState.GAME_MODE_CLASSIC;
                // While the tutorial is enabled the game does not start here; the teaching view is
                // shown, and runGame is left to be called later.
                if (Helper_Score.isTutorialEnabled(this)) {
                    mViewTeaching.setVisibility(View.VISIBLE);
                } else {
                    runGame();
                }
                break;
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.control_up:
                turn(Direction.UP);
                break;
            case R.id.control_down:
                turn(Direction.DOWN);
                break;
            case R.id.control_left:
                turn(Direction.LEFT);
                break;
            case R.id.control_right:
                turn(Direction.RIGHT);
                break;
        }
    }

    /**
     * Creates a fresh GameState for the chosen mode, and startGame builds the field from it.
     */
    public void runGame() {
        mGameState = new GameState(this, mGameMode);
        startGame();
    }

    private void startGame() {
        mGameState.setGameRunning(true);
        // Removes the sprites of any earlier game before the snake is rebuilt.
        mScene.detachChildren();
        // The snake starts near the middle: the head at (7, 12) facing up, with tail parts at (7,
        // 13) and (7, 14).
        mSnakeHead = new SnakeHead(7, 12, mHeadTextureRegion, getVertexBufferObjectManager());
        mSnakeHead.setRotation(Direction.UP);
        mScene.attachChild(mSnakeHead);
        mSnakeTail.clear();
        for (int i = 1; i <= 2; i++) {
            mSnakeTail.add(new SnakeTailPart(7, 12 + i, mTailTextureRegion, getVertexBufferObjectManager()));
            mScene.attachChild(mSnakeTail.get(mSnakeTail.size() - 1));
        }
        // Both are reset so a turn still queued from the last game is dropped.
        mDirection = mNextDirection = Direction.UP;
        // This must be set before placeItem, which draws the first item from it.
        mAlgorythm = mGameMode == GameState.GAME_MODE_ARCADE ? new ArcadeSnakeAlgorythm() : new ClassicSnakeAlgorythm();
        // The old food went away with detachChildren, so the field is nulled to keep placeItem
        // from detaching it a second time.
        mFood = null;
        placeItem();

        mMenu.setVisibility(View.GONE);
        // Control buttons appear only when gestures are off.
        mControls.setVisibility(mGameState.areGesturesEnabled() ? View.GONE : View.VISIBLE);
        mGameScore.setVisibility(View.VISIBLE);
        mGameScore.setText(getString(R.string.game_score, mGameState.getPointsCount()));
        // The tick length in seconds is speed * 0.05, so a speed of 10 gives one move every 0.5 s.
        mTimerHandler = new TimerHandler(mGameState.getSpeed() * 0.05f, true, this);
        mEngine.registerUpdateHandler(mTimerHandler);
    }

    private void placeItem() {
        if (mFood != null) {
            mScene.detachChild(mFood);
        }
        mFoodType = mAlgorythm.generateNewCell();
        mFood = new Food(0, 0, mItemTextureRegions.get(mFoodType), getVertexBufferObjectManager());
        // Picks random cells, uniform over all 15 x 25, and retries until one is free of the head
        // and of every tail part.
        do {
            mFood.setCell(MathUtils.random(0, FIELD_WIDTH - 1), MathUtils.random(0, FIELD_HEIGHT - 1));
        } while (mFood.isInSameCell(mSnakeHead) || isTailCell(mFood.getCellX(), mFood.getCellY()));
        mScene.attachChild(mFood);
    }

    private boolean isTailCell(int pCellX, int pCellY) {
        for (SnakeTailPart part : mSnakeTail) {
            if (part.getCellX() == pCellX && part.getCellY() == pCellY) {
                return true;
            }
        }
        return false;
    }

    private void turn(Direction pDirection) {
        // UP, DOWN and LEFT, RIGHT are ordinal pairs: a different direction of the same pair is
        // straight back.
        if (pDirection == mDirection || pDirection.ordinal() / 2 != mDirection.ordinal() / 2) {
            // The check is against mDirection, the last move, not the queued turn. For example,
            // while moving UP, pressing LEFT and then DOWN within one tick leaves LEFT queued, so
            // the snake cannot double back into its neck.
            mNextDirection = pDirection;
        }
    }

    @Override
    public void onTimePassed(TimerHandler pTimerHandler) {
        // Parts shift starting from the back, each taking the cell of the part ahead, before the
        // head moves. Going from the front instead would copy one cell down the whole tail.
        for (int i = mSnakeTail.size() - 1; i > 0; i--) {
            mSnakeTail.get(i).setCell(mSnakeTail.get(i - 1));
        }
        // Then the first part takes the cell the head is about to leave.
        mSnakeTail.get(0).setCell(mSnakeHead);

        // The queued turn is applied only here, once per tick.
        mDirection = mNextDirection;
        int cellX = mSnakeHead.getCellX();
        int cellY = mSnakeHead.getCellY();
        switch (mDirection) {
            case UP:
                cellY--;
                break;
            case DOWN:
                cellY++;
                break;
            case LEFT:
                cellX--;
                break;
            case RIGHT:
                cellX++;
                break;
        }
        // The tail check runs after the shift, so the head may enter the cell the last part just
        // left but no cell still occupied. For example, a head at (0, 5) moving LEFT gives cellX
        // -1 and ends the game.
        if (cellX < 0 || cellY < 0 || cellX >= FIELD_WIDTH || cellY >= FIELD_HEIGHT || isTailCell(cellX, cellY)) {
            // The head keeps its last cell, and gameOver unregisters the timer, so no further tick
            // runs.
            gameOver();
            return;
        }
        mSnakeHead.setCell(cellX, cellY);
        mSnakeHead.setRotation(mDirection);

        if (mSnakeHead.isInSameCell(mFood)) {
            eat();
        }
        // The interval is reread on every tick so a speed change made by eat applies from the next
        // interval.
        pTimerHandler.setTimerSeconds(mGameState.getSpeed() * 0.05f);
    }

    private void eat() {
        switch (mFoodType) {
            case SIMPLE:
                mGameState.setPointsCount(100);
                // The copy starts on the last part's cell. On the next tick the parts ahead move
                // on while the copy stays behind, so the snake grows by one.
                SnakeTailPart part = mSnakeTail.get(mSnakeTail.size() - 1).deepCopy();
                mSnakeTail.add(part);
                mScene.attachChild(part);
                break;
            case ADD_POINTS:
                mGameState.setPointsCount(300);
                break;
            case INCREASE_SPEED:
                // A lower speed value means a shorter interval, so INCREASE_SPEED subtracts one:
                // 10 becomes 9, and 0.5 s becomes 0.45 s.
                mGameState.setSpeed(mGameState.getSpeed() - 1);
                break;
            case DEGREE_SPEED:
                mGameState.setSpeed(mGameState.getSpeed() + 1);
                break;
            case SNAKE_CUT_OFF:
                // Removes size / 2 parts from the end: 5 parts lose 2, 2 parts lose 1, and 1 part
                // loses none. The tail therefore never empties, and index 0 stays valid in
                // onTimePassed.
                for (int i = mSnakeTail.size() / 2; i > 0; i--) {
                    mScene.detachChild(mSnakeTail.remove(mSnakeTail.size() - 1));
                }
                break;
        }
        // The score text is refreshed after every item, before placeItem swaps in the next one.
        mGameScore.setText(getString(R.string.game_score, mGameState.getPointsCount()));
        placeItem();
    }

    private void gameOver() {
        // The timer is stopped first so no tick can move the snake after the game has ended.
        mEngine.unregisterUpdateHandler(mTimerHandler);
        mGameState.setGameRunning(false);
        mControls.setVisibility(View.GONE);
        mGameScore.setVisibility(View.GONE);
        mMenuScore.setText(getString(R.string.menu_score, mGameState.getPointsCount()));
        mMenuScore.setVisibility(View.VISIBLE);
        mMenu.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGameState != null) {
            // With no game started yet there is no state to pause.
            mGameState.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle pOutState) {
        super.onSaveInstanceState(pOutState);
        // Only a running game is saved, so a recreation after game over returns to the menu.
        if (mGameState != null && mGameState.isGameRunning()) {
            pOutState.putParcelable(KEY_GAME_STATE, mGameState);
        }
    }
}
