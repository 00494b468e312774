/*
 * Shows one of three VIP privileges chosen by the int extra "Selection": 0, 1, or any other value
 * for the third. The content text depends on the vip flag of Stdlib.myself. Flag "0" gets a
 * refusal, and flags 1 to 3 get a tier name, plus a service count for the first two privileges.
 * Stdlib.myself is loaded through Stdlib.getUser when null, before any of its fields are read. The
 * user's details and the shown text are then joined and passed to TwoDimensionCode.createImage,
 * and the bitmap is shown when one is returned.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class MyQuanyiActivity extends Activity {
	 /**
	  * Indexed directly by Selection, so Selection must be 0, 1 or 2 for the title lookup to
	  * succeed.
	  */
	 String [] title ={"机场贵宾厅","绿色通道","免费补卡"};

	@Override
	protected   void  onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myprivilege);
		Stdlib.setTopButton(MyQuanyiActivity.this);
		// 设置返回 -------------------------------------------
		int i = getIntent().getIntExtra("Selection", 0);
		
				TextView tv_privilege_title= (TextView)findViewById(R.id.tv_privilege_title);
				tv_privilege_title.setText(title[i]);
				
				TextView tv_privilege_content= (TextView)findViewById(R.id.tv_privilege_content);
				
				ImageView iv_privilege1= (ImageView)findViewById(R.id.iv_privilege1);
				ImageView iv_twodimensioncode= (ImageView)findViewById(R.id.iv_twodimensioncode);
				
				if (Stdlib.myself == null) {
					Stdlib.getUser(this);
				}
				// Parsed before any branch, so getVip_flag must return an integer string or
				// parseInt throws before any content is set.
				int vip_flag = Integer.parseInt(Stdlib.myself.getVip_flag());
				
				if(i==0){  // 机场贵宾厅
					iv_privilege1.setImageResource(R.drawable.airport1);
				if("0".equals(Stdlib.myself.getVip_flag())){
					tv_privilege_content.setText("您是普通用户，不能享受免费机场贵宾厅服务。");
				}else if(vip_flag > 0 && vip_flag <4){
					
					// Both arrays are indexed by the flag itself, so slot 0 is not reached in this
					// branch; flag 2 gives the third tier name and a count of "6".
					String[] vip_name ={"普通用户","钻卡用户","金卡用户","银卡用户"};
					String[] airport_server ={"0","12","6","2"};
					
					tv_privilege_content.setText("\t\t尊敬的"+ vip_name[vip_flag] +"，您可以在省内免费享受"+ airport_server[vip_flag]+ "次机场贵宾厅服务。\n" +
							"\t\t服务内容：免费座席、茶点、上网、报刊阅览、航班查询、侯机通知、手机充电等。");
					
				}
				}else if(i==1){ // 绿色通道
					iv_privilege1.setImageResource(R.drawable.greenpath1);
					if("0".equals(Stdlib.myself.getVip_flag())){
						tv_privilege_content.setText("\t\t您是普通用户，不能享受免费火车站贵宾厅服务。");
					}else if(vip_flag > 0 && vip_flag <4){
						
						String[] vip_name ={"普通用户","钻卡用户","金卡用户","银卡用户"};
						String[] airport_server ={"0","12","6","2"};
						
						tv_privilege_content.setText("\t\t尊敬的"+ vip_name[vip_flag] +"，您可以在省内免费享受"+ airport_server[vip_flag]+ "次火车站贵宾厅服务。\n" +
								"\t\t服务内容：免费座席、茶点、上网、报刊阅览、列车查询、手机充电等。");
						
					}
					
				}else { // 免费补卡
					iv_privilege1.setImageResource(R.drawable.freecard1);
					if("0".equals(Stdlib.myself.getVip_flag())){
						tv_privilege_content.setText("\t\t您是普通用户，不能享受免费补卡服务。");
					}else if(vip_flag > 0 && vip_flag <4){
						
						String[] vip_name ={"普通用户","钻卡用户","金卡用户","银卡用户"};
						
						tv_privilege_content.setText("\t\t尊敬的"+ vip_name[vip_flag] +"，您可以免费补办sim卡，限次升级Micro-sim、Nano-sim、RFID-sim卡。");
						
						
					}
				}
				
				if("0".equals(Stdlib.myself.getVip_flag()) ||
						("1".equals(Stdlib.myself.getVip_flag())
						||("2".equals(Stdlib.myself.getVip_flag())))){
					
				}
				// Built after the branches so the payload includes the content text just set;
				// fields are joined with ':' in the order username, mbo, birthday, coin, text.
				StringBuilder vipInfo = new StringBuilder();
				vipInfo.append(Stdlib.myself.getUsername()).append(":");
				vipInfo.append(Stdlib.myself.getMbo()).append(":");
				vipInfo.append(Stdlib.myself.getBirthday()).append(":");
				vipInfo.append(Stdlib.myself.getCoin()).append(":");
				vipInfo.append(tv_privilege_content.getText().toString());
				// Width and height are both five twelfths of the stored screen width in integer
				// arithmetic; a width of 720 gives 300.
				Bitmap bitmap = TwoDimensionCode.createImage(vipInfo.toString(), Stdlib.myself.getScreen_width()*5/12, Stdlib.myself.getScreen_width()*5/12);
				if(bitmap!=null)	iv_twodimensioncode.setImageBitmap(bitmap);

		}
	}
