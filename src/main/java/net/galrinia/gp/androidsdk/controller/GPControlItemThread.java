/*
 * Runs a background thread that owns the in-play state of every item genre. Other threads queue
 * item-use or effect-change requests and block until this thread has applied them. Each pass of
 * run() drains the use queue, then the change queue, which goes through per-genre filters into
 * effectChange and one change method per effect enum. Those methods notify the listener, the scene
 * and GPDataStorage, and some write clones into GPPlayStorage. expireProcess then ends items whose
 * time or controller flag has run out, view copies and the sorted using list go to GPPlayStorage,
 * and the loop waits up to LOOP_INTERVAL or until a request wakes it. requestInitialize must
 * supply the listener and scene, and startInit must build the map and queues, before any request
 * is posted.
 */
package net.galrinia.gp.androidsdk.controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlayOpe;
import net.galrinia.gp.androidsdk.controller.enums.GPAwakening;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutView;
import net.galrinia.gp.androidsdk.controller.enums.GPEmperor;
import net.galrinia.gp.androidsdk.controller.enums.GPGeneralEffect;
import net.galrinia.gp.androidsdk.controller.enums.GPItemGenre;
import net.galrinia.gp.androidsdk.controller.enums.GPReachCut;
import net.galrinia.gp.androidsdk.controller.enums.GPTripleThree;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * アイテム系の状態を一括管理するクラス
 * 効果発動処理なしのアイテム使用処理と
 * 有効中アイテムの期限切れ処理
 * 自力アタリによるOFF処理なども別スレッドで実施する
 */
public class GPControlItemThread extends Thread {

	/**アイテム有効期限のチェック間隔*/
	private static final int LOOP_INTERVAL = 1000;

	/**
	 * Source of the activity, avatar item status, per-item on/off flags and bonus cut type; set
	 * once in the constructor and never replaced.
	 */
	private GPController _controller;
	/**
	 * Items currently in use. It stays null until startInit copies it from GPPlayStorage, and
	 * startInit treats non-null as "already initialised". The use queue appends to it,
	 * expireProcess removes from it, and it is sorted in place before a copy is written out.
	 */
	private List<GPItem> _usingList;
    /**
     * One GPItemState per genre, created by startInit with every effect OFF. Each unchecked cast
     * in this class assumes the entry's effect enum matches its genre (GPAutoPlay for AUTO and
     * AUTO_BRING, and so on); a genre never put here returns null from get.
     */
    Map<GPItemGenre, GPItemState<? extends GPEffectState>> _itemStateMap;
    /**
     * Set only by requestInitialize; every begin, end and change callback in the change methods
     * goes through it.
     */
    private GPControllerListenerIF _simListener;
    /**
     * Taken from the controller's activity in requestInitialize; used to show the bonus cut view
     * and to refresh or repaint the item display.
     */
    private GPSimulatorSceneBase  _simSceneBase;

    /**効果変更要求*/
    private class EffectChangeRequest<T extends GPEffectState> {
        /**アイテム状態種類(種類による効果状態enumの判別に使用)*/
    	GPItemGenre genre;
        /**変更する効果状態*/
    	T effectState;
        /**遷移が完了して待機状態が解除されるフラグ*/
    	boolean done;

        /**
         * done starts false; the worker sets it true while holding this request's monitor and
         * calls notifyAll, which lets the blocked caller return. requestAutoplay sends a
         * GPAutoPlayOpe as T, and run() converts it to a GPAutoPlay before applying it.
         */
        EffectChangeRequest(GPItemGenre genre, T effect){
            this.genre = genre;
            this.effectState = effect;
            done = false;
        }
    }

    /**アイテム使用要求*/
    private class ItemUseRequest{
    	/**使用するアイテム*/
    	GPItem item;
        /**遷移が完了して待機状態が解除されるフラグ*/
    	boolean done;

    	/**
    	 * Same handshake as the change request: the worker flips done under this object's monitor
    	 * after effectUseOn has run for the item.
    	 */
    	ItemUseRequest(GPItem item){
    		this.item = item;
            done = false;
    	}
    }

    /**アイテム期限切れ判定結果*/
    private enum ExpireResult{
    	/**使用中アイテムがない場合*/
    	NO_USE_ITEM,
    	/**使用中アイテムがあり、何も起きなかった場合*/
    	USING_ITEM,
    	/**期限切れアイテムがあった場合*/
    	EXPIRE_ITEM
    }

    /**効果変更要求リスト*/
    private List<EffectChangeRequest<? extends GPEffectState>> _changeRequest;
    /**アイテム使用要求リスト*/
    private List<ItemUseRequest> _useRequest;


    /**
     * コンストラクタ
     * @param c　コントローラインスタンス
     */
    public GPControlItemThread(GPController c){
        // Only the controller is stored; the queues and the state map are created later by
        // startInit, so no request may be posted before startInit has completed.
        _controller = c;
    }


    /**
     * GPAutoPlay用状態遷移処理(遷移要求時に呼び出す)
     * @param state 対象のアイテム状態<br>
     * @param newState 遷移先の状態<br>
     */
    private void changeAutoplayEffect(GPItemState<GPAutoPlay> state, GPAutoPlay newState){
        //効果状態変更
        state.setEffectState(newState);
        //アイテム状態更新
        GPPlayStorage.getIns().setAutoPlayState(state.clone());

        //遷移先の状態判定
        if(newState == GPAutoPlay.OFF){
            //終了
        	_simListener.onGPEndAutoPlay();
            //保管用
            GPDataStorage.getIns()._autoPlay = GPAutoPlay.OFF;
        }else{
            //開始
            if(GPAvatar.getIns().isMaster() && newState != GPAutoPlay.OFF){
                //マスター
            	_simListener.onGPBeginAutoPlay(GPAutoPlay.MASTER);
                //保管用
                GPDataStorage.getIns()._autoPlay = GPAutoPlay.MASTER;
            }else if(GPAvatar.getIns().isNonStop() && newState != GPAutoPlay.OFF && newState != GPAutoPlay.MASTER){
                //ノンストップ
            	_simListener.onGPBeginAutoPlay(GPAutoPlay.NONSTOP);
                //保管用
                GPDataStorage.getIns()._autoPlay = GPAutoPlay.NONSTOP;
            }else{
                //指定されたもの
            	_simListener.onGPBeginAutoPlay(newState);
                //保管用
                GPDataStorage.getIns()._autoPlay = newState;
            }
        }
    }

    /**
     * GPAwakening用状態遷移処理(遷移要求時に呼び出す)
     * @param state 対象のアイテム状態<br>
     * @param newState 遷移先の状態<br>
     */
    private void changeAwakeningEffect(GPItemState<GPAwakening> state, GPAwakening newState){
        //効果状態変更
        state.setEffectState(newState);

        //遷移先の状態判定
        if(newState == GPAwakening.OFF){
            //終了
        	_simListener.onGPEndAwakening();
        	// Each branch calls the listener first and writes GPDataStorage after it, so code
        	// reading GPDataStorage inside the callback still sees the previous value. Awakening
        	// writes nothing into GPPlayStorage here; its view copy is written by
        	// updateItemStateForView.
        	GPDataStorage.getIns()._awakening = GPAwakening.OFF;
        }else{
            //開始
        	_simListener.onGPBeginAwakening(newState);
        	GPDataStorage.getIns()._awakening = newState;
        }
    }

    /**
     * GPBonusCut用状態遷移処理(遷移要求時に呼び出す)
     * @param state 対象のアイテム状態<br>
     * @param newState 遷移先の状態<br>
     */
    private void changeBonusCutEffect(GPItemState<GPBonusCut> state, GPBonusCut newState){
        //効果状態変更
        state.setEffectState(newState);
        //アイテム状態更新
        GPPlayStorage.getIns().setBonusCutState(state.clone());

        //遷移先の状態判定
        if(newState == GPBonusCut.OFF){
            //終了
            _simSceneBase.dispBonusCutView(false);

            //タイプ変更
        	_simListener.onGPChangeBonusCutType(GPBonusCutType.OFF);
            //保管用
            GPDataStorage.getIns()._bonusCutType = GPBonusCutType.OFF;

            //終了処理
        	_simListener.onGPEndBonusCut();
            //保管用
            GPDataStorage.getIns()._bonusCut = GPBonusCut.OFF;

        }else{
            //開始

            //開始処理
        	_simListener.onGPBeginBonusCut(newState);
            //保管用
            GPDataStorage.getIns()._bonusCut = newState;

            // With the view type NONE the begin callback and GPDataStorage._bonusCut are still
            // set, but the view is not shown and no type change is sent, so
            // GPDataStorage._bonusCutType keeps whatever value it had before.
            if(GPInfoStorage.bonusCutViewType == GPBonusCutView.NONE){
                //表示無効
            }else{
                //表示有効
                _simSceneBase.dispBonusCutView(true);

                //BonusCutタイプ選択(タイプ変更)
            	_simListener.onGPChangeBonusCutType(_controller.getBonusCutType());
                //保管用
                GPDataStorage.getIns()._bonusCutType = _controller.getBonusCutType();

            }
        }
    }

