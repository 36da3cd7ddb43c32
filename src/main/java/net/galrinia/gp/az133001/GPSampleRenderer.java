package net.galrinia.gp.az133001;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.progress.ps.android.control.JniFunction;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.controller.GPControllerListenerIF;
import net.galrinia.gp.androidsdk.controller.GPControllerResponseIF;
import net.galrinia.gp.androidsdk.controller.GPItem;
import net.galrinia.gp.androidsdk.controller.GPMorningParam;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPAwakening;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.controller.enums.GPEmperor;
import net.galrinia.gp.androidsdk.controller.enums.GPReachCut;
import net.galrinia.gp.androidsdk.controller.enums.GPTripleThree;
import net.galrinia.gp.androidsdk.util.LogUtil;

public class GPSampleRenderer implements GLSurfaceView.Renderer, GPControllerListenerIF, GPControllerResponseIF {

	/*打ち出し計算方法範囲*/
	private final int AppModeSlot = 1;
	private final int AppModePachi = 0;
	/*台データとのやり取り用配列の長さ*/
	private final int GPProbabilityMax = 9;
	/*ユーザーカスタムデータIDの配列*/
	public byte[] MyrecoId = {	1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,
			25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48};

	/** Context情報 */
	private Context _context = null;

	/**
	 * コンストラクタ
	 */
	public GPSampleRenderer(Context context) {
		// The stored context is cast to az133001 by most methods (and to GPActivity in
		// onSurfaceCreated) to reach the controller, the save buffers and the frame flags.
		this._context = context;
	}

	/** 確率取得 */
	public double GetProbability(int num)
	{
		// Probability slots are read from the controller by index; UpdateProbability reads slots 0
		// to GPProbabilityMax-1.
		return ((az133001)_context).getController().getProbability(num);
	}

	/** myreco用のデータを送信 */
	public void SendGPMyrecoData()
	{
		int data;
		
		// Custom counters 51 to 98 map onto MyrecoId[0..47]: i=51 sends under id 1 and i=98 under
		// id 48. Counters that are zero or negative are not sent, so the controller keeps its
		// previous value for them.
		for (int i=51;i <= 98;i++)
		{
			data = JniFunction.GetGPCustomData(i);
			if(data > 0)
				((az133001)_context).getController().setCustomData(MyrecoId[i-51], data);
		}		
	}

	/** 確率をUPDATE */
	public void UpdateProbability()
	{
		// Copies controller slots 0 to 8 into the engine; onDrawFrame calls this on each START_BET
		// code.
		for (int i=0;i<GPProbabilityMax;i++)
		{
			JniFunction.SetGPProbability(i, GetProbability(i));
		}
	}

	/** 乱数シードをUPDATE */
	public void UpdateRandSeed(int err)
	{
		int i = 0;
		// With err == 1, each generator is advanced once with nextInt before its seed is read and
		// sent. With err == 0, the seed is sent without advancing. onDrawFrame passes 0 for the
		// first seed after loading and 1 after the engine reports a new save.
		for (i=0;i<((az133001)_context).GPSeedMax;i++)
		{
			if(err == 1)
				((az133001)_context).getRequestInstance().getRand(i).nextInt();
			JniFunction.SetGPRandSeed(i,(int)((az133001)_context).getRequestInstance().getRand(i).getSeed());
		}
	}
	
	@Override
	public GPBonus getGPBonusState() {
		GPBonus _GPBonus = GPBonus.NONE;
		
		// Engine mode 1 gives BIG, 2 gives REG and 3 gives ART; any other value leaves NONE.
		int _gamemode = JniFunction.isGPBonusState();
		switch(_gamemode)
		{
		case 3:
			_GPBonus = GPBonus.ART;
			break;
		case 1:
			_GPBonus = GPBonus.BIG;
			break;
		case 2:
			_GPBonus = GPBonus.REG;
			break;
		}
		return _GPBonus;
	}

	@Override
	public boolean isGPBonusDecision() 
	{
		
		boolean flag = false;
		// Only an engine value of exactly 1 counts as a decided bonus.
		int _gamemode = JniFunction.isGPBonusWinning();
		
		if(_gamemode == 1)
		{
			flag = true;
		}
		
		return flag;
	}
	
