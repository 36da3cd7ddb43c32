/*
 * Renders an information panel into an offscreen GPFrameBuffer the size of the infoi_bg bitmap,
 * and onDraw shows that buffer scaled. onMeasure computes the scale and then calls onRefresh,
 * which repaints in a fixed order: the background and dimming, four text lines from GPPlayStorage,
 * the table rows queued by addListData, the bonus history from the controller, and the slump
 * graph. Table rows live in the static listValData array and the static counter max, so every
 * instance shares them. Callers clear the rows with iniListData, add them with addListData, and
 * then trigger a measure or refresh. onFree releases the frame buffer and drops the shared row
 * array.
 */
package net.galrinia.gp.androidsdk.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.GPBonusHistory;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPSlumpData;
import net.galrinia.gp.androidsdk.controller.enums.GPMode;
import net.galrinia.gp.androidsdk.graphic.GPFrameBuffer;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.androidsdk.util.GPViewUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

public class GPInfoViewSub extends View {

	/**
	 * Offscreen buffer that onRefresh paints into and onDraw copies to the screen; initView
	 * replaces it and onFree releases it.
	 */
	private GPFrameBuffer	_frameBuffer;
	private	Context			_context;
	/**
	 * Factor applied in onDraw and to the measured size; it stays 1.0 until onMeasure computes it.
	 */
	private float			_scale;
	private GPController	_controller;
	
	/**
	 * Digit-column count and left offset that drawInfoTable uses to place the hyphen or slash
	 * bitmap after a number.
	 */
	public static final int INFOTBL_DRAW_MAX_KETA = 6;
	public static final int INFOTBL_DRAW_NUM_LEFT = 120;
	/**
	 * Pixel size passed to createTextBitmap for every text line and table value.
	 */
	private static final float textsize = 24.0F;
	/**
	 * Unit labels picked by row index in drawNewListData: 10 for slot mode and 8 for pachinko
	 * mode, so max must not exceed the count for the current mode or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final String[] unitData_slot	={"G","","回","","回","","回","","枚","枚"};
	private final String[] unitData_pachi	={"G","","回","","回","","玉","玉"};

	/**
	 * Set to -1 by the constructor and filled from the measure spec on the first onMeasure.
	 */
	private int width2;
	private int height2;
	/**
	 * Frame buffer size, taken from the infoi_bg bitmap; onMeasure multiplies it by _scale.
	 */
	private int width;
	private int height;
	
	// table用データ
	private static int[][] listValData;
	/**
	 * Number of filled rows in listValData, whose 7 ints per row are x offset, y offset, value,
	 * digit count, unit width, display flag and title index; being static, it is shared by all
	 * instances.
	 */
	static int max;

	// static値リセット
	public static void resetStaticVar(){
		max=0;
	}

	static{
		// Makes max start at 0 when the class loads.
		resetStaticVar();
	}
	
	/*
	* Constructor呼び出し
	* prm : context
	*/
	public GPInfoViewSub(Context context) {
		super(context);
		
		// GPResStorage bitmaps must be loaded before construction, because the frame buffer takes
		// its size from the background bitmap.
		int width = 	GPResStorage.bitmaps[GPResStorage.infoi_bg].getWidth();
		int	height=		GPResStorage.bitmaps[GPResStorage.infoi_bg].getHeight();
		// Each new instance replaces the shared array with 12 rows, but max keeps its old value,
		// so call iniListData before adding rows; a 13th addListData without clearing throws
		// ArrayIndexOutOfBoundsException.
		listValData = new int[12][7];
		//　Viewの初期化
		initView(context, width, height, -1, -1);
	}

