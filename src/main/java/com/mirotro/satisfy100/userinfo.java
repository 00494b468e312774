/*
 * Holds one account's profile and billing fields, filled by splitting a single "|"-delimited
 * string in which index 1 is a status code and later indexes hold fixed fields. Either the parsing
 * constructor or setInfo fills the fields. setInfo also checks the field count, catches failures,
 * and forces vip_flag to "1" for the two numbers compared against Mbo, so setMbo must run before
 * setInfo for that override to apply. Getters and setters expose each field, and the defaults
 * cover values that a rejected or failed parse leaves unset.
 */
package com.mirotro.satisfy100;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class userinfo{

	
	private boolean login;
	private String username;
	private String brand;
	private String user_status;
	private String phone_status;
	private String nickname;
	private String grade;
	private String opentime;
	private String market_solutions_id;
	private String sex;
	private String mail139;
	private String fetion;
	private String sernum;
	private String Mbo;
	/**
	 * Amounts are kept as strings after dividing the raw value by 100. These defaults remain until
	 * a "2001" record is parsed.
	 */
	private String balance = "0";
	private String cur_month_fee = "0";
	private String vip_flag = "0";
	private String birthday = "未知";
	private String taocan_brand = "未知";
	private String coin = "0";
	private String password = "";
	private String message = "No Message.";
	Drawable photo = null;
	String haslogined = "";
	Bitmap TwoDimensionCode = null;
	
	/**
	 * The class only stores these defaults. Callers replace them through the setters.
	 */
	private int screen_width=480;
	private int screen_height=800;
	
	
	
	public int getScreen_width() {
		return screen_width;
	}



	public void setScreen_width(int screen_width) {
		this.screen_width = screen_width;
	}



	public int getScreen_height() {
		return screen_height;
	}



	public void setScreen_height(int screen_height) {
		this.screen_height = screen_height;
	}



	public Bitmap getTwoDimensionCode() {
		return TwoDimensionCode;
	}



	public void setTwoDimensionCode(Bitmap twoDimensionCode) {
		TwoDimensionCode = twoDimensionCode;
	}



	public String getPassword() {
		return password;
	}



	public void setPassword(String password) {
		this.password = password;
	}



	public String getTaocan_brand() {
		return taocan_brand;
	}



	public void setTaocan_brand(String taocan_brand) {
		this.taocan_brand = taocan_brand;
	}



	public String getCoin() {
		return coin;
	}



	public void setCoin(String coin) {
		this.coin = coin;
	}



	public String getCur_month_fee() {
		return cur_month_fee;
	}



	public void setCur_month_fee(String cur_month_fee) {
		this.cur_month_fee = cur_month_fee;
	}



	public String getVip_flag() {
		return vip_flag;
	}



	public void setVip_flag(String vip_flag) {
		this.vip_flag = vip_flag;
	}



	public String getBirthday() {
		return birthday;
	}



	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}



	public String getBalance() {
		return balance;
	}



	public void setBalance(String balance) {
		this.balance = balance;
	}



	public String getMessage() {
		return message;
	}



	public void setMessage(String message) {
		this.message = message;
	}



	public String getMbo() {
		return Mbo;
	}



	public void setMbo(String mbo) {
		Mbo = mbo;
	}



	public String getSernum() {
		return sernum;
	}



	public void setSernum(String sernum) {
		this.sernum = sernum;
	}



	public boolean isLogin() {
		return login;
	}



	public void setLogin(boolean login) {
		this.login = login;
	}



	public String getUsername() {
		return username;
	}



	public void setUsername(String username) {
		this.username = username;
	}



	public String getBrand() {
		return brand;
	}



	public void setBrand(String brand) {
		this.brand = brand;
	}



	public String getUser_status() {
		return user_status;
	}



	public void setUser_status(String user_status) {
		this.user_status = user_status;
	}



	public String getPhone_status() {
		return phone_status;
	}



	public void setPhone_status(String phone_status) {
		this.phone_status = phone_status;
	}



	public String getNickname() {
		return nickname;
	}



	public void setNickname(String nickname) {
		this.nickname = nickname;
	}



	public String getGrade() {
		return grade;
	}



	public void setGrade(String grade) {
		this.grade = grade;
	}



	public String getOpentime() {
		return opentime;
	}



	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}



	public String getMarket_solutions_id() {
		return market_solutions_id;
	}



	public void setMarket_solutions_id(String market_solutions_id) {
		this.market_solutions_id = market_solutions_id;
	}



	public String getSex() {
		return sex;
	}



	public void setSex(String sex) {
		this.sex = sex;
	}



	public String getMail139() {
		return mail139;
	}



	public void setMail139(String mail139) {
		this.mail139 = mail139;
	}



	public String getFetion() {
		return fetion;
	}



	public void setFetion(String fetion) {
		this.fetion = fetion;
	}



	public userinfo() {
		
	}



	/**
	 * When infos[1] is "2001", the input needs at least 25 fields. Unlike setInfo, there is no
	 * length check or catch here, so a shorter record throws ArrayIndexOutOfBoundsException, and a
	 * non-numeric index 14 or 15 throws NumberFormatException. The VIP override is not applied
	 * here because Mbo is still null.
	 */
	public userinfo(String info) {
		String infos[] = info.split("\\|");
		if ("2001".equals(infos[1])) {
			login =  true;
			username = infos[2];
			brand = infos[3];
			user_status = infos[4];
			phone_status = infos[5];
			nickname = infos[6];
			grade = infos[7];
			opentime = infos[8];
			market_solutions_id = infos[9];
			sex = infos[10];
			mail139 = infos[11];
			fetion = infos[12];
			sernum = infos[13];
			
			// For example, a raw "1234" becomes 1234 / 100 = 12.34 as a float, and is stored as
			// "12.34".
			balance = String.valueOf(Float.parseFloat(infos[14])/100);
			cur_month_fee = String.valueOf(Float.parseFloat(infos[15])/100);
			// Indexes 16 and 19 to 22 are skipped.
			vip_flag = infos[17];
			birthday = getBirthday(infos[18]);
			
			taocan_brand = infos[23];
			coin = infos[24];
		}else {
			login = false;
		}
	}


	public void setInfo(String info) {
		// The split uses an escaped pipe because split takes a regex, in which a bare "|" would
		// match the empty string.
		String infos[] = info.split("\\|");

		try {
			// With 24 or fewer fields nothing changes, so login and all other fields keep their
			// earlier values.
			if (infos.length > 24) {
				if ("2001".equals(infos[1])) {
					login =  true;
					username = infos[2];
					brand = infos[3];
					user_status = infos[4];
					phone_status = infos[5];
					nickname = infos[6];
					grade = infos[7];
					opentime = infos[8];
					market_solutions_id = infos[9];
					sex = infos[10];
					mail139 = infos[11];
					fetion = infos[12];
					sernum = infos[13];
					
					balance = String.valueOf(Float.parseFloat(infos[14])/100);
					cur_month_fee = String.valueOf(Float.parseFloat(infos[15])/100);
					vip_flag = infos[17];
					// these two numbers are always treated as VIP
					if ("13800000001".equals(Mbo) || "13800000002".equals(Mbo)) {
						vip_flag = "1";
					}
					Log.d("vip",vip_flag);
					
					birthday = getBirthday(infos[18]);
					
					taocan_brand = infos[23];
					coin = infos[24];
					Log.d("time", balance);
					Log.d("time", cur_month_fee);
					Log.d("time", birthday);
					Log.d("time", "coin:" +coin);
					Log.d("time", "taocan_brand:" +taocan_brand);
				}else if ("2002".equals(infos[1])) {
					login = false;
					
				}else {
					login = false;
				}
			}
		}catch (Exception e) {
			// Fields assigned before the failing step keep their new values, and login may already
			// be true. An exception from parseFloat or getBirthday therefore leaves a partly
			// updated record.
			Log.d("err", e.toString());
		}
	}
	
	// drops the first character and joins the first three ", "-separated parts with "-"
	String getBirthday(String time){
		Log.d("time",time);
		// For example, "x1990, 05, 12" splits into "x1990", "05" and "12", and becomes
		// "1990-05-12". Input with fewer than three parts throws, which setInfo catches but the
		// constructor does not.
		String month[] = time.split(", ");
		String day = month[0].substring(1) + "-" + month[1] + "-" + month[2];
		
		return day;
	}
	


}
