/*
 * Shows a full-screen information popup. The constructor inflates the layout and records itself as
 * the static current instance. onPopupCreate sizes the title, back button and detail area from a
 * 750-pixel-wide design scaled to the screen width. It then adds a GPInfoViewSub for the list rows
 * and notifies the scene. List-data calls are forwarded only once that sub-view exists, onFree
 * tears everything down, and all touches are consumed.
 */
package net.galrinia.gp.androidsdk.material;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.util.LogUtil;

public class GPInfoView extends FrameLayout implements GPPopupLayerIF {

	/**
	 * Set by the constructor and cleared by onFree, so getInstance returns null after teardown.
	 */
	private static GPInfoView	instance = null;
	
    
    final private int WC = LinearLayout.LayoutParams.WRAP_CONTENT;		
    final private int FP = LinearLayout.LayoutParams.FILL_PARENT;
    
    /**
     * Created only in onPopupCreate and nulled in onFree, which is why every forwarding method
     * checks it.
     */
    GPInfoViewSub		infoSub			= null;
    LinearLayout		bk_lv			= null;
    ImageButton			bk_ib			= null;
    ImageView			bk_title		= null;
    
    Context m_context=null; 
    
	public GPInfoView( Context context ) {
		super( context );
		m_context=context;
        instance = this;
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the inflated layout's own root layout params are dropped.
        addView(li.inflate(R.layout.gpsdk_info_view, null, false));
        setLayoutParams(new LinearLayout.LayoutParams(FP, FP));

    }

	public static void delInstance(){
    	if(instance!=null){
    		instance = null;
    	}
    }

    public static GPInfoView getInstance(){
    	return instance;
    }	
	
	public void iniListData(){
		if(infoSub!=null){
			infoSub.iniListData();
		}
	}
	
	/**
	 * Fixes x at 120, y at 0 and unitWid at 8, and passes the other values through.
	 */
	public void addListData(int num,int keta,int dispFlg,int titleIdx){
		if(infoSub!=null){
			infoSub.addListData(120,0,num, keta, 8,dispFlg,titleIdx);
		}
	}

	public void addListData(int x,int y,int num,int keta,int unitWid,int dispFlg,int titleIdx){
		if(infoSub!=null){
			infoSub.addListData(x,y,num,keta,unitWid,dispFlg,titleIdx);
		}
	}

	@Override
	public void onPopupDestroy(GPActivity _activity)
    {
		onFree();
    }
	
	@Override
	public View onPopupCreate( final GPActivity _activity )	{

		setLayoutParams(new FrameLayout.LayoutParams(FP, FP));
		// Black with alpha 0x80, about half transparent.
		setBackgroundColor(0x80000000);
		
		infoSub = new GPInfoViewSub( _activity );
		
		// ----------------------------------------------
		// resolution
		// ----------------------------------------------
        DisplayMetrics dm = new DisplayMetrics();
        _activity.getWindowManager().getDefaultDisplay().getMetrics( dm );
        
        int w = dm.widthPixels;
        // With a 1080-pixel screen the rate is 1.44. The title becomes 1080x103, and the button
        // becomes 198x60 with margins 108 and 21.
        float rate = (float)w/750;
        
        // ----------------------------------------------
        // title position
        // ----------------------------------------------
        
    	bk_title = (ImageView)findViewById(R.id.info_title);
        
        FrameLayout.LayoutParams bk_title_lp = new FrameLayout.LayoutParams( (int)(750*rate), (int)(72 * rate));
        bk_title.setLayoutParams(bk_title_lp);
        
        // back button
    	bk_ib = (ImageButton)findViewById(R.id.info_button);
    	
        FrameLayout.MarginLayoutParams bk_ib_lp = new FrameLayout.LayoutParams((int)(138*rate), (int)(42 * rate) );
		bk_ib_lp.setMargins((int)(75 * rate), (int)(15 * rate), 0, 0);
		bk_ib.setLayoutParams(bk_ib_lp);
		
		
		
        
    	bk_ib.setOnTouchListener (
    			new OnTouchListener(){
    				@Override    				
    				public boolean onTouch(View v, MotionEvent event) {
    					// Swaps the background to show a pressed state. Returning false lets the
    					// click listener still fire.
    					switch(event.getAction()){
    					case MotionEvent.ACTION_DOWN:
    						bk_ib.setBackgroundResource(R.drawable.back_b);
    						break;
    					case MotionEvent.ACTION_UP:
    						bk_ib.setBackgroundResource(R.drawable.back_a);							
    						break;
    					case MotionEvent.ACTION_CANCEL:
    						bk_ib.setBackgroundResource(R.drawable.back_a);
    						break;
    					}
    					return false;
    				}
    			}
    	);	
    	bk_ib.setOnClickListener (
    			new OnClickListener() {
    				@Override
    				public void onClick(View v) {
						((GPSimulatorSceneBase)_activity.getScene()).onBackKeyDown();
    					
    				}
    			}
    	);	

          
        // ----------------------------------------------
        // Information BG and text
        // ----------------------------------------------        
    	// layout
        bk_lv = (LinearLayout)findViewById(R.id.info_detail);
    	
		LinearLayout.LayoutParams bkInfo_img_lp = new LinearLayout.LayoutParams( FP, FP );
        bkInfo_img_lp.gravity = Gravity.TOP;
        LinearLayout ll_Child = new LinearLayout ( _activity );
		LinearLayout.LayoutParams bk_infosub_lp = new LinearLayout.LayoutParams( WC, WC );
		ll_Child.addView( infoSub, bk_infosub_lp);
        // size the information area to the background image scaled to the screen width
    	Resources res=getResources();
    	// The detail height is the background image's height scaled by the screen-to-image width
    	// ratio. A 750x1200 image on a 1080 screen gives 1728.
    	Bitmap  info_bk=BitmapFactory.decodeResource(res, R.drawable.gpsdk_12_001);
    	float imgHight=info_bk.getHeight();
    	float imgWidth=info_bk.getWidth();
    	float imgRate = ((float)w/imgWidth);
    	imgHight*=imgRate;
    	LinearLayout.LayoutParams bk_lv_lp = new LinearLayout.LayoutParams( FP, (int)(imgHight) );
        bk_lv_lp.gravity = Gravity.TOP;
        bk_lv.addView(ll_Child,bk_lv_lp);
        
        ((GPSimulatorSceneBase)_activity.getScene()).onInfoView();        
        
    	// Refreshed only after it is attached and the scene is notified.
    	infoSub.onRefresh();
    	
    	return this;
    }


	public void onFree(){
		// release FrameLayout of GP info
    	LogUtil.d("onFree", "GPInfoView");

    	// On a repeated call, infoSub is already null, so only the view removal and instance
    	// clearing run again.
    	if ( infoSub != null)
			{
				infoSub.onFree();
				infoSub = null;
			}
		
		removeAllViews();
		delInstance();
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
    	// Consuming every touch stops taps from reaching views beneath the popup.
    	return true;
	}



}
