/*
 * Shows a grid of shortcuts and opens a fixed web address for the tapped cell through
 * Stdlib.gotoUrl. ImageAdapter decides the order of the cells, and the switch maps positions 0 to
 * 11 to addresses, so the two must be kept in the same order. Any other position opens nothing.
 */
package com.mirotro.satisfy100;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class MyLifeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mylifeactivity);

        Stdlib.setTopButton(this);

        GridView gridview = (GridView) findViewById(R.id.gridview);
        // The adapter supplies the cells. Its count and order decide which positions the switch
        // below can receive and which address each cell opens.
        gridview.setAdapter(new ImageAdapter(this));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Stays null for any position outside 0 to 11, so the null check at the end skips
                // navigation.
                Uri uri = null;
                switch (position) {
                case 0:
                    // Each case parses its own fixed address. Changing a cell's target only needs
                    // this string edited, provided the adapter's order stays aligned.
                    uri = Uri.parse("http://203.0.113.1/gsyd/ct/utf8cv.nx?itemId=1&cvId=16158&addparam_SVRNAME=%E9%A3%9E%E6%9C%BA&addparam_P_ORGID=204");
                    break;
                case 1:

                    uri = Uri
                            .parse("http://203.0.113.2:8080/customdev-gswxcs/gs/taxi/taxiCompany?portaltype=1&version=3&sticket=&areacode=620100&colorStr=0292e8&portaltype=1&columnid=&ext=&version=3&usessionid=&columnName=%25E4%25BE%25BF%25E6%258D%25B7%25E5%2587%25BA%25E8%25A1%258C&ua=&resourceid=SV620100007545&backurl=http%3A%2F%2Flanzhou.wxcs.cn%2FApp%2FappList%3FcolumnId%3D17128");
                    break;
                case 2:
                    uri = Uri.parse("http://203.0.113.1/gsyd/ct/utf8cv.nx?itemId=1&cvId=17863&addparam_SVRNAME=%E7%81%AB%E8%BD%A6&addparam_P_ORGID=204");
                    break;
                case 3:
                    uri = Uri
                            .parse("http://203.0.113.3:8082/onlineTicket/wap/index?portaltype=1&version=3&sticket=&areacode=620100&portaltype=1&columnid=&ext=&version=3&usessionid=&ua=&resourceid=SV620100000404&backurl=http%3A%2F%2Flanzhou.wxcs.cn%2F");
                    break;
                case 4:
                    uri = Uri.parse("http://wap.cmread.com/iread/wml/p/index.jsp;jsessionid=61826F95D6110EDDA7127D06DE5E9C38?pg=109980&lab=");
                    break;
                case 5:
                    uri = Uri.parse("http://g.10086.cn/");
                    break;
                case 6:
                    uri = Uri.parse("http://mm.10086.cn/");
                    break;
                case 7:
                    uri = Uri.parse("http://feixin.10086.cn/");
                    break;
                case 8:
                    uri = Uri.parse("http://wap.10086.cn/banli-yule-cailing.html");
                    break;
                case 9:
                    uri = Uri.parse("http://wapmap.baidu.com/");
                    break;
                case 10:
                    uri = Uri.parse("http://mail.10086.cn/");
                    break;
                case 11:
                    uri = Uri.parse("http://wap.10086.cn/index.html");
                    break;
                default:
                    break;
                }

                // Only a mapped position reaches gotoUrl. The parsed Uri is turned back into a
                // string before it is passed on.
                if (null != uri) {
                    Stdlib.gotoUrl(MyLifeActivity.this, uri.toString());
                }
            }
        });

    }

}
