/*
 * Hosts two schedule lists as tabs in one container, one for the personal fragment and one for the
 * all-person fragment, and keeps both alive by hiding and showing them instead of replacing them.
 * initFragments reuses fragments found by tag after recreation or makes new ones, and always
 * leaves the personal one showing. The click listeners restyle the tab header and call switchTab.
 * switchTab moves visibility from the fragment at currentIndex to the chosen one. The "index"
 * extra picks the first tab by simulating a click, so init must attach the listeners before that
 * click.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.fragment.DayScheduleAllPersonFragment;
import com.valnorix.cplusschool.mobileoa.fragment.DaySchedulePersonalFragment;

import edu.cn.sdcetCSchool.R;

public class DayScheduleManagerActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    /**
     * Index into fragments of the visible fragment; it starts at 0 because initFragments always
     * shows the personal fragment.
     */
    private int currentIndex = 0;
    private DaySchedulePersonalFragment personalFragment;
    private DayScheduleAllPersonFragment allPersonFragment;
    /**
     * Order matches the tab indexes: 0 is the personal fragment, 1 the all-person fragment.
     */
    private Fragment[] fragments;
    private int containerId;
    private TextView tab1Text;
    private TextView tab2Text;
    private View tab1Line;
    private View tab2Line;
    private TextView titleText;

    @Override
    public void init() {
        // Any value other than 0 or 1 clicks no tab, so the header keeps its layout styling while
        // the personal fragment shows.
        int index=getIntent().getIntExtra("index",0);
        backButton = findViewById(R.id.iv_return);
        titleText=findViewById(R.id.tv_title);
        titleText.setText("日工作日程");
        tab1Text = findViewById(R.id.tv_tab1);
        tab2Text = findViewById(R.id.tv_tab2);
        tab1Line = findViewById(R.id.v_line1);
        tab2Line = findViewById(R.id.v_line2);
        containerId = R.id.fl_my_mobile_office_tab;
        initFragments();
        setListener();
        if(index==0){
            // Tab 1 is already current, so switchTab(0) returns at once; the click is still needed
            // to apply the selected header colours and underline.
            tab1Text.performClick();
        }else if(index==1){
            tab2Text.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_schedule_manager);
        init();
    }

    @Override
    protected void setListener() {
        super.setListener();
        tab1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleText.setText("日工作安排");
                tab1Text.setTextColor(getResources().getColor(R.color.logo_color));
                tab2Text.setTextColor(getResources().getColor(R.color.gray333));
                tab1Line.setVisibility(View.VISIBLE);
                tab2Line.setVisibility(View.INVISIBLE);
                switchTab(0);
            }
        });
        tab2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleText.setText("日工作安排");
                tab1Text.setTextColor(getResources().getColor(R.color.gray333));
                tab2Text.setTextColor(getResources().getColor(R.color.logo_color));
                tab1Line.setVisibility(View.INVISIBLE);
                tab2Line.setVisibility(View.VISIBLE);
                switchTab(1);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initFragments() {
        // After recreation the fragment manager has already restored earlier fragments; reuse them.
        personalFragment = (DaySchedulePersonalFragment) getFragmentManager().findFragmentByTag("personal");
        allPersonFragment = (DayScheduleAllPersonFragment) getFragmentManager().findFragmentByTag("allPerson");
        if (personalFragment == null) {
            personalFragment = new DaySchedulePersonalFragment();
        }
        if (allPersonFragment == null) {
            allPersonFragment = new DayScheduleAllPersonFragment();
        }
        fragments=new Fragment[]{personalFragment,allPersonFragment};
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // A restored all-person fragment may have been visible before recreation; hiding it keeps
        // the screen in line with currentIndex resetting to 0.
        if (allPersonFragment.isAdded()) {
            ft.hide(allPersonFragment);
        }
        if (personalFragment.isAdded()) {
            ft.show(personalFragment);
        } else {
            // The tag is what lets findFragmentByTag above find this instance after recreation.
            ft.add(containerId, personalFragment, "personal");
        }
        ft.commit();

    }

    private void switchTab(int index) {
        // Repeated clicks on the current tab do no fragment work.
        if(currentIndex==index){
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.hide(fragments[currentIndex]);
        if(!fragments[index].isAdded()){
            // The tag matches the names that initFragments looks up, so this fragment is reused
            // rather than duplicated after recreation.
            ft.add(containerId,fragments[index],index==0?"personal":"allPerson").show(fragments[index]);
        }else{
            ft.show(fragments[index]);
        }
        ft.commit();
        // Updated only after the commit, so the next switch hides the fragment shown here.
        currentIndex=index;
    }
}