	@Override
	public boolean isGPBonusItemFlag() 
	{
		boolean flag = false;
		
		// The three item flags are checked in order, and the first one equal to 1 returns true
		// without querying the rest.
		if(JniFunction.isGPBonusItemFlag(PG_ITEM_UNUSABLE.getType(PG_ITEM_UNUSABLE.TYPE_1300_01)) == 1)
		{
			flag = true;
		}
		else if(JniFunction.isGPBonusItemFlag(PG_ITEM_UNUSABLE.getType(PG_ITEM_UNUSABLE.TYPE_1300_02)) == 1)
		{
			flag = true;
		}
		else if(JniFunction.isGPBonusItemFlag(PG_ITEM_UNUSABLE.getType(PG_ITEM_UNUSABLE.TYPE_1300_03)) == 1)
		{
			flag = true;
		}
		
		return flag;
	}

	@Override
	public boolean isGPBonusUnusable(int index) 
	{
		boolean flag = false;
		
		// Only indexes 4, 5 and 6 are reported unusable, whatever the engine state.
		if( index == 4 || index == 5 || index == 6)
		{
			flag = true;
		}
		
		return flag;
	}

	@Override
	public boolean isGPItemUnusable(int type, int number)
	{
		boolean flag = false;
		
		if( type == GPItem.ITEM_TYPE_1302)
		{
			// The flag index is the type's base index plus number-1, so number 1 reads the base
			// flag itself and number 3 reads base+2. A flag of 0 means unusable.
			int _bonus = JniFunction.isGPBonusItemFlag(PG_ITEM_UNUSABLE.getType(PG_ITEM_UNUSABLE.TYPE_1302_01) +number-1);
			
			if(_bonus == 0)
			{
				return true;
			}
			
		}
		else if( type == GPItem.ITEM_TYPE_1303 )
		{
			int _bonus = JniFunction.isGPBonusItemFlag(PG_ITEM_UNUSABLE.getType(PG_ITEM_UNUSABLE.TYPE_1303_01)+number-1);
			
			if(_bonus == 0)
			{
				return true;
			}
		}
		
		// Any other item type, or a flag that is not 0, ends here as usable (false).
		return flag;
	}
	
	@Override
	public boolean isGPPlaying() 
	{
		boolean flag = false;
		
		// Only an engine value of exactly 1 counts as playing; any other value gives false.
		if( 1 == JniFunction.isGPPlaying() )
		{
			flag = true;
		}
		
		return flag;
	}

	@Override
	public boolean isGPReelMove()
	{
		boolean flag = false;
		
		if( 1 == JniFunction.isGPReelMove() )
		{
			flag = true;
		}
		
		return flag;
	}

	@Override
	public boolean isQuickMove() {
		// Any positive engine value counts as quick move.
		int app = JniFunction.isGPQuickMove();
		
		return (app > 0);
	}
	
	/** 終了処理 */
	public void onClose(){
		// Clears the context. Every other method dereferences _context, so none of them may run
		// after this.
		_context = null;
	}
	
