/*
 * Parses the "result" extra into a two-level bill list and shows it in a ListView. Groups are
 * split on '|'. Within a group, the text before '*' is a category title and the text after it is a
 * comma-separated list of name:amount pairs in cents. initListAllPersons builds a flat Person list
 * where each title row is followed by its item rows, then writes each group's total back into its
 * title row. showByMyBaseAdapter has to run after that so the adapter gets the filled list.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/*
 * 显示当月账单
 */
public class MyMonthBillActivity2 extends Activity{ 
	ListAdapter adapter= null ; // 创建一个ListAdapter实例,下面给他传值后,把它给ListView绑定
	ListView  listView01 = null ; 
	/**
	 * Flat display rows in on-screen order, created by initListAllPersons and handed to the
	 * adapter.
	 */
	List<Person> persons;
	
	@Override
	protected  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_mymonthbill2);
		
		Stdlib.setTopButton(MyMonthBillActivity2.this);
		// 设置返回 -------------------------------------------
		
		
		
		String ret_result = this.getIntent().getStringExtra("result");
		

		listView01 =(ListView)findViewById(R.id.listView01);
		
		
		initListAllPersons(ret_result);
		showByMyBaseAdapter();

	}
	
	 public  void  initListAllPersons( String  result) { 

		 persons = new  ArrayList<Person>();
		 List<Float> sums = new ArrayList<Float>();
		 List<Integer> sum_id = new ArrayList<Integer>();
		 // Row counter. Each Person is appended at index id, so a row's id equals its position in
		 // persons, which the total backfill relies on.
		 int id=0;
		
		 result = result.replaceAll("\"","");
		 String []  results = result.split("\\|");
		 for(int i=0;i<results.length;i++){
			String [] items= results[i].split("\\*");
		
			/*汇总总数统计*/
			float sum = 0; 
			// Records the title row's index so the group total can be written there after its
			// items are summed.
			sum_id.add(id);
			// Title row starts at "0.00" with color 0 and gets its real total in the backfill loop
			// below.
			persons.add(new Person(id++,items[0],"0.00",0));
			Log.d("title" +i,items[0]);
			/*汇总总数统计结束*/

			if (items.length > 1) {
				// Only items[1] is read, so text after a second '*' in the same group is ignored.
				String[] contents= items[1].split("\\,");
				for (int k = 0; k < contents.length; k++) {
					 String [] keyValue= contents[k].split("\\:");
					 // Amounts arrive in cents: "1250" gives 12.5, shown as "12.5" on the item
					 // row, while the group total is formatted to two decimals.
					 float fare= Float.parseFloat(keyValue[1])/100;
					/*汇总总数统计*/
					sum += fare;
					 persons.add(new Person(id++,keyValue[0],fare+"",1));
				}
			}

			/*汇总总数统计*/	
			sums.add(sum);
			/*汇总总数统计结束*/
		 }
		 
		 	for(int i=0; i<sums.size();i++){Log.d("sums",""+sums.get(i));}
		 	for(int i=0; i<sum_id.size();i++){Log.d("sums_id",""+sum_id.get(i));}
		 	// sums and sum_id get one entry per group in the same order, so index i pairs a total
		 	// with its title row; items 12.5 and 3 make the title show "15.50".
		 	for(int i=0; i<sum_id.size();i++){
				DecimalFormat  fnum = new DecimalFormat("##0.00");  
				String sum=fnum.format(sums.get(i));
		    	persons.get(sum_id.get(i)).address=sum;
			}
	 }
	 
	 /*
	  * 通过自定义BaseAdapter 数据的显示
	  * */
		
	    public  void  showByMyBaseAdapter() {
	         // 创建一个MyBaseAdpter对象,进行数据集数据与listview的链接
	        adapter = new MyBaseAdapter(MyMonthBillActivity2.this, persons);
	        // 把数据与界面进行绑定
	        listView01.setAdapter(adapter);
	    } 
	  /*
	   * 接下来，我们需要创建一个MyBaseAdapter继承BaseAdapter，其中的方法都是需要根据自己的ui来进行修改
	   * */

		  public  class  MyBaseAdapter extends  BaseAdapter {
		     /**
		      * The same list object the activity built, assigned by reference, so later changes to
		      * it are seen here.
		      */
		     private List<Person> persons;
			 Context context=null;
		 
		    public  MyBaseAdapter(Context context, List<Person> persons) {
		        this .persons = persons;
		        this.context=context;
		     }
		 
		     @Override
		     public  int  getCount() {
		         return (persons == null ) ? 0 : persons.size();
		     }
		 
		     @Override
		     public  Object getItem( int  position) {
		         return persons.get(position);
		     }
		 
		     @Override
		     public  long  getItemId( int  position) {
		         return position;
		     }
		 
		     @Override
		     public  View getView( int  position, View convertView, ViewGroup parent) {
		    	 Person person = (Person) getItem(position);
		         // A new row is inflated on every call rather than reusing convertView, so each
		         // row starts from the layout's default text style.
		         View view = LayoutInflater.from(context).inflate(R.layout.item_listview_monthbill, null );
		         ViewHolder viewHolder = new  ViewHolder();   
		         viewHolder.textViewItem02 = (TextView) view.findViewById(R.id.listView01Item02);   
		         viewHolder.textViewItem03 = (TextView) view.findViewById(R.id.listView01Item03);
		         
		     
		         // 对控件进行赋值
		         viewHolder.textViewItem02.setText(person.name);
		         viewHolder.textViewItem03.setText(person.address);
		     
		         // Title rows (color 0) get blue bold text in both columns; item rows keep the
		         // layout defaults.
		         if(person.color==0){
		        	 viewHolder.textViewItem02.setTextColor(Color.rgb(24, 109, 204));
		        	 viewHolder.textViewItem02.getPaint().setFakeBoldText(true);
		        	 viewHolder.textViewItem03.setTextColor(Color.rgb(24, 109, 204));
		        	 viewHolder.textViewItem03.getPaint().setFakeBoldText(true);
		         }
		         return  view;
		     }
		 
		     public  class  ViewHolder {
		         TextView textViewItem02;  
		         TextView textViewItem03;
		     }
		  }
		  
		  /**
		   * One list row: name fills the first text view, address holds the amount text for the
		   * second, and color is 0 for a title row or 1 for an item row.
		   */
		  public   class  Person {
		      public  int  id;
		      public  String name;
		      public  String address;
		      public  int  color ; // 0 分类  1说明
		      
		      public  Person( int  id, String name, String address,int  color) {
		         this .id = id;
		         this .name = name;
		         this .address = address;
		         this .color=color;
		     }
		  }
	
}