    /**
     * GPEmperor用状態遷移処理(遷移要求時に呼び出す)
     * @param state 対象のアイテム状態<br>
     * @param newState 遷移先の状態<br>
     */
    private void changeEmperorEffect(GPItemState<GPEmperor> state, GPEmperor newState){
        //効果状態変更
        state.setEffectState(newState);

        //遷移先の状態判定
        if(newState == GPEmperor.OFF){
            //終了
        	_simListener.onGPEndEmperor();
        	// Same order as the other genres: end callback first, then the GPDataStorage mirror is
        	// reset to OFF.
        	GPDataStorage.getIns()._emperor = GPEmperor.OFF;
        }else{
            //開始
        	_simListener.onGPBeginEmperor(newState);
        	// The emperor state is mirrored only in GPDataStorage here; its GPPlayStorage copy is
        	// written by updateItemStateForView.
        	GPDataStorage.getIns()._emperor = newState;
        }
    }

    /**
     * GPGeneralEffectItem用状態遷移処理(遷移要求時に呼び出す)
     * @param itemtype アイテム種類
     * @param state 対象のアイテム状態<br>
     * @param newState 遷移先の状態<br>
     */
    private void changeItemEffect(int itemtype, GPItemState<GPGeneralEffect> state, GPGeneralEffect newState){
        // param stays 0 on the OFF path, so turning 1302 or 1303 off resets its GPDataStorage slot
        // to 0. On ON, setOnItem(itemtype, false) clears the controller flag that expireProcess
        // polls, so the item lasts until the controller raises that flag again. param then comes
        // from the item, and onGPItemUsing is sent.
        int param = 0;

        //効果状態変更
        state.setEffectState(newState);

        //遷移先の状態判定
        if(newState != GPGeneralEffect.OFF){
            //OFFからの変更

            //ON-OFF式
            _controller.setOnItem(itemtype, false);

            //パラメータ取得
            param = state.getItem().getParam_s(state.getItem().getItemType());
            //使用通知
        	_simListener.onGPItemUsing(itemtype, param);
        }

        // Only the two types below are stored; any other itemtype still has its state changed and
        // is notified on ON, but nothing goes into GPDataStorage.
        switch(itemtype) {
        case GPItem.ITEM_TYPE_1302:
            //保管用
            GPDataStorage.getIns()._item_1302 = param;
        	break;

        case GPItem.ITEM_TYPE_1303:
            //保管用
            GPDataStorage.getIns()._item_1303 = param;
        	break;

        }
    }

    /**
     * GPGeneralEffectItem用状態遷移処理(遷移要求時に呼び出す)
     * @param state 対象のアイテム状態<br>
     * @param newState 遷移先の状態<br>
     */
    private void changeMorningEffect(GPItemState<GPGeneralEffect> state, GPGeneralEffect newState){
        //効果状態変更
        state.setEffectState(newState);

        //遷移先の状態判定
        if(newState != GPGeneralEffect.OFF){
            //OFFからの変更

            //ON-OFF式
            _controller.setOnBonusItemMorning(false);
            // expireProcess ends a morning item as soon as the matching controller flag reads
            // true, so both flags are cleared when the effect starts, which makes the item wait
            // for a fresh signal.
            _controller.setOnDirectItem(false);

            //モーニングイベント中判定
            boolean ppShowFlag = true;

            // During the controller's morning event the effect state is still set ON, but neither
            // the listener nor GPDataStorage receives the morning parameter.
            if(_controller.isEventMorning()) {
                //モーニングイベント中はモーニング無効
            	LogUtil.d(getClass().getSimpleName(), "アイテムモーニング無効");
                ppShowFlag = false;
            }

            // Turning morning OFF only sets the state; no callback is sent and
            // GPDataStorage._morning keeps its last value.
            if(ppShowFlag){
                //モーニング通知
            	_simListener.onGPMorning(state.getItem().getMorningParam());
                //保管用
                GPDataStorage.getIns()._morning = state.getItem().getMorningParam();
            }
        }
    }

    /**
     * GPGeneralEffectItem用状態遷移処理(遷移要求時に呼び出す)
     * @param state 対象のアイテム状態<br>
     * @param newState 遷移先の状態<br>
     */
    private void changeRateupEffect(GPItemState<GPGeneralEffect> state, GPGeneralEffect newState){
        // BUY_RATE is written straight into play storage: 0 when the effect goes OFF, the item's
        // own parameter when it goes ON.
        GPPlayStorage ins = GPPlayStorage.getIns();

        //効果状態変更
        state.setEffectState(newState);

        //遷移先の状態判定
        if(newState == GPGeneralEffect.OFF){
            //終了
            ins.setInt(GPPlayI.BUY_RATE, 0);
        }else{
            //開始
            int param = state.getItem().getParam_s(state.getItem().getItemType());
            // The parameter is read through the item's own type, the same way changeItemEffect
            // reads it.
            ins.setInt(GPPlayI.BUY_RATE, param);
        }
    }

    /**
     * GPReachCut用状態遷移処理(遷移要求時に呼び出す)
     * @param state 対象のアイテム状態<br>
     * @param newState 遷移先の状態<br>
     */
    private void changeReachCutEffect(GPItemState<GPReachCut> state, GPReachCut newState){
        //効果状態変更
        state.setEffectState(newState);
        //アイテム状態更新
        GPPlayStorage.getIns().setReachCutState(state.clone());

        //遷移先の状態判定
        if(newState == GPReachCut.OFF){
            //終了
        	_simListener.onGPEndReachCut();
        	GPDataStorage.getIns()._reachCut = GPReachCut.OFF;
        }else{
            //開始
        	_simListener.onGPBeginReachCut(newState);
        	GPDataStorage.getIns()._reachCut = newState;
        }
    }

    /**
     * GPGeneralEffectItem用状態遷移処理(遷移要求時に呼び出す)
     * @param state 対象のアイテム状態<br>
     * @param newState 遷移先の状態<br>
     */
    private void changeSettingEffect(GPItemState<GPGeneralEffect> state, GPGeneralEffect newState){
        // The result goes to ITEM_SETTING, while the base SETTING value is left alone. The
        // listener and GPDataStorage both receive getSettingNow for the item, and this also
        // happens on OFF.
        GPPlayStorage ins = GPPlayStorage.getIns();

        //効果状態変更
        state.setEffectState(newState);

        // Stays 0 for any type not listed in the first switch, and 0 is what ITEM_SETTING
        // receives, the same as on OFF.
        int param = 0;
        //遷移先の状態判定
        if(newState == GPGeneralEffect.OFF){
            //OFFへ
            ins.setInt(GPPlayI.ITEM_SETTING, 0);
        }else{
            //ONへ
            switch(state.getItem().getItemType())
            {
            // The fixed types give an absolute value: MAX 6, SEMIMAX 5, HIGH 4.
            case GPItem.ITEM_TYPE_SET_MAX:
                param = 6;
                break;

            case GPItem.ITEM_TYPE_SET_SEMIMAX:
                param = 5;
                break;

            case GPItem.ITEM_TYPE_SET_HIGH:
            case GPItem.ITEM_TYPE_SET_UP4:
                param = 4;
                break;

            // The random types draw from the item and clamp the result into 1..6; a draw of 0
            // becomes 1 and a draw of 9 becomes 6.
            case GPItem.ITEM_TYPE_SET_HEAVENHELL:
            case GPItem.ITEM_TYPE_SET_RANDOM:
            case GPItem.ITEM_TYPE_SET_RANDOMHIGH:
                //ランダム
                param = state.getItem().getRandSetting();
            	LogUtil.d(getClass().getSimpleName(), "rnd:" + param);

                if(param < 1) {
                    //抽選の結果が、1未満の場合
                    param = 1;
                }else if(param > 6) {
                    //抽選の結果が、7以上の場合
                    param = 6;
                }

               break;

            // UP1 to UP3 set only a delta here; UP4 already fell through to 4 together with HIGH
            // above.
            case GPItem.ITEM_TYPE_SET_UP1:
                param = 1;
                break;

            case GPItem.ITEM_TYPE_SET_UP2:
                param = 2;
                break;

            case GPItem.ITEM_TYPE_SET_UP3:
                param = 3;
                break;

            default:
                break;
            }

            // UP types add the current base SETTING to their delta. For example, base 4 with UP3
            // gives 7, which the cap below lowers to 6; base 2 with UP1 gives 3.
            switch(state.getItem().getItemType())
            {
            case GPItem.ITEM_TYPE_SET_UP1:
            case GPItem.ITEM_TYPE_SET_UP2:
            case GPItem.ITEM_TYPE_SET_UP3:
            case GPItem.ITEM_TYPE_SET_UP4:
                //現在の設定に足す
                param += ins.getInt(GPPlayI.SETTING);
                break;

            default:
                break;
            }

            // There is only an upper bound here; the lower bound of 1 applies to the random types
            // alone.
            if(param > 6) {
                //上限は6
                param = 6;
            }

            //設定をセット
            ins.setInt(GPPlayI.ITEM_SETTING, param);
        }

        //変更設定通知
    	_simListener.onGPChangeSetting(ins.getSettingNow(state.getItem()));
        //保管用
        GPDataStorage.getIns()._setting = ins.getSettingNow(state.getItem());
    }