	@Override
	public void onDrawFrame(GL10 gl) 
	{

		// When the EGL surface is gone, the whole frame is skipped. No native step runs, and
		// queued return codes wait for a later frame.
		if(GPSampleView.m_isEGLDestroy)
		{
			return;
		}
		
        // 多重処理の抑制
        // 初回ランダムシード書き換え
        if(!((az133001)_context).isFinishSetSeed)
        {
        	// ロード画面が終了した後の処理で、ランダムシードを更新
            if(JniFunction.GetNowLoading()==0)
            {
                // Runs once, on the first frame after loading ends; isFinishSetSeed keeps it from
                // repeating.
                UpdateRandSeed(0);
                ((az133001)_context).isFinishSetSeed = true;
            }        	
        }

        // DL完了
        if(!((az133001)_context).enableDLEnd)
		{
			// Runs once, when loading has ended. The save buffer is stored before the cached save
			// data is handed to onSimulatorReadied. The flags then keep the block from repeating,
			// and the controller's setting is sent to the engine.
			if(JniFunction.GetNowLoading()==0)
			{
				((az133001)_context).StoreSaveDataBuf();

				((az133001)_context).getController().onSimulatorReadied(((az133001)_context).GetCashSaveData());

				((az133001)_context).enableDLEnd = true;
				((az133001)_context).isDownHomeBtn = false;
				JniFunction.SetGPChangeSetting(((az133001)_context).getController().getSetting());
			}
		}
		
		// メダル合計
		JniFunction.SetUserTotalBall( ((az133001)_context).getController().getTotalMedal() );

		// メニュー展開時に
		if(JniFunction.GetNowLoading()==0)
		{
			boolean flag = ((az133001)_context).isPopupVisible();
			if(flag){
				// Pause follows popup visibility every frame, but only once loading is over.
				JniFunction.SetGameMainPause(1);
			}else{
				JniFunction.SetGameMainPause(0);
			}
		}

        // ゲームプロセス部分
		JniFunction.NativeProcess();

        // セーブが行われたかチェック
		if(1 == JniFunction.GetUserNewerSaveEntryFlg())
		{
            // メイン更新
			UpdateRandSeed(1);
			((az133001)_context).StoreSaveDataBuf();
		}

		// 全パックの状態を保存
		JniFunction.SetGPSoundPackFlg(((az133001)_context).getController().getOptionPackState());
				
		// 台からデータを受け取る所
		while(true)
		{
			// C++側のreturcodeを取得
			int returncode = JniFunction.GetToJavaReturnCode();
			// A code of 0 means the queue is empty, so codes are drained until then within one
			// frame.
			if(returncode == 0)
				break;
			
			// Negative codes are skipped and the next code is read. A positive code with no enum
			// constant stops draining for this frame. Codes such as VIBRATION_ON or DECISION_BB
			// match no branch below and are consumed without any call.
			if(returncode > 0)
			{
				// 列挙型の取得
				E_TOJAVA_RETURNCODE_GRP returncode_ = E_TOJAVA_RETURNCODE_GRP.getType(returncode);
				
				// nullチェック
				if(returncode_ == null)
					break;
				
				// 開始時
				if(returncode_ == E_TOJAVA_RETURNCODE_GRP.START_BET)
				{
					((az133001)_context).getEventInterface().onMachineBet(JniFunction.GetUserUchidashi());
					
					// 確率を反映
					UpdateProbability();					
				}
				
				// REP codes pass true and BET codes pass false, together with the current cached
				// save data.
				if(returncode_ == E_TOJAVA_RETURNCODE_GRP.START_REEL_REP)
				{
					((az133001)_context).getEventInterface().onMachineReelStart(true,((az133001)_context).GetCashSaveData());
				}
				else if(returncode_ == E_TOJAVA_RETURNCODE_GRP.START_REEL_BET)
				{
					((az133001)_context).getEventInterface().onMachineReelStart(false,((az133001)_context).GetCashSaveData());
				}
				
				// Custom counters are pushed to the controller before the reel-stop event, so the
				// event sees counters that are already updated.
				if(returncode_ == E_TOJAVA_RETURNCODE_GRP.STOP_REEL_REP)
				{
					// CUSTOMカウンタの反映
					SendGPMyrecoData();
					((az133001)_context).getEventInterface().onMachineReelStop(JniFunction.GetUserPayBall(), true,((az133001)_context).GetCashSaveData());
					
				}
				else if(returncode_ == E_TOJAVA_RETURNCODE_GRP.STOP_REEL_BET)
				{
					// CUSTOMカウンタの反映
					SendGPMyrecoData();	
					((az133001)_context).getEventInterface().onMachineReelStop(JniFunction.GetUserPayBall(), false,((az133001)_context).GetCashSaveData());
				}
				
				// ボーナス
				if( (returncode_.getInt() >= E_TOJAVA_RETURNCODE_GRP.START_BB_0.getInt()) && (returncode_.getInt() <= E_TOJAVA_RETURNCODE_GRP.START_AT.getInt()) )
				{
                    // ボーナス揃いに応じた処理
                    GPBonus _bonustype = GPBonus.NONE;
		            int _register = 0;
                    
					// The register is the code minus START_BB_0: START_BB_0 (72) gives 0,
					// START_BB_1 (73) gives 1 and START_RB_0 (74) gives 2. START_AT uses 0. The
					// decision event is always sent just before the start event.
					switch(returncode_)
					{
					case START_BB_0:
		            case START_BB_1:
		                    _bonustype = GPBonus.BIG;
		                    _register = returncode_.getInt() - E_TOJAVA_RETURNCODE_GRP.START_BB_0.getInt();
		                    break;
		            case START_RB_0:
		                    _bonustype = GPBonus.REG;
		                    _register = returncode_.getInt() - E_TOJAVA_RETURNCODE_GRP.START_BB_0.getInt();
		                    break;
		            case START_AT:
		                    _bonustype = GPBonus.ART;
		                    _register = 0;
					}
                    
                    // 決定通知
					((az133001)_context).getEventInterface().onMachineBonusDecision(_bonustype,((az133001)_context).GetCashSaveData());
                    
                    // 開始通知
					((az133001)_context).getEventInterface().onMachineBonusStart(_bonustype,((az133001)_context).GetCashSaveData(),_register);
				}
				
				// ボーナス
				if( (E_TOJAVA_RETURNCODE_GRP.END_BB.getInt() <= returncode_.getInt()) && (returncode_.getInt() <= E_TOJAVA_RETURNCODE_GRP.END_AT.getInt()) )
				{
	                 // ボーナス揃いに応じた処理
					GPBonus _bonustype = GPBonus.NONE;
					// Codes 76 to 78 map to BIG, REG and ART; the default branch cannot be reached
					// inside this range.
					switch(returncode_)
					{
					 case END_BB:
	                     _bonustype = GPBonus.BIG;
	                     break;
	                 case END_RB:
	                     _bonustype = GPBonus.REG;
	                     break;
	                 case END_AT:
	                     _bonustype = GPBonus.ART;
	                     break;
	                 default:
	                     break;
					}
					
					((az133001)_context).getEventInterface().onMachineBonusEnd(_bonustype,((az133001)_context).GetCashSaveData());
				}

                // Each MORNING_OFF code forwards a single hit to the controller: a bonus item for
                // 1, and item types 1302 and 1303 for 2 and 3.
                if(returncode_ == E_TOJAVA_RETURNCODE_GRP.MORNING_OFF_1)
                {
	                ((az133001)_context).getController().onBonusItemHit();
                }

                if(returncode_ == E_TOJAVA_RETURNCODE_GRP.MORNING_OFF_2)
                {
	                ((az133001)_context).getController().onItemHit(GPItem.ITEM_TYPE_1302);
                }

                if(returncode_ == E_TOJAVA_RETURNCODE_GRP.MORNING_OFF_3)
                {
	                ((az133001)_context).getController().onItemHit(GPItem.ITEM_TYPE_1303);
                }
			}
		}
	}

