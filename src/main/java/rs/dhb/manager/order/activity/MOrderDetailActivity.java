/*
 * Shows one order, passed as a JSON string in EXTRA_ORDER, as number, status and amount on three
 * lines. Above them is a title bar whose two extra buttons are hidden and whose back button
 * finishes the screen.
 */
package rs.dhb.manager.order.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rs.dhb.R;

import org.json.JSONException;
import org.json.JSONObject;

import butterknife.ButterKnife;

/**
 * One order's number, status and amount under the title bar.
 */
public class MOrderDetailActivity extends AppCompatActivity {
    /** The order's JSON as the order list got it. */
    public static final String EXTRA_ORDER = "order";

    TextView tvTitle;
    TextView btn1;
    TextView btn2;
    ImageButton backbtn;
    RelativeLayout navgationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_order_detail);
        ButterKnife.bind(this);
        tvTitle.setText("订单详情");
        // The title bar layout carries two action buttons that this screen has no use for.
        btn1.setVisibility(View.GONE);
        btn2.setVisibility(View.GONE);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView info = (TextView) findViewById(R.id.tv_order_info);
        try {
            // The extra holds whatever the order list had for that row, so these are the same keys
            // the list shows.
            JSONObject order = new JSONObject(getIntent().getStringExtra(EXTRA_ORDER));
            // A malformed extra or a missing key throws JSONException, which is caught below and
            // leaves the info text as the layout set it.
            info.setText("订单号：" + order.getString("orders_num") + "\n状态：" + order.getString("status") + "\n金额：¥" + order.getString("amount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
