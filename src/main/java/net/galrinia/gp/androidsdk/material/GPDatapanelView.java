/*
 * Builds and shows a data panel for a simulator screen: counters, a machine number, bonus counts,
 * medal and gold totals, an avatar or a bonus-history gauge, and optional camera and
 * picture-in-picture buttons. onRefresh repaints a 750x2000 GPFrameBuffer from GPController data
 * according to drawType, and onDraw copies that buffer to the screen at the scale chosen in
 * onMeasure. Touches on the top strip cycle drawType, and the scene is then asked to refresh the
 * panel. panelUpDate is the entry point for outside updates; it waits until the activity is
 * current before repainting. One instance is kept in a static field from construction until
 * onFree, delInstance or resetStaticVar clears it.
 */
package net.galrinia.gp.androidsdk.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.GPBonusHistory;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPMarqueeMessage;
import net.galrinia.gp.androidsdk.controller.GPOuenMessage;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.controller.enums.GPMode;
import net.galrinia.gp.androidsdk.graphic.GPFrameBuffer;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.util.GPViewUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * A single View that draws everything into an off-screen frame buffer in fixed panel units and
 * scales it to the view on each draw.
 */
public class GPDatapanelView extends View {
    /** --------------------------------------------------------------------------------
     *
     * インスタンス.
     *
     * --------------------------------------------------------------------------------*/
    private static GPDatapanelView instance = null;

    /** Contextです. */
    private Context _context;
    /** Activityです. */
    private GPActivity _GP_activity;
    /** ディスプレイ解像度の縮小率です.*/
    private float _scale = 1;
    /** フレームバッファです. */
    private GPFrameBuffer _frameBuffer = null;

    /**
     * Display modes held in drawType; a panel tap steps through the values 0 to 3, and
     * PREPARE_VIEW is only the initial state set by the constructor.
     */
    public static final int TOTAL_VIEW = 0;
    public static final int PERSONAL_VIEW = 1;
    public static final int GRAPH_VIEW = 2;
    public static final int NO_VIEW = 3;
    public static final int PREPARE_VIEW = 4;
    /**
     * Selects what onRefresh paints: TOTAL_VIEW, PERSONAL_VIEW and GRAPH_VIEW draw the full
     * counter panel, NO_VIEW draws only the machine number strip, and PREPARE_VIEW leaves the
     * cleared buffer empty.
     */
    public int drawType = TOTAL_VIEW;
    public long AvaterTime=0;// 動作時間
    /**
     * Animation frame row of the avatar sprite sheet, cycled 0, 1, 2 by refAvatar.
     */
    public int anmCount=0;
    /**
     * Sprite sheet column chosen by setType: 0 when no BIG or REG bonus is active, 1 for BIG, 2
     * for REG; drawBonusHistory also reads it.
     */
    public int AvatarIndex = 0;

    /**
     * Hit areas in panel units (750 wide), scaled to view pixels by chkTouchImageButton;
     * switchRect is only assigned, in panelUpDate.
     */
    Rect switchRect = null;
    Rect cameraRext = null;
    Rect panelRect = null;
    Rect pinpRect = null;

    /**
     * Size of the frame buffer in panel units; onMeasure scales both to get the view size in
     * pixels.
     */
    public static final int Width = 750;
    public static final int Height = 2000;

    private GPSimulatorSceneBase sbase;
    /**
     * Returns the last constructed panel, or null once onFree, delInstance or resetStaticVar has
     * run.
     */
    public static GPDatapanelView getInstance() {
        return instance;
    }
    Handler mHandler;
    /**
     * False after setDatapanelVisible(false); while false, a tap on the panel strip does not
     * change drawType.
     */
    public boolean isVisible = true;

    /***************************************************************
     *
     * 初期化コンストラクタ
     *
     * @param context Context
     */
    public GPDatapanelView(Context context) {
        super(context);
        // The context must be a GPActivity, or the cast throws ClassCastException; the activity
        // supplies the controller, scene and PiP start used later.
        _GP_activity = (GPActivity)context;
        _context = context.getApplicationContext();
        instance = this;
        // Shared handler that panelUpDate uses to re-post itself while the activity is not
        // current.
        mHandler = GPActivity.getHandlerInstance();
        sbase = (GPSimulatorSceneBase)_GP_activity.getScene();

        _scale = 1;

        // フレームバッファの作成
        if(_frameBuffer != null){
            _frameBuffer.onFree();
            _frameBuffer = null;
        }
        // The buffer is always the full 750x2000 panel size whatever the screen; scaling happens
        // only when it is drawn.
        _frameBuffer = new GPFrameBuffer(this, GPDatapanelView.Width, GPDatapanelView.Height);
        this.setFocusable(true);
        // Starting in PREPARE_VIEW means the onRefresh call below clears the buffer but draws
        // nothing, since neither the counter branch nor the NO_VIEW branch matches.
        drawType = PREPARE_VIEW;
        AvatarIndex = 0;
        anmCount=0;
        // Camera and PiP hit areas are 86x74 panel units, placed at the same positions where their
        // icons are drawn.
        cameraRext = new Rect(GPResStorage.camerabtnp[0], GPResStorage.camerabtnp[1],
                GPResStorage.camerabtnp[0]+ 86, GPResStorage.camerabtnp[1]+ 74);
        pinpRect = new Rect(GPResStorage.pinpbtnp[0], GPResStorage.pinpbtnp[1],
                GPResStorage.pinpbtnp[0]+ 86, GPResStorage.pinpbtnp[1]+ 74);
        // Tapping anywhere in the top 160 units of the panel, across its full width, switches the
        // display mode.
        panelRect = new Rect(0, 0, GPDatapanelView.Width, 160);
        // Runs after the fields above are set, because onRefresh reads the controller through
        // _GP_activity.
        this.onRefresh();
    }
    /**
     * Clears only the static reference; the view itself and its buffer stay allocated until
     * onFree.
     */
    public static void delInstance(){
        if(instance != null){
            instance=null;
        }
    }
    /**
     * Same effect as delInstance, without the null check.
     */
    public static void resetStaticVar(){
        instance = null;
    }