    /**
     * GPTripleThree用状態遷移処理(遷移要求時に呼び出す)
     * @param state 対象のアイテム状態<br>
     * @param newState 遷移先の状態<br>
     */
    private void changeTripleThreeEffect(GPItemState<GPTripleThree> state, GPTripleThree newState){
        //効果状態変更
        state.setEffectState(newState);

        //遷移先の状態判定
        if(newState == GPTripleThree.OFF){
            //終了
        	_simListener.onGPEndTripleThree();
        	// Same pattern as emperor: end callback, then the GPDataStorage mirror is reset.
        	GPDataStorage.getIns()._tripleThree = GPTripleThree.OFF;
        }else{
            //開始
        	_simListener.onGPBeginTripleThree(newState);
        	// The begin callback receives the requested state, which is also the value stored.
        	GPDataStorage.getIns()._tripleThree = newState;
        }
    }

    /**
     * 渡されたステートにより、オートプレイ状態を判定する
     * @param state 判定するステート
     * @return 使用中でアイテム種類1102の場合は「MASTER」、その他の使用中は「NONSTOP」、使用中でない場合は「NORMAL」
     */
    private GPAutoPlay checkAutoPlayOnState(GPItemState<GPAutoPlay> state) {

    	// A state not in use yields NORMAL, so autoplay can be switched on even when no auto item
    	// is active.
    	GPAutoPlay ret = GPAutoPlay.NORMAL;

        if (state.isUsing()) {
        	// Only the master auto item type yields MASTER; every other item in this state yields
        	// NONSTOP.
        	if(state.getItem().getItemType() == GPItem.ITEM_TYPE_AUTO_MASTER){
        	    //マスター
        		ret = GPAutoPlay.MASTER;

        	}else{
                //その他は、ノンストップ
        		ret = GPAutoPlay.NONSTOP;
            }
        }

        // The returned value is only a candidate; run() compares the AUTO and AUTO_BRING
        // candidates and keeps one.
        return ret;
    }

    /**
     * アイテムの効果状態変更を行う
     * @param genre アイテム種類
     * @param effect 変更する効果状態
     */
    private <T extends GPEffectState> void effectChange(GPItemGenre genre, T effect){
        // Central dispatcher used by the change queue; initial, use-on and use-off paths call the
        // change methods directly.
        LogUtil.d(this.getClass().getSimpleName(), "effectChange() genre=" + genre + ", effectst=" + effect);

        GPItemState<GPAutoPlay> autoState;
        GPItemState<GPBonusCut> bonusState;
        GPItemState<GPEmperor> emperorState;
        GPItemState<GPTripleThree> tripleState;
        GPItemState<GPGeneralEffect> effectState;
        GPItemState<GPReachCut> reachState;
        GPItemState<GPAwakening> awakeningState;

        // The casts below are unchecked. The effect's runtime class must be the genre's enum, or
        // the cast to that enum throws ClassCastException; for AUTO the caller must already have
        // turned a GPAutoPlayOpe into a GPAutoPlay.
        GPItemState<? extends GPEffectState> state = _itemStateMap.get(genre);

        // Each base genre and its _BRING twin use the same change method, each with its own state
        // object, and both write the same GPDataStorage field.
        switch(genre){
        case AUTO:			//オート
        case AUTO_BRING:	//オート@自力
            autoState = ((GPItemState<GPAutoPlay>)state);
            changeAutoplayEffect(autoState, (GPAutoPlay)effect);
            break;

        case BONUS_CUT:			//ボーナスカット
        case BONUS_CUT_BRING:	//ボーナスカット@自力
            bonusState = ((GPItemState<GPBonusCut>)state);
            changeBonusCutEffect(bonusState, (GPBonusCut)effect);
            break;

        case EMPEROR:		//皇帝モード
        case EMPEROR_BRING:	//皇帝モード@自力
            emperorState = ((GPItemState<GPEmperor>)state);
            changeEmperorEffect(emperorState, (GPEmperor)effect);
            break;

        case TRIPLE_THREE:
        case TRIPLE_THREE_BRING:
            tripleState = ((GPItemState<GPTripleThree>)state);
            changeTripleThreeEffect(tripleState, (GPTripleThree)effect);
            break;

        case SETTING:		//設定変更
            effectState = ((GPItemState<GPGeneralEffect>)state);
            changeSettingEffect(effectState, (GPGeneralEffect)effect);
            break;

        case REACH_CUT:		//リーチカット
            reachState = ((GPItemState<GPReachCut>)state);
            changeReachCutEffect(reachState, (GPReachCut)effect);
            break;

        case RATEUP:
            effectState = ((GPItemState<GPGeneralEffect>)state);
            changeRateupEffect(effectState, (GPGeneralEffect)effect);
            break;

        case MORNING:
            effectState = ((GPItemState<GPGeneralEffect>)state);
            changeMorningEffect(effectState, (GPGeneralEffect)effect);
            break;

        case AWAKENING:		//覚醒モード
            awakeningState = ((GPItemState<GPAwakening>)state);
            changeAwakeningEffect(awakeningState, (GPAwakening)effect);
            break;

        case ITEM_GENRE_1302:
            effectState = ((GPItemState<GPGeneralEffect>)state);
            changeItemEffect(GPItem.ITEM_TYPE_1302, effectState, (GPGeneralEffect)effect);
            break;

        case ITEM_GENRE_1303:
            effectState = ((GPItemState<GPGeneralEffect>)state);
            changeItemEffect(GPItem.ITEM_TYPE_1303, effectState, (GPGeneralEffect)effect);
            break;

        default:
        	break;
        }
    }

    /**
     * アイテムの効果状態初期化を行う
     * @param item 使用中アイテム状態
     */
    @SuppressWarnings("unchecked")
	private <T extends GPEffectState> void effectInitial(GPItemState<T> item){
        // Restores effects when the saved using list is reloaded. AUTO and AUTO_BRING have no
        // case, so autoplay is not restarted; it waits for a later autoplay request.
        LogUtil.d(getClass().getSimpleName(), "effectInitial() item=" + item.getItem());

        switch(GPItem.getItemGenre(item.getItem())){
        case BONUS_CUT:
        case BONUS_CUT_BRING:
            //最新値を取得
            GPBonusCut bonuscut = GPSettingStorage.convertBonusCut(GPSettingStorage.bonuscut);
            LogUtil.d(getClass().getSimpleName(), "ボーナスカット前回値保存値：" + bonuscut);
            if(bonuscut != GPBonusCut.OFF){
                //値があれば変更する
                changeBonusCutEffect((GPItemState<GPBonusCut>)item, bonuscut);
            }
            break;

        case EMPEROR:
        case EMPEROR_BRING:
            changeEmperorEffect((GPItemState<GPEmperor>)item, GPEmperor.ON);
            break;

        case TRIPLE_THREE:
        case TRIPLE_THREE_BRING:
            changeTripleThreeEffect((GPItemState<GPTripleThree>)item, GPTripleThree.ON);
            break;

        case SETTING:
            changeSettingEffect((GPItemState<GPGeneralEffect>)item, GPGeneralEffect.ON);
            break;

        case REACH_CUT:
            //最新値を取得
            GPReachCut reachcut;
            // Reach cut is restored from a saved boolean: true means ON, false means leave the
            // state untouched.
            if(GPSettingStorage.reachcut) {
                reachcut = GPReachCut.ON;
            }else {
                reachcut = GPReachCut.OFF;
            }
            LogUtil.d(getClass().getSimpleName(), "リーチカット前回値保存値：" + reachcut);
            // Only a saved ON triggers the change, so no reach cut end callback is sent during
            // initialisation.
            if(reachcut != GPReachCut.OFF){
                //値があれば変更する
                changeReachCutEffect((GPItemState<GPReachCut>)item, reachcut);
            }

            break;

        case RATEUP:
            changeRateupEffect((GPItemState<GPGeneralEffect>)item, GPGeneralEffect.ON);
            break;

        case MORNING:
            changeMorningEffect((GPItemState<GPGeneralEffect>)item, GPGeneralEffect.ON);
            break;

        case AWAKENING:
            changeAwakeningEffect((GPItemState<GPAwakening>)item, GPAwakening.ON);
            break;

        case ITEM_GENRE_1302:
            changeItemEffect(GPItem.ITEM_TYPE_1302, (GPItemState<GPGeneralEffect>)item, GPGeneralEffect.ON);
            break;

        case ITEM_GENRE_1303:
            changeItemEffect(GPItem.ITEM_TYPE_1303, (GPItemState<GPGeneralEffect>)item, GPGeneralEffect.ON);
            break;

        default:
            break;
        }
    }

