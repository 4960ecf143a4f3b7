// Stand-in for Google Play services' com.google.android.gms.oss.licenses.OssLicensesMenuActivity, the
// screen listing the open source licences: a plain activity with the licences of the libraries the app uses.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licenses");
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("Open source licenses\n\nAndroidX (Apache License 2.0)\nKotlin (Apache License 2.0)\nOkHttp (Apache License 2.0)");
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