	@Override
	public void onGPBeginAutoPlay(GPAutoPlay type) {
		LogUtil.d("DEBUG", "オートプレイ開始" + type);
		
		// NORMAL sends 1, NONSTOP sends 2 and MASTER sends 3. Other types send nothing.
		// onGPEndAutoPlay sends 0.
		if(type == GPAutoPlay.NORMAL)
		{
			JniFunction.SetGPAutoPlay(1);			
		}
		else if(type == GPAutoPlay.NONSTOP)
		{
			JniFunction.SetGPAutoPlay(2);
		}
		else if(type == GPAutoPlay.MASTER)
		{
			JniFunction.SetGPAutoPlay(3);
		}
	}

	@Override
	public void onGPBeginAwakening(GPAwakening type) {
		LogUtil.d("DEBUG", "覚醒破壊開始" + type);
		// The type is only logged; 1 is sent for any type and onGPEndAwakening sends 0.
		JniFunction.SetGPAwakening(1);
	}

	@Override
	public void onGPBeginBonusCut(GPBonusCut type) {
		LogUtil.d("DEBUG", "ボーナスカット開始" + type);

		// ON and BONUS both send 1; other values send nothing. onGPEndBonusCut sends 0.
		if(type == GPBonusCut.ON)
		{
			JniFunction.SetGPBonusCut(1);			
		}
        else if (type == GPBonusCut.BONUS)
        {
            JniFunction.SetGPBonusCut(1);
        }
	}