    /**
     * アイテムの効果状態OFFを行う
     * @param item 使用中アイテム状態
     */
    private <T extends GPEffectState> void effectUseOff(GPItemState<T> item){
        LogUtil.d(getClass().getSimpleName(), "effectUseOff() item=" + item.getItem());

        switch(GPItem.getItemGenre(item.getItem())){
        // Ending the auto item drops a running autoplay to NORMAL rather than stopping it. An
        // effect already OFF is set OFF again, which repeats onGPEndAutoPlay.
        case AUTO:
            //状態遷移を実施
            changeAutoplayEffect((GPItemState<GPAutoPlay>)item,
            		item.getEffectState()!=GPAutoPlay.OFF ? GPAutoPlay.NORMAL : GPAutoPlay.OFF);
            break;

        // The autoplay effect always lives on the AUTO state, because run() sends autoplay
        // requests to AUTO, so the bring item's end acts on that state rather than on its own.
        case AUTO_BRING:
            //状態遷移を実施
        	GPItemState<GPAutoPlay> auto = (GPItemState<GPAutoPlay>) _itemStateMap.get(GPItemGenre.AUTO);
            changeAutoplayEffect(auto, auto.getEffectState()!=GPAutoPlay.OFF ? GPAutoPlay.NORMAL : GPAutoPlay.OFF);
            break;

        // Storing 2 marks "no saved bonus cut"; startInit only checks a saved value that is not 2,
        // and that value is what effectInitial restores.
        case BONUS_CUT:
            //状態遷移を実施
            changeBonusCutEffect((GPItemState<GPBonusCut>)item, GPBonusCut.OFF);

            //情報更新（効果時間終了）
            GPSettingStorage.bonuscut = 2;
            GPSettingStorage.save(_controller.getActivity());
            break;

        // The bring bonus cut is turned off only when no normal bonus cut item remains in
        // _usingList, and then it acts on the BONUS_CUT state. expireProcess removes an item from
        // the list only after this call.
        case BONUS_CUT_BRING:
            //アイテム種類1100のアイテムが使用中か否か
            boolean isUsedItem = false;
            // Linear scan by item type; the list holds only a few items in use.
            for(int i = 0; i < _usingList.size(); i++){
                if(_usingList.get(i).getItemType() == GPItem.ITEM_TYPE_BONUSCUT){
                    isUsedItem = true;
                    break;
                }
            }
            if(!isUsedItem){
                //状態遷移を実施
                changeBonusCutEffect((GPItemState<GPBonusCut>) _itemStateMap.get(GPItemGenre.BONUS_CUT), GPBonusCut.OFF);
                //情報更新（効果時間終了）
                GPSettingStorage.bonuscut = 2;
                GPSettingStorage.save(_controller.getActivity());
            }
            break;

        case EMPEROR:
        case EMPEROR_BRING:
            //状態遷移を実施
            changeEmperorEffect((GPItemState<GPEmperor>)item, GPEmperor.OFF);
            break;

        case TRIPLE_THREE:
        case TRIPLE_THREE_BRING:
            //状態遷移を実施
            changeTripleThreeEffect((GPItemState<GPTripleThree>)item, GPTripleThree.OFF);
            break;

        case SETTING:
            changeSettingEffect((GPItemState<GPGeneralEffect>)item, GPGeneralEffect.OFF);
            break;

        case REACH_CUT:
            //状態遷移を実施
            changeReachCutEffect((GPItemState<GPReachCut>)item, GPReachCut.OFF);
            break;

        case RATEUP:
            changeRateupEffect((GPItemState<GPGeneralEffect>)item, GPGeneralEffect.OFF);
            break;

        case MORNING:
            changeMorningEffect((GPItemState<GPGeneralEffect>)item, GPGeneralEffect.OFF);
            break;

        case AWAKENING:
            //状態遷移を実施
            changeAwakeningEffect((GPItemState<GPAwakening>)item, GPAwakening.OFF);
            break;

        case ITEM_GENRE_1302:
            changeItemEffect(GPItem.ITEM_TYPE_1302, (GPItemState<GPGeneralEffect>)item, GPGeneralEffect.OFF);
            break;

        case ITEM_GENRE_1303:
            changeItemEffect(GPItem.ITEM_TYPE_1303, (GPItemState<GPGeneralEffect>)item, GPGeneralEffect.OFF);
            break;

        default:
            break;
        }
    }


    /**
     * アイテムの効果状態ONを行う
     * @param item 使用中アイテム状態
     */
    private <T extends GPEffectState> void effectUseOn(GPItemState<T> item){
        // Applied when a new item is used, after run() has marked its genre state in use and
        // attached the item.
        LogUtil.d(getClass().getSimpleName(), "effectUseOn() genre"+GPItem.getItemGenre(item.getItem())+" item=" + item.getItem());

        switch(GPItem.getItemGenre(item.getItem())){
        // Ending here leaves autoplay alone when it is OFF or MASTER; only a NORMAL autoplay is
        // raised to NONSTOP, and the change is applied to the bring item's own state.
        case AUTO_BRING:
            if (_controller.getAutoPlayState()== GPAutoPlay.NORMAL) {
                //通常状態時のみ、ノンストップに
                changeAutoplayEffect( (GPItemState<GPAutoPlay>)item, GPAutoPlay.NONSTOP);
            }
            break;
        // When a normal bonus cut item is already in use its effect wins and nothing changes.
        // Otherwise the saved value becomes 0 and is written to file before the bring state goes
        // to BONUS.
        case BONUS_CUT_BRING:
            //アイテム種類1100のアイテムが使用中か否か
            boolean isUsedItem = false;
            for(int i = 0; i < _usingList.size(); i++){
                if(_usingList.get(i).getItemType() == GPItem.ITEM_TYPE_BONUSCUT){
                    isUsedItem = true;
                    break;
                }
            }
            if(!isUsedItem){

                //保存値を更新
                GPSettingStorage.bonuscut = 0;
                //ファイル保存
                GPSettingStorage.save(_controller.getActivity());

                //状態遷移を実施
                changeBonusCutEffect( (GPItemState<GPBonusCut>)item, GPBonusCut.BONUS);
            }
            break;

        // Using AUTO, BONUS_CUT or REACH_CUT changes no effect; their effects change through later
        // requests, which the run() filters accept because the state is now in use.
        case AUTO:
            break;

        case BONUS_CUT:
            break;

        case EMPEROR:
        case EMPEROR_BRING:
            //状態遷移を実施
            changeEmperorEffect( (GPItemState<GPEmperor>)item, GPEmperor.ON);
            break;

        case TRIPLE_THREE:
        case TRIPLE_THREE_BRING:
            //状態遷移を実施
            changeTripleThreeEffect( (GPItemState<GPTripleThree>)item, GPTripleThree.ON);
            break;

        case SETTING:
            changeSettingEffect( (GPItemState<GPGeneralEffect>)item, GPGeneralEffect.ON);
            break;

        // Reach cut is turned on only through requestChangeEffectState, or at start from its saved
        // flag.
        case REACH_CUT:
            break;

        case RATEUP:
            changeRateupEffect( (GPItemState<GPGeneralEffect>)item, GPGeneralEffect.ON);
            break;

        case MORNING:
            changeMorningEffect( (GPItemState<GPGeneralEffect>)item, GPGeneralEffect.ON);
            break;

        case AWAKENING:
            //状態遷移を実施
            changeAwakeningEffect( (GPItemState<GPAwakening>)item, GPAwakening.ON);
            break;

        case ITEM_GENRE_1302:
            changeItemEffect(GPItem.ITEM_TYPE_1302, (GPItemState<GPGeneralEffect>)item, GPGeneralEffect.ON);
            break;

        case ITEM_GENRE_1303:
            changeItemEffect(GPItem.ITEM_TYPE_1303, (GPItemState<GPGeneralEffect>)item, GPGeneralEffect.ON);
            break;

        default:
            break;
        }
    }