    /**
     * Tests a panel-unit rectangle against a touch point in view pixels by scaling the rectangle's
     * edges; the edges are inclusive, so a touch exactly on a border counts as inside.
     */
    public boolean chkTouchImageButton(float scale, Rect r, float x,float y){
        if(r.left*scale <= x && r.right*_scale>=x){
            if(r.top*scale <= y && r.bottom*scale >= y)
                return true;
            else
                return false;
        } else{
            return false;
        }
    }

    public float getScale(){
        return _scale;
    }

    /**
     * Draw canvas.
     * @param canvas Canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Once onFree has released the buffer, nothing is drawn.
        if(_frameBuffer == null) return;

        // The same scale is used for x and y, so the panel keeps its aspect ratio.
        _frameBuffer.draw(canvas, _scale, _scale);
        GPTaskTimer.setRefresh();
    }

    /**
     * 解放処理
     */
    public void onFree(){
        // Releases the static reference, context, activity and frame buffer; afterwards onDraw and
        // onRefresh return at once and panelUpDate returns because _GP_activity is null.
        LogUtil.d("onFree", "GPDatapanelView");
        // インスタンス削除
        this.delInstance();
        // Contextの削除
        if(_context != null)
            _context = null;
        // Activity
        if(_GP_activity != null) {
            _GP_activity = null;
        }
        // Frees the bitmap memory held by the frame buffer before dropping the reference.
        if(_frameBuffer != null){
            _frameBuffer.onFree();
            _frameBuffer = null;
        }
        mHandler =null;
    }

