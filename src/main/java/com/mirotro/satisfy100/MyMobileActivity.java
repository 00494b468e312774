/*
 * Shows a grid of mobile-service shortcuts and four link rows. Grid cells open web pages, a
 * message screen, or a direct call to a service number. Two of the rows post a lookup of the
 * user's own number through Stdlib.postData, show a progress dialog, and leave the rest to the
 * handler. The code passed with that request, tv_yingyeting_num or tv_wlan_num, picks which city
 * list the handler matches the reply against. Replies are '|'-separated with the location first,
 * and any reply containing "SQL" counts as a failed lookup.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MyMobileActivity extends Activity {

    /**
     * Dialog of the lookup in progress. It is replaced on each lookup, and the handler dismisses
     * it whatever code arrives.
     */
    ProgressDialog dialog;
    /**
     * The static ints are message codes for handler; post_error (-1) carries its text in obj.
     */
    static final int tv_yingyeting_num = 2;

    /**
     * Cities for which a tv_yingyeting_num reply opens a page. Each must equal the first field of
     * the reply exactly.
     */
    String[] yingyeting = new String[] { "兰州", "甘南", "陇南", "白银", "定西", "金昌", "酒泉", "嘉峪关", "临夏", "平凉", "庆阳", "天水", "武威", "张掖" };

    static final int tv_wlan_num = 3;

    /**
     * List checked for tv_wlan_num replies. A city missing here gets the not-found toast even if
     * it appears in the list above.
     */
    String[] wlan = new String[] { "兰州", "陇南", "临夏", "平凉", "天水", "张掖" };

    static final int tv_gushudi_num = 1;
    static final int post_error = -1;

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the switch, so the dialog closes on every reply, errors included.
            if (null != dialog) {
                dialog.dismiss();
            }
            switch (msg.what) {
            case post_error:
                Toast.makeText(MyMobileActivity.this, "" + msg.obj, Toast.LENGTH_LONG).show();
                break;
            case tv_gushudi_num:
                String res = (String) msg.obj;
                String results = "未获取到数据！";
                // A reply containing "SQL" leaves the no-data message in place. Otherwise the
                // first field is shown; for example, "A|B|" shows "A".
                if (!res.contains("SQL")) {
                    results = "号码归属地是：" + res.split("\\|")[0];
                }
                Toast.makeText(MyMobileActivity.this, results, Toast.LENGTH_LONG).show();
                break;
            case tv_yingyeting_num:
                res = (String) msg.obj;
                if (res.contains("SQL")) {
                    Toast.makeText(MyMobileActivity.this, "获取位置失败。", Toast.LENGTH_LONG).show();
                    break;
                }
                // The pipe is escaped because split takes a regex, and a bare '|' would split
                // between every character.
                String location = res.split("\\|")[0];
                int i;
                // i is set to -1 once a matching city page has been opened
                for (i = 0; i < yingyeting.length; i++) {
                    if (yingyeting[i].equals(location)) {
                        Uri uri = Uri.parse("http://203.0.113.4/satisfy100/" + location + ".html");

                        Stdlib.gotoUrl(MyMobileActivity.this, uri.toString());
                        i = -1;
                        break;
                    }
                }

                // When no city matched, the loop ends with i equal to the list length, which is
                // never -1, so this toast shows.
                if (i != -1)
                    Toast.makeText(MyMobileActivity.this, "没有获取到营业厅信息。", Toast.LENGTH_LONG).show();

                break;
            case tv_wlan_num:
                res = (String) msg.obj;
                if (res.contains("SQL")) {
                    Toast.makeText(MyMobileActivity.this, "获取位置失败。", Toast.LENGTH_LONG).show();
                    break;
                }
                // Same parsing and matching as the tv_yingyeting_num case, but against the wlan
                // list.
                location = res.split("\\|")[0];
                for (i = 0; i < wlan.length; i++) {
                    if (wlan[i].equals(location)) {
                        Uri uri = Uri.parse("http://203.0.113.4/satisfy100/" + location + ".html");

                        Stdlib.gotoUrl(MyMobileActivity.this, uri.toString());
                        i = -1;
                        break;
                    }
                }

                if (i != -1)
                    Toast.makeText(MyMobileActivity.this, "没有获取到WLAN覆盖信息。", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mymobileactivity);

        Stdlib.setTopButton(this);

        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(new ImageAdapter_MyMobile(this));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // uri stays null for positions 2 and 4, which start their own activities, and for
                // any unmapped position.
                Uri uri = null;
                switch (position) {
                case 0:
                    uri = Uri.parse("http://203.0.113.4/s100/net.html");
                    break;
                case 1:
                    uri = Uri.parse("http://wap.gs.10086.cn");
                    break;
                case 2:
                    Intent it = new Intent(MyMobileActivity.this, MySmsShowActivity.class);
                    startActivity(it);
                    break;
                case 3:
                    uri = Uri.parse("http://203.0.113.4/s100/zizhu.html");
                    break;
                case 4:
                    Intent i = new Intent();
                    // ACTION_CALL places the call directly instead of opening the dialer, which
                    // Android allows only with the call-phone permission.
                    i.setAction(Intent.ACTION_CALL);
                    i.setData(Uri.parse("tel:10086"));
                    startActivity(i);
                    break;
                case 5:
                    uri = Uri.parse("http://203.0.113.4/s100/shiti.html");
                    break;

                default:
                    break;
                }

                if (null != uri) {
                    // Grid links open through gotoUrlNoZoom, while the row links below use
                    // gotoUrl.
                    Stdlib.gotoUrlNoZoom(MyMobileActivity.this, uri.toString());
                }
            }
        });

        LinearLayout tv_mylife1 = (LinearLayout) findViewById(R.id.tv_mylife1);
        LinearLayout tv_mylife2 = (LinearLayout) findViewById(R.id.tv_mylife2);
        LinearLayout tv_mylife3 = (LinearLayout) findViewById(R.id.tv_mylife3);
        LinearLayout tv_mylife4 = (LinearLayout) findViewById(R.id.tv_mylife4);

        View.OnClickListener ls_tv_mylife = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = null;
                switch (v.getId()) {
                case R.id.tv_mylife1:
                    Stdlib.TestLogin(MyMobileActivity.this);
                    // The user's number is used both as the sender and as the number looked up, so
                    // the query asks about the user's own line. The request is '|'-joined with a
                    // trailing '|'.
                    String phone = Stdlib.myself.getMbo();
                    dialog = new ProgressDialog(MyMobileActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("查询中，请稍候...");
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(true);
                    dialog.show();
                    // Passes handler and the code tv_yingyeting_num, which the handler's switch
                    // uses to match the reply against the yingyeting list.
                    Stdlib.postData("guishudichaxun|" + Stdlib.myself.getMbo() + "|" + phone + "|", handler, tv_yingyeting_num, Stdlib.myself);
                    break;
                case R.id.tv_mylife2:
                    Intent i = new Intent(MyMobileActivity.this, MobLocationActivity.class);
                    startActivity(i);
                    break;
                case R.id.tv_mylife3:
                    Stdlib.TestLogin(MyMobileActivity.this);
                    phone = Stdlib.myself.getMbo();
                    dialog = new ProgressDialog(MyMobileActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("查询中，请稍候...");
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(true);
                    dialog.show();
                    // Same query as the first row, but with tv_wlan_num, so the reply is checked
                    // against the wlan list.
                    Stdlib.postData("guishudichaxun|" + Stdlib.myself.getMbo() + "|" + phone + "|", handler, tv_wlan_num, Stdlib.myself); // 查询区域
                    break;
                case R.id.tv_mylife4:
                    // Only this row sets uri; the other rows leave it null and skip the gotoUrl
                    // below.
                    uri = Uri.parse("http://203.0.113.4/s100/help.htm");
                    break;
                }
                if (null != uri) {
                    Stdlib.gotoUrl(MyMobileActivity.this, uri.toString());
                }

            }
        };

        // One listener serves all four rows and branches on the view id.
        tv_mylife1.setOnClickListener(ls_tv_mylife);
        tv_mylife2.setOnClickListener(ls_tv_mylife);
        tv_mylife3.setOnClickListener(ls_tv_mylife);
        tv_mylife4.setOnClickListener(ls_tv_mylife);

    }

}