	@Override
	public void onGPBeginEmperor(GPEmperor type) {
		LogUtil.d("DEBUG", "エンペラータイム開始" + type);
		JniFunction.SetGPEmperor(1);
	}

	@Override
	public void onGPBeginReachCut(GPReachCut type) {
		// Reach cut is only logged at begin and end; nothing reaches the engine.
		LogUtil.d("DEBUG", "リーチカット開始" + type);
	}

	@Override
	public void onGPBeginTripleThree(GPTripleThree type) {
		LogUtil.d("DEBUG", "トリプルスリー開始" + type);
		JniFunction.SetGPTripleThree(1);
	}

	@Override
	public void onGPBuyMedal(boolean type) {
		LogUtil.d("DEBUG", "メダル購入" + type);
	}

	@Override
	public void onGPChangeBackLight(boolean type) {
		LogUtil.d("DEBUG", "バックライト変化=>" + type);
	}

	@Override
	public void onGPChangeBonusCutType(GPBonusCutType type) {
		LogUtil.d("DEBUG", "高速消化変化=>" + type);

		// OFF sends 1, HIGHSPEED sends 2 and SUPERFAST sends 3; other values send nothing.
		if(type == GPBonusCutType.OFF)
		{
			JniFunction.SetGPChangeBonusCutType(1);			
		}
		else if(type == GPBonusCutType.HIGHSPEED)
		{
			JniFunction.SetGPChangeBonusCutType(2);
		}
		else if(type == GPBonusCutType.SUPERFAST)
		{
			JniFunction.SetGPChangeBonusCutType(3);
		}

		
	}

	@Override
	public String onGPChangeBonusEndState() {
		// Returns the current cached save data so the controller can store it when the bonus ends.
		LogUtil.d("DEBUG", "ボーナス終了状態変更");
		
		// 自動セーブ送信
		return ((az133001)_context).GetCashSaveData();
	}
	
	@Override
	public void onGPChangeReel(int type) {
		LogUtil.d("DEBUG", "リール停止順変化=>" + type);
	
		// Types 0 to 5 are sent as type+1, so type 2 sends 3. Any other type sends nothing.
		if(type==0)
		{
			JniFunction.SetGPChangeReel(1);			
		}
		else if(type==1)
		{
			JniFunction.SetGPChangeReel(2);
		}
		else if(type==2)
		{
			JniFunction.SetGPChangeReel(3);
		}
		else if(type==3)
		{
			JniFunction.SetGPChangeReel(4);
		}
		else if(type==4)
		{
			JniFunction.SetGPChangeReel(5);
		}
		else if(type==5)
		{
			JniFunction.SetGPChangeReel(6);
		}

	}

	@Override
	public void onGPChangeSe(boolean type) {
		LogUtil.d("DEBUG", "SE変化=>" + type);
	}

	@Override
	public void onGPChangeSetting(int type) {
		LogUtil.d("DEBUG", "設定変化=>" + type);
		// The setting is passed through unchanged; onDrawFrame also sends the controller's setting
		// once, when loading is done.
		JniFunction.SetGPChangeSetting(type);
	}

	@Override
	public void onGPChangeSound(boolean type)
	{
		LogUtil.d("DEBUG","サウンド変化=>" + type);
		// Sound on sends 10 and off sends 0.
		if( type ) 
		{
			JniFunction.SetGPChangeSound(10);
		}
		else
		{
			JniFunction.SetGPChangeSound(0);
		} 
	}
	
	@Override
	public void onGPChangeVibration(boolean type) {
		LogUtil.d("DEBUG", "バイブレーション変化=>" + type);
	}

	@Override
	public void onGPChangeZoom(boolean type) {
	}

	@Override
	public void onGPEndApplication() {
		LogUtil.d("DEBUG", "アプリ終了");
		JniFunction.onGPEndApplication();
	}

	@Override
	public void onGPEndAutoPlay() {
		LogUtil.d("DEBUG", "オートプレイ終了");
		JniFunction.SetGPAutoPlay(0);
	}