    /**
     * キャンバス画像更新.
     */
    public void onRefresh(){
        // Guards against a refresh after onFree.
        if(_frameBuffer == null) return;

        Paint paint = new Paint();
        // CLEAR mode wipes every pixel to fully transparent, so nothing from the previous mode
        // remains before repainting.
        _frameBuffer.canvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        GPController controller = _GP_activity.getController();
        int totalMedal = controller.getTotalMedal();
        int userGold = controller.getUserGold();
        int rotAll = 0;
        int rot = 0;
        int big = 0;
        int reg = 0;
        int ex = 0;
        boolean isCounterView = false;

        // TOTAL_VIEW reads the machine-wide totals and PERSONAL_VIEW reads the user's own totals;
        // only these three modes set isCounterView.
        if(drawType == TOTAL_VIEW){
            rotAll = controller.getDaiTotalRot();
            rot = controller.getDaiTotalNowRot();
            big = controller.getDaiTotalBigNum();
            reg = controller.getDaiTotalRegNum();
            ex = controller.getDaiTotalExNum();
            isCounterView = true;
        } else if(drawType == PERSONAL_VIEW){
            rotAll = controller.getUserTotalRot();
            rot = controller.getUserTotalNowRot();
            big = controller.getUserTotalBigNum();
            reg = controller.getUserTotalRegNum();
            ex = controller.getUserTotalExNum();
            isCounterView = true;
        } else if(drawType == GRAPH_VIEW){
            // GRAPH_VIEW shows the same machine-wide figures as TOTAL_VIEW, laid out differently
            // further down.
            rotAll = controller.getDaiTotalRot();
            rot = controller.getDaiTotalNowRot();
            big = controller.getDaiTotalBigNum();
            reg = controller.getDaiTotalRegNum();
            ex = controller.getDaiTotalExNum();
            isCounterView = true;
        }

        // 遊技カウンタ描画
        if(isCounterView){
            // カウンターの表示
            List<GPController.GPCounter> list = controller.getGPCounterAll();
            // Counters are painted first, so the background, number strip, frame and mode images
            // drawn after the loop are layered on top of them.
            for(GPController.GPCounter cGPCounter : list){
                // Hidden counters draw neither background nor digits.
                if(cGPCounter.isView == false){
                    continue;
                }
                // カウンターのバックグランドを描画
                if(cGPCounter.bgImg != null){
                    // The whole background bitmap is drawn at pos and scaled by the counter's own
                    // scale factor; for example, a 100x40 image at scale 1.5 covers 150x60.
                    Rect from = new Rect(0, 0, cGPCounter.bgImg.getWidth(), cGPCounter.bgImg.getHeight());
                    Rect to = new Rect(cGPCounter.pos[0], cGPCounter.pos[1],
                            cGPCounter.pos[0] + (int)(cGPCounter.bgImg.getWidth() * cGPCounter.scale),
                            cGPCounter.pos[1] + (int)(cGPCounter.bgImg.getHeight() * cGPCounter.scale));
                    _frameBuffer.canvas().drawBitmap(
                            cGPCounter.bgImg,
                            from,
                            to,
                            paint);
                }

                // 数字画像が揃っていない場合は桁を描画しない
                if(cGPCounter.numImg == null || cGPCounter.numImg.length < 10){
                    // numImg is indexed by digit value 0 to 9, so fewer than ten images would make
                    // the lookup below go out of bounds.
                    continue;
                }

                // カウンターの桁を描画
                for(int i = 0; i < cGPCounter.digit; i++){
                    // Positions to the left of the number's actual length are leading blanks; for
                    // example, digit 6 and num 472 make i = 0, 1 and 2 blank, drawn with noNumImg
                    // if it exists, and i = 3, 4 and 5 draw 4, 7 and 2.
                    if(cGPCounter.digit - i > String.valueOf(cGPCounter.num).length()){
                        if(cGPCounter.noNumImg != null){
                            Rect from = new Rect(0, 0, cGPCounter.noNumImg.getWidth(), cGPCounter.noNumImg.getHeight());
                            Rect to = new Rect(cGPCounter.numPosXArray[i], cGPCounter.numPosY,
                                    cGPCounter.numPosXArray[i] + (int)(cGPCounter.noNumImg.getWidth() * cGPCounter.scale),
                                    cGPCounter.numPosY + (int)(cGPCounter.noNumImg.getHeight() * cGPCounter.scale));
                            _frameBuffer.canvas().drawBitmap(
                                    cGPCounter.noNumImg,
                                    from,
                                    to,
                                    paint);
                        }
                        // Nothing is drawn for a leading blank when noNumImg is null, so that slot
                        // stays empty.
                        continue;
                    }
                    // Finds the digit for slot i by peeling off digits from the most significant
                    // end until the digit's place from the right (dgt-g+1) equals the slot's place
                    // (digit-i).
                    int keta1 = cGPCounter.num;
                    int dgt = String.valueOf(keta1).length();
                    // keisu starts at the place value of the leading digit, for example 100 for
                    // num 472.
                    int keisu = (int) Math.pow(10, dgt-1);
                    int scNum = 0;
                    // Trace for num 472 and slot place 2: g=1 gives scNum 4, then keta1 becomes 72
                    // and keisu 10; g=2 gives scNum 7 and matches, so 7 is drawn.
                    for(int g = 1; g <= dgt; g++){
                        scNum = keta1 / keisu;
                        if(dgt-g+1 == cGPCounter.digit-i){
                            // カウントする桁を設定
                            break;
                        }
                        keta1 = keta1%keisu;

                        keisu = keisu/10;

                    }
                    // Each digit is drawn at its own x from numPosXArray, with the shared numPosY,
                    // and scaled like the background.
                    Rect from = new Rect(0, 0, cGPCounter.numImg[scNum].getWidth(), cGPCounter.numImg[scNum].getHeight());
                    Rect to = new Rect(cGPCounter.numPosXArray[i], cGPCounter.numPosY,
                            cGPCounter.numPosXArray[i] + (int)(cGPCounter.numImg[scNum].getWidth() * cGPCounter.scale),
                            cGPCounter.numPosY + (int)(cGPCounter.numImg[scNum].getHeight() * cGPCounter.scale));
                    _frameBuffer.canvas().drawBitmap(
                            cGPCounter.numImg[scNum],
                            from,
                            to,
                            paint);
                }
            }
            /// 遊技カウンタ枠を描画
            // 背景
            _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.background_new], 0, 0, paint);
            // 台番号
            _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.dainum_new], 0, 0, paint);
            // Only one of two frame images is drawn: the first for the count views and the second
            // for the graph view; the mode label then uses mode_total_new plus drawType%3, which
            // for the three modes reaching it is simply 0, 1 or 2.
            switch(drawType){
                case TOTAL_VIEW:
                case PERSONAL_VIEW:
                    _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.waku1_new], 0, 0, paint);
                    break;
                case GRAPH_VIEW:
                    _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.waku2_new], 0, 0, paint);
                    break;
            }
            // TOTAL/PERSONAL/HISTORY
            _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.mode_total_new + drawType%3], 180, 0, paint);

            // 台番号表示
            _frameBuffer.drawNum(paint,
                    GPResStorage.bitmaps,
                    GPResStorage.dpi_seg_Normal0,
                    null,
                    controller.getDaiId(),
                    GPResStorage.dpp_daiNum,
                    4,
                    GPResStorage.bitmaps[GPResStorage.dpi_seg_Normal0].getWidth());
            // In the count views, totals go at the dpp_* positions; the graph view uses the
            // *_graph positions in the else branch below.
            if(drawType != GRAPH_VIEW){ // GRAPH_VIEWでない場合
                // 総回転数を表示
                _frameBuffer.drawNum(paint,
                        GPResStorage.bitmaps,
                        GPResStorage.dpi_seg_TotalRot0,
                        GPResStorage.bitmaps[GPResStorage.dpi_seg_TotalRotNon],
                        rotAll,
                        GPResStorage.dpp_soRot,
                        6,
                        GPResStorage.bitmaps[GPResStorage.dpi_seg_TotalRotNon].getWidth());
                // 回転数を表示
                _frameBuffer.drawNum(paint,
                        GPResStorage.bitmaps,
                        GPResStorage.dpi_seg_Rot0,
                        GPResStorage.bitmaps[GPResStorage.dpi_seg_RotNon],
                        rot,
                        GPResStorage.dpp_rot,
                        4,
                        GPResStorage.bitmaps[GPResStorage.dpi_seg_RotNon].getWidth());
                // Machines without a BIG counter show four placeholder digits side by side, each
                // offset by the placeholder's width, instead of a number.
                if(GPInfoStorage.existBigGame) {
                    // BIG回数を表示 台にBIG回数のカウンターがある場合
                    _frameBuffer.drawNum(paint,
                            GPResStorage.bitmaps,
                            GPResStorage.dpi_seg_BIG0,  // 文字盤の画像の開始位置
                            GPResStorage.bitmaps[GPResStorage.dpi_seg_BIGNon],
                            big,
                            GPResStorage.dpp_big,
                            4,
                            GPResStorage.bitmaps[GPResStorage.dpi_seg_BIGNon].getWidth());
                } else {
                    // BIGが無い機種の場合、非表示用の画像を4桁分表示する
                    for(int i = 0; i < 4; i++){
                        // Placeholder i is drawn at x = dpp_big[0] + width*i, so four cells with a
                        // 30-unit image would sit at offsets 0, 30, 60 and 90.
                        _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.dpi_seg_BIGNon2],
                                GPResStorage.dpp_big[0] + GPResStorage.bitmaps[GPResStorage.dpi_seg_BIGNon2].getWidth()*i,
                                GPResStorage.dpp_big[1], paint);
                    }
                }
                if(GPInfoStorage.existRegGame) {
                    // REG回数を表示 台にREG回数のカウンターがある場合
                    _frameBuffer.drawNum(paint,
                            GPResStorage.bitmaps,
                            GPResStorage.dpi_seg_REG0,
                            GPResStorage.bitmaps[GPResStorage.dpi_seg_REGNon],
                            reg,
                            GPResStorage.dpp_reg,
                            4,
                            GPResStorage.bitmaps[GPResStorage.dpi_seg_REGNon].getWidth());
                } else {
                    // REGが無い機種の場合、非表示用の画像を4桁分表示する
                    for(int i = 0; i < 4; i++){
                        _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.dpi_seg_REGNon2],
                                GPResStorage.dpp_reg[0] + GPResStorage.bitmaps[GPResStorage.dpi_seg_REGNon2].getWidth()*i,
                                GPResStorage.dpp_reg[1], paint);
                    }
                }
                // EX counts appear only in SLOT mode; in other modes the EX area is left as the
                // frame image shows it.
                if(GPInfoStorage.appMode == GPMode.SLOT){
                    if(GPInfoStorage.existExGame) {
                        // EX回数を表示 台にEX回数のカウンターがある場合
                        _frameBuffer.drawNum(paint,
                                GPResStorage.bitmaps,
                                GPResStorage.dpi_seg_EX0,
                                GPResStorage.bitmaps[GPResStorage.dpi_seg_EXNon],
                                ex,
                                GPResStorage.dpp_ex,
                                4,
                                GPResStorage.bitmaps[GPResStorage.dpi_seg_EXNon].getWidth());
                    } else {
                        // EXが無い機種の場合、非表示用の画像を4桁分表示する
                        for(int i = 0; i < 4; i++){
                            _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.dpi_seg_EXNon2],
                                    GPResStorage.dpp_ex[0] + GPResStorage.bitmaps[GPResStorage.dpi_seg_EXNon2].getWidth()*i,
                                    GPResStorage.dpp_ex[1], paint);
                        }
                    }
                }

                // メダル枚数・所持ゴールドを表示
                _frameBuffer.drawNum(paint,
                        GPResStorage.bitmaps,
                        GPResStorage.dpi_seg_Rot0,
                        GPResStorage.bitmaps[GPResStorage.dpi_seg_RotNon],
                        totalMedal,
                        GPResStorage.dpp_medal,
                        7,
                        GPResStorage.bitmaps[GPResStorage.dpi_seg_Rot0].getWidth());

                // Gold gets nine digit places and medals seven, both using the Rot digit images.
                _frameBuffer.drawNum(paint,
                        GPResStorage.bitmaps,
                        GPResStorage.dpi_seg_Rot0,
                        GPResStorage.bitmaps[GPResStorage.dpi_seg_RotNon],
                        userGold,
                        GPResStorage.dpp_dol,
                        9,
                        GPResStorage.bitmaps[GPResStorage.dpi_seg_Rot0].getWidth());
            }
            else { // 履歴表示
                // The graph view shows rotations and bonus counts but neither medals nor gold.
                _frameBuffer.drawNum(paint,
                        GPResStorage.bitmaps,
                        GPResStorage.dpi_seg_TotalRot0,
                        GPResStorage.bitmaps[GPResStorage.dpi_seg_TotalRotNon],
                        rotAll,
                        GPResStorage.dpp_soRot_graph,
                        6,
                        GPResStorage.bitmaps[GPResStorage.dpi_seg_TotalRotNon].getWidth());

                _frameBuffer.drawNum(paint,
                        GPResStorage.bitmaps,
                        GPResStorage.dpi_seg_Rot0,
                        GPResStorage.bitmaps[GPResStorage.dpi_seg_RotNon],
                        rot,
                        GPResStorage.dpp_rot_graph,
                        4,
                        GPResStorage.bitmaps[GPResStorage.dpi_seg_RotNon].getWidth());
                // Graph-view BIG and REG positions differ by mode: SLOT uses dpp_*_graph, and
                // every other mode uses dpp_*_graph_p.
                if(GPInfoStorage.appMode == GPMode.SLOT) {
                    if (GPInfoStorage.existBigGame) {
                        // BIG回数を表示 台にBIG回数のカウンターがある場合
                        _frameBuffer.drawNum(paint,
                                GPResStorage.bitmaps,
                                GPResStorage.dpi_seg_BIG0,
                                GPResStorage.bitmaps[GPResStorage.dpi_seg_BIGNon],
                                big,
                                GPResStorage.dpp_big_graph,
                                4,
                                GPResStorage.bitmaps[GPResStorage.dpi_seg_BIGNon].getWidth());
                    } else {
                        // BIGが無い機種の場合、非表示用の画像を4桁分表示する
                        for (int i = 0; i < 4; i++) {
                            _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.dpi_seg_BIGNon2],
                                    (GPResStorage.dpp_big_graph[0] + GPResStorage.bitmaps[GPResStorage.dpi_seg_BIGNon2].getWidth() * i),
                                    GPResStorage.dpp_big_graph[1], paint);
                        }
                    }
                    if (GPInfoStorage.existRegGame) {
                        // REG回数を表示 台にREG回数のカウンターがある場合
                        _frameBuffer.drawNum(paint,
                                GPResStorage.bitmaps,
                                GPResStorage.dpi_seg_REG0,
                                GPResStorage.bitmaps[GPResStorage.dpi_seg_REGNon],
                                reg,
                                GPResStorage.dpp_reg_graph,
                                4,
                                GPResStorage.bitmaps[GPResStorage.dpi_seg_REGNon].getWidth());
                    } else {
                        // REGが無い機種の場合、非表示用の画像を4桁分表示する
                        for (int i = 0; i < 4; i++) {
                            _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.dpi_seg_REGNon2],
                                    (GPResStorage.dpp_reg_graph[0] + GPResStorage.bitmaps[GPResStorage.dpi_seg_REGNon2].getWidth() * i),
                                    GPResStorage.dpp_reg_graph[1], paint);
                        }
                    }
                } else {
                    if (GPInfoStorage.existBigGame) {
                        // BIG回数を表示 台にBIG回数のカウンターがある場合
                        _frameBuffer.drawNum(paint,
                                GPResStorage.bitmaps,
                                GPResStorage.dpi_seg_BIG0,
                                GPResStorage.bitmaps[GPResStorage.dpi_seg_BIGNon],
                                big,
                                GPResStorage.dpp_big_graph_p,
                                4,
                                GPResStorage.bitmaps[GPResStorage.dpi_seg_BIGNon].getWidth());
                    } else {
                        for (int i = 0; i < 4; i++) {
                            _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.dpi_seg_BIGNon2],
                                    (GPResStorage.dpp_big_graph_p[0] + GPResStorage.bitmaps[GPResStorage.dpi_seg_BIGNon2].getWidth() * i),
                                    GPResStorage.dpp_big_graph_p[1], paint);
                        }
                    }
                    if (GPInfoStorage.existRegGame) {
                        // REG回数を表示 台にREG回数のカウンターがある場合
                        _frameBuffer.drawNum(paint,
                                GPResStorage.bitmaps,
                                GPResStorage.dpi_seg_REG0,
                                GPResStorage.bitmaps[GPResStorage.dpi_seg_REGNon],
                                reg,
                                GPResStorage.dpp_reg_graph_p,
                                4,
                                GPResStorage.bitmaps[GPResStorage.dpi_seg_REGNon].getWidth());
                    } else {
                        for (int i = 0; i < 4; i++) {
                            _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.dpi_seg_REGNon2],
                                    GPResStorage.dpp_reg_graph_p[0] + GPResStorage.bitmaps[GPResStorage.dpi_seg_REGNon2].getWidth() * i,
                                    GPResStorage.dpp_reg_graph_p[1], paint);
                        }
                    }
                }
                // As in the count views, the EX count appears only in SLOT mode.
                if(GPInfoStorage.appMode == GPMode.SLOT){
                    if(GPInfoStorage.existExGame) {
                        // EX回数を表示 台にEX回数のカウンターがある場合
                        _frameBuffer.drawNum(paint,
                                GPResStorage.bitmaps,
                                GPResStorage.dpi_seg_EX0,
                                GPResStorage.bitmaps[GPResStorage.dpi_seg_EXNon],
                                ex,
                                GPResStorage.dpp_ex_graph,
                                4,
                                GPResStorage.bitmaps[GPResStorage.dpi_seg_EXNon].getWidth());
                    } else {
                        // EXが無い機種の場合、非表示用の画像を4桁分表示する
                        for(int i = 0; i < 4; i++){
                            _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.dpi_seg_EXNon2],
                                    GPResStorage.dpp_ex_graph[0] + GPResStorage.bitmaps[GPResStorage.dpi_seg_EXNon2].getWidth()*i,
                                    GPResStorage.dpp_ex_graph[1], paint);
                        }
                    }
                }
            }
            // グラフ描画
            if(drawType == GRAPH_VIEW){
                // The graph mode replaces the avatar, effect and rarity images with the
                // bonus-history gauge.
                drawBonusHistory(paint, rot, big, reg);
            }
            else{
                // drawAvatar also calls setType, which updates AvatarIndex from the current bonus
                // state before the next graph view reads it.
                drawAvatar(paint);
                // The effect-on background appears only when the avatar has an effect and
                // isReplace is false; otherwise the effect-off image is used.
                if(controller.getAvatarHaveEffect() && !GPInfoStorage.isReplace){
                    _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.avatar_effect_on], GPResStorage.adp_effect_img[0], GPResStorage.adp_effect_img[1], paint); // アバターの背景
                } else {
                    _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.avatar_effect_off], GPResStorage.adp_effect_img[0], GPResStorage.adp_effect_img[1], paint); // アバターの背景
                }
                // Rarities 1 to 5 each select a block of images indexed by level, so level 1 picks
                // the first image of the block; level is expected to be at least 1, and rarity 0
                // or any value above 5 draws no badge.
                switch (controller.getAvatarRarity()){
                    case 0: // レアリティが0の場合、レアリティを表示しない
                        break;
                    case 1: // レアリティが1の場合、N画像を表示する
                        _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.avatar_n1 + controller.getAvatarLevel()-1], GPResStorage.adp_rarity_img[0], GPResStorage.adp_rarity_img[1], paint); // N
                        break;
                    case 2: // レアリティが2の場合、R画像を表示する
                        _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.avatar_r1 + controller.getAvatarLevel()-1], GPResStorage.adp_rarity_img[0], GPResStorage.adp_rarity_img[1], paint); // R
                        break;
                    case 3: // レアリティが3の場合、SR画像を表示する
                        _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.avatar_sr1 + controller.getAvatarLevel()-1], GPResStorage.adp_rarity_img[0], GPResStorage.adp_rarity_img[1], paint); // SR
                        break;
                    case 4: // レアリティが4の場合、UR画像を表示する
                        _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.avatar_ur1 + controller.getAvatarLevel()-1], GPResStorage.adp_rarity_img[0], GPResStorage.adp_rarity_img[1], paint); // UR
                        break;
                    case 5: // レアリティが5の場合、GR画像を表示する
                        _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.avatar_gr1 + controller.getAvatarLevel()-1], GPResStorage.adp_rarity_img[0], GPResStorage.adp_rarity_img[1], paint); // GR
                        break;
                }
            }
            // カメラのアイコンを表示
            if(GPSettingStorage.camera && GPInfoStorage.useCamera){
                // Camera and PiP icons are drawn only when both the user setting and the machine
                // capability flag are on; onTouchEvent applies the same pairs of conditions.
                _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.camera_btn], GPResStorage.camerabtnp[0], GPResStorage.camerabtnp[1], paint);
            }
            // PinPのアイコンを表示
            if(GPSettingStorage.pinp && GPInfoStorage.usePinP){
                _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.pinp_btn], GPResStorage.pinpbtnp[0], GPResStorage.pinpbtnp[1], paint);
            }

            // 応援メッセージを表示
            GPOuenMessage.drawOuenMsg(_frameBuffer, paint);
        }
        else if(drawType == NO_VIEW){
            // 台番号の描画領域は表示させる
            _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.dainum_new], 0, 0, paint);
            // NO_VIEW keeps the machine number strip and its mode label, with no counters, avatar
            // or cheer message.
            _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.mode_noview_new], 180, 0, paint);
            _frameBuffer.drawNum(paint,
                    GPResStorage.bitmaps,
                    GPResStorage.dpi_seg_Normal0,
                    null,
                    controller.getDaiId(),
                    GPResStorage.dpp_daiNum,
                    4,
                    GPResStorage.bitmaps[GPResStorage.dpi_seg_Normal0].getWidth());
            // カメラのアイコンを表示
            if (GPSettingStorage.camera && GPInfoStorage.useCamera) {
                _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.camera_btn], GPResStorage.camerabtnp[0], GPResStorage.camerabtnp[1], paint);
            }
            // PinPのアイコンを表示
            if (GPSettingStorage.pinp && GPInfoStorage.usePinP) {
                _frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.pinp_btn], GPResStorage.pinpbtnp[0], GPResStorage.pinpbtnp[1], paint);
            }
        }
    }

    /**
     * ビューサイズ変更
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets View record a default size first; the size set at the end of this method replaces
        // it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 拡大率を算出
        _scale = GPViewUtil.getAdjustScale(
                GPInfoStorage.simViewWidth,
                GPInfoStorage.simViewHeight,
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        // シミュレータ画面の幅に合わせて拡大率を補正する
        _scale *= (float)GPInfoStorage.simViewWidth/(float)Width;
        // The view size is the panel size times the scale; for example, a scale of 1.44 gives
        // 1080x2880 pixels.
        setMeasuredDimension((int)(Width*_scale), (int)(Height*_scale));
    }

    /**
     * タッチ
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Stays true for move and up events, so once a down is accepted the rest of the gesture
        // keeps arriving.
        boolean jumpFlag = true;
        switch (ev.getAction()) {
            // Returning false from ACTION_DOWN refuses the gesture, so touches outside the panel
            // strip and the enabled buttons are not consumed by this view.
            case MotionEvent.ACTION_DOWN:
                // パネル、カメラ、PiPボタン以外のタッチは処理しない
                jumpFlag = chkTouchImageButton(_scale, panelRect, ev.getX(), ev.getY())
                        || (GPSettingStorage.camera && GPInfoStorage.useCamera && chkTouchImageButton(_scale, cameraRext, ev.getX(), ev.getY()))
                        || (GPSettingStorage.pinp && GPInfoStorage.usePinP && chkTouchImageButton(_scale, pinpRect, ev.getX(), ev.getY()));
                break;
            // Moves are accepted but cause no action.
            case MotionEvent.ACTION_MOVE:
                break;
            // Actions fire on release and are checked against the release position, not the press
            // position.
            case MotionEvent.ACTION_UP:
                // カメラが表示されている場合のみ処理
                if(GPSettingStorage.camera && GPInfoStorage.useCamera && chkTouchImageButton(_scale, cameraRext, ev.getX(), ev.getY())){
                    _GP_activity.getController().getCapture();
                }

                // PiPの処理
                if(GPSettingStorage.pinp && GPInfoStorage.usePinP && chkTouchImageButton(_scale, pinpRect, ev.getX(), ev.getY())){
                    // A nonzero result from startPip counts as failure and brings up the PiP error
                    // dialog.
                    int result = _GP_activity.startPip();
                    if(result != 0){
                        _GP_activity.getController().viewPinPErrorDialog();
                    }
                } else if (isVisible && chkTouchImageButton(_scale, panelRect, ev.getX(), ev.getY())) {

                    // The mode cycles TOTAL, PERSONAL, GRAPH, NO_VIEW and back to TOTAL; starting
                    // from PREPARE_VIEW (4), the increment gives 5, which also wraps to TOTAL.
                    drawType++;
                    if (drawType > NO_VIEW) {
                        drawType = TOTAL_VIEW;
                    }
                    GPResStorage.playTouchSound();
                    // The scene refresh runs after drawType changes so that the new mode is
                    // painted.
                    sbase.onPanelRefresh();

                }
                break;
        }

        // For ACTION_DOWN this is the hit test result; for other actions it stays true.
        return jumpFlag;
    }

    /**
     *  演出等でデータパネルを更新
     */
    public void panelUpDate() {
        // After onFree the activity is null, so late update requests are ignored.
        if(_GP_activity == null){
            return;
        }

        // While the activity is not current, the call re-posts itself to the handler and keeps
        // retrying on each handler pass until the activity becomes current.
        if(!_GP_activity.isCurrent()){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    panelUpDate();
                }
            });
            return;
        }

        // While the marquee message is drawing, the buffer is neither repainted nor invalidated.
        if(GPMarqueeMessage.drawFlag == false){
            onRefresh();
            this.invalidate();
        }
        // Recomputed on every update as a 90x120 area at the avatar position.
        switchRect = new Rect(GPResStorage.adp_img[0], GPResStorage.adp_img[1],
                GPResStorage.adp_img[0] + 90,GPResStorage.adp_img[1] + 120);
    }

    /**
     * アバターの変更
     */
    void refAvatar() {
        // Steps the animation row through 0, 1, 2 and back to 0, then repaints with the new frame.
        anmCount++;
        if(anmCount>2){
            anmCount=0;
        }
        panelUpDate();
    }

    /**
     * Draws one cell of a 3x3 avatar sprite sheet: the row comes from anmCount and the column from
     * AvatarIndex; nothing is drawn while AvatarBmp is null.
     */
    private void drawAvatar(Paint paint){
        Bitmap bmp = GPResStorage.AvatarBmp;
        if(bmp != null){
            // Each cell is a third of the sheet in each direction; for example, a 300x450 sheet
            // gives 100x150 cells.
            int w = bmp.getWidth()/3;
            int h = bmp.getHeight()/3;
            Rect from  = new Rect(0, 0, w, h);
            // At this point the right and bottom values hold the cell size enlarged by 1.08, not
            // coordinates; they are turned into edges just before drawing.
            Rect where = new Rect(GPResStorage.adp_img[0], GPResStorage.adp_img[1], (int)(w*1.08f), (int)(h*1.08f));

            // The column is chosen from the bonus state before the source rectangle is positioned.
            setType(_GP_activity.getController().getResponseInstance().getGPBonusState());
            // For example, anmCount 2 and AvatarIndex 1 with 100x150 cells select the source area
            // from x 100 to 200 and y 300 to 450.
            from.top = h*anmCount;
            from.bottom = from.top+h;
            from.left = w*AvatarIndex;
            from.right = from.left+w;
            where.bottom = where.top+where.bottom;
            where.right = where.left+where.right;
            // Before this draw, right and bottom become left plus the scaled width and top plus
            // the scaled height, so a 100x150 cell is drawn as 108x162 at adp_img.
            _frameBuffer.canvas().drawBitmap(bmp, from, where, paint);
        }
    }

    /**
     * Maps the bonus state to a sprite column: BIG gives 1, REG gives 2, and null or any other
     * value gives 0.
     */
    public void setType(GPBonus bonus){
        AvatarIndex = 0;
        if(bonus == GPBonus.BIG)
            AvatarIndex = 1;
        else if(bonus == GPBonus.REG)
            AvatarIndex = 2;
    }

    /**
     * データパネルのVisible設定.
     */
    public void setDatapanelVisible(boolean visible){
        // Showing the panel resets it to TOTAL_VIEW and hiding it forces NO_VIEW; the visibility
        // change goes through the static instance.
        isVisible = visible;
        if(isVisible) {
            drawType = TOTAL_VIEW;
            instance.setVisibility(VISIBLE);
        } else {
            drawType = GPDatapanelView.NO_VIEW;
            instance.setVisibility(GONE);
        }
        // The scene is asked to repaint so that the new mode takes effect at once.
        sbase.onPanelRefresh();
    }

    /**
     * 履歴を表示
     *
     * */
    void drawBonusHistory(Paint paint, int rot, int big, int reg) {

        // Draws a background column scaled to the current rotation count, then up to five columns,
        // one for each recent bonus from the controller's history list.
        GPBonusHistory bonusHis;
        GPSimulatorSceneBase scene = (GPSimulatorSceneBase)_GP_activity.getScene();
        // 履歴用リストの取得
        List<GPBonusHistory> list = scene.getController().getBonusHistoryListForView();
        // A value of -1 means no gauge image exists, and the background column is skipped.
        int gaugeBg = GPResStorage.dpi_hisGauge;
        // rotを1～1000の範囲に収める
        if(rot <= 0){ rot = 1; }
        // Clamping keeps the background column between 1 and 11 segments.
        if(rot > 1000){ rot = 1000; }
        // ゲージの背景を描画
        if(gaugeBg != -1) {
            int n, y;
            // Draws rot/100 + 1 segments stacked upward from dpp_hisConGauge; for example, rot 350
            // draws four segments, each one image height above the last.
            for(n = 0, y = 0; n <= rot/100; n++) {
                int imgY = GPResStorage.bitmaps[GPResStorage.dpi_hisGauge].getHeight();
                _frameBuffer.canvas().drawBitmap(
                        GPResStorage.bitmaps[GPResStorage.dpi_hisGauge],
                        GPResStorage.dpp_hisConGauge[0],
                        GPResStorage.dpp_hisConGauge[1] - y,
                        paint);
                y += imgY;
            }
        }

        // A null list draws only the background column.
        if(list != null){
            int count;
            // ボーナスフリーカウントの場合、履歴全件を表示対象とする
            if(GPInfoStorage.appMode == GPMode.SLOT && GPInfoStorage.isBonusFreeCount){
                // In SLOT mode with bonus-free counting, every history entry is a candidate;
                // otherwise the count is big + reg.
                count = list.size();
            } else {
                count = big + reg;
            }

            // While AvatarIndex shows a BIG or REG bonus, one fewer entry is drawn, but never
            // fewer than zero.
            if(AvatarIndex != 0){
                count--;
                if(count < 0){
                    count = 0;
                }
            }

            // The count is then capped by the list length and finally by 5, so at most five
            // columns appear.
            if(list.size() < count){
                count = list.size();
            }

            if(count >= 5){
                count = 5;
            }

            int i, X, bmpId;
            for(i = 0; i < count; i++) {
                bonusHis = list.get(i);
                if (bonusHis == null) {
                    continue;
                }

                bmpId = -1;
                // Columns sit 44 units apart to the right of the background column: 44 for the
                // first entry and 220 for the fifth.
                X = 44 * (i + 1);

                // ボーナス種別に応じたゲージ画像を選択
                if (bonusHis.bonus == GPBonus.BIG) {
                    // The top segment image depends on the bonus type: the gauge image plus 1 for
                    // BIG, plus 2 for REG, and the plain gauge for ART; any other type is skipped.
                    bmpId = GPResStorage.dpi_hisGauge + 1;
                } else if (bonusHis.bonus == GPBonus.REG) {
                    bmpId = GPResStorage.dpi_hisGauge + 2;
                } else if (bonusHis.bonus == GPBonus.ART) {
                    bmpId = GPResStorage.dpi_hisGauge;
                }

                // bmpIdが無い場合、描画をしない
                if(bmpId == -1){
                    // Entries with no matching image are skipped, but they still take their X
                    // slot.
                    continue;
                }

                // 履歴の回転数に応じてゲージの高さを変更
                for(int n = 0, y = 0; n <= bonusHis.rot/100; n++) {
                    // Every segment below the top uses the plain gauge image, and the top segment
                    // uses the bonus image; for example, rot 250 draws two plain segments and then
                    // the bonus image third.
                    if(n != bonusHis.rot/100) {
                        _frameBuffer.canvas().drawBitmap(
                                GPResStorage.bitmaps[GPResStorage.dpi_hisGauge],
                                GPResStorage.dpp_hisConGauge[0] + X,
                                GPResStorage.dpp_hisConGauge[1] - y,
                                paint);
                    } else {
                        _frameBuffer.canvas().drawBitmap(
                                GPResStorage.bitmaps[bmpId],
                                GPResStorage.dpp_hisConGauge[0] + X,
                                GPResStorage.dpp_hisConGauge[1] - y,
                                paint);
                    }
                    // The step height comes from the bonus image, so plain and bonus images are
                    // expected to be the same height for the column to stack evenly.
                    y += GPResStorage.bitmaps[bmpId].getHeight();
                }
            }
        }
    }

    /**
     * 描画の補助処理
     *
     * */
    void drawHistoryGauge(Bitmap bd, int tempArray[], int offsetX, int offsetY, Paint paint) {
        // Draws the top strip of a gauge bitmap, aligned to the bottom of the box at tempArray
        // plus offsetX; a null bitmap draws nothing.
        if (bd == null) {
            return;
        }
        Rect from = new Rect(0, 0, 0, 0);
        Rect where = new Rect(0, 0, 0, 0);
        // offsetY is used as a level capped at 9, not as a pixel offset.
        int num = offsetY > 9 ? 9 : offsetY;
        int width;
        // Strip height is 5 units per level plus 2; for example, level 4 gives 22 and level 9 or
        // more gives 47.
        int height = num * 5 + 2;
        from.left = 0;
        from.top = 0;
        // The full bitmap width is copied, and the strip is placed so that its bottom edge meets
        // the bottom of the bitmap's box.
        from.right = from.left + (width = bd.getWidth());
        from.bottom = from.top + height;
        where.left = tempArray[0] + offsetX;
        where.right = where.left + width;
        where.top = tempArray[1] + bd.getHeight() - height;
        where.bottom = where.top + height;
        // Draws the strip without scaling, because the source and destination rectangles are the
        // same size.
        _frameBuffer.canvas().drawBitmap(bd, from, where, paint);
    }
}