    /**
     * 有効期限切れ処理を行う
     * @return ExpireResult.EXPIRE_ITEM:期限切れアイテムあり
     * @return ExpireResult.USING_ITEM:期限切れアイテムなし。使用中アイテムあり
     * @return ExpireResult.NO_USE_ITEM:期限切れアイテムなし。使用中アイテムなし
     */
    private ExpireResult expireProcess(){
        // Item limits are compared with the device clock shifted by the storage's correction time.
        GPPlayStorage ins = GPPlayStorage.getIns();

        //現在時刻とアイテムの期限を比べる
        long currentTime = System.currentTimeMillis() + ins.getCorrectionTime();

        //使用中アイテム判定
        boolean usingItem = false;
        //期限切れアイテム判定
        boolean deleteItem = false;
        //各アイテムの期限判定
        for(Iterator<Map.Entry<GPItemGenre, GPItemState<? extends GPEffectState>>> ite = _itemStateMap.entrySet().iterator(); ite.hasNext() ;)
        {
            //アイテム状態取得
        	@SuppressWarnings("unchecked")
			GPItemState<GPEffectState> effectState = (GPItemState<GPEffectState>) ite.next().getValue();

        	// Only states marked in use are examined; free states are skipped entirely.
        	if(effectState.isUsing()){
                GPItem item = effectState.getItem();
                boolean isExpire = false;
                boolean isSameItemSameGenre = false;

                // For timed items remainTime is limit minus now, written even when nothing
                // expires. With limit 10,000 and now 9,400 it is 600; at now 10,000 the item
                // expires and 0 is written.
                if(item.hasLimitTime()) {
                    //期限付きアイテム

                    //期限取得
                    long limittime = item.getLimitTime().getTime();
                    long remainTime = limittime - currentTime;
                    if(currentTime >= limittime){
                        //期限切れ
                        isExpire = true;
                        remainTime = 0;
                    }
                    //残り時間セット
                    effectState.setRemainTime(remainTime);
                }else if(GPItem.getItemGenre(item) == GPItemGenre.MORNING){
                    //モーニング
                    if(item.getItemType() == GPItem.ITEM_TYPE_DIRECT){
                        //ダイレクトアイテム
                        if(_controller.isOnDirectItem()){
                            //使用終了を通知して期限切れ
                            _controller.requestTransUseItemEnd(null, String.valueOf(item.getItemId()));
                            // Direct morning items end once the controller's direct flag is set,
                            // and the controller is told the item's use has ended before the state
                            // is freed.
                            isExpire = true;
                        }
                    }else{
                        //ボーナスアイテム
                        if(_controller.isOnBonusItemMorning()){
                            //使用終了を通知して期限切れ
                            _controller.requestTransUseItemEnd(null, String.valueOf(item.getItemId()));
                            // Bonus morning items follow the same rule, using the controller's
                            // bonus morning flag instead.
                            isExpire = true;
                        }
                    }
                }else if(GPItem.getItemGenre(item) == GPItemGenre.ITEM_GENRE_1302){
                    // 1302 and 1303 end once their controller flag, cleared by changeItemEffect at
                    // start, reads true again.
                    if(_controller.isOnItem(GPItem.ITEM_TYPE_1302)){
                        //使用終了を通知して期限切れ
                        _controller.requestTransUseItemEnd(null, String.valueOf(item.getItemId()));
                        isExpire = true;
                    }
                }else if(GPItem.getItemGenre(item) == GPItemGenre.ITEM_GENRE_1303){
                    if(_controller.isOnItem(GPItem.ITEM_TYPE_1303)){
                        //使用終了を通知して期限切れ
                        _controller.requestTransUseItemEnd(null, String.valueOf(item.getItemId()));
                        isExpire = true;
                    }
                }else {
                    /*
                        自力アタリのアイテム消去処理
                     */
                    if(item.isBringItem()) {
                        //自力アイテム

                        //自力アタリしたアイテムを取得
                        int bringItem = ins.getInt(GPPlayI.BRING_FLG);

                        //自力アタリしたアイテムをアイテムタイプに変換
                        int brEven = 0;
                        // BRING_FLG is mapped to a bring item type; any other value leaves brEven
                        // at 0. For example, flag 7 keeps a bring bonus cut item and ends a bring
                        // emperor item.
                        switch(bringItem){
                        case 6:
                            brEven = GPItem.ITEM_TYPE_AUTO_NONSTOP_BRING;
                            break;
                        case 7:
                            brEven = GPItem.ITEM_TYPE_BONUSCUT_BRING;
                            break;
                        case 8:
                            brEven = GPItem.ITEM_TYPE_EMPEROR_BRING;
                            break;
                        case 9:
                            brEven = GPItem.ITEM_TYPE_TRIPLE_THREE_BRING;
                            break;
                        default:
                            //いずれでもない
                            break;
                        }

                        // A bring item ends when the item type mapped from the stored flag is not
                        // its own.
                        if(brEven != item.getItemType()){
                            //アタリしたアイテムが現在の自力アイテムではない
                            isExpire = true;
                        }
                    }
                }


                //同種別の他方のアイテムが使用中なら効果OFFを行わない
                switch(GPItem.getItemGenre(item)){
                // Base and bring genres share one effect, so when the twin is still in use the
                // expiring item frees its state without turning the effect off. For example, AUTO
                // expiring while AUTO_BRING is in use leaves autoplay running.
                case AUTO:
                    //オートは自力オートが使用中の場合効果OFFを行わない
                    if(_itemStateMap.get(GPItemGenre.AUTO_BRING).isUsing()){
                        isSameItemSameGenre = true;
                    }
                    break;
                case BONUS_CUT:
                    //ボーナスカットは自力ボーナスカットが使用中の場合効果OFFを行わない
                    if(_itemStateMap.get(GPItemGenre.BONUS_CUT_BRING).isUsing()){
                        isSameItemSameGenre = true;
                    }
                    break;

                case EMPEROR:
                    //皇帝モードは自力皇帝モードが使用中の場合効果OFFを行わない
                    if(_itemStateMap.get(GPItemGenre.EMPEROR_BRING).isUsing()){
                        isSameItemSameGenre = true;
                    }
                    break;

                case TRIPLE_THREE:
                    //自力側が使用中の場合効果OFFを行わない
                    if(_itemStateMap.get(GPItemGenre.TRIPLE_THREE_BRING).isUsing()){
                        isSameItemSameGenre = true;
                    }
                    break;

                case AUTO_BRING:
                    //自力オートはオートが使用中の場合効果OFFを行わない
                    if(_itemStateMap.get(GPItemGenre.AUTO).isUsing()){
                        isSameItemSameGenre = true;
                    }
                    break;

                case BONUS_CUT_BRING:
                    //自力ボーナスカットはボーナスカットが使用中の場合効果OFFを行わない
                    if(_itemStateMap.get(GPItemGenre.BONUS_CUT).isUsing()){
                        isSameItemSameGenre = true;
                    }
                    break;

                case EMPEROR_BRING:
                    //自力皇帝モードは皇帝モードが使用中の場合効果OFFを行わない
                    if(_itemStateMap.get(GPItemGenre.EMPEROR).isUsing()){
                        isSameItemSameGenre = true;
                    }
                    break;

                case TRIPLE_THREE_BRING:
                    //通常側が使用中の場合効果OFFを行わない
                    if(_itemStateMap.get(GPItemGenre.TRIPLE_THREE).isUsing()){
                        isSameItemSameGenre = true;
                    }
                    break;

                default:
                    break;
                }

                //アバターのアイテム状態が同ジャンルの場合も効果OFFを行わない
                int avatarItem = _controller.getAvatarItemStatus();

                // An avatar item status in the same family also keeps the effect on; only the base
                // genre is checked for awakening.
                if(avatarItem == GPItem.ITEM_TYPE_BONUSCUT && (
                GPItem.getItemGenre(item) == GPItemGenre.BONUS_CUT ||
                GPItem.getItemGenre(item) == GPItemGenre.BONUS_CUT_BRING)){

                	isSameItemSameGenre = true;

                }else if(avatarItem == GPItem.ITEM_TYPE_TRIPLE_THREE && (
                GPItem.getItemGenre(item) == GPItemGenre.TRIPLE_THREE ||
                GPItem.getItemGenre(item) == GPItemGenre.TRIPLE_THREE_BRING)){

                	isSameItemSameGenre = true;

                }else if(avatarItem == GPItem.ITEM_TYPE_EMPEROR && (
                GPItem.getItemGenre(item) == GPItemGenre.EMPEROR ||
                GPItem.getItemGenre(item) == GPItemGenre.EMPEROR_BRING)){

                	isSameItemSameGenre = true;

                }else if(avatarItem == GPItem.ITEM_TYPE_AWAKENING
                && GPItem.getItemGenre(item) == GPItemGenre.AWAKENING){

                	isSameItemSameGenre = true;
                }


                // effectUseOff runs before the item is detached because the off methods read
                // state.getItem(), for example changeSettingEffect when it calls getSettingNow.
                // The item leaves _usingList afterwards.
                if(isExpire){
                    //期限が切れのアイテムが存在する
                    deleteItem = true;

                    //同種別同アイテムの判定
                    if(!isSameItemSameGenre){
                        //同種別同アイテムではない場合のみ、効果OFF処理を行う
                        effectUseOff(effectState);
                    }

                    //使用状態を解除
                    effectState.setUsing(false);
                    // The freed state keeps its last effect value; only its in-use flag and item
                    // reference are cleared.
                    effectState.setItem(null);

                    //使用中アイテムリストより削除
                    _usingList.remove(item);

                }else{
                    //期限切れでなければ使用中ON
                    usingItem = true;
                }
            }
        }

        //期限切れアイテム判定を返す
    	ExpireResult result = ExpireResult.NO_USE_ITEM;
        // EXPIRE_ITEM wins even if other items are still in use, because run() then does the
        // fuller refresh that also rewrites the using list.
        if(deleteItem){
            //期限切れ
        	result = ExpireResult.EXPIRE_ITEM;
        }else if(usingItem){
            //期限切れアイテムは無いが使用中である
        	result = ExpireResult.USING_ITEM;
        }

        return result;
    }

