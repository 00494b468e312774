/*
 * Shows the current user's profile from Stdlib.myself, including a two-dimensional code image
 * built from the profile fields, and lets the user replace the avatar. Tapping the avatar starts
 * one of two pickers: a crop intent under request code 2 that returns a bitmap in the "data"
 * extra, or a plain content chooser under request code 8 whose result is resolved to a file path.
 * onActivityResult uploads the image on a new thread, and that thread reports back only by sending
 * codes to handler, so view changes and toasts after an upload run on the main thread. The fields
 * bmp and img_path carry the picked image from onActivityResult to the handler.
 */
package com.mirotro.satisfy100;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class MyInfoActivity extends Activity {

    /**
     * Avatar view. The handler writes into it, so it must be found in onCreate before any pick
     * result can arrive.
     */
    ImageView mSecondBarInfoIcon;
    /**
     * Path of the image chosen under request 8. It is read both by the upload thread and by
     * handler case 1, which redraws the avatar from it.
     */
    String img_path;
    /**
     * Bitmap returned by the crop picker under request 2. Handler case 3 shows it and stores it as
     * the user's photo.
     */
    Bitmap bmp;

    /**
     * Created on the activity's main thread, so upload threads send codes here instead of touching
     * views. The codes are 0 for failure, 1 when the picked file was uploaded, 3 when the cropped
     * bitmap was uploaded, and 4 with a photo drawable, or null, in obj.
     */
    Handler handler = new Handler() {

        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                Toast.makeText(MyInfoActivity.this, "上传头像失败!", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(MyInfoActivity.this, "修改头像成功!", Toast.LENGTH_SHORT).show();
                // img_path is set before the upload thread starts. Decoding errors are only
                // printed, so a file that fails to decode leaves the old avatar on screen.
                if (null != img_path) {
                    try {
                        Bitmap bm = BitmapFactory.decodeFile(img_path);
                        mSecondBarInfoIcon.setImageBitmap(bm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                // The same bitmap goes to the view and, wrapped as a drawable, into
                // Stdlib.myself.photo, which onCreate reads the next time this screen opens.
                BitmapDrawable bd = new BitmapDrawable(bmp);
                mSecondBarInfoIcon.setImageBitmap(bmp);
                Stdlib.myself.photo = bd;
                Toast.makeText(MyInfoActivity.this, "上传头像成功!", Toast.LENGTH_SHORT).show();

                break;
            case 4:
                Drawable drawable = (Drawable) msg.obj;
                // Drops the message's reference to the drawable once it has been taken out.
                msg.obj = null;

                if (drawable != null) {
                    Stdlib.myself.photo = drawable;
                    mSecondBarInfoIcon.setImageDrawable(drawable);
                } else {
                    if (Stdlib.myself.getSex().equals("1")) {
                        mSecondBarInfoIcon.setImageResource(R.drawable.default_photo_male);
                    } else if (Stdlib.myself.getSex().equals("2")) {
                        mSecondBarInfoIcon.setImageResource(R.drawable.default_photo_female);
                    } else {
                        mSecondBarInfoIcon.setImageResource(R.drawable.default_photo_unknown);
                    }
                }
                break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        Log.d("ybbret", "destory");
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Requesting a window feature must come before setContentView; Android throws if it is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myinfoactivity);

        TextView tv_userinfo_name = (TextView) findViewById(R.id.tv_userinfo_name);
        TextView tv_userinfo_mbo = (TextView) findViewById(R.id.tv_userinfo_mbo);
        TextView tv_userinfo_birthday = (TextView) findViewById(R.id.tv_userinfo_birthday);
        TextView tv_userinfo_brand = (TextView) findViewById(R.id.tv_userinfo_brand);
        TextView tv_userinfo_vip_flag = (TextView) findViewById(R.id.tv_userinfo_vip_flag);
        TextView tv_userinfo_coin = (TextView) findViewById(R.id.tv_userinfo_coin);
        TextView tv_userinfo_open_years = (TextView) findViewById(R.id.tv_userinfo_open_years);
        TextView tv_userinfo_opentime = (TextView) findViewById(R.id.tv_userinfo_opentime);
        ImageView iv_twodimensioncode = (ImageView) findViewById(R.id.iv_twodimensioncode);

        // Maps the VIP flag to a grade label. The values "0", "1" and "2" each get their own
        // label, and any other value, null included, falls to the last one. Calling equals on the
        // literal keeps a null flag from throwing.
        String grade = "";
        if ("0".equals(Stdlib.myself.getVip_flag())) {
            grade = " 普通客户";
        } else if ("1".equals(Stdlib.myself.getVip_flag())) {
            grade = " 钻卡客户";
        } else if ("2".equals(Stdlib.myself.getVip_flag())) {
            grade = " 金卡客户";
        } else {
            grade = " 银卡客户";
        }

        // The code's content joins username, number, birthday, coin and grade with ':'. The grade
        // label already starts with a space.
        String content = "" + Stdlib.myself.getUsername() + ":" + Stdlib.myself.getMbo() + ":" + Stdlib.myself.getBirthday() + ":"
                + Stdlib.myself.getCoin() + ":" + grade;
        // The square side is 5/12 of the screen width in integer math. For example, a width of 720
        // gives 720*5/12 = 300. Multiplying before dividing avoids losing precision in the
        // division.
        Bitmap bitmap = TwoDimensionCode.createImage(content, Stdlib.myself.getScreen_width() * 5 / 12,
                Stdlib.myself.getScreen_width() * 5 / 12);
        // When createImage returns null, the view keeps whatever image the layout gives it.
        if (bitmap != null) {
            iv_twodimensioncode.setImageBitmap(bitmap);
        }

        TextView tv_black = (TextView) findViewById(R.id.tv_black);

        Stdlib.setTopButton(this);

        mSecondBarInfoIcon = (ImageView) findViewById(R.id.mSecondBarInfoIcon);

        // A photo stored earlier, by case 3 or case 4 of the handler, is shown at once. Otherwise
        // the layout's image stays.
        Drawable drawable = Stdlib.myself.photo;
        if (drawable != null) {
            mSecondBarInfoIcon.setImageDrawable(drawable);
        }

        mSecondBarInfoIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doPickSdcardPicture();
            }
        });

        // Any exception while filling the texts, such as a null sex or open time, is swallowed.
        // The views not yet reached then keep their layout text.
        try {
            if (null != Stdlib.myself) {

                String sex = "";

                if (Stdlib.myself.getSex().equals("1")) {
                    sex = "先生";
                } else if (Stdlib.myself.getSex().equals("2")) {
                    sex = "女士";
                } else {
                    sex = "";
                }
                tv_userinfo_name.setText("尊敬的" + Stdlib.myself.getUsername() + "" + sex);
                tv_userinfo_mbo.setText("手机号码：" + Stdlib.myself.getMbo());
                tv_userinfo_birthday.setText("您的生日：" + Stdlib.myself.getBirthday());
                tv_userinfo_brand.setText("套餐品牌：" + Stdlib.myself.getTaocan_brand());
                tv_userinfo_vip_flag.setText("VIP等级：" + grade);
                tv_userinfo_coin.setText("您的积分：" + Stdlib.myself.getCoin());
                tv_userinfo_open_years.setText("入网年龄：" + getYear() + "年");
                // Shows only the part of the open time before the first space, dropping any time
                // of day that follows it.
                tv_userinfo_opentime.setText("开户时间：" + Stdlib.myself.getOpentime().split(" ")[0]);
            }
        } catch (Exception e) {
        }

        tv_black.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Years since the account opened: the current year minus the number parsed from the text
     * before the first '/' of the open time. A missing open time or a non-numeric prefix is caught
     * and gives 0.
     */
    int getYear() {
        int gap = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            int cyear = calendar.get(Calendar.YEAR);

            gap = cyear - Integer.valueOf((Stdlib.myself.getOpentime().split("/"))[0]);

        } catch (Exception e) {
        }

        return gap;
    }

    /**
     * Uses the crop intent when some activity can handle it, and otherwise a plain chooser. The
     * request codes 2 and 8 select the matching branch in onActivityResult.
     */
    void doPickSdcardPicture() {
        Intent choiceFromsystemIntent = getImageClipIntent();

        if (isIntentAvailable(this, choiceFromsystemIntent)) {
            startActivityForResult(choiceFromsystemIntent, 2);
        } else {
            Uri uri = null;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

            // uri is null here, so this extra carries a null value.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
            Intent i = Intent.createChooser(intent, null);
            startActivityForResult(i, 8);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("ybbret", "ybbret");
        // A cancelled or failed pick returns with nothing changed. Past this check, data is used
        // without a null test.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
        case 2:

            // The bitmap arrives in the "data" extra because getImageClipIntent sets return-data.
            bmp = (Bitmap) data.getParcelableExtra("data");

            try {
                // The bitmap is saved under the name "tmp", and the thread uploads the
                // external-storage file "tmp.png", so both steps must use the same name. An
                // IOException from the save sends code 0 at once, and no thread is started.
                Stdlib.saveMyBitmap(bmp, "tmp");
                new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        String path = Environment.getExternalStorageDirectory().getPath() + "/" + "tmp" + ".png";
                        // The remote name is the user's mobile number followed by "|photo_icon",
                        // the same as in the request 8 branch.
                        boolean ok = Stdlib.uploadFile(path, Stdlib.myself.getMbo() + "|" + "photo_icon");
                        if (ok) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }.start();

            } catch (IOException e) {
                handler.sendEmptyMessage(0);
                e.printStackTrace();
            }
            break;
        case 8:
            // Resolves the content URI to a file path through the media DATA column, taking the
            // first row of the query.
            Uri pickedUri = data.getData();
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor actualimagecursor = managedQuery(pickedUri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            img_path = actualimagecursor.getString(actual_image_column_index);

            // Shows the resolved path to the user before the upload starts.
            Toast.makeText(this, img_path, Toast.LENGTH_LONG).show();

            // The worker thread reads img_path when it runs, so the path must stay set until the
            // upload finishes.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    boolean ok = Stdlib.uploadFile(img_path, Stdlib.myself.getMbo() + "|" + "photo_icon");
                    if (ok) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }.start();
            break;
        default:
            break;
        }

    }

    /**
     * Builds an intent that picks an image, crops it to 160x160 and returns it as extra "data".
     */
    public static Intent getImageClipIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Returns true when at least one activity resolves the intent. doPickSdcardPicture uses this
     * to decide whether the crop picker can start.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

}
