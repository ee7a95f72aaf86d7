/*
 * Shared base for the app's screens. onCreate installs a white action bar whose only content is
 * the inflated activity_base title layout, and it keeps the five title views in public fields.
 * Subclasses then set up those views through TitleVisib, TitleClick and TitleStyle. All three
 * dereference the fields, so they need initActionBar to have found an action bar. Clicks
 * registered by TitleClick go to this class's onClick, and the listener callbacks are empty
 * defaults that subclasses override as needed.
 */
package com.example.maintainsteward.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.R;
import com.example.maintainsteward.listener.OrderStateListener;

public class BaseActivity extends Activity implements View.OnClickListener,OrderStateListener {
	
	public ActionBar actionBar;
	public View titleTabView;
	
	public TextView TiTLeft;
	public ImageView ImgLeft,ImgRight;
	public TextView TiTRight;
	public TextView TiTCenter; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
        
	}

	@Override 
	public Resources getResources() {
		// Every resource lookup, including the white colour read in initActionBar, first resets
		// the shared Resources to a default Configuration, so values such as the font scale return
		// to defaults.
		Resources resources = super.getResources();
		Configuration c = new Configuration();
		c.setToDefaults();
		resources.updateConfiguration(c, resources.getDisplayMetrics());// 执行重置，防止由于字体设置大小不一的影响。
		return resources;
	}

	
	/**
	 * 初始化统一标题栏：使用自定义布局作为ActionBar的内容
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	public void initActionBar() {
		// When the window has no action bar, nothing is built and every title field stays null.
		if (getActionBar() != null){
			ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(android.R.color.white));
	        actionBar = getActionBar();
	        
	        actionBar.setTitle("");
	        actionBar.setBackgroundDrawable(colorDrawable);
	        actionBar.setDisplayShowHomeEnabled(false); //是否显示应用logo
	        actionBar.setDisplayShowTitleEnabled(false); //是否显示应用名称
	        actionBar.setDisplayHomeAsUpEnabled(false); //是否显示应用logo左方的向左箭头
			actionBar.setLogo(null) ;
	        actionBar.setHomeButtonEnabled(false);
	        // Setting DISPLAY_SHOW_CUSTOM as the whole option set clears the home, title and logo
	        // flags, leaving only the custom view.
	        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	        actionBar.setDisplayShowCustomEnabled(true);
	        // Inflated with a null parent, so the root layout params from the XML are not applied
	        // at this point.
	        titleTabView = LayoutInflater.from(this).inflate(R.layout.activity_base, null);
	        actionBar.setCustomView(titleTabView);
	        actionBar.show();
	        
	        TiTCenter = (TextView) titleTabView.findViewById(R.id.center_text);
	        TiTLeft = (TextView) titleTabView.findViewById(R.id.left_text);
	        ImgLeft = (ImageView) titleTabView.findViewById(R.id.left_img);
	        TiTRight = (TextView) titleTabView.findViewById(R.id.right_text);
	        ImgRight = (ImageView) titleTabView.findViewById(R.id.right_img);
		}
	}
	
	
	/**
	 * tl:TiTLeft 1表示设为可见，其他值不改变
	 * il:ImageLeft 1表示设为可见，其他值不改变
	 * cr:TiTCenter 1表示设为可见，其他值不改变
	 * tr:TiTRight 1表示设为可见，其他值不改变
	 * ir:ImageRight 1表示设为可见，其他值不改变
	 *
	 */
	//标题可见性
	public void TitleVisib(int Tl,int Il,int Cr,int Tr,int Ir){
		// Only the value 1 acts, and any other value leaves the view as it was, so this never
		// hides a view. Example: TitleVisib(0,1,1,0,0) shows just the left image and the centre
		// text.
		if (Tl == 1) {
			TiTLeft.setVisibility(View.VISIBLE);
		}
		if (Il == 1) {
			ImgLeft.setVisibility(View.VISIBLE);
		}
		if (Cr == 1) {
			TiTCenter.setVisibility(View.VISIBLE);
		}
		if (Tr == 1) {
			TiTRight.setVisibility(View.VISIBLE);
		}
		if (Ir == 1) {
			ImgRight.setVisibility(View.VISIBLE);
		}
	}
	
	//标题事件
	public void TitleClick(int Tl,int Il,int Cr,int Tr,int Ir){
		// Each flagged view reports its clicks to this activity's onClick, so the subclass's
		// override decides what the view does.
		if (Tl == 1) {
			TiTLeft.setOnClickListener(this);
		}
		if (Il == 1) {
			ImgLeft.setOnClickListener(this);
		}
		if (Cr == 1) {
			TiTCenter.setOnClickListener(this);
		}
		if (Tr == 1) {
			TiTRight.setOnClickListener(this);
		}
		if (Ir == 1) {
			ImgRight.setOnClickListener(this);
		}
	}
	
	//标题样式
	public void TitleStyle(String TlText,int IlImage,String CText,String TrText,int IrImage){
		// A view is skipped only when INVISIBLE. A GONE view still gets its text or image, and
		// this shows once the view is made visible.
		if (isVisib(TiTLeft)) {
			TiTLeft.setText(TlText);
		}
		if (isVisib(ImgLeft)) {
			ImgLeft.setImageResource(IlImage);
		}
		if (isVisib(TiTCenter)) {
			TiTCenter.setText(CText);
		}
		if (isVisib(TiTRight)) {
			TiTRight.setText(TrText);
		}
		if (isVisib(ImgRight)) {
			ImgRight.setImageResource(IrImage);
		}
	}
	
	/**
	 * @Title: setActionBarVib
	 * @Description: 隐藏统一标题
	 */
	@SuppressLint("NewApi")
	public void setActionBarVib(){
		actionBar.hide();
	}
	
	
	/**
	 * @Title: isVisib
	 * @param v 如果为INVISIBLE返回false 否则返回true
	 */
	private Boolean isVisib(View v){
		// Compares against INVISIBLE alone, so VISIBLE and GONE both yield true.
		if (v.getVisibility() == View.INVISIBLE) {
			return false;
		}else {
			return true;
		}
	}
	
	public void GoActivity(Class<?> c) {
		Intent intent = new Intent(this, c);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void orderGet(int orderId) {
		
	}

	@Override
	public void orderCancel(int orderId) {
		
	}

	@Override
	public void workerArrived(int orderId) {
		
	}

	@Override
	public void submitServiceFee(int orderId) {
		
	}

	@Override
	public void startService(int orderId) {
		
	}

	@Override
	public void stopService(int orderId) {
		
	}

	@Override
	public void orderPaySuccess(int orderId) {
		
	}

	@Override
	public void systemtongzhi(int orderId) {
		
	}

	@Override
	public void backgroundOrder(int orderId) {
		
	}

	@Override
	public void orderRobed(int orderId) {
		
	}


	

}