    /**
     * 現在使用中のアイテムから、有効化するアイテムを再設定する。
     */
    private void initialUseOnFromUsingList(){
        // Each saved item claims its genre's state; when two items share a genre, the later one in
        // the list replaces the earlier in the state, but both stay in _usingList.
        for(Iterator<GPItem> ite=_usingList.iterator();ite.hasNext();){
        	//使用中アイテムを取り出す
            GPItem item = ite.next();

            //効果状態をON
            GPItemState<? extends GPEffectState> effectState = _itemStateMap.get(GPItem.getItemGenre(item));
            // effectInitial is used instead of effectUseOn, so bonus cut and reach cut come back
            // from their saved values rather than being switched on afresh.
            effectState.setUsing(true);
            effectState.setItem(item);

            //効果状態変更
            effectInitial(effectState);
        }
    }

    /**
     * 初期化処理<br>
     * アイテム全ジャンルの状態初期化を行う
     */
    private synchronized void startInit(){

	    // This returns before the queues and the map exist, leaving _usingList null. run() then
	    // keeps polling and calls startInit again. Once it has run (requestInitialize and run()
	    // may both call it), a second call does nothing, so queued requests are kept.
	    if(_usingList != null || GPPlayStorage.getIns().getUsingItemList() == null) {
	        //使用中アイテムリストが未取得なら何もしない
	        return;
	    }

	    // The using list is copied, so later changes here do not alter the list held by play
	    // storage.
	    LogUtil.d(getClass().getSimpleName(), "startInit開始");

 	    //リスト復活
 	    _usingList = new ArrayList<GPItem>(GPPlayStorage.getIns().getUsingItemList());

 	    //使用要求リスト生成
        _useRequest = new ArrayList<ItemUseRequest>();
        //変更要求リスト生成
        _changeRequest = new ArrayList<EffectChangeRequest<? extends GPEffectState>>();

        //状態マップ復元
        _itemStateMap = new EnumMap<GPItemGenre, GPItemState<? extends GPEffectState>>(GPItemGenre.class);
        // All fifteen genres start OFF. Any genre missing from this map returns null from get, and
        // the lookups in run() and expireProcess depend on these entries.
        _itemStateMap.put(GPItemGenre.AUTO, new GPItemState<GPAutoPlay>(GPAutoPlay.OFF));
        _itemStateMap.put(GPItemGenre.AUTO_BRING, new GPItemState<GPAutoPlay>(GPAutoPlay.OFF));
        _itemStateMap.put(GPItemGenre.BONUS_CUT, new GPItemState<GPBonusCut>(GPBonusCut.OFF));
        _itemStateMap.put(GPItemGenre.BONUS_CUT_BRING, new GPItemState<GPBonusCut>(GPBonusCut.OFF));
        _itemStateMap.put(GPItemGenre.REACH_CUT, new GPItemState<GPReachCut>(GPReachCut.OFF));
        _itemStateMap.put(GPItemGenre.TRIPLE_THREE, new GPItemState<GPTripleThree>(GPTripleThree.OFF));
        _itemStateMap.put(GPItemGenre.TRIPLE_THREE_BRING, new GPItemState<GPTripleThree>(GPTripleThree.OFF));
        _itemStateMap.put(GPItemGenre.SETTING, new GPItemState<GPGeneralEffect>(GPGeneralEffect.OFF));
        _itemStateMap.put(GPItemGenre.MORNING, new GPItemState<GPGeneralEffect>(GPGeneralEffect.OFF));
        _itemStateMap.put(GPItemGenre.RATEUP, new GPItemState<GPGeneralEffect>(GPGeneralEffect.OFF));
        _itemStateMap.put(GPItemGenre.EMPEROR, new GPItemState<GPEmperor>(GPEmperor.OFF));
        _itemStateMap.put(GPItemGenre.EMPEROR_BRING, new GPItemState<GPEmperor>(GPEmperor.OFF));
        _itemStateMap.put(GPItemGenre.AWAKENING, new GPItemState<GPAwakening>(GPAwakening.OFF));
        _itemStateMap.put(GPItemGenre.ITEM_GENRE_1302, new GPItemState<GPGeneralEffect>(GPGeneralEffect.OFF));
        _itemStateMap.put(GPItemGenre.ITEM_GENRE_1303, new GPItemState<GPGeneralEffect>(GPGeneralEffect.OFF));


        //アイテム状態のイニシャル
	    initialUseOnFromUsingList();

        // A saved bonus cut survives only if a bonus cut state is in use or the avatar item status
        // is bonus cut; otherwise it is reset to 2 and saved, so no later start restores it.
        if(GPSettingStorage.bonuscut != 2) {
            //アイテムとの整合性確認
           if(!_itemStateMap.get(GPItemGenre.BONUS_CUT).isUsing() && !_itemStateMap.get(GPItemGenre.BONUS_CUT_BRING).isUsing()){
               //自端末では使用していない
               if(_controller.getAvatarItemStatus() == GPItem.ITEM_TYPE_BONUSCUT){
                   //アバターのアイテム状態がボーナスカット
               }else{
                   //前回値無効
                   GPSettingStorage.bonuscut = 2;
                   // Saved at once, so the reset survives even if the app stops before the next
                   // save.
                   GPSettingStorage.save(_controller.getActivity());
               }
            }
        }

        // A saved reach cut survives only while a reach cut item is in use after the list is
        // restored.
        if(GPSettingStorage.reachcut) {
            //アイテムとの整合性確認
           if(!_itemStateMap.get(GPItemGenre.REACH_CUT).isUsing()){
               //前回値無効
               GPSettingStorage.reachcut = false;
               // Persisted straight away, like the bonus cut reset above.
               GPSettingStorage.save(_controller.getActivity());
            }
        }

	    //画面有効アイテムリストセット
	    updateItemStateForView();

	    //使用中アイテム書き込み
	    updateUsingItemListForView();

	    //画面表示更新
	    _simSceneBase.onItemRefresh();

	    //タッチイベント有効化
	    _controller.touchEventInvalid = false;

	}