	/**
	 * テキストからBitmapを生成します。
	 * @param text 対象テキスト
	 * @param textSize フォントサイズ
	 * @return 生成したBitmap
	 */
	private Bitmap createTextBitmap(String text, float textSize) {
		// Lays out a throwaway TextView with white text at textSize pixels and draws it into a new
		// ARGB_8888 bitmap sized to the measured view; every call allocates a new bitmap.
		TextView tv = new TextView(_context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		Bitmap bmp = Bitmap.createBitmap(tv.getMeasuredWidth(), tv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
		tv.draw(c);
		return bmp;
	}
	
	// 履歴数表示部
	private void drawBonusHistory(GPActivity activity,GPFrameBuffer frameBuffer,Paint paint){
		// Older history layout: row i sits 41 px below infop_History, with the bonus image
		// centered on its x, rot drawn at x+153 and pay at x+323, each in up to 4 digits.
		int[]	point=new int[2];
		GPSimulatorSceneBase simScene= (GPSimulatorSceneBase) activity.getScene();
		GPController controller=simScene.getController();
		List<GPBonusHistory>listHistory=controller.getBonusHistoryListForView();
		if(listHistory!=null){
			int i;
			for(i=0;i<listHistory.size();i++){
				Bitmap imageNumNon = GPResStorage.bitmaps[GPResStorage.info_HistoryNumNon];
	
				// ROT
				GPBonusHistory history=listHistory.get(i);
				
				int rot = history.rot;
				int pay = history.pay;
				// Caps both counts at 9999 to fit the digit fields.
				if(rot<9999) rot=rot;
				else				rot=9999;
				if(pay<9999) pay=pay;
				else				pay=9999;
	
				point[0]=GPResStorage.infop_History[0];
				point[1]=GPResStorage.infop_History[1] + i*41;
				
				if(GPInfoStorage.bonusImage != null){
					// bonusImageNum must be below the image count; otherwise the image is skipped
					// with a log line, but the numbers are still drawn.
					if(GPInfoStorage.bonusImage.length > history.bonusImageNum){
						Canvas canvas = frameBuffer.canvas();
						Bitmap image = GPInfoStorage.bonusImage[history.bonusImageNum];
						canvas.drawBitmap(image, point[0] - image.getWidth()/2 , point[1], paint);
					}else{
						Log.e("GPTIPS", "★ボーナス履歴用の画像がたりません。len:" + GPInfoStorage.bonusImage.length + " Num:" + history.bonusImageNum);
					}
				}else{
					Log.e("GPTIPS", "★ボーナス履歴用の画像が設定されていません。");
				}
				
				point[0]+= 230;
				point[0]-= 77;
				frameBuffer.drawNum(paint, GPResStorage.bitmaps, GPResStorage.info_HistoryNum0,
									imageNumNon,
									rot, point, 4, imageNumNon.getWidth() );


				point[0]+= 170;
				frameBuffer.drawNum(paint, GPResStorage.bitmaps, GPResStorage.info_HistoryNum0,
									imageNumNon,
									pay, point, 4, imageNumNon.getWidth() );
			}
		}
	}
	
	// 履歴数表示部
	private void drawNewBonusHistory(GPActivity activity, GPFrameBuffer frameBuffer, Paint paint){
		// Current history layout used by onRefresh: rows step by 46.5 px truncated to int, so row
		// 3 sits 139 px down, and pachinko mode raises them 40 px; rot is drawn at
		// infop_History[0]+203 and pay at +383, 6 digits each.
		int[]	point=new int[2];
		GPSimulatorSceneBase simScene= (GPSimulatorSceneBase) activity.getScene();
		GPController controller = simScene.getController();
		List<GPBonusHistory> listHistory = controller.getBonusHistoryListForView();
		if (listHistory != null){
			int i;
			for (i = 0; i < listHistory.size(); i++){
				Bitmap imageNumNon = GPResStorage.bitmaps[GPResStorage.info_HistoryNumNon];
	
				// ROT
				GPBonusHistory history = listHistory.get(i);

				int rot = history.rot;
				rot = rot < 9999 ? rot : 9999;
				int pay = history.pay;
				pay = pay < 9999 ? pay : 9999;

				point[0] = GPResStorage.infop_History[0] + 30;
				point[1] = GPResStorage.infop_History[1] + (int)(i * 46.5f);
				if(GPInfoStorage.appMode == GPMode.PACHI){
					point[1]-=40;	//パチンコは上に寄せる
				}
				
				if(GPInfoStorage.bonusImage != null){
					if(GPInfoStorage.bonusImage.length > history.bonusImageNum){
						Canvas canvas = frameBuffer.canvas();
						Bitmap image = GPInfoStorage.bonusImage[history.bonusImageNum];
						// Centers the image horizontally on point[0], with its top at point[1].
						canvas.drawBitmap(image, point[0] - image.getWidth()/2 , point[1], paint);
					}else{
						Log.e("GPTIPS", "★ボーナス履歴用の画像がたりません。len:" + GPInfoStorage.bonusImage.length + " Num:" + history.bonusImageNum);
					}
				}else{
					Log.e("GPTIPS", "★ボーナス履歴用の画像が設定されていません。");
				}

				point[0] += 230;
				point[0] -= 77;
				point[0] += 20;	//ボーナス画像の直下に配置
				frameBuffer.drawNum(paint, GPResStorage.bitmaps, GPResStorage.info_HistoryNum0, imageNumNon,
									rot, point, 6, imageNumNon.getWidth());


				point[0] += 170;
				point[0] += 10;		//調整
				frameBuffer.drawNum(paint, GPResStorage.bitmaps, GPResStorage.info_HistoryNum0, imageNumNon,
									pay, point, 6, imageNumNon.getWidth());
			}
		}
	}
	
	// スランプグラフ
	private void drawSlump(GPActivity activity, GPFrameBuffer frameBuffer, Paint paint){
		Canvas canvas=frameBuffer.canvas();

		// グラフ
		List<GPSlumpData> slump = _controller.getSlumpDataListForView();
		// Default vertical scale of 2000 and horizontal window of 2000 rotations; with no slump
		// data no chart is drawn, and both labels show 2000.
		int maxRot	= 2000;
		int maxPay	= maxRot;
		if(slump!=null && slump.size()>0)
		{
			maxPay	= Math.abs( _controller.getPay() );
			
			// tmpMax counts the rotations before the 2000-rotation window: 3500 in total gives
			// 1500 and an x range of 3500, while 1200 in total gives 0 and keeps the range at
			// 2000.
			int tmpMax= maxRot;
			if(_controller.getDaiTotalRot()>maxRot){
				tmpMax=_controller.getDaiTotalRot()-maxRot;
			}else{
				tmpMax=0;
			}
			
			GPSlumpData vo;
			// Walks back from the newest point and keeps the largest absolute pay among points
			// after tmpMax, stopping at the first point at or before it.
			for (int i = slump.size(); i > 0; i--) {
				vo = slump.get(i - 1);
				if (tmpMax < vo.rot && maxPay < Math.abs(vo.pay)) maxPay = Math.abs(vo.pay);
				if(tmpMax >= vo.rot) break;
			}
			// Doubles 2000 until it reaches the peak, so the scale is 2000 times a power of two; a
			// peak of 4500 goes 2000, 4000, 8000.
			int scaleMax = maxRot;
			while (scaleMax < maxPay) scaleMax*=2;
			maxPay = scaleMax;
			
			// 最大値セット
			drawChart(canvas, paint, slump, maxRot+tmpMax, maxPay);
		}

		// PAY-UP表示
		int[] point = { 35, 1286 };
		
		if(GPInfoStorage.appMode == GPMode.PACHI){
			point[1]-=40;	//パチンコは上に寄せる
		}
		
		// Both labels show maxPay: the up label at y 1286 and the down label at y 1463, with the
		// digits starting at each label's right edge; pachinko mode raises both by 40 px, matching
		// the chart.
		canvas.drawBitmap(GPResStorage.bitmaps[GPResStorage.slamp_NumUp],
							point[0], point[1], paint);
		point[0]+=GPResStorage.bitmaps[GPResStorage.slamp_NumUp].getWidth();
		
		frameBuffer.drawNum2(paint, GPResStorage.bitmaps, GPResStorage.slamp_Num0,
								maxPay, point,
								GPResStorage.bitmaps[GPResStorage.slamp_Num0].getWidth());

		// PAY-DOWN表示
		point[0] = 35;
		point[1] = 1463;
		if(GPInfoStorage.appMode == GPMode.PACHI){
			point[1]-=40;	//パチンコは上に寄せる
		}
			
		canvas.drawBitmap(GPResStorage.bitmaps[GPResStorage.slamp_NumDown],
							35, point[1], paint);
		point[0]+=GPResStorage.bitmaps[GPResStorage.slamp_NumDown].getWidth();
		frameBuffer.drawNum2(paint, GPResStorage.bitmaps, GPResStorage.slamp_Num0,
								maxPay, point,
								GPResStorage.bitmaps[GPResStorage.slamp_Num0].getWidth());
	}

	// スランプグラフ
	private void drawChart(Canvas canvas, Paint paint, List<GPSlumpData> slumpDataList, int maxRot, int maxPay){
		// Plots the slump line into a 594x144 scratch bitmap and copies that onto the frame buffer
		// canvas; rotations run along x, and pay runs along y with 0 on the middle line.
		int daiTotalRot=	_controller.getDaiTotalRot();
		int daiTotalPlus=	_controller.getPay();
		
		// 初期化
		Bitmap chart = Bitmap.createBitmap( 590 + 4, 144, Bitmap.Config.ARGB_4444 );	
		Canvas tmpCanvas = new Canvas(chart);
		
		// データ数
		int dLen= slumpDataList.size();
		
		// チャートサイズ
		int cWid = chart.getWidth();
		int cHei = chart.getHeight();
		
		// 各点の座標(末尾が現在値)
		int[][]	dPoint= new int[dLen+2][2];
		
		// Clears the scratch bitmap to transparent before plotting.
		tmpCanvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );

		// 座標取得
		int[]	point;
		// 現在値
		point=getPos( cWid, cHei, daiTotalRot, daiTotalRot, maxRot, daiTotalPlus, maxPay);
		// Slot dLen holds the current total as the final point, and slots 0 to dLen-1 hold the
		// history in list order.
		dPoint[dLen][0]=point[0];
		dPoint[dLen][1]=point[1];
		
		GPSlumpData ds;
		// 履歴を逆ループでセット
		for(int i=dLen; i>0; i--){
			ds = slumpDataList.get( i-1 );
			point= getPos( cWid, cHei, ds.rot, daiTotalRot, maxRot, ds.pay, maxPay);
			dPoint[i-1][0]=point[0];
			dPoint[i-1][1]=point[1];
		}
		
		// Changes the shared paint, so the later label drawing in drawSlump uses the same paint
		// with stroke width 3 and white color.
		paint.setStrokeWidth(3F);
		paint.setColor(Color.WHITE);
		
		// 始点から最初の点まで描画
		point= getPos( cWid, cHei, 0, daiTotalRot, maxRot, 0, maxPay);
		// The line starts at rot 0, pay 0 and runs to the oldest point; the loop then joins each
		// point to the one before it, ending at the current value.
		tmpCanvas.drawLine(point[0], point[1], dPoint[0][0], dPoint[0][1], paint);
		// 履歴を逆ループで描画
		for(int i=dLen; i>0; i--){
			tmpCanvas.drawLine(dPoint[i][0], dPoint[i][1], dPoint[i-1][0], dPoint[i-1][1], paint);
		}
		// Pachinko mode draws the chart 40 px higher, like its other offsets.
		if(GPInfoStorage.appMode == GPMode.SLOT){
			canvas.drawBitmap(chart, 77.0F, 1313.0F, paint);
		}else{
			canvas.drawBitmap(chart, 77.0F, 1273.0F, paint);
		}		
		// The scratch bitmap is recycled right after it is copied.
		chart.recycle();
		chart = null;
		System.gc();
	}
	
	private int[] getPos(int width, int height, int rot, int max, int dat, int pay, int inPay){
		// Maps a rot and pay pair to chart pixels as X = width*rot/dat and Y = 72 -
		// (height/2)*pay/inPay, in integer arithmetic from left to right; if max exceeds dat, rot
		// is first moved left by the difference. With width 594, dat 2000 and rot 1000, X is 297;
		// with height 144, inPay 2000 and pay 1000, Y is 36; pay 0 gives 72 and pay -inPay gives
		// 144.
		int[] ans = new int[2];
		int dWid= width;

		// 表示範囲を超えた分だけずらす
		if(max > dat) rot=rot-(max-dat);

	
		// X座標算出
		int X= dWid*rot/dat;
		dWid= height/2;
		int Y= dWid*pay/inPay*-1+72;
		ans[0]=X;
		ans[1]=Y;
		
		return ans;
	}
	
	private void drawInfoTable(GPFrameBuffer gpBuf, Paint paint, Bitmap bitmap, int[] pos, int DLeft, int DTop, int dNum, int length, int unitNum, int dispFlg){
		// Older table cell: draws the title bitmap at pos and the value at pos moved by DLeft and
		// DTop. With dispFlg 1, a zero draws only the hyphen bitmap at pos[0]+120+3*unitNum; any
		// other value draws its digits, then the slash bitmap at pos[0]+120+(6-digits)*unitNum
		// minus the slash width, with digits capped at length. For example, 256 with unitNum 16
		// ends the slash at pos[0]+168.
		int[] numPos={pos[0]+DLeft, pos[1]+DTop};
		gpBuf.canvas().drawBitmap(bitmap,pos[0],pos[1], paint);
		if(dispFlg == 1){
			int tmpSRot= pos[1];
			int unitLen=String.valueOf(dNum).length();
			int unitWid=GPResStorage.dpi_bg;
			
			int unitID=0;
			int unitWidForBitmap=0;
			if(dNum == 0){
				// 0の場合は[-]表示
				unitID=GPResStorage.info_haihun;
				unitLen=3;
			}else{
				// 数字を描画
				gpBuf.drawNum(gpBuf, paint, GPResStorage.bitmaps, GPResStorage.infoi_TableNum0,
							null, dNum, numPos, length, unitNum);
				if(unitLen>length){
					unitLen = length;
				}
				unitID=GPResStorage.info_graphics_slash;
				unitWidForBitmap = GPResStorage.bitmaps[GPResStorage.info_graphics_slash].getWidth();
			}
			// 単位を描画
			gpBuf.canvas().drawBitmap(
										GPResStorage.bitmaps[unitID],
										pos[0] + INFOTBL_DRAW_NUM_LEFT + (INFOTBL_DRAW_MAX_KETA-unitLen)* unitNum - unitWidForBitmap,
										tmpSRot,
										paint );
		}else{
			gpBuf.drawNum(gpBuf, paint, GPResStorage.bitmaps, GPResStorage.infoi_TableNum0,
					null, dNum, numPos, length, unitNum);
		}
	}
	
	private void drawNewInfoTable(GPFrameBuffer gpBuf, Paint paint, int[] pos, int DLeft, int DTop, int dNum, int length, String unitNum, int unitWid, int dispFlg){
		// Text-based table cell used by drawNewListData; only the value is drawn, as a white text
		// bitmap.
		int[] numPos = { pos[0] + DLeft, pos[1] + DTop };
		if (dispFlg == 1){
			int tmpSRot = pos[1];
			int unitLen = String.valueOf(dNum).length();
			
			// With dispFlg 1, zero shows "---" 80 px left of the value position at the row's top
			// y; any other value shows "1/value", moved 16 px left for each digit after the first,
			// so 256 moves 32 px.
			if (dNum == 0){
				gpBuf.canvas().drawBitmap(this.createTextBitmap("---", textsize), numPos[0] - 80, tmpSRot, paint);
			} else {
				int beta = 0;
				int tmpNum = dNum;
				while (tmpNum >= 10){
					tmpNum /= 10;
					beta++;
				}
				gpBuf.canvas().drawBitmap(this.createTextBitmap("1/" + dNum, textsize), numPos[0] - 16 * beta, numPos[1], paint);
				if (unitLen > length){
					unitLen = length;
				}
				
				int	drawNumWid = GPResStorage.bitmaps[GPResStorage.info_graphics_slash].getWidth();
			}
		} else {
			// Without the flag, the shift counts divisions by 10, but after the first division,
			// reaching exactly 10 takes one step back: 1234 shifts 48 px, 100 shifts 16 px and
			// 1000 shifts 32 px.
			int beta = 0;
			int tmpNum = dNum;	// 初期値
			while (tmpNum >= 10){
				if (beta > 0){
					if (tmpNum == 10) beta--;
				}
				tmpNum /= 10;
				beta++;
			}
			gpBuf.canvas().drawBitmap(this.createTextBitmap("" + dNum, textsize), numPos[0] - 16 * beta, numPos[1], paint);
		}
	}

	private void drawListData(GPFrameBuffer gpBuf, Paint paint){
		// Older table layout: even rows go in the left column and odd rows in the right, using
		// infop_table[i%2]. Row pair i/2 steps by 196 divided by the number of pairs, so max 5
		// gives 3 pairs and 65 px spacing. The title bitmap is infoi_Ttl_bg0 plus the row's title
		// index.
		int[]pos=new int[2];
		int	DLeft;	// drawList値用
		int	DTop;	// drawList値用
		// max must be at least 1 here and in drawNewListData, because the pair count is used as a
		// divisor.
		int j = max/2;
		if (max % 2 != 0) j++;
		int dpi_table = 196/j;
		for(int i=0; i<max; i++){
			pos[0]=		GPResStorage.infop_table[i%2][0];
			pos[1]=		GPResStorage.infop_table[i%2][1]+ i/2*dpi_table;
			DLeft=		listValData[i][0];
			DTop=		listValData[i][1];
			drawInfoTable(gpBuf,paint, GPResStorage.bitmaps[GPResStorage.infoi_Ttl_bg0+ listValData[i][6]],
									pos,
									listValData[i][0],	// DLeft
									listValData[i][1],	// DTop
									listValData[i][2],	// _num
									listValData[i][3],	// KETA
									listValData[i][4],	// UnitWid
									listValData[i][5]	// DispFlg
									);
		}
	}
	
	private void drawNewListData(GPFrameBuffer gpBuf, Paint paint){
		// Current table layout called from onRefresh: same columns as drawListData but moved right
		// 180 px, and odd rows get 30 px more because ((i%2)+1)/2 is 0 or 1. Spacing is 210 per
		// pair count in slot mode and 168 in pachinko mode; 10 rows make 5 pairs, giving 42 px and
		// 33 px.
		int max_j= max/2;	
		int DLeft;	// drawList値用
		int DTop;	// drawList値用

		int adjLeft = 180;

		if (max % 2 != 0) max_j++;
		int dpi_table = 210 / max_j;
		int dpi_table_pachi = 168 / max_j;
		
		for (int i = 0; i < max; i++){
			int[] pos = new int[2];
			pos[0] = GPResStorage.infop_table[i % 2][0] + adjLeft + ((i % 2) + 1) / 2 * 30;
			pos[1] = GPResStorage.infop_table[i % 2][1] + i / 2 * dpi_table;

			DLeft = listValData[i][0];
			DTop = listValData[i][1];
			
			// SLOTなら
			if(GPInfoStorage.appMode == GPMode.SLOT){
				drawNewInfoTable(gpBuf, paint, pos,
					listValData[i][0],	// DLeft
					listValData[i][1],	// DTop
					listValData[i][2],	// dNum
					listValData[i][3],	// KETA
					unitData_slot[i],	// UnitNum
					listValData[i][4],	// UnitWid
					listValData[i][5]	// DispFlg
					);
			}else{
				// PACHIなら
				pos[1] = GPResStorage.infop_table[i % 2][1] + i / 2 * dpi_table_pachi;
				drawNewInfoTable(gpBuf, paint, pos,
					listValData[i][0],	// DLeft
					listValData[i][1],	// DTop
					listValData[i][2],	// dNum
					listValData[i][3],	// KETA
					unitData_pachi[i],	// UnitNum
					listValData[i][4],	// UnitWid
					listValData[i][5]	// DispFlg
					);
			}
		}
	}
	
	/**
	 * List描画データセット
	 * 
	 * @param x
	 * @param y
	 * @param num
	 * @param keta
	 * @param unitWid
	 * @param dispFlg
	 * @param titleIdx
	 */
	public void addListData(int x, int y, int num, int keta, int unitWid, int dispFlg, int titleIdx){
		// Writes one row at index max and then increments max; the draw methods read rows back by
		// index, so the call order fixes each row's position and unit label.
		int target=max;
		listValData[target][0]=x;
		listValData[target][1]=y;
		listValData[target][2]=num;
		listValData[target][3]=keta;
		listValData[target][4]=unitWid;
		listValData[target][5]=dispFlg;
		listValData[target][6]=titleIdx;
		max++;
	}

	/**
	 * データリストクリア
	 */
	public void iniListData(){
		// Resets the count and fills every cell with -1; it needs listValData to be allocated.
		max=0;
		for(int i=0; i<listValData.length; i++){
			for(int j=0; j<listValData[0].length; j++){
				listValData[i][j]=-1;
			}
		}
	}
	
	
	/*
	* Viewの初期化
	* prm : width, height
	* prm : width2, height2
	*/
	private void initView(Context context,int width, int height, int width2, int height2) {
		_context = context;
		// The context must be a GPActivity, because the controller for the slump graph comes from
		// it here and onRefresh casts it again for the history.
		_controller = ((GPActivity)context).getController();
		_scale = 1.0f;
		this.width = width;
		this.height = height;
		this.width2 = width2;
		this.height2 = height2;
		
		// Frees any earlier frame buffer before allocating one at the new size.
		if (_frameBuffer != null) {
			_frameBuffer.onFree();
			_frameBuffer = null;
		}
		_frameBuffer = new GPFrameBuffer(this, width, height);		
		setFocusable(true);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// フレームバッファが未生成の場合描画処理を行わない。
		if (_frameBuffer == null) return;
		// Copies the prepared buffer to the screen, scaled by _scale on both axes; the painting
		// itself happens in onRefresh.
		_frameBuffer.draw(canvas, _scale, _scale);
	}
	
	/*
	* 解放処理
	*/
	public void onFree() {
		LogUtil.d("onFree", "GPInfoViewSub");

		if (_context != null) {
			_context = null;
		}
		if (_frameBuffer != null) {
			_frameBuffer.onFree();
			_frameBuffer = null;
		}
		_controller = null;
		// listValData is static, so this clears the rows for every instance; addListData,
		// iniListData and the table drawing then throw NullPointerException until a new instance
		// allocates the array.
		listValData = null;
	}
	
	/*
	* 各種レイアウトサイズの計算
	* @see android.view.View#onMeasure(int, int)
	*/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Fills the -1 placeholders from the spec only on the first pass; later passes keep those
		// first values.
		if(this.width2 == -1) this.width2 = MeasureSpec.getSize(widthMeasureSpec);
		if(this.height2 == -1) this.height2 = MeasureSpec.getSize(heightMeasureSpec);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The scale is GPViewUtil's adjustment for the simulator view size and the space offered,
		// multiplied by simViewWidth over the buffer width; the measured size is the buffer size
		// times this scale.
		_scale = GPViewUtil.getAdjustScale( GPInfoStorage.simViewWidth, GPInfoStorage.simViewHeight, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		_scale *= (float) GPInfoStorage.simViewWidth / width;
		setMeasuredDimension((int) (this.width * _scale), (int) (this.height * _scale));
		
		// Every measure pass repaints the whole buffer, so a new measure is what refreshes the
		// panel.
		onRefresh();
	}
	
	/*
	* Viewの描画
	*/
	public void onRefresh() {
		// フレームバッファが未生成の場合描画処理を行わない。
		if (_frameBuffer == null) return;
		
		Paint paint = new Paint();
		// Clears to transparent and then lays a black wash at alpha 128 under the background
		// bitmap.
		_frameBuffer.canvas().drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
		_frameBuffer.canvas().drawARGB(128, 0, 0, 0);
		
		//表示
		_frameBuffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.infoi_bg], 0, 0,paint);
		
