/*
 * Hosts one member fragment, chosen from the launch intent's extras, and adds a title-bar button
 * that opens the scanner activity that MemberState supplies. initFragment reads the session id and
 * two integer flags. A value of 1 under MWMEMBER picks the detail fragment; failing that, a value
 * of 1 under YLMEMBER picks the search fragment, so MWMEMBER wins when both are set. Scan results
 * come back through onActivityResult and are passed to whichever fragment occupies main_content.
 */
package com.veldatra.member.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatra.member.MemberState;
import com.veldatra.member.R;

import unnamed.MemberDetailFragment;
import unnamed.MemberSearchFragment;

public class MemActivity extends FragmentActivity {
    private String sessionId;
    public static final String SESSION_TAG = "session_id";

    private static final int REQUEST_CODE_SCAN = 5;
    private TextView titleView;
    private ImageView scanCodeView;

    public static final String MWMEMBER = "mw_member";
    public static final String YLMEMBER = "yl_member";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        initViews();
        initFragment();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_txt);
        titleView.setText(getResources().getString(R.string.member));

        scanCodeView = (ImageView) findViewById(R.id.scan_code_img);
        scanCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner class is fetched from MemberState at click time rather than being
                // fixed in this activity.
                Intent scanIntent = new Intent(MemActivity.this,MemberState.getInstance().getActivityClass());
                startActivityForResult(scanIntent,REQUEST_CODE_SCAN);
            }
        });
    }

    private void initFragment() {
        Intent intent = getIntent();
        sessionId = intent.getStringExtra(SESSION_TAG);
        // -1 is the default when an extra is absent, so only an explicit 1 selects a fragment.
        int MWMember = intent.getIntExtra(MWMEMBER, -1);
        int YLMember = intent.getIntExtra(YLMEMBER, -1);
        Fragment mainFragment = null;
        if(MWMember == 1){
            mainFragment = MemberDetailFragment.newInstance(sessionId);
        }else if(YLMember == 1){
            mainFragment = MemberSearchFragment.newInstance(sessionId);
        }

        // commitAllowingStateLoss lets the replace go through even after state has been saved, but
        // the transaction is then not part of that saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, mainFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The title bar's scan goes to the shown fragment, which takes REQUEST_CODE_SCAN as its own.
        getSupportFragmentManager().findFragmentById(R.id.main_content).onActivityResult(requestCode, resultCode, data);
    }
}