	/**
	 * 画面有効アイテムリストセット
	 */
	private void updateItemStateForView() {
	    // Writes one view copy per base genre into play storage; the bring genres have no slot of
	    // their own and are folded into their base genre's copy.
	    GPPlayStorage ins = GPPlayStorage.getIns();

	    //画面有効アイテムリストセット
	    for(Iterator<Map.Entry<GPItemGenre, GPItemState<? extends GPEffectState>>> ite = _itemStateMap.entrySet().iterator();ite.hasNext(); ){
	        //エントリーと値を取得する。
	        Map.Entry<GPItemGenre, GPItemState<? extends GPEffectState>>entry = ite.next();
	        GPItemGenre key = entry.getKey();
	        GPItemState<? extends GPEffectState> value = entry.getValue();

	        // Each case writes a clone, so the view adjustments below change only the copy, never
	        // the working state in the map.
	        switch(key){
	        case AUTO:
	            // With the bring auto in use the copy is shown in use, and any running autoplay is
	            // shown as NONSTOP; a MASTER effect on the base state is also shown as NONSTOP.
	            GPItemState<GPAutoPlay> autoPlayState = ((GPItemState<GPAutoPlay>) value).clone();

	            if(_itemStateMap.get(GPItemGenre.AUTO_BRING).isUsing()){
	                //自力アタリ中なら使用中、効果中はノンストップ
	                autoPlayState.setUsing(true);
	                if( autoPlayState.getEffectState() != GPAutoPlay.OFF ) {
	                    autoPlayState.setEffectState(GPAutoPlay.NONSTOP);
	                }
	            }

	            ins.setAutoPlayState(autoPlayState);
	            break;
	        case AUTO_BRING:
	            break;
	        case BONUS_CUT:
	            GPItemState<GPBonusCut> bonuscutPlayState = ((GPItemState<GPBonusCut>) value).clone();

	            // With the bring bonus cut in use, the shown effect comes from the saved bonus cut
	            // value rather than from the base state.
	            if(_itemStateMap.get(GPItemGenre.BONUS_CUT_BRING).isUsing()){
	                //自力アタリ中なら使用中、効果は保存値
	                bonuscutPlayState.setUsing(true);
	                bonuscutPlayState.setEffectState(GPSettingStorage.convertBonusCut(GPSettingStorage.bonuscut));
	            }

	            ins.setBonusCutState(bonuscutPlayState);
	            break;
	        case EMPEROR:
	            GPItemState<GPEmperor> emperorPlayState = ((GPItemState<GPEmperor>) value).clone();

	            // The bring emperor forces the copy to in use and ON, whatever the base state
	            // holds.
	            if(_itemStateMap.get(GPItemGenre.EMPEROR_BRING).isUsing()){
	                //自力アタリ中なら使用中、効果ON
	                emperorPlayState.setUsing(true);
	                emperorPlayState.setEffectState(GPEmperor.ON);
	            }

	            ins.setEmperorState(emperorPlayState);
	            break;
	        case EMPEROR_BRING:
	            break;
	        case TRIPLE_THREE:
	            GPItemState<GPTripleThree> tripleThreePlayState = ((GPItemState<GPTripleThree>) value).clone();

	            // The same forcing as emperor applies to triple three when its bring twin is in
	            // use.
	            if(_itemStateMap.get(GPItemGenre.TRIPLE_THREE_BRING).isUsing()){
	                //自力アタリ中なら使用中、効果ON
	                tripleThreePlayState.setUsing(true);
	                tripleThreePlayState.setEffectState(GPTripleThree.ON);
	            }

	            ins.setTripleThreeState(tripleThreePlayState);
	            break;
	        case TRIPLE_THREE_BRING:
	            break;
	        case SETTING:
	            ins.setSettingState(((GPItemState<GPGeneralEffect>) value).clone());
	            break;
	        case REACH_CUT:
	            ins.setReachCutState(((GPItemState<GPReachCut>) value).clone());
	            break;
	        case RATEUP:
	            ins.setRateupState(((GPItemState<GPGeneralEffect>)value).clone());
	            break;
	        case MORNING:
	            ins.setMorningState(((GPItemState<GPGeneralEffect>)value).clone());
	            break;
	        case AWAKENING:
	            ins.setAwakeningState(((GPItemState<GPAwakening>)value).clone());
	            break;
	        case ITEM_GENRE_1302:
	            ins.setItemStateEx(GPItemGenre.ITEM_GENRE_1302, ((GPItemState<GPGeneralEffect>)value).clone());
	            break;
	        case ITEM_GENRE_1303:
	            ins.setItemStateEx(GPItemGenre.ITEM_GENRE_1303, ((GPItemState<GPGeneralEffect>)value).clone());
	            break;
	        default:
	            break;

	        }
	    }
	}

	/**
	 * 使用中アイテムリストを並べ替えてストレージに書き込む
	 */
	private void updateUsingItemListForView(){
	    // The sort changes _usingList itself; storage receives a separate list so later changes
	    // here do not show through.
	    GPPlayStorage ins = GPPlayStorage.getIns();

	    //使用中アイテムリストセット
	    Collections.sort(_usingList, new GPItemComparator());
	    ins.setUsingItemList(new ArrayList<GPItem>(_usingList));
	}

	/**
	 * オートプレイ状態遷移要求<br>
	 * 完了まで待機する
	 * @param  ope オートプレイ操作<br>
	 */
    public void requestAutoplay(GPAutoPlayOpe ope){
		// Autoplay requests always target AUTO and carry an operation, not a state; run() resolves
		// the operation against AUTO and AUTO_BRING.
		EffectChangeRequest<GPAutoPlayOpe> req = new EffectChangeRequest<GPAutoPlayOpe>(GPItemGenre.AUTO, ope);

		// The queue is changed only while holding this thread object's monitor, the same lock
		// run() holds while draining, and notifyAll ends run()'s timed wait early.
		synchronized(this){
			_changeRequest.add(req);
	        notifyAll();
		}

		// done is re-checked in a loop and set under this same monitor, so an early notify or a
		// spurious wakeup cannot release the caller. If interrupted, the caller restores its
		// interrupt flag and returns at once, while the request stays queued and is still applied.
		synchronized(req){
	        //待機する
			while(!req.done){
				try {
					req.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					LogUtil.i(getClass().getSimpleName(), "スレッドキャンセル", e);
					return;
				}
			}
	    }
    }

	/**
	 * 状態遷移要求<br>
	 * 完了まで待機する
	 * @param  genre アイテム種類<br>
	 * @param  st 遷移先の状態<br>
	 */
	public <T extends GPEffectState> void requestChangeEffectState(GPItemGenre genre, T st){
		// Must be called from a thread other than this one: done is set only while run() drains
		// the queue, so a call made from the worker itself would wait on its own request.
		EffectChangeRequest<T> req = new EffectChangeRequest<T>(genre, st);

		synchronized(this){
			_changeRequest.add(req);
	        notifyAll();
		}

		synchronized(req){
	        //待機する
			while(!req.done){
				try {
					req.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					LogUtil.i(getClass().getSimpleName(), "スレッドキャンセル", e);
					return;
				}
			}
	    }
	}

	/**
	 * 初期化処理
	 */
	public void requestInitialize(){
		//イベントリスナ取得
		_simListener = _controller.getListenerInstance();
		// The listener and scene are set before startInit because startInit calls onItemRefresh
		// and the change methods it triggers call the listener. startInit returns early if play
		// storage has no using list yet, and run() retries it later.
		_simSceneBase = (GPSimulatorSceneBase) _controller.getActivity().getScene();

        //アイテム状態を復元&初期化する
        startInit();
	}

	/**
	 * アイテム使用要求<br>
	 * 完了まで待機する
	 *
	 * @param item 使用アイテム
	 */
	public void requestUseItem(GPItem item) {
		// Blocks until run() has added the item to _usingList, marked its genre state and applied
		// effectUseOn.
		ItemUseRequest req = new ItemUseRequest(item);

		// Same lock and wake-up as the change requests; the item waits in the queue until the next
		// pass of the loop.
		synchronized(this){
			_useRequest.add(req);
		    notifyAll();
		}

		synchronized(req){
		    //待機する
			while(!req.done){
				try {
					req.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					LogUtil.i(getClass().getSimpleName(), "スレッドキャンセル", e);
					return;
				}
			}
		}
	}