	    //text1
		int	kiriinLen = GPPlayStorage.getIns().getStr(GPPlayS.AREA_NAME).length()*8;
		// Area and hall names move left 8 px per character around x 375, half of 16 px per
		// character, so a 10-character name starts at x 295.
		_frameBuffer.canvas().drawBitmap(this.createTextBitmap(GPPlayStorage.getIns().getStr(GPPlayS.AREA_NAME), textsize), 375-kiriinLen , 87 , paint);
 	    
	    //text2
		kiriinLen = GPPlayStorage.getIns().getStr(GPPlayS.HALL_NAME).length()*8;
		_frameBuffer.canvas().drawBitmap(this.createTextBitmap(GPPlayStorage.getIns().getStr(GPPlayS.HALL_NAME), textsize), 375-kiriinLen , 127 , paint);
 	    
 	    //text3
		_frameBuffer.canvas().drawBitmap(this.createTextBitmap(GPPlayStorage.getIns().getStr(GPPlayS.HALL_RATE), textsize), 130 , 167 , paint);
 	    
 	    //text4
		kiriinLen = GPPlayStorage.getIns().getStr(GPPlayS.HALL_TIME).length()*16;
		// The time text moves left 16 px per character so that it ends near x 725; 5 characters
		// start at x 645.
		_frameBuffer.canvas().drawBitmap(this.createTextBitmap(GPPlayStorage.getIns().getStr(GPPlayS.HALL_TIME), textsize), 725-kiriinLen , 167 , paint);

		// 新リストデータ(TBL)描画
		drawNewListData(_frameBuffer, paint);

		// 新履歴(SEMI UPD)
		drawNewBonusHistory((GPActivity) _context, _frameBuffer, paint);	
		
		// スランプグラフ(SEMI UPD)
		drawSlump((GPActivity) _context, _frameBuffer, paint);
		
	}	
}