	@Override
	public void onGPEndAwakening() {
		LogUtil.d("DEBUG", "覚醒破壊終了");
		JniFunction.SetGPAwakening(0);
	}

	@Override
	public void onGPEndBonusCut() {
		LogUtil.d("DEBUG", "ボーナスカット終了");
		JniFunction.SetGPBonusCut(0);
	}

	@Override
	public void onGPEndEmperor() {
		LogUtil.d("DEBUG", "エンペラータイム終了");
		JniFunction.SetGPEmperor(0);
	}

	@Override
	public void onGPEndReachCut() {
		LogUtil.d("DEBUG", "リーチカット終了");
	}

	@Override
	public void onGPEndTripleThree() {
		LogUtil.d("DEBUG", "トリプルスリー終了");
		JniFunction.SetGPTripleThree(0);
	}

	@Override
	public void onGPItemUsing(int type,  int number) {
		LogUtil.d("DEBUG", "アイテム発動 タイプ:"+type+" 番号:"+number);
		
		// The number is passed through unchanged. The two checks are independent, and other item
		// types send nothing.
		if( type == GPItem.ITEM_TYPE_1302)
		{
			JniFunction.SetGPMorning2(number);
		}
		
		if( type == GPItem.ITEM_TYPE_1303)
		{
			JniFunction.SetGPMorning3(number);
		}
	}

	@Override
	public void onGPMorning(GPMorningParam param) {
		// Only the first true check in the order BIG, REG, AT is sent, as 1, 2 or 3. The special
		// bonuses are matched but send nothing.
		LogUtil.d("DEBUG", "モーニング発動" + param);
		
		// ボーナス検出
		if(param.isBigBonus())
		{
			JniFunction.SetGPMorning(1);			
		}
		else if(param.isRegBonus())
		{
			JniFunction.SetGPMorning(2);
		}
		else if(param.isAtBonus())
		{
			JniFunction.SetGPMorning(3);
		}
		else if(param.isSpecialBonus1())
		{
		}
		else if(param.isSpecialBonus2())
		{
		}
		else if(param.isSpecialBonus3())
		{
		}
	}

	@Override
	public void onGPStartAppData(String data, boolean newSeat) {
		LogUtil.d("DEBUG", "起動時の台固有データを受信 : " + data + ", 新規着席:" + newSeat );
		((az133001)_context).restoreSaveDataBuf(data);
		
		// A seat counts as new when the controller says so, or when the user's total rotation
		// count is 0.
		if(newSeat)
		{
			JniFunction.SetIsNewSeat(1);
		}
		else
		{
			if( ((az133001)_context).getController().getUserTotalRot() == 0){
				JniFunction.SetIsNewSeat(1);
			}else{
				JniFunction.SetIsNewSeat(0);
			}
		}
	}
		
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		// C++側にリサイズを設定する
		JniFunction.SetViewareaTopPerGRP( ((az133001)_context).getController().getViewareaTopPer() );
		// The view-area top percentage is sent before the new size, so the engine has it when it
		// handles the resize.
		JniFunction.SetResize(w, h);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		// Asset delivery is initialized before any pack path is sent.
		jp.progress.playassetdelivery.JniFunction.nativePlayAssetDeliveryInitialize(null);
		String[] pack_names = { "FastFollowPack", "OnDemandPack", "OnDemandPack2", "OnDemandPack3"  };

		// Bundle内の各パックのインストールパスをC++側に送る
		for(int i=0;i<pack_names.length;i++)
		{
			// Each pack path gets a trailing slash and is sent under its index in pack_names. Only
			// index 0, FastFollowPack, also becomes the current path.
			String AssetPath = ((GPActivity)_context).getController().getSelectResourcePath(pack_names[i])+"/";
			jp.progress.playassetdelivery.JniFunction.nativeInformAssetPath(i,AssetPath);
			if(i==0)
			{
				// パックをセットする
				JniFunction.SetCurrentPath(AssetPath);
			}
		}

		// InitApp gets 0 on the first start and 4 otherwise.
		if( az133001.m_isFirstStart ){
			JniFunction.InitApp(0);
		}else{
			JniFunction.InitApp(4);
		}

	}

}