	@Override
    public void run() {
		// Names the thread after the class, so log lines and thread dumps show this worker.
		setName(getClass().getSimpleName());

		// When requestInitialize has not initialised yet, the thread polls once per LOOP_INTERVAL
		// until play storage has a using list, then initialises itself.
		if(_usingList == null) {
			//初期化が終わっていなければ、まず待機
			while(GPPlayStorage.getIns().getUsingItemList() == null) {
				try {
					Thread.sleep(LOOP_INTERVAL);
				} catch (InterruptedException e) {
                    // Re-sets the interrupt flag cleared by the caught exception before leaving.
                    this.interrupt();
					LogUtil.i(getClass().getSimpleName(), "スレッドキャンセル", e);
                    return;
				}
            }

			//ここで初期化処理
			startInit();
		}

        LogUtil.d(getClass().getSimpleName(), "main loop開始");

        boolean useflag;

        ExpireResult expire;
        boolean usingflag;
        boolean expireflag;

	    // interrupted() clears the flag when it returns true, which ends the loop.
	    while(!interrupted())
	    {
            // Set when any item was used this pass, which later forces the full refresh including
            // the using list and the panel.
            useflag = false;

	        //自スレに対してロック
	        synchronized (this) {

	            // Both queues are drained under the same lock the request methods use to add, so
	            // no request can be added while a queue is being iterated or cleared.
	            if(_useRequest.size() > 0){
	                useflag = true;

	                //リストを検索
	                for(Iterator<ItemUseRequest> ite= _useRequest.iterator();ite.hasNext();){
	                	//要求内容取得
	                	ItemUseRequest item = ite.next();
	                	// The item goes into _usingList before effectUseOn runs, because the bonus
	                	// cut bring case scans that list.
	                	GPItem newItem = item.item;

                        //リストに追加
	                	_usingList.add(newItem);

	                	//アイテムジャンル取得
	                	GPItemGenre genre = GPItem.getItemGenre(newItem);

	                	//使用中に設定
	                	GPItemState<? extends GPEffectState> usingItemState = _itemStateMap.get(genre);
	                	// If the genre state already held an item, it is replaced in the state,
	                	// but the earlier item stays in _usingList.
	                	usingItemState.setUsing(true);
	                	usingItemState.setItem(newItem);

	                	//アイテム効果発動処理
	                	effectUseOn(usingItemState);

                        //要求待機解除
	                    synchronized (item) {
	                        // Released only after the effect has been applied, so the caller
	                        // returns with the change in place.
	                        item.done = true;
	                        item.notifyAll();
	                    }
	                }
	                //キューをクリア
	                _useRequest.clear();
	            }

	            //リクエスト処理
	            //効果処理リクエストがあれば処理
	            //アイテム系以外の効果の開始もここを通して行う(オートモード開始など)
	            if(_changeRequest.size() > 0){
	                //リストを検索
	                for(Iterator<EffectChangeRequest<? extends GPEffectState>> ite= _changeRequest.iterator();ite.hasNext();){
	                	//要求内容取得
	                	EffectChangeRequest<? extends GPEffectState> item = ite.next();

	                	//要求ジャンル取得
	                	GPItemState<? extends GPEffectState> playitem = _itemStateMap.get(item.genre);

	                	// Only genres that pass the filters below set this; bonus cut applies its
	                	// change itself and never sets it.
	                	boolean changeFlag = false;
	                	// Defaults to the incoming request; the auto branch replaces it with one
	                	// that carries a resolved GPAutoPlay.
	                	EffectChangeRequest<? extends GPEffectState> changeitem = item;

	                	//ジャンルによる状態遷移要求のフィルタリング
	                	if(item.genre == GPItemGenre.AUTO){
	                	    //オートはOFFとノンスト、マスターの行き来があるので、判定を先に行う
	                        if(item.effectState instanceof GPAutoPlayOpe){
	                	        //オートの状態遷移要求

	                	        GPAutoPlayOpe ope = (GPAutoPlayOpe) item.effectState;
	                	        //遷移させる状態候補
	                            GPAutoPlay st = GPAutoPlay.OFF;

	                            //オート状態を取得する
	                            if(ope == GPAutoPlayOpe.ON){
	                	            //ON指定

	                	            st = checkAutoPlayOnState((GPItemState<GPAutoPlay>)playitem);
	                	        }else if(ope == GPAutoPlayOpe.ON_OFF){
	                	            //交互作用
	                	            if(((GPItemState<GPAutoPlay>)playitem).getEffectState() == GPAutoPlay.OFF){
	                	                //OFFの場合だけON
	                	                st = checkAutoPlayOnState((GPItemState<GPAutoPlay>)playitem);
	                	            }
	                	        }else{
	                	            //その他はOFFのまま
	                	        }

	                	        //自力アタリによる効果遷移確認
	                	        GPItemState<GPAutoPlay> autoBringPlay = (GPItemState<GPAutoPlay>) _itemStateMap.get(GPItemGenre.AUTO_BRING);

	                	        // ON takes each state's candidate. ON_OFF takes the candidates
	                	        // only while AUTO is OFF, so it switches a running autoplay off.
	                	        // Any other operation leaves both candidates OFF, which stops
	                	        // autoplay.
	                	        GPAutoPlay autobringst = GPAutoPlay.OFF;
	                	        if(ope == GPAutoPlayOpe.ON){
	                	            //ON指定

	                                autobringst = checkAutoPlayOnState(autoBringPlay);
	                	        }else if(ope == GPAutoPlayOpe.ON_OFF){
	                	            //交互作用
	                                if( ((GPItemState<GPAutoPlay>)playitem).getEffectState() == GPAutoPlay.OFF){
	                	                //OFFの場合だけON
	                	                autobringst = checkAutoPlayOnState(autoBringPlay);
	                	            }
	                	        }else{
	                	            //その他はOFFのまま
	                	        }

	                	        //順序の大きい方を優先する
	                	        if(st.ordinal() < autobringst.ordinal()){
	                	            // Of the two candidates, the constant declared later in
	                	            // GPAutoPlay wins, so a free AUTO state giving NORMAL and a
	                	            // bring state in use giving NONSTOP resolve to whichever of
	                	            // those two comes later.
	                	            st = autobringst;
	                	        }

	                	        // Autoplay is not limited to states in use: a resolved NORMAL can
	                	        // start autoplay with no auto item at all.
	                	        changeitem = new EffectChangeRequest<GPAutoPlay>(item.genre, st);
	                	        changeFlag = true;

	                        }else{
	                            // An AUTO request that does not carry an operation is logged and
	                            // dropped, but its caller is still released below.
	                            LogUtil.e(getClass().getSimpleName(), "オートプレイ状態変更の呼び出しエラー");
	                        }
	                	}else if(item.genre == GPItemGenre.BONUS_CUT){
	                	    //ボーナスカットの場合はボーナスカットジャンルを使用しているか
	                	    //ボーナスカット自力ジャンルを使用しているかの判定を行う

	                	    //自力ボーナスカット
	                	    GPItemState<GPBonusCut> bonusBringState = (GPItemState<GPBonusCut>) _itemStateMap.get(GPItemGenre.BONUS_CUT_BRING);

                	        // The bonus cut change is applied when the base state, the bring state
                	        // or the avatar status covers bonus cut, and is dropped silently
                	        // otherwise.
                	        if(playitem.isUsing() || bonusBringState.isUsing() || _controller.getAvatarItemStatus() == GPItem.ITEM_TYPE_BONUSCUT){
                	            //いずれかが使用中の場合のみ、設定変更
                	            effectChange(item.genre, item.effectState);
                	        }

	                	}else if(playitem.isUsing()){
	                	    //上以外の状態変更
	                	    //使用中のアイテム以外が来たら発動しない
	                	    changeFlag = true;
	                	}else {
                        	// Any other genre whose state is not in use has its request logged and
                        	// discarded; the caller is still released.
                        	LogUtil.i(getClass().getSimpleName(), "状態変更の呼び出しエラー" +
                        	        " genre:" + item.genre +
                        	        ", effect:" + item.effectState);
	                	}

	                	// effectChange only runs for requests that passed the filters above.
	                	if(changeFlag){
		                	//状態遷移を行う
		                	effectChange(changeitem.genre, changeitem.effectState);
	                	}

                        //要求待機解除
	                    synchronized (item) {
	                        // Every request is released, whether it was applied or dropped.
	                        item.done = true;
	                        item.notifyAll();
	                    }
	                }
	                //キューをクリア
	                _changeRequest.clear();
	            }
	        }

	        //ループ処理
	        //ここで有効期限切れ処理
	        expire = expireProcess();

	        // Expiry is checked on every pass, whether or not any request was handled.
	        usingflag = false;
	        expireflag = false;

	        // EXPIRE_ITEM means a state was freed this pass; USING_ITEM means items remain and
	        // their times were updated.
	        if(expire == ExpireResult.EXPIRE_ITEM){
	            //期限切れあり
	            expireflag = true;
	        }else if(expire == ExpireResult.USING_ITEM){
	            //いずれか使用中
	            usingflag = true;
	        }

	        // A use or an expiry rewrites the state copies and the using list and refreshes items
	        // and panel. While items only count down, the copies are rewritten and the items
	        // repainted. With nothing in use and nothing changed, nothing is written.
	        if(useflag || expireflag) {
	            //更新あり
	            //画面有効アイテムリストセット
	            updateItemStateForView();

	            //使用中アイテムリストセット
	            updateUsingItemListForView();

	            //画面更新処理
	            _simSceneBase.onItemRefresh();

	            //パネル更新
	            _simSceneBase.onPanelRefresh();
	        }else if(usingflag) {
	            //使用中の場合は再表示
	            //画面有効アイテムリストセット
	            updateItemStateForView();

	            //画面更新処理
	            _simSceneBase.onItemRePaint();
	        }

            synchronized (this) {
                //一定間隔で待ち状態にする
                try {
                    // wait releases the monitor, so request methods can queue during the pause; a
                    // notifyAll from them wakes the loop before the LOOP_INTERVAL of 1000 ms has
                    // passed.
                    this.wait(LOOP_INTERVAL);
                } catch (InterruptedException e) {
                    // Re-sets the flag cleared by the exception before leaving the thread.
                    this.interrupt();
                    LogUtil.i(getClass().getSimpleName(), "スレッドキャンセル", e);
                    return;
                }
            }
	    }

	    // The loop condition already cleared the interrupt flag when it ended, so this logs only
	    // if a new interrupt arrived after that check.
	    if(Thread.interrupted()){
	    	LogUtil.i(getClass().getSimpleName(), "スレッドキャンセル");
	    }
	}
}
